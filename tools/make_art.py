#!/usr/bin/env python3
# Builds the placeholder art (one solid, labelled rectangle per frame) under src/main/assets and
# src/main/res. Run from the repository root: python3 tools/make_art.py  (needs Pillow).
import colorsys, glob, hashlib, os, re, sqlite3
from PIL import Image, ImageDraw, ImageFont

A, R = 'src/main/assets/', 'src/main/res/'
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
ON, OFF = ('Selected', 'FocusIn', '_On', 'Enabled', '_pressed', '_selected'), ('Unselect', 'FocusOut', '_Off', 'Disabled', '_End', '_unselect')
COLOURS = {'Red': (220, 40, 40), 'Blue': (40, 90, 220), 'Green': (40, 170, 60), 'Yellow': (230, 200, 30), 'Purple': (140, 50, 190)}

# "== sheet.plist" starts a sheet (".jpg" after it: jpg texture); then "name WxH [word]" lines.
# {a,b} and {1..3} expand; a word is drawn on the frame ("-": none; "|": new line; default:
# the name's tail).
SPEC = '''
== background/Background_Menu.plist .jpg
Background_Menu_Frame.jpg 800x480 Main menu
== background/Bg_UI_Shared_x.plist .jpg
Bg_UI_Shared_x_Frame.jpg 800x480 Help
== background/Bg_GameMode_CJ.plist .jpg
Bg_GameMode_CJ_Frame.jpg 800x480 CJ mode
== background/Bg_GameMode_SH.plist .jpg
Bg_GameMode_SH_Frame.jpg 800x480 SH mode
== background/Bg_GameMode_Single.plist .jpg
Bg_GameMode_Single_Frame.jpg 800x480 Single game
== background/Bg_GameMode_Multi.plist .jpg
Bg_GameMode_Multi_Frame.jpg 800x480 Multi game
== background/Bg_FunnyGame_Dailog.plist .jpg
Bg_FunnyGame_Dailog_Frame.jpg 800x480 Lucky wheel
== background/Bg_SharedDialog.plist
Bg_SharedDialog_Frame.png 404x260 -
== UI/MenuMain_UI.plist
MenuMain_UI_Btn_{Help,About,Top,Exit}.png 140x60
MenuMain_UI_Btn_Start.png 170x90
MenuMain_UI_Btn_Music_{On,Off}.png 64x56 Music|{}
== UI/Smcj_UI.plist
Smcj_UI_Btn.png 120x60 Lottery
Smcj_UI_Effect_Gold.png 160x80 -
Smcj_UI_Effect_Light.png 200x200 -
== UI/GameHelp_UI.plist
GameHelp_UI_Btn_Back.png 70x50 Back
GameHelp_UI_Img_Arrow.png 60x30 ▼
== UI/Game_UI.plist
Game_UI_Box_Gold.png 160x40 -
Game_UI_Box_Djs.png 200x70 -
Game_UI_Btn_Double.png 80x56 Bet
Game_UI_Box_GameStar.png 120x36 -
Game_UI_Img_{Star,Star_End,Drop_Star}.png 30x30 ★
Game_UI_Box_Weapon_{Unselect,Selected}.png 50x50 -
Game_UI_Btn_Skill_{Enabled,Disabled}.png 60x60 Skill
Game_UI_Box_Level.png 260x40 -
Game_UI_Bar_Level.png 170x12 -
Game_UI_Btn_TakeGold.png 131x39 Gold box
Game_UI_Img_TakeGold.png 131x39 Take
Game_UI_Img_Offline.png 131x39 Offline
Game_UI_Btn_Cjms.png 100x50 CJ mode
Game_UI_Btn_Shms.png 100x50 SH mode
Game_UI_Btn_Pause.png 64x50 Pause
Game_UI_Box_WpnCost.png 180x30 -
Game_UI_Box_TimeMode.png 160x40 -
== UI/Store_UI.plist
StoreUI_Item_Icon_{Jbk_1,Jbk_2,Jbk_3,Xgtskp,Cgpkp,Dmgkp,Xrzckp,Jgpkp}.png 44x44
== UI/GiftBag_UI.plist
GiftBag_UI_Icon.png 64x64 Gift
GiftBag_UI_Box.png 800x480 Gift bag
GiftBag_UI_Btn_Get.png 130x60 Get
GiftBag_UI_Btn_Close.png 50x50 X
== UI/FunnyGame_Dialog_UI.plist
FunnyGame_Dialog_Btn_Start.png 160x70 Start
FunnyGame_Dialog_Box_{Blue,Green,Yellow,Purple}.png 84x84 -
FunnyGame_Dialog_Box_Hlt.png 77x77 -
FunnyGame_Dialog_Box_Item.png 78x78 -
FunnyGame_Dialog_Img_BigStar.png 30x30 ★
FunnyGame_Dialog_Img_RedPoint.png 12x12 -
FunnyGame_Dialog_Img_Nothing.png 60x60 None
FunnyGame_Dialog_Img_Bullet_+{20,40,60}.png 64x18 +{}
FunnyGame_Dialog_Img_Gold_x{50,100,200,500,1000}.png 64x18 x{}
== UI/InGamePause_Dialog_UI.plist
InGamePause_Dialog_UI_Img_Title.png 200x40 Paused
InGamePause_Dialog_UI_Btn_Resume.png 90x60 Resume
InGamePause_Dialog_UI_Menu.png 90x60 Menu
== UI/UpGrade_Dialog_UI.plist
UpGrade_Dialog_UI_Img_Title.png 200x40 Level up
UpGrade_Dialog_UI_Img_LevelTo.png 200x30 Level
UpGrade_Dialog_UI_Img_GoldNumBox.png 200x40 -
== UI/GameToast_Gold.plist
GameToast_Gold_UI_Bg.png 320x140 -
GameToast_Gold_UI_Img_Light.png 100x100 -
== UI/CCPayGoldDialog.plist
CCPayGoldDialog_Bg.png 700x250 Buy gold
CCPayGoldDialog_Btn_Cancel.png 44x44 X
CCPayGoldDialog_Btn_Get.png 150x56 Buy
== UI/GameTop_UI.plist
GameTop_UI_Dialog_Box.png 760x420 Ranking
GameTop_UI_Dialog_Btn_Close.png 50x50 X
GameTop_UI_Btn_Jbb_Focus{In,Out}.png 150x50 Gold
GameTop_UI_Btn_Lsb_Focus{In,Out}.png 150x50 Kills
GameTop_UI_Img_{Jbb,Lsb}Bar_{01,02}.png 550x66 -
== UI/GameMode_Dialog_UI.plist
GameMode_Dialog_UI_Btn_Back.png 70x50 OK
GameMode_Dialog_UI_Img_Title.png 200x40 Reward
GameMode_Dialog_UI_Box_{Zombie,Gold,Flower}.png 200x36 -
== UI/random_tasks.plist
random_tasks_box_frame_{1..3}.png 228x206 Task
random_tasks_star.png 16x16 -
random_tasks_complete.png 80x40 Done
random_tasks_failure.png 80x40 Failed
== billing/Billing_Dialog.plist
Billing_Dialog_Box.png 600x360 -
Billing_Dialog_Btn_Close.png 50x50 X
Billing_Dialog_Btn_{Bc,Jr,Zh,Cj}.png 200x60 Buy
Billing_Dialog_PointDesc_{Tdp,Dmg,Xrz,Xgp,Cgp,Cjms,Shms,Zh,Smcj}.png 500x30 About {}
Billing_Dialog_PointImg_{Tdp,Dmg,Xrz,Xgp,Cgp,Cjms,Shms,Zh,Smcj}.png 300x120 Item {}
== freshman/NewMan_System_UI.plist
NewMan_System_UI_Box.png 560x350 -
NewMan_System_UI_Img_Study_{1..5}.png 300x200 Guide {}
NewMan_System_UI_Btn_Confirm.png 140x56 OK
NewMan_System_UI_Btn_Start.png 140x56 Start
NewMan_System_UI_HltBox_2.png 310x60 -
NewMan_System_UI_HltBox_3.png 170x50 -
NewMan_System_UI_HltBox_4.png 190x36 -
== loading/loading.plist
loading_{1,2}.png 80x80
loading_3.png 160x30 Loading
loading_4.png 6x6
loading_{5,6}.png 12x12
== zombie/Zombie_Pao.plist
Zombie_Pao_{1..5}.png 60x60 Pao {}
== zombie/ZombiePlot_Dialog_UI.plist
ZombiePlot_Dialog_UI_Plot_{1..5}.png 600x360 New zombies {}
== zombie/zombie_soil.plist
zombie_soil_{1..4}.png 100x40 Soil
== zombie/drop_gold.plist
drop_gold_{1..4}.png 40x40
== zombie/guardian_zombie.plist
guardian_zombie_{1..6}.png 90x120 Guard {}
== zombie/specialmode_zombie_dead.plist
specialmode_zombie_dead_{1..6}.png 90x120 Dead {}
== effect/effect_1.plist
effect_1_{1..4}.png 60x60
== effect/effect_3.plist
effect_3_{1..6}.png 80x60
== effect/effect_5.plist
effect_cometo_cj.png 400x100 CJ mode
== effect/effect_6.plist
effect_cometo_sh.png 400x100 SH mode
== effect/effect_7.plist
effect_7_{1..4}.png 80x80
== effect/effect_boss_trample_on_bomb.plist
effect_boss_trample_on_bomb_{1..4}.png 160x100
effect_boss_trample_on_point.png 4x4
== effect/effect_boss_trample_on_foot.plist
effect_boss_trample_on_foot_{1..4}.png 200x160
== effect/effect_boss_trample_on_smoke_x1.plist
effect_boss_trample_on_smoke_{1..3}.png 120x80
== effect/effect_boss_trample_on_smoke_x2.plist
effect_boss_trample_on_smoke_{4..6}.png 120x80
== shot/leaves_shot.plist
leaves_shot_{1..4}.png 60x60
== shot/light_shot.plist
light_shot_{1..4}.png 40x60
== bullet/wd_bullet_effect.plist
wd_bullet_effect_{1..4}.png 60x60
'''
IMAGES = '''
point.png 1x1
white_point.png 2x2
UI/nickname_icon.png 200x36 -
UI/addGold.png 30x30 +
UI/arrow_weapon.png 24x30 ▼
UI/GameHelp_UI_Img_{1..4}.png 708x420 Help page {}
billing/freshman_billing_start.png 200x60 Activate
zombie/zombie_shadow.png 60x20 -
zombie/zombie_gift_box.png 40x40 Gift
zombie/guardian_flower.png 40x40 Flower
effect/bubble.png 30x30 -
'''
# Android drawables: name WxH word; "word /a,b" makes a selector: a normal, b pressed or selected.
DRAWABLES = '''
nickname_register_dialog_bg 435x261 Nickname
nickname_register_dialog_btn_close_onclick_status 64x64 X /unselect,selected
nickname_register_dialog_btn_confrim_onclick_status 140x64 OK /unselect,selected
btn_onclick_status_x_1 144x58 OK /normal,pressed
btn_onclick_status_x_2 51x49 X /normal,pressed
ui_dialog_box_feetip 800x480 Activate the game
rope 8x32 -
'''


def expand(s):
	m = re.search(r'\{([^{}]*(?:,|\.\.)[^{}]*)\}', s)
	if not m:
		return [(s, None)]
	a = m.group(1)
	items = [str(i) for i in range(int(a.split('..')[0]), int(a.split('..')[1]) + 1)] if '..' in a else a.split(',')
	return [(n, v if k is None else k) for v in items for n, k in expand(s[:m.start()] + v + s[m.end():])]


def entries(block):
	for line in block.strip().splitlines():
		name, size, *word = line.split(' ')
		w, h = map(int, size.split('x'))
		for n, v in expand(name):
			yield n, w, h, (' '.join(word).replace('{}', v or '') if word else None)


def colour(name):
	base = name
	for t in ON + OFF + ('_normal',):
		base = base.replace(t, '')
	c = next((v for k, v in COLOURS.items() if k in name), None)
	if c is None:
		d = hashlib.md5(base.encode()).digest()
		c = tuple(int(x * 255) for x in colorsys.hsv_to_rgb(d[0] / 255, 0.55, 0.75))
	if any(t in name for t in ON):
		c = tuple(min(255, x + 70) for x in c)
	elif any(t in name for t in OFF):
		c = tuple(x // 3 + 40 for x in c)
	return c


def draw(img, box, name, word):
	d = ImageDraw.Draw(img)
	x, y, w, h = box
	c = colour(name)
	if name.startswith('white_point'):
		c = (255, 255, 255)
	d.rectangle([x, y, x + w - 1, y + h - 1], fill=c + (255,), outline=tuple(v // 2 for v in c) + (255,) if w > 8 else None)
	if word is None:
		t = re.sub(r'\.(png|jpg)$', '', name).split('_')
		word = ' '.join(t[-2:]) if len(t[-1]) < 3 else t[-1]
	word = word.replace('|', '\n')
	if word == '-' or w < 12 or h < 10:
		return
	for size in range(min(h * 3 // 5, 40 if h < 150 else 28), 6, -1):
		f = ImageFont.truetype(FONT, size)
		l, t, r, b = d.multiline_textbbox((0, 0), word, font=f, stroke_width=1, align='center')
		if r - l <= w - 4 and b - t <= h - 2:
			# big boxes (dialogs, backgrounds) carry their word at the top, clear of their content
			d.multiline_text((x + (w - r - l) / 2, y + (h - b - t) / 2 if h < 150 else y + 8 - t), word, font=f, fill='white', stroke_width=1,
				stroke_fill='black', align='center')
			return


def plist(frames, tex, tw, th):
	f = ''.join('<key>%s</key><dict><key>frame</key><string>{{%d,%d},{%d,%d}}</string><key>offset</key><string>{0,0}</string>'
		'<key>rotated</key><false/><key>sourceSize</key><string>{%d,%d}</string></dict>\n' % (n, x, y, w, h, w, h)
		for n, (x, y, w, h) in frames)
	return ('<?xml version="1.0" encoding="UTF-8"?>\n<plist version="1.0"><dict><key>frames</key><dict>\n%s</dict>'
		'<key>metadata</key><dict><key>format</key><integer>2</integer><key>size</key><string>{%d,%d}</string>'
		'<key>textureFileName</key><string>%s</string></dict></dict></plist>\n' % (f, tw, th, tex))


def save(img, path):
	os.makedirs(os.path.dirname(path), exist_ok=True)
	if path.endswith('.jpg'):
		img.convert('RGB').save(path, quality=60)
	else:
		img.quantize(256, Image.Quantize.FASTOCTREE).save(path, optimize=True)


def sheet(path, ext, items):
	items = list(dict((n, (n, w, h, word)) for n, w, h, word in items).values())
	width = max(512, max(w for _, w, _, _ in items))
	x = y = row = 0
	boxes = []
	for n, w, h, word in sorted(items, key=lambda i: -i[2]):
		if x + w > width:
			x, y, row = 0, y + row + 2, 0
		boxes.append((n, (x, y, w, h), word))
		x, row = x + w + 2, max(row, h)
	img = Image.new('RGBA', (width, y + row), (0, 0, 0, 0))
	for n, b, word in boxes:
		draw(img, b, n, word)
	tex = path[:-6] + ext
	save(img, A + tex)
	with open(A + path, 'w') as f:
		f.write(plist([(n, b) for n, b, _ in boxes], os.path.basename(tex), img.width, img.height))


def single(path, w, h, word):
	img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
	if path != 'point.png':
		draw(img, (0, 0, w, h), os.path.basename(path), word)
	save(img, path if path.startswith(R) else A + path)


def db_sheets(sheets):
	"""Art that the shipped database rows name (src/main/sql): weapon, zombie and effect sheets, icons."""
	db = sqlite3.connect(':memory:')
	for p in sorted(glob.glob('src/main/sql/*.sql')):
		db.executescript(open(p, encoding='utf-8').read())
	q = lambda sql: [r for r in db.execute(sql) if r[0]]
	add = lambda plist, n, w, h: sheets.setdefault(plist, ['.png', [('%s_%d.png' % (plist[:-6].split('/', 1)[1].replace('/', '_'), i), w, h,
		'%s|%d' % (os.path.basename(plist)[:-6].replace('zombie_', '').replace('_', ' '), i)) for i in range(1, n + 1)]])
	for shot, bomb in q('SELECT shotPlist, bombEffect_plist FROM weapons'):
		b = os.path.basename(shot)[:-6]
		sheets.setdefault(shot, ['.png', []])[1].extend([(b.replace('shot', 'gun') + '.png', 80, 100, b.replace('shot', 'gun')),
			(b.replace('shot', 'sight') + '.png', 40, 40, '+'), (b.replace('shot', 'bullet') + '.png', 12, 24, None)])
		if bomb:
			add(bomb, 4, 60, 60)
	for move, dead, kind in q('SELECT move_res, dead_res, zombie_type FROM zombie'):
		add(('zombie/handsel_mode/' if kind == 4 else 'zombie/') + move, 2, 90, 120)
		add('zombie/' + dead, 6 if kind == 4 else 3, 90, 120)  # CJ mode plays 6 dead frames by index
	for icon, desc in q('SELECT item_icon, desc_icon FROM store'):
		sheets['UI/Store_UI.plist'][1].extend([(icon, 44, 44, None)] + ([(desc, 180, 30, None)] if desc else []))
	for head, desc in q('SELECT icon_head, desc_icon FROM random_tasks'):
		sheets['UI/random_tasks.plist'][1].extend([(head, 50, 50, None), (desc, 180, 30, None)])


def main():
	sheets, cur = {}, None
	for line in SPEC.strip().splitlines():
		if line.startswith('=='):
			p, *ext = line[3:].split(' ')
			cur = sheets.setdefault(p, [ext[0] if ext else '.png', []])
		else:
			cur[1].extend(entries(line))
	images = list(entries(IMAGES))
	db_sheets(sheets)
	for p, (ext, items) in sheets.items():
		sheet(p, ext, items)
	for n, w, h, word in images:
		single(n, w, h, word)
	for i, (w, h) in enumerate(re.findall(r'(\d+)x(\d+)', 'x_10x12 x_10x15 x_10x16 x_14x17 x_14x25 x_16x15 x_16x22 x_19x20 '
			'x_20x26 x_20x39 x_22x21 x_27x33 x1_20x39')):
		w, h = int(w), int(h)
		img = Image.new('RGBA', (w * 12, h), (0, 0, 0, 0))
		d = ImageDraw.Draw(img)
		f = ImageFont.truetype(FONT, min(h, int(w / 0.72)))
		for k, ch in enumerate('0123456789:;'):
			d.text((k * w + w / 2, h / 2), ch, font=f, fill=(255, 230, 60) if i < 12 else (120, 255, 120), anchor='mm')
		save(img, A + 'UI/New_Num_x%s_%dx%d.png' % ('1' if i == 12 else '', w, h))
	for n, w, h, word in entries(DRAWABLES):
		if word and ' /' in word:
			word, st = word.split(' /')
			st = st.split(',')
			for s in st:
				single(R + 'drawable-nodpi/%s_%s.png' % (n, s), w, h, word)
			with open(R + 'drawable/%s.xml' % n, 'w') as f:
				f.write('<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
					'\t<item android:state_pressed="true" android:drawable="@drawable/%s_%s" />\n'
					'\t<item android:state_selected="true" android:drawable="@drawable/%s_%s" />\n'
					'\t<item android:drawable="@drawable/%s_%s" />\n</selector>\n' % (n, st[1], n, st[1], n, st[0]))
		else:
			single(R + 'drawable-nodpi/%s.png' % n, w, h, word)


if __name__ == '__main__':
	os.makedirs(R + 'drawable', exist_ok=True)
	main()
