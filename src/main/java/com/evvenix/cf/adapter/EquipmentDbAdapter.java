/*
 * Reads a bundled equipment SQLite database, built through BaseDbHelper with the name equipment.db
 * and the path string equipment/db/, and returns rows of the equipments table filtered by type1,
 * type2, price or id. The static queries that return a Cursor read the static db field, so open()
 * must have run on some instance first. The list-returning methods instead take a handle from
 * getWsd(), copy each row into an EquipmentModel and close both cursor and handle before
 * returning. Paging is done by the SQL limit alone: page n yields up to the first n*10 rows and
 * never skips any.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.cf.bean.EquipmentModel;
import com.evvenix.cf.ui.game.dbhelper.BaseDbHelper;

import java.io.IOException;
import java.util.ArrayList;

public class EquipmentDbAdapter {
	private static final int DATABASE_VERSION = 1;
	private static final String dbName="equipment.db";
	private BaseDbHelper dbHelper;
	/**
	 * Static, so the handle from the most recent open() on any instance is the one every static
	 * query reads.
	 */
	private static SQLiteDatabase db;
	
	private Context mCtx = null;

	public EquipmentDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * The first call on an instance builds the helper and calls createDataBase(); an IOException
	 * there is only printed, and a writable database is still requested. Later calls reuse the
	 * helper and reassign the shared db.
	 */
	public EquipmentDbAdapter open() throws SQLException {
		if(dbHelper!=null){
			db = dbHelper.getWritableDatabase();
		}else{
			dbHelper = new BaseDbHelper(mCtx, dbName, "equipment/db/", 0);
			try {
				dbHelper.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Closes through the helper but leaves the db field set, so isOpen() and the static queries
	 * keep reading whatever open state that handle reports.
	 */
	public void close() {
		if(db!=null){
			dbHelper.close();
		}
	}
	
	/**
	 * Throws NullPointerException if no instance has called open() yet, since db is assigned only
	 * there.
	 */
	public boolean isOpen(){
		return db.isOpen();
	}
	
	/**
	 * Returns null instead of a Cursor when the shared handle is closed, so callers must check.
	 * The limit is page*10: page 2 gives up to 20 rows from the start, and page 0 gives none.
	 */
	public static Cursor getEquipmentAll(String type1,Integer page) {
		return db.isOpen() ? db.query("equipments", null, "type1 = ?",
				new String[] { type1 }, null, null, null,String.valueOf(page*10)) : null;
		 
	}
	
	/**
	 * type1 is fixed to one literal category; only type2 comes from the caller.
	 */
	public static Cursor getAssignEquipmentAll(String type,Integer page) {
		return db.isOpen() ? db.query("equipments", null, "type1=? and type2 = ? ",
				new String[] { "武器",type }, null, null, null,String.valueOf(page*10)) : null;
		 
	}
	
	/**
	 * Uses the same fixed type1 as getAssignEquipmentAll and excludes two literal type2 values;
	 * rows whose type2 is NULL also drop out, because a SQL != comparison with NULL is not true.
	 */
	public static Cursor getOtherEquipmentAll(Integer page) {
		return db.isOpen() ? db.query("equipments", null, "type1=? and type2 !=? and type2!=? ",
				new String[] { "武器","狙击枪","步枪"}, null, null, null,String.valueOf(page*10)) : null;
		 
	}
	
	/**
	 * Filters on type2 alone, across every type1.
	 */
	public static Cursor getFilterEquipmentAll(String type2,Integer page) {
		return db.isOpen() ? db.query("equipments", null, "type2 = ?",
				new String[] { type2 }, null, null, null,String.valueOf(page*10)) : null;
		 
	}
	
	/**
	 * Both filters are substring matches. Empty type2 and price become "%" and "%", which match
	 * every row whose type2 and price are non-null. A price of "5" matches any price text
	 * containing 5, such as 150 or 500.
	 */
	public static Cursor getFilterEquipmentAlls(String type2,Integer page,String price) {
		return db.isOpen() ? db.query("equipments", null, "type2 like ? and price like ?",
				new String[] { "%"+type2+"%","%"+price+"%" }, null, null, null,String.valueOf(page*10)) : null;
		 
	}
	
	/**
	 * Returns every row with this id, unpaged.
	 */
	public static Cursor getEquipmentById(String id){
		return db.isOpen() ? db.query("equipments", null, "id = ?",
				 new String[] { id }, null, null,null):null;
	}

	/**
	 * Reads through getWsd() rather than the db field; a null handle yields an empty list.
	 */
	public static ArrayList<EquipmentModel> getEquipList(String type1,Integer page){
		ArrayList<EquipmentModel> list=new ArrayList<EquipmentModel>();
		SQLiteDatabase wsd=EquipmentDbAdapter.getWsd();
		if(wsd!=null) {
			Cursor cursor = wsd.query("equipments", null, "type1 = ?",
					new String[]{type1}, null, null, null,String.valueOf(page*10));
			// Each column is looked up by name and stored as a string, so the table must contain
			// every column read below.
			while (cursor.moveToNext()){
				EquipmentModel equipment=new EquipmentModel();
				equipment.setId(cursor.getString(cursor.getColumnIndex("id")));
				equipment.setName(cursor.getString(cursor.getColumnIndex("name")));
				equipment.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				equipment.setType1(cursor.getString(cursor.getColumnIndex("type1")));
				equipment.setType2(cursor.getString(cursor.getColumnIndex("type2")));
				equipment.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
				equipment.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				equipment.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				equipment.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));
				equipment.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
				equipment.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
				equipment.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
				equipment.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
				equipment.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));
				equipment.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
				equipment.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
				equipment.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
				equipment.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
				equipment.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
				equipment.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
				equipment.setRank(cursor.getString(cursor.getColumnIndex("rank")));
				list.add(equipment);
			}
			// The cursor and the handle it came from are both released before the list is
			// returned.
			cursor.close();
			wsd.close();
		}
		return list;
	}
	
	/**
	 * Uses the same row mapping as getEquipList, but type2 must match exactly while searchCode
	 * only has to appear somewhere in price. An empty searchCode leaves the type2 filter plus a
	 * non-null price.
	 */
	public static ArrayList<EquipmentModel> getFilterEquipList(String type2,String searchCode,Integer page){
		ArrayList<EquipmentModel> list=new ArrayList<EquipmentModel>();
		SQLiteDatabase wsd=EquipmentDbAdapter.getWsd();
		if(wsd!=null) {
			Cursor cursor = wsd.query("equipments", null, "type2 = ? and price like ?",
					new String[]{type2,"%"+searchCode+"%"}, null, null, null,String.valueOf(page*10));
			while (cursor.moveToNext()){
				EquipmentModel equipment=new EquipmentModel();
				equipment.setId(cursor.getString(cursor.getColumnIndex("id")));
				equipment.setName(cursor.getString(cursor.getColumnIndex("name")));
				equipment.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				equipment.setType1(cursor.getString(cursor.getColumnIndex("type1")));
				equipment.setType2(cursor.getString(cursor.getColumnIndex("type2")));
				equipment.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
				equipment.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				equipment.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				equipment.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));
				equipment.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
				equipment.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
				equipment.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
				equipment.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
				equipment.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));
				equipment.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
				equipment.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
				equipment.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
				equipment.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
				equipment.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
				equipment.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
				equipment.setRank(cursor.getString(cursor.getColumnIndex("rank")));
				list.add(equipment);
			}
			cursor.close();
			wsd.close();
		}
		return list;
	}
	
	/**
	 * Matches type1 exactly and price as a substring, so price "100" also matches "1000". Paging
	 * and row mapping are the same as in getEquipList.
	 */
	public static ArrayList<EquipmentModel> getTypeEquipList(String type1,String price,Integer page){
		ArrayList<EquipmentModel> list=new ArrayList<EquipmentModel>();
		SQLiteDatabase wsd=EquipmentDbAdapter.getWsd();
		if(wsd!=null) {
			Cursor cursor = wsd.query("equipments", null, "type1 = ? and price like ?",
					new String[]{type1,"%"+price+"%"}, null, null, null,String.valueOf(page*10));
			while (cursor.moveToNext()){
				EquipmentModel equipment=new EquipmentModel();
				equipment.setId(cursor.getString(cursor.getColumnIndex("id")));
				equipment.setName(cursor.getString(cursor.getColumnIndex("name")));
				equipment.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				equipment.setType1(cursor.getString(cursor.getColumnIndex("type1")));
				equipment.setType2(cursor.getString(cursor.getColumnIndex("type2")));
				equipment.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
				equipment.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				equipment.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				equipment.setPower_index(cursor.getString(cursor.getColumnIndex("power_index")));
				equipment.setAccurate_index(cursor.getString(cursor.getColumnIndex("accurate_index")));
				equipment.setSpeed_index(cursor.getString(cursor.getColumnIndex("speed_index")));
				equipment.setRecoil_index(cursor.getString(cursor.getColumnIndex("recoil_index")));
				equipment.setWeight_index(cursor.getString(cursor.getColumnIndex("weight_index")));
				equipment.setDistance_index(cursor.getString(cursor.getColumnIndex("distance_index")));
				equipment.setRange_index(cursor.getString(cursor.getColumnIndex("range_index")));
				equipment.setDamage(cursor.getString(cursor.getColumnIndex("damage")));
				equipment.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
				equipment.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
				equipment.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
				equipment.setPinlv(cursor.getString(cursor.getColumnIndex("pinlv")));
				equipment.setRank(cursor.getString(cursor.getColumnIndex("rank")));
				list.add(equipment);
			}
			cursor.close();
			wsd.close();
		}
		return list;
	}

	/**
	 * The handle comes from BaseDbHelper's static equipment helper, not from this class's
	 * dbHelper; the list methods here close it after use.
	 */
	public static SQLiteDatabase getWsd() {
		return BaseDbHelper.getEquipDBHelper().getWritableDatabase();
	}
	
}
