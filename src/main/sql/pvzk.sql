-- The game's database pvzk.db: the build runs this file into a new SQLite file and zips it as
-- the asset data/data.zip, which DBOperation unpacks on first start.
-- user_version equals DbHelper.VERSION, so SQLiteOpenHelper neither creates nor upgrades it.
PRAGMA user_version = 1;

-- The player: one row, inserted by UserDataDao on first start (left empty here).
-- UserData.toSqlValues() inserts without a column list, in this order.
CREATE TABLE userdata (
	gold INTEGER, hold_weapons TEXT, hold_items TEXT, finish_achievements TEXT,
	get_total_gold INTEGER, cost_total_gold INTEGER, kill_total_zombie INTEGER, get_total_card INTEGER,
	login_time TEXT, exit_time TEXT, cost_game_time INTEGER,
	use_total_weapon_wdss INTEGER, use_total_weapon_jgp INTEGER, use_total_weapon_xrzc INTEGER,
	use_total_weapon_dmg INTEGER, use_total_weapon_xgts INTEGER, use_total_weapon_cgp INTEGER);

-- The player's weapons (UserWeaponBean.toSqlValues() order). use_count = bullets left.
CREATE TABLE userweapons (
	id_key INTEGER PRIMARY KEY AUTOINCREMENT, quote_id INTEGER NOT NULL,
	hold_count INTEGER, use_count INTEGER, now_use INTEGER);
-- The default weapon, in use from the start.
INSERT INTO userweapons VALUES (1, 10015, 0, 0, 1);

-- Weapons. attackType 1 single target, 2 area. shotType 1 fires on touch, 2 at the touch point.
-- shotPlist shot/<x>_shot.plist holds the frames <x>_gun.png, <x>_sight.png, <x>_bullet.png.
-- weapon_complex: weapon pos, weapon anchor, sight pos, situ pos, situ anchor, light pos,
-- light anchor. bullet_complex: bullet anchor, bomb effect anchor.
-- bombEffect_plist NULL means bullet/wd_bullet_effect.plist.
-- Area weapons: chance = (min(clusterSum, energy) / energy * A + B) * energy * weight / weightSum / intrinsicValue.
CREATE TABLE weapons (
	attackId INTEGER PRIMARY KEY, name TEXT, attackType INTEGER, uselevel INTEGER, shotType INTEGER,
	costMoney INTEGER, cofficientA REAL, cofficientB REAL, energy REAL, shootInterval REAL,
	shootDistanceMax REAL, flyTime REAL, bullet_count INTEGER, shotPlist TEXT, weapon_complex TEXT,
	bombEffect_plist TEXT, bullet_complex TEXT);
INSERT INTO weapons VALUES
	(10015, '豌豆炮',     1, 1, 1,  1, 0,    1,   1,  0.20, 800, 0.50, 20, 'shot/wdp_shot.plist',  '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', NULL, '0.5,0.5;0.5,0.5'),
	(10016, '魔法炮',     1, 2, 1,  2, 0,    1,   2,  0.30, 800, 0.45, 20, 'shot/jgp_shot.plist',  '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', NULL, '0.5,0.5;0.5,0.5'),
	(10017, '水晶炮',     1, 3, 1,  3, 0,    1,   3,  0.35, 800, 0.40, 20, 'shot/xrzc_shot.plist', '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', NULL, '0.5,0.5;0.5,0.5'),
	(10018, '迫击炮',     2, 4, 1,  5, 0.45, 0.5, 5,  0.50, 800, 0.60, 20, 'shot/dmg_shot.plist',  '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', 'bullet/dmg_bullet_effect.plist',  '0.5,0.5;0.5,0.5'),
	(10019, '雷光炮',     2, 5, 1,  8, 0.45, 0.5, 8,  0.60, 800, 0.60, 20, 'shot/xgts_shot.plist', '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', 'bullet/xgts_bullet_effect.plist', '0.5,0.5;0.5,0.5'),
	(10020, '光速离子炮', 2, 6, 2, 10, 0.45, 0.5, 10, 0.80, 800, 0.70, 20, 'shot/cgp_shot.plist',  '400,45;0.5,0.3;400,260;400,25;0.5,0.5;400,45;0.5,-1.2', 'bullet/cgp_bullet_effect.plist',  '0.5,0.5;0.5,0.5');

-- Zombies. zombie_type 1 common, 2 boss, 3 hidden, 4 jackpot (CJ) mode only.
-- move_type 1 drills out or walks in, 2 walks in. appear_grade: the player level from which it
-- spawns (0: never directly). Gold dropped = zombie_score x multiple. speed_time: seconds per walk
-- frame. move_time: seconds to cross the screen.
-- move_res/dead_res live under zombie/ (a type-4 move_res under zombie/handsel_mode/).
-- shadow_pos: shadow in the sprite's own coordinates, facing left then flipped.
CREATE TABLE zombie (
	zombie_id INTEGER PRIMARY KEY, zombie_name TEXT, zombie_score INTEGER, intrinsicValue REAL,
	zombie_type INTEGER, move_type INTEGER, variation_zombie_id INTEGER, appear_grade INTEGER,
	zombie_appear REAL, zombie_card_drop REAL, weapon_card_drop REAL, gift_appear REAL,
	speed_time REAL, move_time REAL, display_res TEXT, move_res TEXT, dead_res TEXT, shadow_pos TEXT);
INSERT INTO zombie VALUES
	(10001, '僵尸10001',   2,   2, 1, 1, 0,     1, 0.90, 0, 0.02, 0.05, 0.10,  8, NULL, 'zombie_10001_move.plist', 'zombie_10001_dead.plist', '50,5;50,5'),
	(10002, '僵尸10002',   3,   3, 1, 1, 0,     1, 0.85, 0, 0.02, 0.05, 0.10,  8, NULL, 'zombie_10002_move.plist', 'zombie_10002_dead.plist', '50,5;50,5'),
	(10003, '僵尸10003',   5,   5, 1, 1, 0,     2, 0.80, 0, 0.02, 0.05, 0.10,  8, NULL, 'zombie_10003_move.plist', 'zombie_10003_dead.plist', '50,5;50,5'),
	(10004, '僵尸10004',   8,   8, 1, 1, 0,     2, 0.70, 0, 0.03, 0.05, 0.10,  9, NULL, 'zombie_10004_move.plist', 'zombie_10004_dead.plist', '50,5;50,5'),
	(10005, '僵尸10005',  10,  10, 1, 1, 0,     3, 0.60, 0, 0.03, 0.05, 0.10,  9, NULL, 'zombie_10005_move.plist', 'zombie_10005_dead.plist', '50,5;50,5'),
	(10006, '僵尸10006',  15,  15, 1, 1, 0,     3, 0.50, 0, 0.03, 0.05, 0.12,  9, NULL, 'zombie_10006_move.plist', 'zombie_10006_dead.plist', '50,5;50,5'),
	(10007, '僵尸10007',  20,  20, 1, 1, 0,     4, 0.40, 0, 0.04, 0.05, 0.12, 10, NULL, 'zombie_10007_move.plist', 'zombie_10007_dead.plist', '50,5;50,5'),
	(10008, '僵尸10008',  25,  25, 1, 2, 0,     4, 0.30, 0, 0.04, 0.05, 0.12, 10, NULL, 'zombie_10008_move.plist', 'zombie_10008_dead.plist', '50,5;50,5'),
	(10009, '僵尸10009',  30,  30, 1, 2, 0,     5, 0.30, 0, 0.05, 0.05, 0.12, 10, NULL, 'zombie_10009_move.plist', 'zombie_10009_dead.plist', '50,5;50,5'),
	(10010, '僵尸10010',  50,  50, 2, 2, 0,     5, 0.15, 0, 0.08, 0.05, 0.15, 12, NULL, 'zombie_10010_move.plist', 'zombie_10010_dead.plist', '80,8;80,8'),
	(10011, '僵尸10011',  80,  80, 2, 2, 0,     5, 0.10, 0, 0.08, 0.05, 0.15, 12, NULL, 'zombie_10011_move.plist', 'zombie_10011_dead.plist', '80,8;80,8'),
	(10012, '变身僵尸',   10,  10, 1, 1, 10014, 1, 0.60, 0, 0.03, 0.05, 0.10,  8, NULL, 'zombie_10012_move.plist', 'zombie_10012_dead.plist', '50,5;50,5'),
	(10013, '彩金僵尸',  100, 100, 2, 2, 0,     5, 0.05, 0, 0.10, 0.05, 0.15, 12, NULL, 'zombie_10013_move.plist', 'zombie_10013_dead.plist', '80,8;80,8'),
	(10014, '灵魂僵尸',   20,  20, 3, 2, 0,     0, 0.50, 0, 0.05, 0.05, 0.10,  8, NULL, 'zombie_10014_move.plist', 'zombie_10014_dead.plist', '50,5;50,5'),
	(20001, '彩金僵尸1',   5,   5, 4, 2, 0,     0, 0.40, 0, 0,    0,    0.10,  4, NULL, 'zombie_20001_move.plist', 'zombie_20001_dead.plist', '50,5;50,5'),
	(20002, '彩金僵尸2',  10,  10, 4, 2, 0,     0, 0.30, 0, 0,    0,    0.10,  4, NULL, 'zombie_20002_move.plist', 'zombie_20002_dead.plist', '50,5;50,5'),
	(20003, '彩金僵尸3',  20,  20, 4, 2, 0,     0, 0.20, 0, 0,    0,    0.10,  5, NULL, 'zombie_20003_move.plist', 'zombie_20003_dead.plist', '50,5;50,5'),
	(20004, '彩金僵尸4',  50,  50, 4, 2, 0,     0, 0.10, 0, 0,    0,    0.12,  5, NULL, 'zombie_20004_move.plist', 'zombie_20004_dead.plist', '50,5;50,5');

-- Capture rates, every weapon against every zombie. Single-target chance = expect /
-- intrinsicValue x level coefficient, so a shot pays back 95% of its cost on average.
CREATE TABLE capture_rate (
	recordNo_key INTEGER PRIMARY KEY, weapon_id INTEGER NOT NULL, zombie_id INTEGER NOT NULL,
	expect REAL, cluster REAL, weight REAL, UNIQUE (weapon_id, zombie_id));
INSERT INTO capture_rate (weapon_id, zombie_id, expect, cluster, weight)
	SELECT attackId, zombie_id, costMoney * 0.95, 1, 1 FROM weapons, zombie ORDER BY attackId, zombie_id;

-- Levels 1..80 (UserLevelDao.MAX_LEVEL) plus row 81, read only as the end of level 80's bar.
-- max_exp: experience at which the level starts (25 x L x (L-1)). reward_gold: the level-up
-- reward (level 1's is never paid).
CREATE TABLE userlevel (level INTEGER PRIMARY KEY, max_exp INTEGER, reward_gold INTEGER, coefficient REAL);
WITH RECURSIVE lv(level) AS (SELECT 1 UNION ALL SELECT level + 1 FROM lv WHERE level < 81)
	INSERT INTO userlevel SELECT level, 25 * level * (level - 1), CASE WHEN level = 1 THEN 0 ELSE 100 * level END, 1.0 FROM lv;

-- Store. item_type 0 default weapon, 1 weapon, 3 gold card, 4 gift gold card, -1 limited gold pack.
-- pay_type 0 free, 1 gold, 2 money. price in yuan. gold: what a gold pack gives.
-- Ordered by id, positions 14-16 must be 10029-10031 (CCPayGoldDialog).
-- item_icon: frames in UI/Store_UI.plist.
CREATE TABLE store (
	recordNo_key INTEGER PRIMARY KEY, id INTEGER UNIQUE NOT NULL, item_type INTEGER, pay_type INTEGER,
	price INTEGER, gold INTEGER, name TEXT, item_icon TEXT, desc_icon TEXT);
INSERT INTO store VALUES
	(1,  10015,  0, 0,  0,     0, '豌豆炮',     'StoreUI_Item_Icon_Wdpkp.png',  NULL),
	(2,  10016,  1, 1,  1,     0, '魔法炮',     'StoreUI_Item_Icon_Jgpkp.png',  NULL),
	(3,  10017,  1, 1,  2,     0, '水晶炮',     'StoreUI_Item_Icon_Xrzckp.png', NULL),
	(4,  10018,  1, 1,  2,     0, '迫击炮',     'StoreUI_Item_Icon_Dmgkp.png',  NULL),
	(5,  10019,  1, 1,  4,     0, '雷光炮',     'StoreUI_Item_Icon_Xgtskp.png', NULL),
	(6,  10020,  1, 1,  4,     0, '光速离子炮', 'StoreUI_Item_Icon_Cgpkp.png',  NULL),
	(7,  10021,  3, 2,  2,  2000, '金币卡2元',  'StoreUI_Item_Icon_Jbk_1.png',  NULL),
	(8,  10022,  3, 2,  5,  5000, '金币卡5元',  'StoreUI_Item_Icon_Jbk_1.png',  NULL),
	(9,  10023,  3, 2,  8,  8000, '金币卡8元',  'StoreUI_Item_Icon_Jbk_2.png',  NULL),
	(10, 10024,  3, 2, 10, 10000, '金币卡10元', 'StoreUI_Item_Icon_Jbk_3.png',  NULL),
	(11, 10025,  4, 0,  0,   100, '金币100',    'StoreUI_Item_Icon_Jbk_1.png',  NULL),
	(12, 10026,  4, 0,  0,   200, '金币200',    'StoreUI_Item_Icon_Jbk_1.png',  NULL),
	(13, 10027,  4, 0,  0,   500, '金币500',    'StoreUI_Item_Icon_Jbk_2.png',  NULL),
	(14, 10028,  4, 0,  0,  1000, '金币1000',   'StoreUI_Item_Icon_Jbk_3.png',  NULL),
	(15, 10029, -1, 2,  2,  2000, '金币礼包2元',  'StoreUI_Item_Icon_Jbk_1.png', NULL),
	(16, 10030, -1, 2,  6,  6600, '金币礼包6元',  'StoreUI_Item_Icon_Jbk_2.png', NULL),
	(17, 10031, -1, 2, 10, 12000, '金币礼包10元', 'StoreUI_Item_Icon_Jbk_3.png', NULL),
	(18, 10032, -1, 2, 20, 26000, '金币礼包20元', 'StoreUI_Item_Icon_Jbk_3.png', NULL);

-- Random tasks (from level 3): kill kill_count of zombie_id within task_time seconds for reward
-- gold x multiple. difficulty = stars. icon_head/desc_icon: frames in UI/random_tasks.plist.
CREATE TABLE random_tasks (
	recordNo_key INTEGER PRIMARY KEY, difficulty INTEGER, task_desc TEXT, zombie_id INTEGER,
	kill_count INTEGER, task_time INTEGER, reward INTEGER, icon_head TEXT, desc_icon TEXT);
INSERT INTO random_tasks VALUES
	(1, 1, '60秒内消灭5个僵尸10001',  10001, 5,  60, 100, 'random_tasks_head_10001.png', 'random_tasks_desc_kill.png'),
	(2, 1, '60秒内消灭5个僵尸10002',  10002, 5,  60, 150, 'random_tasks_head_10002.png', 'random_tasks_desc_kill.png'),
	(3, 2, '90秒内消灭5个僵尸10003',  10003, 5,  90, 300, 'random_tasks_head_10003.png', 'random_tasks_desc_kill.png'),
	(4, 2, '90秒内消灭4个僵尸10004',  10004, 4,  90, 400, 'random_tasks_head_10004.png', 'random_tasks_desc_kill.png'),
	(5, 2, '90秒内消灭3个变身僵尸',   10012, 3,  90, 300, 'random_tasks_head_10012.png', 'random_tasks_desc_kill.png'),
	(6, 3, '120秒内消灭3个僵尸10005', 10005, 3, 120, 500, 'random_tasks_head_10005.png', 'random_tasks_desc_kill.png'),
	(7, 3, '120秒内消灭3个僵尸10006', 10006, 3, 120, 700, 'random_tasks_head_10006.png', 'random_tasks_desc_kill.png');
