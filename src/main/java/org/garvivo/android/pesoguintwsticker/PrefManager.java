/*
 * Wraps one private SharedPreferences file as a process-wide singleton, storing plain ints by key,
 * a miss counter, and one boolean per board cell under a key built from its row and column. Writes
 * go through apply(), so the in-memory values change at once and are saved to disk in the
 * background. For example, row 4, column 7 is stored as pref_stamped_4_7.
 */
package org.garvivo.android.pesoguintwsticker;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
	private static final String PREF_NAME = "stamp_board";
	private static final String KEY_MISS_COUNTER = "pref_miss_counter";

	private static PrefManager	instance = new PrefManager();

	/**
	 * Stays null until init runs, and every accessor reads it, so calling one earlier throws a
	 * NullPointerException.
	 */
	private SharedPreferences preferences;

	public static synchronized PrefManager getInstance(){
		return instance;
	}

	protected PrefManager(){
	}

	/**
	 * Called by the Application before StampBoard.load(); every other method needs it.
	 */
	public void init(Context context){
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue){
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value){
		preferences.edit().putInt(key, value).apply();
	}

	public boolean getStamped(int row, int column, boolean defaultValue){
		return preferences.getBoolean(stampedKey(row, column), defaultValue);
	}

	public void putStamped(int row, int column, boolean stamped){
		preferences.edit().putBoolean(stampedKey(row, column), stamped).apply();
	}

	public int getMissCounter(){
		return getInt(KEY_MISS_COUNTER, 0);
	}

	public void setMissCounter(int count){
		putInt(KEY_MISS_COUNTER, count);
	}

	private static String stampedKey(int row, int column){
		return "pref_stamped_" + row + "_" + column;
	}
}
