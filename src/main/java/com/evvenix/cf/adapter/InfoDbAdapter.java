/*
 * Caches server data in info.db in five tables: categories and filters (catas), articles and hero
 * guides (infos), ads, and video albums. Save methods take lists of maps keyed by upper-case field
 * names and do their work inside one transaction. They either wipe and refill a table or category
 * (catas, ads, videoalbums) or add only rows not yet stored (infos), so read flags survive
 * refreshes. The save and query methods all go through the static db field, so open() on some
 * instance must come first. Each of them checks db.isOpen() and, if it is closed, does nothing,
 * returns false or returns null.
 */
package com.evvenix.cf.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.cf.ui.game.dbhelper.BaseDbHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoDbAdapter {
	private static final int DATABASE_VERSION = 1;
	private static final String dbName="info.db";
	private BaseDbHelper dbHelper;
	/**
	 * Shared by every instance; the last open() decides which handle is used.
	 */
	private static SQLiteDatabase db;
	
	private Context mCtx = null;

	public InfoDbAdapter(Context ctx) {
		this.mCtx = ctx;
		
	}

	/**
	 * A repeat call closes any open handle and reassigns db from the same helper. A first call
	 * builds the helper, and an IOException from createDataBase() is printed and otherwise
	 * ignored.
	 */
	public InfoDbAdapter open() throws SQLException {
		if(dbHelper!=null){
			if(db!=null&&db.isOpen()){
				db.close();
			}
			db = dbHelper.getWritableDatabase();
		}else{
			dbHelper = new BaseDbHelper(mCtx, dbName, "info/", 0);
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
		if(db!=null){
			dbHelper.close();
		}
	}
	
	public boolean isOpen(){
		return db.isOpen();
	}
	
	/**
	 * 保存一批分类数据
	 * 
	 * @param items
	 * @param cattype 
	 */
	public void saveCata(List<Map<String,Object>> items,String cattype){
		// Replaces all catas rows of this cattype, and the delete and the inserts commit together.
		// Each map must hold non-null ID and NAME values, which are stored as their toString()
		// text; an empty list just clears the category.
		if(db.isOpen()){
			db.beginTransaction();
			db.delete("catas", "cattype=?", new String[]{cattype});
			for(int i=0;i<items.size();i++){
				ContentValues cv=new ContentValues();
				cv.put("cataid", items.get(i).get("ID").toString());
				cv.put("name", items.get(i).get("NAME").toString());
				cv.put("cattype", cattype);
				db.insert("catas", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
	}
	
	/**
	 * 保存一批分类数据
	 * @param items
	 * @param cattype
	 */
	public void saveFilters(List<Map<String,Object>> items,String cattype){
		// Uses the same table and steps as saveCata; filters and categories both live in catas,
		// told apart only by cattype.
		if(db.isOpen()){
			db.beginTransaction();
			db.delete("catas", "cattype=?", new String[]{cattype});
			for(int i=0;i<items.size();i++){
				ContentValues cv=new ContentValues();
				cv.put("cataid", items.get(i).get("ID").toString());
				cv.put("name", items.get(i).get("NAME").toString());
				cv.put("cattype", cattype);
				db.insert("catas", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
	}
	/**
	 * 保存攻略、klol
	 * @param items
	 * @param catid
	 * @param cattype
	 */
	public void saveInfo(List<Map<String,Object>> items,String catid,String cattype){
		if(db.isOpen()){
			db.beginTransaction();
			for(int i=0;i<items.size();i++){
				// Looks for the same infoid within this cattype and subcatid. The lookup runs on
				// the same connection inside the transaction, so a duplicate later in the same
				// batch is also skipped.
				Cursor cursor=db.query("infos", new String[]{"infoid"},
						"infoid = ? and cattype=? and subcatid=?",
						new String[]{items.get(i).get("ID").toString(),cattype,catid}, null,
						null, null);
				// Existing rows are left untouched, which keeps their isread flag. New rows need
				// non-null ID, TITLE, DESC, PICURL, PUBLISHED and VIDEOURL values, because each is
				// stored through toString().
				if(cursor!=null&&cursor.getCount()==0){
					ContentValues cv=new ContentValues();
					cv.put("infoid", items.get(i).get("ID").toString());
					cv.put("title", items.get(i).get("TITLE").toString());
					cv.put("desc", items.get(i).get("DESC").toString());
					cv.put("picurl", items.get(i).get("PICURL").toString());
					cv.put("publishtime", items.get(i).get("PUBLISHED").toString());
					cv.put("videourl", items.get(i).get("VIDEOURL").toString());
					cv.put("subcatid", catid);
					cv.put("cattype", cattype);
					cv.put("isread", "0");// 设置为没有读取
					db.insert("infos", null, cv);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * 保存英雄攻略
	 * @param items
	 * @param heroid
	 * @param cattype
	 */
	public void saveHeroGuide(List<Map<String,Object>> items,String heroid,String cattype){
		if(db.isOpen()){
			db.beginTransaction();
			for(int i=0;i<items.size();i++){
				// Follows the same insert-if-absent rule as saveInfo, keyed on heroid instead of
				// subcatid.
				Cursor cursor=db.query("infos", new String[]{"infoid"},
						"infoid = ? and cattype=? and heroid=?",
						new String[]{items.get(i).get("ID").toString(),cattype,heroid}, null,
						null, null);
				if(cursor!=null&&cursor.getCount()==0){
					ContentValues cv=new ContentValues();
					cv.put("infoid", items.get(i).get("ID").toString());
					cv.put("title", items.get(i).get("TITLE").toString());
					cv.put("desc", items.get(i).get("DESC").toString());
					cv.put("picurl", items.get(i).get("PICURL").toString());
					cv.put("publishtime", items.get(i).get("PUBLISHED").toString());
					cv.put("videourl", items.get(i).get("VIDEOURL").toString());
					cv.put("heroid", heroid);
					cv.put("cattype", cattype);
					cv.put("isread", "0");// 设置为没有读取
					db.insert("infos", null, cv);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	
	/**
	 * 从数据库中获取分类
	 * 
	 * @param cattype
	 */
	public static Cursor getCataFromDb(String cattype) {
		return db.isOpen() ? db.query(
				"catas",
				new String[] { "cattype", "cataid", "name","filter","filterid" },
				"cattype = ?", new String[] { cattype }, null, null, null)
				: null;
	}
	/**
	 * 获取infos
	 * @param subcatid
	 * @param cattype
	 */
	public static Cursor getInfoFromDb(String subcatid, String cattype) {
		// Returns the newest 50 rows by publishtime for one category and subcategory.
		return db.isOpen() ? db.query("infos", new String[] { "infoid",
				"title", "desc", "picurl", "publishtime", "videourl" },
				"cattype = ? and subcatid = ?", new String[] { cattype,
						subcatid }, null, null, "publishtime desc", "50")
				: null;

	}
	
	/**
	 * 获取一条信息
	 * @param infoid
	 */
	public static Cursor getInfoByIdFromDb(String infoid) {
		return db.isOpen() ? db.query("infos", new String[] { "infoid",
				"title", "desc", "picurl", "publishtime", "videourl" },
				"infoid = ?", new String[] { infoid }, null, null, null, "1")
				: null;
	}

	/**
	 * 获取一个分类所有的信息
	 * @param cattype
	 */
	public static Cursor getAllInfoFromDb(String cattype){
		// Returns every column for up to 200 rows of this cattype, across all its subcategories
		// and heroes.
		return db.isOpen() ? db.query("infos", null,
				"cattype = ?", new String[] { cattype }, null, null, "publishtime desc", "200")
				: null;
	}
	
	
	/**
	 * 获取英雄攻略
	 * @param heroId
	 */
	public static Cursor getHeroGuideFromDb(String heroId) {
		return db.isOpen() ? db.query("infos", new String[] { "infoid",
				"title", "desc", "picurl", "publishtime", "videourl" },
				"heroid = ? ", new String[] { 
						heroId }, null, null, "publishtime desc", "50")
				: null;

	}

	/**
	 * 把 isread 为 1 的项的 id 放入集合
	 * 
	 * @param ids
	 */
	public void getReadItems(Set<String> ids) {
		// Replaces the set's contents only when the database is open; otherwise the caller's set
		// keeps what it had.
		if (db.isOpen()) {
			ids.clear();
			Cursor cursor = db.query("infos", new String[] { "infoid" },
					"isread = ?", new String[] { "1" }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String infoId = cursor.getString(cursor.getColumnIndex("infoid"));
					if (infoId != null)
						ids.add(infoId);
				}
			}
			cursor.close();
		}
	}

	/**
	 * 更新标记
	 * 
	 * @param id
	 */
	public boolean updateItem(String id) {
		// Marks every row with this infoid as read, whatever its cattype; true means at least one
		// row matched.
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("isread", "1");
			int count = db.update("infos", values, "infoid =?",
					new String[] { id });

			if (count > 0)
				return true;
		}

		return false;
	}
	
	/**
	 * 保存广告
	 * @param adsInfo
	 */
	public void saveAds(List<Map<String,Object>> adsInfo){
		if(db.isOpen()){
			db.beginTransaction();
			// Ads are replaced wholesale on each save.
			db.delete("ads", null, null);
			for(int i=0;i<adsInfo.size();i++){
				ContentValues cv=new ContentValues();
				
				// Chooses the stored id: ITEMID if non-empty, else ROLEID, else the ad is dropped.
				// For example, ITEMID "" with ROLEID "7" stores 7, and both empty skips the row.
				// Both keys must be present, since equals() is called on their values.
				if(adsInfo.get(i).get("ITEMID").equals("")){
					if(adsInfo.get(i).get("ROLEID").equals("")){
						continue;
					}else{
						cv.put("infoid", adsInfo.get(i).get("ROLEID").toString());
					}
					
				}else{
					cv.put("infoid", adsInfo.get(i).get("ITEMID").toString());
				}
				cv.put("type", adsInfo.get(i).get("TARGET").toString());
				cv.put("picurl", adsInfo.get(i).get("PICURL").toString());
				db.insert("ads", null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * 获取广告
	 */
	public static Cursor getAdFromDb(){
		return db.isOpen() ? db.query("ads", new String[] { "infoid",
				"picurl", "type" }, null, null,null, null, null,
				"50") : null;
	}
	
	/**
	 * 获取所有专辑
	 * @param cattype
	 */
	public  Cursor getAllAlbumFromDb(String cattype){
		// Lists up to 200 albums from the whole table, newest lasttime first.
		return db.isOpen() ? db.query("videoalbums", new String[] { "catid",
				"catwordid", "name","desc","picurl","lasttime" }, null, null,null, null, "lasttime desc",
				"200") : null;
	}
	
	/**
	 * 保存视频专辑
	 * @param arrayList
	 */
	public void saveAlbumsInfo(ArrayList<List<Map<String, Object>>> arrayList){
		if(db.isOpen()){
			db.beginTransaction();
			// Clears all albums, then flattens the outer list of groups into a single table.
			db.delete("videoalbums", null, null);
			for(int i=0;i<arrayList.size();i++){
				// Null or empty groups are skipped.
				if(arrayList.get(i)==null||arrayList.get(i).size()<=0)
					continue;
				for(int j=0;j<arrayList.get(i).size();j++){
					// A failing row is logged and skipped; the remaining rows still insert and the
					// transaction still commits.
					try{
						ContentValues cv=new ContentValues();
						cv.put("catwordid",getNotNullString(arrayList, i, j, "CATWORDID"));
						cv.put("catid",getNotNullString(arrayList, i, j, "CATID"));
						cv.put("desc", getNotNullString(arrayList, i, j, "DESC"));
						cv.put("picurl", getNotNullString(arrayList, i, j, "PICURL"));
						cv.put("name", getNotNullString(arrayList, i, j, "NAME"));
						cv.put("lasttime", getNotNullString(arrayList, i, j, "LASTTIME"));
						db.insert("videoalbums", null, cv);
					}catch(Exception e){
						Log.e("保存专辑出错", "空字符串");
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	public Cursor getAlbumInfo(String catWordId){
		return db.isOpen() ? db.query("videoalbums", new String[] { "desc",
				"picurl", "name" }, "catwordid = ?", new String[] { catWordId },
				null, null, null): null;
	}
	/**
	 * Turns a null at any level (outer list, group, map or value) into an empty string, so missing
	 * fields are stored as "" instead of throwing.
	 */
	private String getNotNullString(ArrayList<List<Map<String, Object>>> arrayList, int i, int j, String key) {
		if (arrayList == null)
			return "";
		if (arrayList.get(i) == null)
			return "";
		if (arrayList.get(i).get(j) == null)
			return "";

		if(arrayList.get(i).get(j).get(key)==null)
			return "";
		return arrayList.get(i).get(j).get(key).toString();
	}
}
