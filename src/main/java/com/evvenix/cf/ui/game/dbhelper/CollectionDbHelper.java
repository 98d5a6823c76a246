package com.evvenix.cf.ui.game.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weapons the user saved, in the writable "collection.db": one row per weapon with the
 * columns of equipments that the collection screens show, numbered by _id.
 */
public class CollectionDbHelper extends SQLiteOpenHelper {
    public static final String DBNAME = "collection.db";
    private static final String TABLE = "collection";
    private SQLiteDatabase db;

    public CollectionDbHelper(Context context) {
        super(context, DBNAME, null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the weapon's id in equipment.db, so a weapon is saved once
        db.execSQL("create table if not exists collection(_id integer primary key autoincrement, id varchar unique,"
                + " name varchar, pic varchar, type1 varchar, type2 varchar, capacity varchar, price varchar, \"desc\" varchar,"
                + " power_index varchar, accurate_index varchar, speed_index varchar, recoil_index varchar,"
                + " weight_index varchar, distance_index varchar, range_index varchar, damage varchar, feature varchar,"
                + " memo varchar, is_new varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The sub-types (type2) of the saved weapons, each once, in the order they were first saved.
     */
    public List<String> getCate() {
        List<String> cates = new ArrayList<String>();
        Cursor c = db.rawQuery("select type2 from collection group by type2 order by min(_id)", null);
        while (c.moveToNext()) {
            cates.add(c.getString(0));
        }
        c.close();
        return cates;
    }

    /**
     * The saved weapons of one sub-type, or all of them for "全部", each as a map of its columns.
     */
    public List<Map<String, Object>> queryForFilter(String filter) {
        Cursor c = "全部".equals(filter) ? db.query(TABLE, null, null, null, null, null, "_id")
                : db.query(TABLE, null, "type2 = ?", new String[]{filter}, null, null, "_id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        while (c.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                map.put(c.getColumnName(i), c.getString(i));
            }
            list.add(map);
        }
        c.close();
        return list;
    }

    public int queryForCount() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /**
     * Saves the rows marked "is_selected" of every tab's list; a weapon already saved is kept once.
     */
    public void insertAll(ArrayList<List<Map<String, Object>>> lists) {
        for (List<Map<String, Object>> list : lists) {
            for (Map<String, Object> row : list) {
                if (Boolean.TRUE.equals(row.get("is_selected"))) {
                    ContentValues cv = new ContentValues();
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        if (!e.getKey().equals("is_selected")) {
                            cv.put(e.getKey(), (String) e.getValue());
                        }
                    }
                    db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        }
    }

    /**
     * Deletes the saved rows with these _id values.
     */
    public void delete(List<Integer> ids) {
        for (Integer id : ids) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
