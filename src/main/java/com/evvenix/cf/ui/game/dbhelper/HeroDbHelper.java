/*
 * Serves rank and role data from a bundled SQLite database, either as lists of RankBean and
 * RoleBean or as raw Cursors for callers that read the rows themselves. The instance open(),
 * close() and isOpen() path keeps its connection in the static db field, while every static query
 * takes its own connection from getWsd(). The whole rank table is loaded once, on the first call
 * to either cache getter, into a static list and an id-to-pic map that later calls reuse.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.cf.bean.RankBean;
import com.evvenix.cf.bean.RoleBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HeroDbHelper {
    
    // DB命名
    private static final String dbName = "hero.db";
    
    // DB版本
    private static final  int DATABASE_VERSION = 1;
    /**
     * Set by the instance open() and shared across instances. Only open(), isOpen() and close()
     * touch it; none of the static queries do.
     */
    private static SQLiteDatabase db;
    
    private BaseDbHelper dbHelper;
    private Context mCtx = null;
    
    
    //人物等级
    private static   ArrayList<RankBean>   mRankModels;
    
    /**
     * Maps a rank id to its pic value. initRankModels fills it together with mRankModels in one
     * pass.
     */
    private static  HashMap<String, String>  mRankPicMap ;
    
    
    
    
    public   static  HashMap<String,String>     getmRankPicMap(){
    	
    	// Either getter triggers the single load that fills both caches. If getWsd() yields no
    	// connection, the caches stay null and null is returned.
    	if(mRankPicMap==null)
    		initRankModels();
		return mRankPicMap;
    	
    }

    public   static  ArrayList<RankBean>     getmRankModels(){
		if(mRankModels==null)
			initRankModels();
		return mRankModels;
    	
    }

    public HeroDbHelper(Context ctx) {
        mCtx = ctx;
    }
    
    /**
     * 打开sqlite数据库
     *
     * @return 当前helper
     * @throws SQLException
     */
    public HeroDbHelper open() throws SQLException {
        // Unlike the equipment helper, this path asks for a writable database. createDataBase runs
        // only on the first open() of an instance.
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        } else {
            dbHelper = new BaseDbHelper(mCtx, dbName, "guide/", 0);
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

    /**
     * 按type模糊查询等级
     */
    public static ArrayList<RankBean> getRankAll(String type) {
    	ArrayList<RankBean> mRankList = new  ArrayList<RankBean>();
    	
    	SQLiteDatabase db=getWsd();
        if(db!=null){
            Cursor  cursor =null;
            // A substring match on type, so type "1" also selects types such as "10" or "21".
            // Afterwards only the cursor is closed; the connection is left as getWsd() returned
            // it.
            cursor=db.query("ranks", null, "type like ?", new String[]{"%" + type + "%"}, null, null, null);
            while(cursor.moveToNext()){
            	
            	RankBean   model =new RankBean();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                model.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                model.setXp(cursor.getString(cursor.getColumnIndex("xp")));
                
               
                
                mRankList.add(model);
            }
            cursor.close();
        }
  
        return mRankList;
    }
    public static ArrayList<RoleBean> getRolesAll(String type) {

    	ArrayList<RoleBean> mRoleList = new  ArrayList<RoleBean>();
    	
    	SQLiteDatabase db=getWsd();
		if (db != null) {
			Cursor cursor = null;
			// Roles are matched by substring on type1 only. Unlike getRankAll, this method closes
			// the connection after reading.
			cursor = db.query("heros", null, "type1 like ?",
					new String[] { "%" + type + "%" }, null, null, null);
			while (cursor.moveToNext()) {
				RoleBean model = new RoleBean();
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setName(cursor.getString(cursor.getColumnIndex("name")));
				model.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				model.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				model.setType1(cursor.getString(cursor.getColumnIndex("type1")));
				model.setType2(cursor.getString(cursor.getColumnIndex("type2")));
				model.setPrice(cursor.getString(cursor.getColumnIndex("price")));

				mRoleList.add(model);
			}
			cursor.close();
			db.close();
		}
		
		
		
        
        
        return mRoleList;
    }

    /**
     * The ranks of one tab, as a Cursor for the older rank screen, which closes it.
     */
    public static Cursor queryRanks(String type) {
        // The connection from getWsd() stays open here because the returned Cursor still reads
        // from it.
        return getWsd().query("ranks", null, "type like ?", new String[]{"%" + type + "%"}, null, null, null);
    }

    /**
     * The roles of one tab, as a Cursor for the older role screen, which closes it.
     */
    public static Cursor queryRoles(String type) {
        return getWsd().query("heros", null, "type1 like ?", new String[]{"%" + type + "%"}, null, null, null);
    }

    /**
     * 读取全部等级，并建立id到图片的映射
     */
    private static void initRankModels(){
    	
    	
    	
    	SQLiteDatabase db=getWsd();
        if(db!=null){
        	
        	// The caches are created only once a connection exists. A missing connection therefore
        	// leaves both null, and the next getter call tries the load again.
        	mRankModels = new ArrayList<RankBean>();
        	mRankPicMap = new HashMap<String, String>();
        	
            Cursor  cursor =null;
            cursor=db.query("ranks", null, null, null, null, null, null);
            while(cursor.moveToNext()){
            	
            	RankBean   model =new RankBean();
            	
            	
            	String   id =cursor.getString(cursor.getColumnIndex("id"));
            	String   pic=cursor.getString(cursor.getColumnIndex("pic"));
            	
                model.setId(id);
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                model.setPic(pic);
                model.setXp(cursor.getString(cursor.getColumnIndex("xp")));
                
               
                
                mRankModels.add(model);
                
                
                // If an id repeats, the map keeps the pic of the last such row read, while the
                // list keeps every row.
                mRankPicMap.put(id, pic);
                
            }
            cursor.close();
        }
	
	}
    
	/**
	 * Opens the hero helper from BaseDbHelper anew on each call.
	 */
	public static SQLiteDatabase getWsd(){
		BaseDbHelper dbhelper=BaseDbHelper.getHeroDBHelper();
		
		return dbhelper.open();
	}
    
}
