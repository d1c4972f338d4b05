package com.raldazo.esc.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldazo.esc.activity.Address;

/*
 * Expose methods for setting whether a particular checkbox is checked or not.
 * This allows the user's preferences to be persisted.
 */
public class CheckboxPersistence {

	public static final String PREFERENCES_NAME =  "sharedPrefs_ChecklistState";

	
	final Context ctx;
	final int areaIndex;
	final int subAreaIndex;
	private Address mAddress;	
		
	public CheckboxPersistence(Context ctx, int areaIndex, int subAreaIndex) {
		this.ctx = ctx;
		this.areaIndex = areaIndex;
		this.subAreaIndex = subAreaIndex;
		this.mAddress = new Address(ctx);
	}
	
	private String getPreferenceKey(int checklistItemIndex) {
		// Key joins address, area, sub-area and item with underscores, e.g. "<address>_2_1_3" for
		// area 2, sub-area 1, item 3.
		return mAddress.getCurrentAddress() + "_" + areaIndex + "_" + subAreaIndex + "_" + Integer.toString(checklistItemIndex);
	}
	
	public boolean isChecked(int checklistItemIndex) {
		SharedPreferences prefs = getPrefs();
		return prefs.getBoolean(getPreferenceKey(checklistItemIndex), false);
	}
	
	public void setIsChecked(int checklistItemIndex, boolean isChecked) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(getPreferenceKey(checklistItemIndex), isChecked);
		prefsEditor.commit();
	}
	
	// O(n)
	public boolean haveAllRoomItemsBeenChecked() {
		// Counts items up to this sub-area's number of checks and stops at the first unset or false
		// key; true when that count is 0.
		SharedPreferences prefs = getPrefs();
		ESCContentDAO contentDao = new ESCContentDAO(ctx);
		int numChecks = contentDao.getSubAreaChecks(areaIndex, subAreaIndex).length;
		for(int itemIndex = 0; itemIndex < numChecks; itemIndex++) {
			boolean isChecked = prefs.getBoolean(getPreferenceKey(itemIndex), false);
			if(!isChecked) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Empties the whole file of the current address, so every area and sub-area stored for it is
	 * reset.
	 */
	public void clear() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.clear();
		prefsEditor.commit();	
	}

	private SharedPreferences getPrefs() {
		return ctx.getSharedPreferences(PREFERENCES_NAME + "_" + mAddress.getCurrentAddress(), Context.MODE_PRIVATE);
	}
	
}
