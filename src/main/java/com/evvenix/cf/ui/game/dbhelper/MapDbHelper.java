/*
 * Looks up map modes by category and single maps by name in a bundled SQLite database, returning
 * beans or raw Cursors. The bean methods take a connection from getWsd() and close both cursor and
 * connection before returning. The Cursor methods leave both open for the caller. The instance
 * open() path only sets the shared static db that isOpen() and close() read.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.cf.bean.MapDetailBean;
import com.evvenix.cf.bean.MapModelBean;

import java.io.IOException;
import java.util.ArrayList;

public class MapDbHelper {

	// DB命名
	private static final String dbName = "map.db";

	// DB版本
	private static final int DATABASE_VERSION = 1;
	private static SQLiteDatabase db;

	private BaseDbHelper dbHelper;
	private Context mCtx = null;

	public MapDbHelper(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * 打开sqlite数据库
	 * 
	 * @return 当前helper
	 * @throws SQLException
	 */
	public MapDbHelper open() throws SQLException {
		if (dbHelper != null) {
			db = dbHelper.getWritableDatabase();
		} else {
			dbHelper = new BaseDbHelper(mCtx, dbName, "guide/",
					0);
			try {
				dbHelper.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		if (db != null) {
			dbHelper.close();
		}
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public static ArrayList<MapModelBean> getMapAll(String type) {
		
		ArrayList<MapModelBean> mapModels = new  ArrayList<MapModelBean>();
    	
    	SQLiteDatabase db=getWsd();
		if (db != null) {
			Cursor cursor = null;
			// Fetches only the six listed columns, and rows must match cat exactly.
			cursor = db.query("mapmodes", new String[]{"id", "cat","name","pic","desc","maps"}, "cat = ?",  new String[] { type }, null, null, null);
			while (cursor.moveToNext()) {
				MapModelBean  model =new MapModelBean();
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setName(cursor.getString(cursor.getColumnIndex("name")));
				model.setCat(cursor.getString(cursor.getColumnIndex("cat")));
				model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				model.setMaps(cursor.getString(cursor.getColumnIndex("maps")));
				model.setPic(cursor.getString(cursor.getColumnIndex("pic")));


				mapModels.add(model);
			}
			cursor.close();
			db.close();
		}
    	
        return mapModels;
    }
	
	public static MapDetailBean getMapDetail(String name) {
		
		  // The bean is created before the query runs, so a name with no matching row still yields
		  // a bean whose fields were never set.
		  MapDetailBean model= new MapDetailBean();
		
        	SQLiteDatabase db=getWsd();
			if (db != null) {
				Cursor cursor = null;
				cursor = db.query("maps", new String[]{"id", "name","pic","desc","pic_flat"}, "name = ?",  new String[] { name }, null, null, null);
				// Each matching row overwrites the same bean, so with duplicate names the last row
				// read wins.
				while (cursor.moveToNext()) {
					model.setId(cursor.getString(cursor.getColumnIndex("id")));
					model.setName(cursor.getString(cursor.getColumnIndex("name")));
					model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
					model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					model.setPic_flat(cursor.getString(cursor.getColumnIndex("pic_flat")));

				}
				cursor.close();
				db.close();
			}
        	
            return model;
	    }
		
	
	/**
	 * The modes of one tab, as a Cursor for the older map screen, which closes it.
	 */
	public static Cursor queryByCategory(String cat) {
		// Unlike getMapAll, this selects every column of the matching modes.
		return getWsd().query("mapmodes", null, "cat = ?", new String[] { cat }, null, null, null);
	}

	/**
	 * The maps with this name, as a Cursor for the older map detail screen, which closes it.
	 */
	public static Cursor queryByName(String name) {
		return getWsd().query("maps", null, "name = ?", new String[] { name }, null, null, null);
	}

	/**
	 * Opens the map helper from BaseDbHelper anew on each call. The bean methods close what it
	 * returns, and the Cursor methods hand it on open.
	 */
	public static SQLiteDatabase getWsd(){
		BaseDbHelper dbhelper=BaseDbHelper.getMapDBHelper();
		
		return dbhelper.open();
	}

}
