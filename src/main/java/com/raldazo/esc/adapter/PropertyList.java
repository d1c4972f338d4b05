/*
 * Holds a map from string key to Property; getList returns the live map, and setList swaps in the
 * given one.
 */
package com.raldazo.esc.adapter;

import java.util.HashMap;
import java.util.Map;

public class PropertyList {
	private Map<String, Property> mPropertyList = new HashMap<String, Property>();
	
	public Map<String, Property> getList() {
		return mPropertyList;
	}
	
	public void setList(Map<String, Property> list) {
		this.mPropertyList = list;
	}
	
}
