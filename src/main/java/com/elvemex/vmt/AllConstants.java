/*
 * Holds app-wide static values: starting values for a new player's level, progress, chips, face
 * icon, server id and rate counters, a remote base path, loading labels, an animation duration and
 * the text for two dialogs. Everything here is final except phone_id.
 */
package com.elvemex.vmt;

public class AllConstants {

	/**
	 * Starts empty; being static and non-final, it is one shared value that any class may
	 * overwrite at run time.
	 */
	public static String phone_id = "";
	
	public static final String appName_vmt = "com.elvemex.vmt";
	public static final String appName_bj21 = "com.elvemex.vmt";
	
	public static final int default_current_player_level = 0;
	public static final double default_current_player_level_progress = 0.0;
	public static final int default_current_player_coh = 500;
	public static final String default_user_drawable = "face01";
	public static final String default_user_id_server = "000000";
	public static final int initial_user_rate = 0;
	public static final int initial_next_rate_level = 5;
	
	public static final String Internet_path = "http://www.trainer-host.example/apps/musictrainer/PageTransitions/";
	
	public static final String[] lang_loading_name =  {"loading", "loading", "loading"};
	public static final int Card_animation_time = 1000;
	
	/**
	 * Three identical rows, each holding a title, a question and two reply labels; like
	 * lang_loading_name it has three entries, so a row index must stay within 0 to 2.
	 */
	public final static String[][] dialog_main_exit = {
		{"Violin exam trainer", "Wanna exit 'Violin exam trainer'?",  "Yes", "No"},
		{"Violin exam trainer", "Wanna exit 'Violin exam trainer'?",  "Yes", "No"},
		{"Violin exam trainer", "Wanna exit 'Violin exam trainer'?",  "Yes", "No"}
	};
	
	public final static String[][] dialog_main_no_internet = {
		{"Violin exam trainer", "Since there is no Internet connectivity, this app switch to offline mode. It will return to online mode automatically if Internet connection is resumed.",  "OK", "No"},
		{"Violin exam trainer", "Since there is no Internet connectivity, this app switch to offline mode. It will return to online mode automatically if Internet connection is resumed.",  "OK", "No"},
		{"Violin exam trainer", "Since there is no Internet connectivity, this app switch to offline mode. It will return to online mode automatically if Internet connection is resumed.",  "OK", "No"}
	};
}
