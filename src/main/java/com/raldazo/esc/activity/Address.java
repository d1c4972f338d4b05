/*
 * Keeps the user's saved properties in private shared preferences. The whole set is one Gson JSON
 * string holding a map keyed by the decimal positions "0", "1", "2" and so on, stored next to the
 * current-address value, while an edit-mode flag lives in a second preferences file. Nearly every
 * method first reloads the map from storage into mPropertityList, builds or changes it, and writes
 * it back with a synchronous commit. Loops read keys 0 to size-1, so add, remove and delete keep
 * the keys contiguous.
 */
package com.raldazo.esc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.raldazo.esc.adapter.Property;
import com.raldazo.esc.adapter.PropertyList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Address {
	private Context mContext;
	private SharedPreferences mPrefs;
	private SharedPreferences mPrefSetting;
	private Gson mGson;
	/**
	 * Holds the last loaded map. Most methods overwrite it from storage first, and save() writes
	 * whatever it holds.
	 */
	Map<String, Property> mPropertityList;
	private static final String kPreference = "preferenceAddress";
	private static final String kPreferenceSetting = "preferenceAddressSetting";
	private static final String kCurrentPreference = "currentAddress";
	private static final String kAllProperty = "allProperties";
	private static final String kEditMode = "editMode";

	public Address(Context c) {
		mContext = c;
		mPrefs = mContext.getSharedPreferences(kPreference, Context.MODE_PRIVATE);
		mPrefSetting = mContext.getSharedPreferences(kPreferenceSetting, Context.MODE_PRIVATE);
		mGson = new Gson();
	}

	public void setEditMode(Boolean mode) {
		mPrefSetting.edit().putBoolean(kEditMode, mode).commit();
	}

	public Boolean getEditMode() {
		return mPrefSetting.getBoolean(kEditMode, false);
	}

	public void printList() {
		dump("--------Properties-------");
		mPropertityList = getProperties();
		if (mPropertityList != null) {
			for (int i = 0; i < mPropertityList.size(); i++) {
				Property p = mPropertityList.get("" + i);
				if (p == null) {
					Log.i("debug", i + ". - ");
				} else {
					Log.i("debug", i + "." + p.getAddress() + ", "
						+ p.getHouseAndFlat() + ", " + p.getPostcode() + ","
						+ p.getId());
				}
			}
		}
		dump("---------------");
		dump("current address index "
			+ mPrefs.getString(kCurrentPreference, "None"));
		dump("---------------");
	}

	public void saveCurrentAddress(String addressIndex) {
		mPrefs.edit().putString(kCurrentPreference, addressIndex).commit();
	}

	public String getCurrentAddress() {
		// Defaults to "0" when nothing was saved, whereas printList shows "None" for the same
		// case.
		return mPrefs.getString(kCurrentPreference, "0");
	}

	public void dump(Object o) {
		Log.i("debug", "" + o);
	}

	public Map<String, Property> getProperties() {
		Map<String, Property> result = null;
		// Null when the list was never saved, so callers must handle a null map rather than an
		// empty one.
		String jsonStr = mPrefs.getString(kAllProperty, null);
		if (jsonStr != null) {
			PropertyList pl = mGson.fromJson(jsonStr, PropertyList.class);
			result = pl.getList();
		}
		return result;
	}

	public void add(Property p) {
		mPropertityList = getProperties();
		if (mPropertityList == null) {
			mPropertityList = new HashMap<String, Property>();
		}
		// The new key is the current count: with keys "0", "1" and "2", the new property gets "3".
		String pId = "" + mPropertityList.size();
		mPropertityList.put(pId, p);
		save();
	}

	public void edit(Property p) {

	}

	public void save() {
		PropertyList pl = new PropertyList();
		pl.setList(mPropertityList);
		mPrefs.edit().putString(kAllProperty, mGson.toJson(pl)).commit();
	}

	public void update(ArrayList<Property> list) {
		if (list != null) {
			Map<String, Property> listResult = new HashMap<String, Property>();
			for (int i = 0; i < list.size(); i++) {
				Property p = list.get(i);
				String pId = "" + i;
				listResult.put(pId, p);
			}
			mPropertityList = listResult;
			save();
		}
	}

	/**
	 * Removes the entry at a position and renumbers the rest. With keys 0 to 3 and id "1", the old
	 * 0, 2 and 3 become 0, 1 and 2. A non-numeric id throws NumberFormatException, and an
	 * out-of-range index rewrites the list unchanged.
	 */
	public void remove(String id) {
		dump("remove pid " + id);
		int a = 0;
		mPropertityList = getProperties();
		Map<String, Property> listResult = new HashMap<String, Property>();
		if (mPropertityList != null) {
			int idx = Integer.parseInt(id);
			for (int i = 0; i < mPropertityList.size(); i++) {
				Property p = mPropertityList.get("" + i);
				String pId = "" + a;
				if (i != idx) {
					listResult.put(pId, p);
					a++;
				}
			}
			mPropertityList = listResult;
			save();
		}
	}

	public int getAll() {
		mPropertityList = getProperties();
		return mPropertityList == null ? 0 : mPropertityList.size();
	}

	public void deleteByPropertyId(int id) {
		int all = getAll();
		// Ids at or past the count are ignored; remove does the renumbering.
		if (id < all) {
			remove(Integer.toString(id));
		}
	}

	public void deleteLatest() {
		int all = getAll();
		// With no entries the index stays 0, and remove then finds nothing to drop.
		if (all > 0) {
			all--;
		}
		remove(Integer.toString(all));
	}

	/**
	 * Replaces every entry whose id matches, ignoring case, and keeps its key. The result is
	 * written straight to storage, not to mPropertityList.
	 */
	public void update(Property p) {
		mPropertityList = getProperties();
		Map<String, Property> listResult = new HashMap<String, Property>();
		if (mPropertityList != null) {
			for (int i = 0; i < mPropertityList.size(); i++) {
				String key = "" + i;
				Property pp = mPropertityList.get(key);
				if (pp.getId().toString().equalsIgnoreCase(p.getId()
					.toString())) {
					dump("eq at " + p.getAddress());
					listResult.put(key, p);
				} else {
					listResult.put(key, pp);
				}
			}
			PropertyList pl = new PropertyList();
			pl.setList(listResult);
			mPrefs.edit().putString(kAllProperty, mGson.toJson(pl)).commit();
		}
	}

	public void delete(String pid) {
		dump("delete pid " + pid);
		int a = 0;
		mPropertityList = getProperties();
		Map<String, Property> listResult = new HashMap<String, Property>();
		if (mPropertityList != null) {
			for (int i = 0; i < mPropertityList.size(); i++) {
				String key = "" + i;
				String newKey = "" + a;
				Property pp = mPropertityList.get(key);
				// Every entry with the id is dropped, and the remaining entries are renumbered
				// from 0.
				if (!pp.getId().toString().equalsIgnoreCase(pid)) {
					listResult.put(newKey, pp);
					a++;
				}
			}
			PropertyList pl = new PropertyList();
			pl.setList(listResult);
			mPrefs.edit().putString(kAllProperty, mGson.toJson(pl)).commit();
		}
	}

	public Property getProperty(String pid) {
		dump("get pid " + pid);
		mPropertityList = getProperties();
		Property property = null;
		if (mPropertityList == null)
			return null;
		for (int i = 0; i < mPropertityList.size(); i++) {
			String key = "" + i;
			Property pp = mPropertityList.get(key);
			// A later match overwrites an earlier one, so the last entry with the id is returned;
			// the result is null when none matches.
			if (pp.getId().toString().equalsIgnoreCase(pid)) {
				property = pp;
			}
		}
		return property;
	}
}
