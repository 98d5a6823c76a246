/*
 * Reads equipment rows from a bundled SQLite database and hands them out either as EquipmentBean
 * lists or as raw Cursors. The two kinds of access sit side by side. An instance opens its own
 * BaseDbHelper and stores the connection in the static db field, which the Cursor-returning static
 * methods then read, so open() must have run on some instance before they are called. The
 * list-returning static methods instead get a fresh connection through getWsd() on each call, copy
 * every row into a bean, and close both cursor and connection before returning. Each filtered
 * query caps its rows at level times ten.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.cf.bean.EquipmentBean;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Instances hold only the context and their own helper, while the connection lives in the static
 * db. Opening a second instance therefore replaces the connection the first one set.
 */
public class EquipmentDbHelper {

    // DB命名
    private static final String dbName = "equipment.db";

    // DB版本
    private static final  int DATABASE_VERSION = 1;
    /**
     * Shared by all instances and by the static Cursor methods. It holds whichever connection the
     * most recent open() produced and stays null until then.
     */
    private static SQLiteDatabase db;

    /**
     * Created on the first open() of this instance and reused afterwards, so createDataBase runs
     * once per instance.
     */
    private BaseDbHelper dbHelper;
    private Context mCtx = null;

    public EquipmentDbHelper(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 打开sqlite数据库
     *
     * @return 当前helper
     * @throws SQLException
     */
    public EquipmentDbHelper open() throws SQLException {
        // A second open() on the same instance skips createDataBase and just opens again through
        // the existing helper.
        if (dbHelper != null) {
            db = dbHelper.open();
        } else {
            dbHelper = new BaseDbHelper(mCtx, dbName, "guide/", 0);
            // A failure while preparing the database file is only printed. The open below still
            // runs, so the caller gets this helper back either way.
            try {
                dbHelper.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            db = dbHelper.open();
        }
        return this;
    }

    public void close() {
        // Does nothing until open() has set the shared db. What gets closed is the helper, not the
        // db reference itself.
        if (db != null) {
            dbHelper.close();
        }
    }

    public boolean isOpen() {
        // Reads the shared static connection, so the result reflects the last open() made by any
        // instance, not necessarily this one.
        return db.isOpen();
    }

    /**
     * Uses the shared db set by open() and returns null when that connection is closed. The caller
     * owns the returned Cursor and must close it.
     */
    public static Cursor getCursorFilterEquipmentAll(String typeName, Integer level) {
        if (db.isOpen()) {
            // Selects all columns for one exact type2 value. The limit is passed as text, so level
            // 2 gives "20" and at most 20 rows; a null level cannot be unboxed.
            return db.query("equipments", null, "type2 = ?", new String[]{typeName},
                    null,null, null,String.valueOf(level * 10));
        }
        return null;
    }

    /**
     * Applies the same filter and limit as the Cursor variant, but through a fresh connection from
     * getWsd(). Returns an empty list when no row matches or no connection is obtained.
     */
    public static   ArrayList<EquipmentBean>  getFilterEquipmentAll(String typeName, Integer level) {



        ArrayList<EquipmentBean>   models=new ArrayList<EquipmentBean>();

        SQLiteDatabase db=getWsd();
        if(db!=null){

            Cursor  cursor =null;

            cursor=db.query("equipments", null, "type2 = ?", new String[]{typeName},null,null, null,String.valueOf(level * 10));




            // Each row becomes one bean, and every column, numeric or not, is read as a string.
            while(cursor.moveToNext()){

                EquipmentBean model =new EquipmentBean();

                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                model.setType1(cursor.getString(cursor.getColumnIndex("type1")));
                model.setType2(cursor.getString(cursor.getColumnIndex("type2")));
                model.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                model.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));

                model.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
                model.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
                model.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
                model.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
                model.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));

                model.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
                model.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
                model.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
                model.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                model.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));

                model.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
                model.setRank(cursor.getString(cursor.getColumnIndex("rank")));

                models.add(model);

            }


            // The connection is closed here, so the list is fully built before returning and the
            // next call must reopen through getWsd().
            cursor.close();
            db.close();

        }





        return models;
    }

    /**
     * Has no row limit and returns every row whose id equals equipId, or null when the shared db
     * is closed. Like the other Cursor method, it needs open() to have run first.
     */
    public static Cursor getEquipmentById(String equipId) {
        if (db.isOpen()) {
            return db.query("equipments", null, "id = ?", new String[]{equipId}, null,null, null);

        }
        return null;
    }
    /**
     * 按type1查询装备，最多返回level*10条
     */
    public static ArrayList<EquipmentBean> getEquipList(String cate,Integer level) {
        ArrayList<EquipmentBean> mEqList = new ArrayList<EquipmentBean>();
        SQLiteDatabase db=getWsd();
        if(db!=null){
            Cursor  cursor =null;
            // Filters on type1 rather than type2. With level 1 the limit string is "10".
            cursor=db.query("equipments", null, "type1 = ?", new String[]{cate},null,null, null,String.valueOf(level * 10));
            while(cursor.moveToNext()){
                EquipmentBean model =new EquipmentBean();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                model.setType1(cursor.getString(cursor.getColumnIndex("type1")));
                model.setType2(cursor.getString(cursor.getColumnIndex("type2")));
                model.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                model.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));
                model.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
                model.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
                model.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
                model.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
                model.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));
                model.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
                model.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
                model.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
                model.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                model.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
                model.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
                model.setRank(cursor.getString(cursor.getColumnIndex("rank")));

                mEqList.add(model);
            }
            cursor.close();
            db.close();
        }
        return mEqList;
    }

    /**
     * 按type2和price过滤装备，最多返回level*10条
     */
    public static ArrayList<EquipmentBean> getFilterEquipList(String cate,String type,Integer level) {
        ArrayList<EquipmentBean> mFullEqList = new ArrayList<EquipmentBean>();
        SQLiteDatabase db=getWsd();
        if(db!=null){
            Cursor  cursor =null;
            // cate binds to type2, and type becomes a substring pattern on price, so type "50"
            // matches both "50" and "1500". The pattern is bound as an argument, yet any % or _
            // inside type still acts as a LIKE wildcard.
            cursor=db.query("equipments", null, "type2 = ? and price like ?", new String[]{cate, "%" + type + "%"}, null, null, null,String.valueOf(level * 10));
            while(cursor.moveToNext()){
                EquipmentBean model =new EquipmentBean();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                model.setType1(cursor.getString(cursor.getColumnIndex("type1")));
                model.setType2(cursor.getString(cursor.getColumnIndex("type2")));
                model.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                model.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));
                model.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
                model.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
                model.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
                model.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
                model.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));
                model.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
                model.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
                model.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
                model.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                model.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
                model.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
                model.setRank(cursor.getString(cursor.getColumnIndex("rank")));

                mFullEqList.add(model);
            }
            cursor.close();
            db.close();
        }
        return mFullEqList;
    }

    /**
     * 按type1和price过滤装备，最多返回level*10条
     */
    public static ArrayList<EquipmentBean> getTypeEquipList(String cate,String type,Integer level) {
    	
    	
		ArrayList<EquipmentBean> mEqList = new ArrayList<EquipmentBean>();
		
		SQLiteDatabase db = getWsd();
		if (db != null) {

			Cursor cursor = null;

			// Same as getFilterEquipList except that the exact match is on type1. For example,
			// cate "A", type "9" and level 3 select at most 30 rows of type1 "A" whose price
			// contains "9".
			cursor = db.query("equipments", null, "type1 = ? and price like ?",
					new String[] { cate, "%" + type + "%" }, null, null, null,
					String.valueOf(level * 10));
			while (cursor.moveToNext()) {
				EquipmentBean model = new EquipmentBean();
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setName(cursor.getString(cursor.getColumnIndex("name")));
				model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				model.setType1(cursor.getString(cursor.getColumnIndex("type1")));
				model.setType2(cursor.getString(cursor.getColumnIndex("type2")));
				model.setCapacity(cursor.getString(cursor
						.getColumnIndex("capacity")));
				model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				model.setPower_index(cursor.getString(cursor
						.getColumnIndex("power_index")));

				model.setAccurate_index(cursor.getString(cursor
						.getColumnIndex("accurate_index")));
				model.setSpeed_index(cursor.getString(cursor
						.getColumnIndex("speed_index")));
				model.setRecoil_index(cursor.getString(cursor
						.getColumnIndex("recoil_index")));
				model.setWeight_index(cursor.getString(cursor
						.getColumnIndex("weight_index")));
				model.setDistance_index(cursor.getString(cursor
						.getColumnIndex("distance_index")));

				model.setRange_index(cursor.getString(cursor
						.getColumnIndex("range_index")));
				model.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
				model.setFeature(cursor.getString(cursor
						.getColumnIndex("feature")));
				model.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
				model.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));

				model.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
				model.setRank(cursor.getString(cursor.getColumnIndex("rank")));

				mEqList.add(model);

			}
			
	        cursor.close();
	        db.close();

		}
		return mEqList;

	}

    /**
     * Asks BaseDbHelper for its equipment helper and opens it on every call. The list methods
     * close what it returns once they finish reading.
     */
    public static SQLiteDatabase getWsd(){
		BaseDbHelper dbhelper=BaseDbHelper.getEquipDBHelper();
		
		return dbhelper.open();
	}
    
}
