/*
 * Reads every row of the bosses table from the hero database into a list of BossBean, one bean for
 * each row. Each column is copied as a string through its matching setter. If the database cannot
 * be opened, the list comes back empty instead of null.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.cf.bean.BossBean;

import java.util.ArrayList;

/**
 * Reads the "bosses" table of the prebuilt hero database.
 */
public class BossDbHelper {

	public static ArrayList<BossBean> getBossAll() {
		ArrayList<BossBean> bossList = new ArrayList<BossBean>();

		// open may return null; then no query runs and the empty list below is returned.
		SQLiteDatabase db = BaseDbHelper.getHeroDBHelper().open();
		if (db != null) {
			// With no selection and no ordering this reads every column of every row, in whatever
			// order SQLite returns them.
			Cursor cursor = db.query("bosses", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				BossBean boss = new BossBean();
				// Columns are found by name, so their order in the table does not matter, but
				// every name used here must exist in it.
				boss.setName(cursor.getString(cursor.getColumnIndex("name")));
				boss.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				boss.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				boss.setDmg(cursor.getString(cursor.getColumnIndex("dmg")));
				boss.setHealth(cursor.getString(cursor.getColumnIndex("health")));
				boss.setM_speed(cursor.getString(cursor.getColumnIndex("m_speed")));
				boss.setA_speed(cursor.getString(cursor.getColumnIndex("a_speed")));
				boss.setA_range(cursor.getString(cursor.getColumnIndex("a_range")));
				boss.setDef_type(cursor.getString(cursor.getColumnIndex("def_type")));
				boss.setSp_ab(cursor.getString(cursor.getColumnIndex("sp_ab")));
				boss.setAppear_map(cursor.getString(cursor.getColumnIndex("appear_map")));
				boss.setThreat_lvl(cursor.getString(cursor.getColumnIndex("threat_lvl")));
				bossList.add(boss);
			}
			// The cursor is closed once every row has been copied.
			cursor.close();
		}
		return bossList;
	}
}
