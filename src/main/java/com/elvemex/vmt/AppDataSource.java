/*
 * Wraps the bj21_player table for one player record: open() takes a writable handle from
 * MySQLiteHelper, after which the methods insert, read, check, delete or rewrite rows keyed by
 * user_id. Every value, numeric or not, goes in and comes out as a String, and a Player is built
 * from a cursor by column position. The full rewrite sets all columns and stamps the login time,
 * while each partial update writes only its one or few columns and leaves the rest untouched.
 * Nothing here works before open().
 */
package com.elvemex.vmt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppDataSource {
	// Database fields
	private SQLiteDatabase vmt;
	private MySQLiteHelper dbHelper;
	/**
	 * Column order is the contract with cursorToPlayer, which reads by index; inserting, removing
	 * or reordering an entry shifts every later getX(n) there. The last entry, index 24, is
	 * new_player, which is filled from the remark10 parameter.
	 */
	private String[] allColumns = { 
			"user_id",				// 0
			"device_id",			// 1
			"user_level",			// 2
			"user_level_progress",	// 3
			"user_coh",				// 4	// user_chip_on_hand
			"user_id_server",		// 5	// user registered server id
			"user_last_login",		// 6
			"user_rate",			// 7
			"next_rate_level",		// 8	// unlock rate at next level
			"card_back",			// 9
			"deck_color",			// 10
			"sound_state",			// 11
			"nick_name",			// 12
			"face_icon",			// 13	// face01 - face09
			"level_unlocked",		// 14	
			"remark01",				// 15   
			"remark02",				// 16
			"remark03",				// 17
			"remark04",				// 18
			"remark05",				// 19
			"remark06",				// 20   // campaign key
			"remark07",				// 21   // app open counter
			"remark08",				// 22   // is hacking catch 
			"remark09",				// 23
			"new_player"
	};

	/**
	 * Only builds the helper; no database is opened yet, so vmt stays null and every other method
	 * needs open() to have run first.
	 */
	public AppDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * vmt is assigned only here, so this must precede any read or write; it throws an SQLException
	 * subtype if the database cannot be opened for writing.
	 */
	public void open() throws SQLException {
		vmt = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper, which closes the database it handed out; vmt still refers to that
	 * handle, so call open() again before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	public Player createPlayer(String device_id, String user_level,
			String user_level_progress, String user_coh, String user_id_server,
			String user_rate, String next_rate_level, 
			String card_back, String deck_color, String sound_state, String nick_name,
			String face_icon, String level_unlocked,
			String remark01,
			String remark02, String remark03, String remark04, String remark05,
			String remark06,
			String remark07, String remark08, String remark09,
			String remark10) {

		// Fills every column except user_id; user_last_login comes from the clock rather than a
		// parameter, and remark10 lands in new_player.
		ContentValues values = new ContentValues();
		values.put("device_id", device_id);
		values.put("user_level", user_level);
		values.put("user_level_progress", user_level_progress);
		values.put("user_coh", user_coh);
		values.put("user_id_server", user_id_server);
		values.put("user_last_login", getDateTime());
		values.put("user_rate", user_rate);
		values.put("next_rate_level", next_rate_level);
		values.put("card_back", card_back);
		values.put("deck_color", deck_color);
		values.put("sound_state", sound_state);
		values.put("nick_name", nick_name);
		values.put("face_icon", face_icon);
		values.put("level_unlocked", level_unlocked);
		
		values.put("remark01", remark01);
		values.put("remark02", remark02);
		values.put("remark03", remark03);
		values.put("remark04", remark04);
		values.put("remark05", remark05);
		values.put("remark06", remark06); // campaign key
		values.put("remark07", remark07); // app open counter
		values.put("remark08", remark08); // is hacking catch
		values.put("remark09", remark09);
		values.put("new_player", remark10);
		// insert returns the new rowid, or -1 if the insert fails; the lookup below uses that
		// value as user_id, and on -1 no row matches, so reading the empty cursor throws instead
		// of returning a player.
		long insertId = vmt.insert("bj21_player", null, values);

		Cursor cursor = vmt.query("bj21_player", allColumns, "user_id" + " = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		Player player = cursorToPlayer(cursor);
		cursor.close();
		return player;
	}

	/**
	 * Formats the current time in the device's default locale as day/month/year with a 24-hour
	 * clock, the same text stored by createPlayer and updatePlayer.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	public void updatePlayer(long user_id, String device_id,
			String user_level, String user_level_progress, String user_coh,
			String user_id_server, String user_rate, String next_rate_level,
			String card_back, String deck_color, String sound_state, String nick_name,
			String face_icon, String level_unlocked,
			String remark01,
			String remark02, String remark03, String remark04, String remark05,
			String remark06,
			String remark07, String remark08, String remark09, String remark10) {

		// Overwrites every column of the row with that user_id, so callers must pass current
		// values for fields they do not mean to change; a null argument stores NULL. The login
		// time is always reset to now. A user_id with no row updates nothing and raises no error.
		ContentValues values = new ContentValues();
		values.put("device_id", device_id);
		values.put("user_level", user_level);
		values.put("user_level_progress", user_level_progress);
		values.put("user_coh", user_coh);
		values.put("user_id_server", user_id_server);
		values.put("user_last_login", getDateTime());
		values.put("user_rate", user_rate);
		values.put("next_rate_level", next_rate_level);
		values.put("card_back", card_back);
		values.put("deck_color", deck_color);
		values.put("sound_state", sound_state);
		values.put("nick_name", nick_name);
		values.put("face_icon", face_icon);
		values.put("level_unlocked", level_unlocked);
		
		values.put("remark01", remark01);
		values.put("remark02", remark02);
		values.put("remark03", remark03);
		values.put("remark04", remark04);
		values.put("remark05", remark05);
		values.put("remark06", remark06); // campaign key
		values.put("remark07", remark07); // app open counter
		values.put("remark08", remark08); // is hacking catch 
		values.put("remark09", remark09); // ask for review 
		values.put("new_player", remark10);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}

	public void updatePlayerChipAndLevel(long user_id, String user_level,
			String user_level_progress, String user_coh,
			String level_unlocked, String remark02) {

		// Writes only these five columns in one statement; all others, including user_last_login,
		// keep their stored values.
		ContentValues values = new ContentValues();
		values.put("user_level", user_level);
		values.put("user_level_progress", user_level_progress);
		values.put("user_coh", user_coh);
		values.put("level_unlocked", level_unlocked);
		values.put("remark02", remark02);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}

	public void updatePlayerRemark03(long user_id, String remark03) {

		ContentValues values = new ContentValues();
		values.put("remark03", remark03);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerLevel(long user_id, String user_level) {

		ContentValues values = new ContentValues();
		values.put("user_level", user_level);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}

	public void updatePlayerNextRateLevel(long user_id, String next_rate_level) {

		ContentValues values = new ContentValues();
		values.put("next_rate_level", next_rate_level);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	// hacking status
	public void updatePlayerIshack(long user_id, String isHack) {

		ContentValues values = new ContentValues();
		values.put("remark08", isHack);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	// remark09 = ask_for_review
	public void updatePlayerLastLogin(long user_id, String user_last_login, String remark09) {

		// Unlike updatePlayer, the login text comes from the caller, so its format is whatever is
		// passed rather than getDateTime's pattern.
		ContentValues values = new ContentValues();
		values.put("user_last_login", user_last_login);
		values.put("remark09", remark09);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}	
	public void updatePlayerChipOnHand(long user_id, String user_chip_on_hand, String remark01) {

		// Chips (user_coh) and remark01 change in one UPDATE, so both are written together or not
		// at all.
		ContentValues values = new ContentValues();
		values.put("user_coh", user_chip_on_hand);
		values.put("remark01", remark01);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerRateStatus(long user_id, String user_rate) {

		ContentValues values = new ContentValues();
		values.put("user_rate", user_rate);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerCardBack(long user_id, String card_back) {

		ContentValues values = new ContentValues();
		values.put("card_back", card_back);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}

	public void updatePlayerDeckColor(long user_id, String deck_color) {

		ContentValues values = new ContentValues();
		values.put("deck_color", deck_color);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerNewPlayer(long user_id, String new_player) {

		ContentValues values = new ContentValues();
		values.put("new_player", new_player);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerSound(long user_id, String sound_status) {

		ContentValues values = new ContentValues();
		values.put("sound_state", sound_status);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerFace(long user_id, String face_icon) {

		ContentValues values = new ContentValues();
		values.put("face_icon", face_icon);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerNickName(long user_id, String nick_name) {

		ContentValues values = new ContentValues();
		values.put("nick_name", nick_name);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void updatePlayerServerID(long user_id, String user_id_server) {

		ContentValues values = new ContentValues();
		values.put("user_id_server", user_id_server);
		
		vmt.update("bj21_player", values, "user_id" + "=" + user_id, null);
	}
	
	public void deletePlayer(long user_id) {
		// Prints the id to standard output before deleting; an id with no row deletes nothing.
		System.out.println("Comment deleted with id: " + user_id);
		vmt.delete("bj21_player", "user_id" + " = " + user_id, null);
	}

	/**
	 * Runs the full-column query only to count matches; true means at least one row has this
	 * user_id.
	 */
	public boolean CheckPlayer(long user_id) {
		Cursor cursor = vmt.query("bj21_player", allColumns, "user_id" + " = "
				+ user_id, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		} else
			return false;
	}

	public Player GetPlayer(long user_id) {

		Cursor cursor = vmt.query("bj21_player", allColumns, "user_id" + " = "
				+ user_id, null, null, null, null);
		// Expects the row to exist: on an empty result moveToFirst returns false and
		// cursorToPlayer's reads then throw, so call CheckPlayer first when unsure.
		cursor.moveToFirst();
		Player ele = cursorToPlayer(cursor);
		cursor.close();
		return ele;
	}

	/**
	 * Reads by position in allColumns' order: index 0 is the only value read as a long, all others
	 * as strings, so numeric columns reach Player as text, e.g. a stored chip count of 500 becomes
	 * "500".
	 */
	private Player cursorToPlayer(Cursor cursor) {
		Player ele = new Player();
		ele.set_user_id(cursor.getLong(0));
		ele.set_device_id(cursor.getString(1));
		ele.set_user_level(cursor.getString(2));
		ele.set_user_level_progress(cursor.getString(3));
		ele.set_user_chip_on_hand(cursor.getString(4));
		ele.set_user_id_server(cursor.getString(5));
		ele.set_user_last_login(cursor.getString(6));
		ele.set_user_rate(cursor.getString(7));
		ele.set_next_rate_level(cursor.getString(8));
		ele.set_card_back(cursor.getString(9));
		ele.set_deck_color(cursor.getString(10));
		ele.set_sound_state(cursor.getString(11));
		ele.set_nick_name(cursor.getString(12));
		ele.set_face_icon(cursor.getString(13));
		ele.set_level_unlocked(cursor.getString(14));
		ele.set_remark01(cursor.getString(15));
		ele.set_remark02(cursor.getString(16));
		ele.set_remark03(cursor.getString(17));
		ele.set_remark04(cursor.getString(18));
		ele.set_remark05(cursor.getString(19));
		ele.set_remark06(cursor.getString(20));
		ele.set_remark07(cursor.getString(21));
		ele.set_remark08(cursor.getString(22)); 
		ele.set_remark09(cursor.getString(23));
		ele.set_new_player(cursor.getString(24));
		
		return ele;
	}
}
