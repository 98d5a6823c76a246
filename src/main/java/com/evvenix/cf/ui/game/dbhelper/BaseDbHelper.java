/*
 * Ships read-only SQLite databases as app assets and copies them into the app's databases
 * directory before they are opened. createDataBase first tries a read-only open. If that fails, it
 * deletes any leftover file and copies either one asset file or a numbered series of parts joined
 * in order. open() then keeps one read-only connection per helper in mDB and reuses it until it is
 * found closed. The static getters lazily build one helper each for the equipment, hero and map
 * databases, all set to the single-file copy, and run the copy check on first use.
 */
package com.evvenix.cf.ui.game.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenix.corelib.GameApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class BaseDbHelper extends SQLiteOpenHelper {
	// 数据库路径
	public static String DB_DIR = GameApplication.mContext.getFilesDir().getParent() + "/databases/";

	private static final int DB_VERSION = 1;

	private final Context context;

	private String dbName;

	private String assetsDir = "db/";

	/**
	 * Inclusive range of part indexes read by copyBigDataBase: 0 and 21 join .3h0 through .3h21,
	 * which is 22 files. An end of 0 or less selects the single-file copy instead.
	 */
	private int ASSETS_SUFFIX_BEGIN = 0;

	private int ASSETS_SUFFIX_END = 21;

	/**
	 * Opened directly by path rather than through SQLiteOpenHelper, so onCreate and onUpgrade are
	 * not run for it.
	 */
	private SQLiteDatabase mDB;

	// 装备数据库
	private static BaseDbHelper mEquipBaseHelper;

	// 英雄数据库
	private static BaseDbHelper mHeroBaseHelper;

	// 地图数据库
	private static BaseDbHelper mMapBaseHelper;

	public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String dir,
			int suffixend) {
		super(context, name, null, version);
		this.context = context;
		dbName = name;
		// Both constructors pass through here, so the "db/" default of assetsDir is always
		// replaced.
		assetsDir = dir;
		ASSETS_SUFFIX_END = suffixend;
	}

	public BaseDbHelper(Context context, String name, String dir, int suffixend) {
		this(context, name, null, DB_VERSION, dir, suffixend);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Copies the database from the assets if it cannot be opened yet.
	 * 
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			try {
				File f = new File(DB_DIR);
				if (!f.exists()) {
					f.mkdirs();
				}

				f = new File(DB_DIR + dbName);
				// The file may exist and still fail to open, for example after a copy that was cut
				// short, so it is removed and the copy starts from nothing.
				if (f.exists()) {
					f.delete();
				}

				// split assets (.3h0, .3h1, ...) are joined, otherwise a single file is copied
				if (ASSETS_SUFFIX_END > 0) {
					copyBigDataBase();
				} else {
					copyDataBase();
				}
			} catch (IOException e) {
				// IOExceptions from the copy are logged here, not thrown. The partial file is
				// deleted, so open() fails until a later createDataBase() copies it again.
				e.printStackTrace();
				new File(DB_DIR + dbName).delete();
			}
		}
	}

	/**
	 * A read-only open is the existence test. A missing or unreadable file raises SQLiteException
	 * and gives false; a successful open is closed at once and gives true.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_DIR + dbName;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		// Copies the asset at assetsDir + dbName, for example "hero/db/hero.db", byte for byte to
		// DB_DIR + dbName, and stops when read returns 0 or -1.
		InputStream myInput = context.getAssets().open(assetsDir + dbName);
		String outFileName = DB_DIR + dbName;
		OutputStream myOutput = new BufferedOutputStream(new FileOutputStream(outFileName));
		byte[] buffer = new byte[8092];

		int length;
		try {
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// Runs even when a read or write throws, and the exception still reaches
			// createDataBase.
			myOutput.close();
			myInput.close();
		}
	}

	/**
	 * Reads assetsDir + dbName + ".zip" and writes the uncompressed bytes of each entry, one after
	 * another, into DB_DIR + dbName. Each entry is held whole in memory before it is written.
	 */
	private void copyFromZipFile() throws IOException {
		InputStream in = context.getAssets().open(assetsDir + dbName + ".zip");
		File file = new File(DB_DIR, dbName);
		OutputStream out = new FileOutputStream(file.getAbsolutePath());
		ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(in));
		try {
			while (zipInput.getNextEntry() != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[8092];
				int count;
				while ((count = zipInput.read(buffer)) != -1) {
					bos.write(buffer, 0, count);
				}
				bos.writeTo(out);
			}
		} finally {
			zipInput.close();
			out.flush();
			out.close();
			in.close();
		}
	}

	/**
	 * @throws IOException
	 */
	private void copyBigDataBase() throws IOException {
		String outFileName = DB_DIR + dbName;
		// One output stays open across all parts, so each part is appended right after the one
		// before it, in index order.
		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END + 1; i++) {
				// If a part is missing, open throws. The exception goes up to createDataBase,
				// which deletes the partial file.
				InputStream myInput = context.getAssets().open(assetsDir + dbName + ".3h" + i);
				try {
					byte[] buffer = new byte[8092];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}

					myOutput.flush();
				} finally {
					myInput.close();
				}
			}
		} finally {
			myOutput.close();
		}

		System.out.println("数据库已经复制");
	}

	@Override
	public synchronized void close() {
		if (mDB != null) {
			mDB.close();
		}

		super.close();
	}

	public SQLiteDatabase open() {
		// Reopens when the connection was never opened or has been closed, for example after
		// close(). If the file cannot be opened, openDatabase throws SQLiteException.
		if (mDB == null || !mDB.isOpen()) {
			mDB = SQLiteDatabase.openDatabase(DB_DIR + dbName, null, SQLiteDatabase.OPEN_READONLY);
		}
		return mDB;
	}

	public static BaseDbHelper getEquipDBHelper() {
		if (mEquipBaseHelper == null) {
			// A suffix end of 0 selects copyDataBase, so the source is the single asset
			// "equipment/db/equipment.db". The helper is kept in the static field for later calls.
			mEquipBaseHelper = new BaseDbHelper(GameApplication.mContext, "equipment.db", "equipment/db/", 0);
			try {
				mEquipBaseHelper.createDataBase();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return mEquipBaseHelper;
	}

	public static BaseDbHelper getHeroDBHelper() {
		if (mHeroBaseHelper == null) {
			mHeroBaseHelper = new BaseDbHelper(GameApplication.mContext, "hero.db", "hero/db/", 0);
			try {
				mHeroBaseHelper.createDataBase();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return mHeroBaseHelper;
	}

	public static BaseDbHelper getMapDBHelper() {
		if (mMapBaseHelper == null) {
			mMapBaseHelper = new BaseDbHelper(GameApplication.mContext, "map.db", "map/db/", 0);
			try {
				mMapBaseHelper.createDataBase();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return mMapBaseHelper;
	}
}
