/*
 * Keeps user login data in two stores: a private SharedPreferences file and a SQLite database,
 * user.db, whose four tables are created the first time it is opened. The static methods read and
 * write string keys in the preferences. The deprecated instance methods read and write the
 * userinfo table, and copyUserInfo moves four fields from that table into the preferences. The
 * database handle is static and shared by every instance, so each database method calls open()
 * first and reopens the handle if it was closed. Binding records of sn, target and fn live in
 * userlolhistro, and getGapCount counts whole days since the stored "created" time.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.GameApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserDBHelper extends SQLiteOpenHelper {
    public static final String DBNAME = "user.db";
    /**
     * Shared by all instances. A constructor or close() on any instance affects the handle every
     * other instance uses.
     */
    private static SQLiteDatabase db;
    private ContentValues cv;

    /**
     * Set up when the class loads, so GameApplication.mContext must already be set before anything
     * touches this class.
     */
    public static SharedPreferences sp = GameApplication.mContext.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);

    public static String USER_PHONE = "user_phone";

    public UserDBHelper(Context context) {
        super(context, DBNAME, null, 1);
        // The new instance replaces the shared handle, closing any handle that was open before.
        if(db != null && db.isOpen())
            db.close();

        db = getWritableDatabase();
    }

    /**
     * Copies the user info from the database into SharedPreferences, once.
     */
    public void copyUserInfo(){
    	// SharedPreferences treats putString with null as a removal. If the table has no userid,
    	// the key stays absent and the copy runs again on the next call.
    	if (!sp.contains("userid")){
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putString("userid", getUserInfoFromDB("userid"));
    		editor.putString("token", getUserInfoFromDB("token"));
    		editor.putString("nickname", getUserInfoFromDB("nickname"));
    		editor.putString("avatar", getUserInfoFromDB("avatar"));
    		// Writes synchronously; the returned success flag is ignored.
    		editor.commit();
			Log.i("UserDBHelper", "copyUserInfo");
    	}
	}

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created. onUpgrade is empty, so raising the
        // version passed to super would change no table.
        db.execSQL("create table if not exists talent(name varchar primary key, content varchar, created varchar)");
        db.execSQL("create table if not exists userinfo(key varchar primary key, value varchar)");
        db.execSQL("create table if not exists userlolhistro(id varchar primary key, sn varchar, target varchar, fn varchar)");
        db.execSQL("create table if not exists rune(name varchar primary key, content varchar, created varchar)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the value for the given key from SharedPreferences.
     */
    public static String getUserInfo(String key){
    	// Returns null when the key is missing, and logs only the key, never the value.
    	String value = sp.getString(key, null);
    	Log.i("UserInfo_GET", "key=>" + key);
        return value;
    }
    /**
     * Saves the given key and value to SharedPreferences.
     */
    public static boolean setUserInfo(String key, String value){
    	return sp.edit().putString(key, value).commit();
    }

    public static String getUserID() {
        String data = getUserInfo("userid");
        // Turns a missing id into an empty string so callers need no null check.
        return data == null ? "" : data;
    }

    public static String getUserToken() {
        String data = getUserInfo("token");
        return data == null ? "" : data;
    }

    public static boolean delete(String key) {
    	return sp.edit().remove(key).commit();
    }

    @Deprecated
    public boolean deleteFromDB(String key){
    	open();
    	// A key that is already absent counts as deleted. Otherwise success is checked by reading
    	// the key again after the delete.
    	if (getUserInfoFromDB(key)!=null){
    		db.delete("userinfo", "key = ?", new String[]{key});
    		return getUserInfoFromDB(key)==null;
    	}
    	return true;
    }

    /**
     * Reads the value for the given key from the database.
     */
    @Deprecated
    public String getUserInfoFromDB(String key){
    	open();
        Cursor cursor =  db.rawQuery("SELECT value FROM userinfo WHERE key = ?", new String[]{key});
        String value = null;
		// key is the primary key, so there is at most one row and only the first is read.
		if (cursor.getCount() >0){
	        cursor.moveToFirst();
	        value = cursor.getString(cursor.getColumnIndex("value"));
		}
		Log.i("UserInfo_GET", "key=>" + key);
    	cursor.close();
        return value;
    }
    /**
     * Saves the given key and value to the database.
     */

    @Deprecated
    public boolean setUserInfoFromDB(String key, String value){
    	open();
    	// Updates the row if the key exists, otherwise inserts a new one.
    	if (getUserInfoFromDB(key)!=null){
    		cv = new ContentValues();
            cv.put("value", value);
            db.update("userinfo", cv, "key = ?", new String[]{key});
    		db.execSQL("UPDATE userinfo SET value = ? where key = ?", new Object[]{value, key});
    	}else{
    		db.execSQL("INSERT INTO userinfo VALUES ( ?, ?)",new Object[]{key, value});
    	}

       	// Success means the value reads back equal. Storing null reads back null, so that case
       	// returns false.
       	if (getUserInfoFromDB(key)!=null && getUserInfoFromDB(key).compareTo(value)==0){
    		return true;
       	}else
       		return false;
    }

    /**
     * Stores a user binding record so it can be shown in the history.
     */
    public void  setUserLOLHistroInfo(String fn,String sn,String target){
        open();
        // Matches on sn and target only. A pair that already exists is left as it is, even when fn
        // differs.
        Cursor cursor = db.query("userlolhistro", new String[]{"id"}, "sn = ? and target=?", new String[]{sn,target}, null, null, null);

        if (cursor!=null && cursor.getCount()==0){
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("fn", fn);
            values.put("target", target);
            db.insert("userlolhistro", null, values);
        }
        cursor.close();

    }
    public void close(){
    	// Closes the shared handle for every instance. Later calls reopen it through open().
    	db.close();
    }
    public void open(){
        if(db == null || !db.isOpen())
            db = getWritableDatabase();
    }
    /**
     * Returns the user binding records stored in the database.
     */
    public Cursor getALLBindHistroyFromDb(){
        open();
        // The cursor stays open and the caller must close it.
        return  db.query("userlolhistro", new String[]{"sn","target","fn"}, null, null, null, null, null);
    }

    /**
     * Deletes a user binding record.
     */
    public void remove(String sn,String target){
        open();
        db.delete("userlolhistro", "sn = ? and target =?", new String[]{sn,target});

    }

    /**
     * Days between now and the stored creation time of the login.
     */
    public static long getGapCount() {
        long gap = 0;
        // Gives 0 when the user id or token is empty, when "created" is missing, or when either
        // date fails to parse.
        if (!TextUtils.isEmpty(UserDBHelper.getUserID()) && !TextUtils.isEmpty(UserDBHelper.getUserToken())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting now and parsing it back drops the milliseconds, so both times have
            // whole-second precision.
            String date = sdf.format(new Date());
            String created = UserDBHelper.getUserInfo("created");
            if (!TextUtils.isEmpty(created)) {
                System.out.println("creat" + created);
                Date d = null;
                Date d1 = null;
                try {
                    d = sdf.parse(created);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    d1 = sdf.parse(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GregorianCalendar cal = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                if (d != null && d1 != null) {
                    cal.setTime(d);
                    cal2.setTime(d1);

                    // Integer division truncates. Times 36 hours apart give 129600000 / 86400000 =
                    // 1 day.
                    gap = (cal2.getTimeInMillis() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                }
            }
        }
        return gap;
    }
}
