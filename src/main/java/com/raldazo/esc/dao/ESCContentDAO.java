/*
 * Reads checklist content from app resources: fixed arrays for area names and drawables, plus
 * per-area and per-sub-area resources whose names are built by formatting a template string with
 * indexes and then resolved by name at run time. Missing named resources yield null, 0 or false
 * rather than an error. The checklist-wide methods combine these lookups with CheckboxPersistence,
 * walking every area and sub-area to clear stored states or to gather checked items.
 */
package com.raldazo.esc.dao;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.raldazo.esc.R;

import java.util.LinkedList;
import java.util.List;

public class ESCContentDAO {
	
	private final Context ctx;
	public ESCContentDAO(Context ctx) {
		this.ctx = ctx;
	}
	
	
	/*	
	 * Get the text for the Areas of the house. Equivalent to the 'room names'.
	 * @return the names of the areas of the house.
	 */
	public String[] getAreas() {
		return ctx.getResources().getStringArray(R.array.area_names);
	}
	
	/**
	 * An index outside the area-name array throws ArrayIndexOutOfBoundsException.
	 */
	public String getAreaName(int areaIndex) {
		return getAreas()[areaIndex];
	}
	
	/* 
	 * @return TypedArray of the area minimap drawables
	 */
	public TypedArray getAreaMinimapDrawables() {
		// The caller receives the TypedArray and should recycle it when done; the same holds for
		// the header and footer arrays.
		return ctx.getResources().obtainTypedArray(R.array.area_minimap_icons);
	}
	
	/*
	 * @return TypedArray of the area header drawables
	 */
	public TypedArray getAreaHeaderDrawables() {
		return ctx.getResources().obtainTypedArray(R.array.area_header_icons);
	}
	
	/*
	 * @return TypedArray of the area footer drawables
	*/
	public TypedArray getAreaFooterDrawables() {
		return ctx.getResources().obtainTypedArray(R.array.area_footer_drawables);
	}

	/* 
	 * The array name is built from the sub_area_identifier format string with the area index substituted;
	 * the named string array holds the sub-areas of that area.
	 */
	public String[] getSubAreas(int areaIndex) {
		return getStringArray(R.string.sub_area_identifier, areaIndex); 
	}
	
	// get the sub-area item checks
	public String[] getSubAreaChecks(int areaIndex, int subAreaIndex) {
		return getStringArray(R.string.sub_area_checks_identifier, areaIndex, subAreaIndex);
	}
		
	/**
	 * Formats the template with the given indexes, such as areaIndex 2 and subAreaIndex 1 for the
	 * checks template, then resolves that name as an array resource. getIdentifier gives 0 when no
	 * array has the name, so null is returned.
	 */
	private String[] getStringArray(int identifier, Object ... indexes) {
		Resources res = ctx.getResources();
		String strArrIdName = res.getString(identifier, indexes);
		int strArrId = res.getIdentifier(strArrIdName, "array", ctx.getPackageName());
		return strArrId == 0 ? null : res.getStringArray(strArrId);
	}

	// get the number of sub-areas in an area
	public int getNumberOfSubAreas(int areaIndex) {
		String[] subAreas = getSubAreas(areaIndex);
		// A missing sub-area array counts as zero sub-areas.
		return subAreas != null ? subAreas.length : 0;
	}
	
	public int getSubAreaCheckImageId(int areaIndex, int subAreaIndex, int subAreaCheckItemIndex) {
		Resources res = ctx.getResources();
		String imageRef = res.getString(R.string.sub_area_checks_drawable_identifier, areaIndex, subAreaIndex, subAreaCheckItemIndex); 
		// Looked up as a drawable resource; 0 means not found.
		return res.getIdentifier(imageRef, "drawable", ctx.getPackageName());
		
	}
	
	public boolean isSubAreaCheckCode2(int areaIndex, int subAreaIndex, int subAreaCheckItemIndex) {
		Resources res = ctx.getResources();
		String code2Ref = res.getString(R.string.sub_area_checks_code2_identifier, areaIndex, subAreaIndex, subAreaCheckItemIndex);
		int code2Id = res.getIdentifier(code2Ref, "bool", ctx.getPackageName());
		// No matching bool resource yields false.
		return code2Id > 0 ? res.getBoolean(code2Id) : false;
	}

	/**
	 * Each CheckboxPersistence clears the whole preferences file for the current address, whatever
	 * its indexes are, so every stored check state for that address is removed. Nothing is cleared
	 * when no area has sub-areas.
	 */
	public void resetChecklist() {
		int numAreas = getAreas().length;
		for(int areaIndex = 0; areaIndex < numAreas; areaIndex++) {
			int numSubAreas = getNumberOfSubAreas(areaIndex);
			for(int subAreaIndex = 0; subAreaIndex < numSubAreas; subAreaIndex++) {
				CheckboxPersistence checkboxStates = new CheckboxPersistence(ctx, areaIndex, subAreaIndex);
				 checkboxStates.clear();
			}
		}		
	}

	// O(n)
	public List<ChecklistItemId> getAllFlaggedChecksInAllAreas() {
		// Results keep area order, with each area's items following the previous area's.
		List<ChecklistItemId> flaggedItems = new LinkedList<ChecklistItemId>();
		int numAreas = getAreas().length;
		for(int areaIndex = 0; areaIndex < numAreas; areaIndex++) {
			flaggedItems.addAll(getAllFlaggedChecksInArea(areaIndex));
		}
		return flaggedItems;
	}
	
	// O(n)
	public List<ChecklistItemId> getAllFlaggedChecksInArea(int areaIndex) {
		// Tests every check of every sub-area against its stored state, so the result is ordered
		// by sub-area, then by check index.
		List<ChecklistItemId> flaggedItems = new LinkedList<ChecklistItemId>();		
		int numSubAreas = getNumberOfSubAreas(areaIndex);
		for(int subAreaIndex = 0; subAreaIndex < numSubAreas; subAreaIndex++) {
			CheckboxPersistence checkboxStates = new CheckboxPersistence(ctx, areaIndex, subAreaIndex);
			int numSubAreaChecks = getSubAreaChecks(areaIndex, subAreaIndex).length;
			for(int subAreaCheckIndex = 0; subAreaCheckIndex < numSubAreaChecks; subAreaCheckIndex++) {
				if(checkboxStates.isChecked(subAreaCheckIndex)) {
					flaggedItems.add(new ChecklistItemId(areaIndex, subAreaIndex, subAreaCheckIndex));
				}
			}
		}
		return flaggedItems;
	}
	
	/**
	 * Resolves this check's url-match string through getSubAreaCheckString, returning null when it
	 * is absent.
	 */
	public String getSubAreaCheckUrlMatch(int areaIndex, int subAreaIndex,
			int subAreaCheckIndex) {
		return getSubAreaCheckString(R.string.sub_area_checks_url_match_identifier, areaIndex, subAreaIndex, subAreaCheckIndex);
	}
	
	public String getSubAreaCheckUrl(int areaIndex, int subAreaIndex,
			int subAreaCheckIndex) {
		return getSubAreaCheckString(R.string.sub_area_checks_url_link_identifier, areaIndex, subAreaIndex, subAreaCheckIndex);
	}

	/**
	 * Formats the template with the three indexes and looks up the result as a string resource; an
	 * id of 0 means not found, which gives null.
	 */
	private String getSubAreaCheckString(int identifier, int areaIndex,
			int subAreaIndex, int subAreaCheckIndex) {
		Resources res = ctx.getResources();
		String stringRef = res.getString(identifier, areaIndex, subAreaIndex, subAreaCheckIndex);
		int stringId = res.getIdentifier(stringRef, "string", ctx.getPackageName());
		return stringId > 0 ? res.getString(stringId) : null;
	}

	
	
}
