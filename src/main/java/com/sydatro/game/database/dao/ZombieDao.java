/*
 * Loads rows of the zombie table from the game database and turns each into a ZombieDataBean. Each
 * of the three finder methods builds its SQL text, gets a cursor from the shared DBTool, passes
 * every row through createZombieDataBean, and closes the cursor in a finally block. A row that
 * fails to map is skipped. A failure during the loop returns an empty list, while a failure before
 * the list exists returns null. A single instance is made on first use by sharedDao, and the
 * constants give the type codes, move types, ids and resource paths the queries and callers use.
 */
package com.sydatro.game.database.dao;

import android.database.Cursor;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.ZombieDataBean;
import com.sydatro.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 类描述: 僵尸数据查询相关
 */

public class ZombieDao {

    /**
     * Holds the one instance handed out by sharedDao. It stays null until the first call.
     */
    public static ZombieDao dao;
    
    private ZombieDao(){
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ZombieDao sharedDao(){
        
        if(dao == null){
            dao = new ZombieDao();
        }
        
        return dao;
    }
    
    /**
     * 特定僵尸的 zombie_id
     */
    public static final int ZOMBIE_ID_QGJS = 10001;
    public static final int ZOMBIE_ID_BLJS = 10012;
    public static final int ZOMBIE_ID_CJDB = 10013;
    public static final int ZOMBIE_ID_LWJS = 10014;
    
    public static final int APPEAR_LEVEL_MAX = 5;
    
    public static final String RES_ROOTPATH = "zombie/";
    /**
     * Resource folder for the handsel mode. It sits inside RES_ROOTPATH.
     */
    public static final String RES_HANDSEL_ROOTPATH = "zombie/handsel_mode/";

    /**
     * 获取所有的zombie
     */
    public List<ZombieDataBean> findAllZombies(){
        
        // The list stays null until the query returns. If doQueryCursor throws, the method returns
        // null rather than an empty list.
        List<ZombieDataBean> zombieDataBeanList = null;
        
        Cursor cursor = null;
        try {
            String zombieSql = "select * from zombie;";
            cursor = DBTool.getInstance().doQueryCursor(zombieSql);
            zombieDataBeanList = new ArrayList<ZombieDataBean>();
            
            ZombieDataBean entity = null;
            while (cursor.moveToNext()) {
                entity = createZombieDataBean(cursor);
                if(entity != null){
                    zombieDataBeanList.add(entity);
                }
            }
        }catch(Exception e) {
            // The null check covers a throw that happens before the list is created. Clearing
            // drops any rows already read, so callers never get a partial result.
            if(zombieDataBeanList != null) {
                zombieDataBeanList.clear();
            }
            CCGameLog.printStackTrace(e);
        } finally {
            // This runs on both the success and the failure path, so the cursor is released even
            // when mapping throws partway through.
            DBTool.getInstance().closeCursor(cursor);
        }
        
        return zombieDataBeanList;
    }
    
    /**
     * 僵尸类型
     */
    public static final int ZOMBIE_TYPE_COMMON = 1; //普通
    public static final int ZOMBIE_TYPE_BOSS = 2; //boss
    public static final int ZOMBIE_TYPE_HIDEEN = 3; //隐藏
    /**
     * 获取所有游戏中可用的僵尸
     */
    public List<ZombieDataBean> findAllGameZombies(){
        
        List<ZombieDataBean> zombieDataBeanList = null;
        
        Cursor cursor = null;
        try {
            // toArgs turns the three codes into "1,2,3", giving the clause zombie_type in (1,2,3).
            // This leaves out ZOMBIE_TYPE_HANDSEL (4), and the rows are ordered by zombie_id.
            String zombieSql = "select * from zombie where " +
                    "zombie_type in ("+toArgs(ZOMBIE_TYPE_COMMON, ZOMBIE_TYPE_BOSS, ZOMBIE_TYPE_HIDEEN)+") order by zombie_id;";
            cursor = DBTool.getInstance().doQueryCursor(zombieSql);
            zombieDataBeanList = new ArrayList<ZombieDataBean>();
            
            ZombieDataBean entity = null;
            while (cursor.moveToNext()) {
                entity = createZombieDataBean(cursor);
                if(entity != null){
                    zombieDataBeanList.add(entity);
                }
            }
        }catch(Exception e) {
            if(zombieDataBeanList != null) {
                zombieDataBeanList.clear();
            }
            CCGameLog.printStackTrace(e);
        } finally {
            DBTool.getInstance().closeCursor(cursor);
        }
        
        return zombieDataBeanList;
    }
    
    /**
     * 移动方式: 钻出
     */
    public static final int ZOMBIE_MOVE_TYPE_DRILLOUT = 1;
    /**
     * 移动方式: 从左右两侧出来
     */
    public static final int ZOMBIE_MOVE_TYPE_BOTHSIDE = 2;
    
    /**
     * 僵尸类型: handsel 模式专属
     */
    public static final int ZOMBIE_TYPE_HANDSEL = 4;
    /**
     * 按类型获取僵尸
     */
    public List<ZombieDataBean> findZombiesByType(int type){
        
        List<ZombieDataBean> zombieDataBeanList = null;
        
        Cursor cursor = null;
        try {
            // The int is joined directly into the SQL text. For example, type 4 gives "zombie_type
            // = 4;". There is no order by clause, so rows arrive in whatever order the database
            // returns them.
            String zombieSql = "select * from zombie where " +
                    "zombie_type = "+type+";";
            cursor = DBTool.getInstance().doQueryCursor(zombieSql);
            zombieDataBeanList = new ArrayList<ZombieDataBean>();
            
            ZombieDataBean entity = null;
            while (cursor.moveToNext()) {
                entity = createZombieDataBean(cursor);
                if(entity != null){
                    zombieDataBeanList.add(entity);
                }
            }
        }catch(Exception e) {
            if(zombieDataBeanList != null) {
                zombieDataBeanList.clear();
            }
            CCGameLog.printStackTrace(e);
        } finally {
            DBTool.getInstance().closeCursor(cursor);
        }
        
        return zombieDataBeanList;
    }
    
    /**
     * Reads each field by column name through DBTool's typed getters. If any getter throws, the
     * whole row becomes null, and the finder loops skip it instead of adding a half-filled bean.
     */
    private ZombieDataBean createZombieDataBean(Cursor cursor){
        ZombieDataBean entity = null;
        DBTool dbTool = DBTool.getInstance();
        try {
            entity = new ZombieDataBean();
            entity.setZombie_id(dbTool.getCursorInt(cursor, "zombie_id"));
            entity.setZombie_name(dbTool.getCursorString(cursor, "zombie_name"));
            entity.setZombie_score(dbTool.getCursorInt(cursor, "zombie_score"));
            entity.setIntrinsicValue(dbTool.getCursorFloat(cursor, "intrinsicValue"));
            entity.setZombie_type(dbTool.getCursorInt(cursor, "zombie_type"));
            entity.setMove_type(dbTool.getCursorInt(cursor, "move_type"));
            entity.setVariation_zombie_id(dbTool.getCursorInt(cursor, "variation_zombie_id"));
            
            entity.setAppear_grade(dbTool.getCursorInt(cursor, "appear_grade"));
            
            entity.setZombie_appear(dbTool.getCursorFloat(cursor, "zombie_appear"));
            entity.setZombie_card_drop(dbTool.getCursorFloat(cursor, "zombie_card_drop"));
            entity.setWeapon_card_drop(dbTool.getCursorFloat(cursor, "weapon_card_drop"));
            entity.setGift_appear(dbTool.getCursorFloat(cursor, "gift_appear"));
            entity.setSpeed_time(dbTool.getCursorFloat(cursor, "speed_time"));
            entity.setMove_time(dbTool.getCursorFloat(cursor, "move_time"));
            entity.setDisplay_res(dbTool.getCursorString(cursor, "display_res"));
            entity.setMove_res(dbTool.getCursorString(cursor, "move_res"));
            entity.setDead_res(dbTool.getCursorString(cursor, "dead_res"));
            entity.setShadow_pos(dbTool.getCursorString(cursor, "shadow_pos"));
        }catch(Exception e) {
            entity = null;
            CCGameLog.printStackTrace(e);
        }
        return entity;
    }
    
    /**
     * Joins the values with commas and no spaces, with no comma before the first value. For
     * example, (1, 2, 3) gives "1,2,3", one value gives just that number, and no values give an
     * empty string.
     */
    private String toArgs(int... array){
        StringBuilder argsBuilder = new StringBuilder();
        int length = array.length;
        for(int i = 0; i < length; i++){
            if(i == 0){
                argsBuilder.append(String.valueOf(array[i]));
            }else{
                argsBuilder.append(","+String.valueOf(array[i]));
            }
        }
        
        return argsBuilder.toString();
    }
}
