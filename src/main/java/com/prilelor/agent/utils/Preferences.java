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
	
	public boolean getBoolean2(String key, boolean def) {
		getmPrefs();
		return prefs.getBoolean(key, def);
	}
	
	public void putBoolean(String key, boolean value) {
		SharedPreferences pref = getmPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences pref = getmPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void remove(String key) {
		SharedPreferences pref =getmPrefs();
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public String getString2(String key, String def) {
		return getmPrefs().getString(key, def);
	}
	private SharedPreferences prefs;

	public String getToken() {
		return Preferences.getInstance().getString2("token", "");
	}

	public String getUserId() {
		return Preferences.getInstance().getString2("login_user", "0");
	}

	public SharedPreferences getmPrefs() {
		if(prefs == null){
			prefs = context.getSharedPreferences("nebula", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
}
