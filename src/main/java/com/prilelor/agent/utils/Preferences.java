/*
 * Wraps the app's private SharedPreferences file "nebula" in a lazily created singleton built on
 * the application context. Each put writes with commit, so the value is on disk when the call
 * returns. getToken and getUserId read the login values that the HTTP client attaches to its
 * requests.
 */
package com.prilelor.agent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.tormevel.base.BaseApplication;

public class Preferences {
	private Context context;
	private Preferences(Context context){
		this.context = context;
	}
	private static Preferences instance;
	
	public synchronized static Preferences getInstance(){
		if(instance==null){
			instance = new Preferences(BaseApplication.getApplication());
		}
		return instance;
	}
	
	public boolean getBoolean(String key, boolean def) {
		// Called for its side effect: it fills the prefs field that the next line reads.
		getPrefs();
		return prefs.getBoolean(key, def);
	}
	
	public void putBoolean(String key, boolean value) {
		SharedPreferences pref = getPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences pref = getPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void remove(String key) {
		SharedPreferences pref =getPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public String getString(String key, String def) {
		return getPrefs().getString(key, def);
	}
	private SharedPreferences prefs;

	public String getToken() {
		return Preferences.getInstance().getString("token", "");
	}

	public String getUserId() {
		// Reads the key login_user and defaults to "0" when no user is stored.
		return Preferences.getInstance().getString("login_user", "0");
	}

	public SharedPreferences getPrefs() {
		if(prefs == null){
			prefs = context.getSharedPreferences("nebula", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
}
