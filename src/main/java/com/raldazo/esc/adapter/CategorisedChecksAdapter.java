/*
 * Shows checklist items grouped by area as one flat list in which each category is a header row
 * followed by its item rows. The constructor hands ArrayAdapter the display strings from
 * itemsToStrings, then calls notifyDataSetChanged to build items, a parallel array holding null at
 * each header position. getItemViewType reads that array to choose between the two row layouts,
 * and getBridge lets decorators map a position to its ChecklistItemId, getting null for headers.
 * For categories [[a,b],[c]], the strings are [areaA, a, b, areaC, c] and items is [null, a, b,
 * null, c].
 */
package com.raldazo.esc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.dao.ESCContentDAO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategorisedChecksAdapter extends DecoratingArrayAdapter {
	private final ESCContentDAO dao;
	private final List<List<ChecklistItemId>> categories;
	private final int sectionHeaderLayoutResId;
	private final int sectionHeaderTextViewResId;
	private final int sectionHeaderIconViewResId;
	/**
	 * Index-aligned with the strings given to the superclass: null marks a header, and anything
	 * else is the item shown at that position. It is rebuilt on every notifyDataSetChanged.
	 */
	private ChecklistItemId[] items;
	private final LayoutInflater inflater;
	
	public static final int VIEW_TYPE_FLAGGED_ITEM = 1;
	public static final int VIEW_TYPE_CATEGORY_TITLE = 0;
	
	public CategorisedChecksAdapter(final Context ctx, final int rowViewResId, final int textViewResId, final int sectionHeaderLayoutResId, final int sectionHeaderTextViewResId,
			final int sectionHeaderIconViewResId, final List<List<ChecklistItemId>> categories) {
		super(ctx, rowViewResId, textViewResId, itemsToStrings(ctx, categories));
		this.categories = categories;
		this.dao = new ESCContentDAO(ctx);
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sectionHeaderLayoutResId = sectionHeaderLayoutResId;
		this.sectionHeaderTextViewResId = sectionHeaderTextViewResId;
		this.sectionHeaderIconViewResId = sectionHeaderIconViewResId;
		
		// Builds items for the first time. It has to run after categories is assigned, because the
		// superclass constructor runs before any field here is set.
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		ArrayList<ChecklistItemId> itemsList = new ArrayList<ChecklistItemId>();
		for (List<ChecklistItemId> itemsInSameCategory : categories) {
			itemsList.add(null); // null represents an area name
			itemsList.addAll(itemsInSameCategory);
		}
		
		items = itemsList.toArray(new ChecklistItemId[]{});		
	}
	
	/**
	 * 
	 * @param groupedItems
	 *             A list of lists. The outer list represents categories. The inner lists are simply items in that category
	 */
	private static String[] itemsToStrings(final Context ctx, final List<List<ChecklistItemId>> groupedItems) {
		ESCContentDAO dao = new ESCContentDAO(ctx);
		
		//
		// Each category contributes its area name followed by its items,
		// so the positions don't correspond to the original position in the list
		// because of the area names that we insert
		//
		List<String> listContents = new LinkedList<String>();
		for (List<ChecklistItemId> itemsInSameCategory : groupedItems) {
			// Each category must hold at least one item, because its first item supplies the area
			// index for the heading; an empty inner list makes get(0) throw.
			int areaIndex = itemsInSameCategory.get(0).areaIndex;
			listContents.add(dao.getAreaName(areaIndex));  // area name heading the category
			
			for (ChecklistItemId item : itemsInSameCategory) {
				listContents.add(item.getContent(dao));  // items of the category
			}
		}
		
		return listContents.toArray(new String[] { });
	}
	
	public int getViewTypeCount() {
		return 2;
	}
	
	public int getItemViewType(int position) {
		return itemAtPosition(position) == null ? VIEW_TYPE_CATEGORY_TITLE : VIEW_TYPE_FLAGGED_ITEM;
	}
	
	private ChecklistItemId itemAtPosition(int position) {
		return items[position];
	}
	
	@Override
	public View getViewToDecorate(int position, View convertView, ViewGroup parent) {
		View sectionView;
		
		if (getItemViewType(position) == VIEW_TYPE_FLAGGED_ITEM) {
			sectionView = super.getViewToDecorate(position, convertView, parent);
		}
		else {
			// Header rows are inflated afresh each time rather than reusing convertView.
			sectionView = inflater.inflate(sectionHeaderLayoutResId, null);
			TextView sectionText = (TextView) sectionView.findViewById(sectionHeaderTextViewResId);
			
			//
			// First the simple TextView
			//
			sectionText.setText(getItem(position));
			
			//
			// Now the Drawable
			//
			ChecklistItemId nextItem = itemAtPosition(position+1);
			// The icon comes from the area of the item just below the header, which is the first
			// item of its category; for the header at position 0 in the example above it reads
			// items[1].
			Drawable icon = dao.getAreaHeaderDrawables().getDrawable(nextItem.areaIndex);
			ImageView iconView = (ImageView) sectionView.findViewById(sectionHeaderIconViewResId);
			iconView.setImageDrawable(icon);
		}
		
		return sectionView;
	}
	
	public PositionToContentIdBridge getBridge() {
		return new PositionToContentIdBridge() {
			
			@Override
			public ChecklistItemId getItem(int position) {
				return items[position];
			}
		};
	}
}
