/*
 * Stores and reads simple ID/status pairs: constructing an instance opens the database if needed
 * and precompiles an insert, insert adds a row, selectRec reads the first row as one string,
 * selectAll counts rows and delete removes by ID. The nested helper creates the table on first
 * creation, on any open where it is missing, and again after a version change.
 */
package com.elvemex.vmt;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Holds the rate_status table in vmt.db. db is static: the first instance opens it, and later
 * instances share that handle while it is open.
 */
public class DataManipulator {

	/**
	 * Overwritten by every constructor call, so it holds the most recent caller's context.
	 */
	private static Context context;

	static final String TABLE_NAME = "rate_status";
	private static final String DATABASE_NAME = "vmt.db";
	private static final int DATABASE_VERSION = 1;
	private static final String INSERT = "insert into " + TABLE_NAME
			+ " (ID,status) values (?,?)";
	static SQLiteDatabase db;
	private SQLiteStatement insertStmt;

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (ID INTEGER PRIMARY KEY, status TEXT)");
		}

		/**
		 * vmt.db may already exist at this version, made by MySQLiteHelper without this table.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
			// Counts sqlite_master entries of type table with this name; zero means the table must
			// be created now.
			if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = ? AND name = ?",
					new String[] { "table", TABLE_NAME }) == 0) {
				onCreate(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping first discards every stored row before the table is rebuilt.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	public DataManipulator(Context context) {
		DataManipulator.context = context;
		// Reuses the shared handle while it is open; otherwise a new helper opens it, running
		// onCreate, onUpgrade or onOpen as needed. Each instance then compiles its own insert on
		// that handle.
		if (db == null || !db.isOpen()) {
			OpenHelper openHelper = new OpenHelper(DataManipulator.context);
			db = openHelper.getWritableDatabase();
		}
		this.insertStmt = db.compileStatement(INSERT);
	}

	/**
	 * ID is the primary key, so a second insert with the same ID throws a constraint exception; on
	 * success the new rowid is returned.
	 */
	public long insert(String id, String rateStatus) {
		this.insertStmt.bindString(1, id);
		this.insertStmt.bindString(2, rateStatus);
		return this.insertStmt.executeInsert();
	}

	public String selectRec() {
		String rateStatus = "empty";
		String SQL = "SELECT ID, status FROM " + TABLE_NAME;
		Cursor c = db.rawQuery(SQL, null);

		c.moveToFirst();

		if (c.getCount() != 0) {
			// Joins the first row's ID and status with no separator, e.g. ID 1 and status "yes"
			// give "1yes"; with no rows the result stays "empty".
			rateStatus = c.getString(0) + c.getString(1);

		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return rateStatus;
	}

	public String selectAll() {
		String noRec;
		String sql = "SELECT ID, status FROM " + TABLE_NAME;
		Cursor c = db.rawQuery(sql, null);

		// The result is the row count as text, e.g. "0" for an empty table.
		noRec = String.valueOf(c.getCount());

		c.close();
		return noRec;
	}

	public void delete(int id) {
		String where = "ID = ?";
		db.delete(TABLE_NAME, where, new String[] { String.valueOf(id) });
	}

}
