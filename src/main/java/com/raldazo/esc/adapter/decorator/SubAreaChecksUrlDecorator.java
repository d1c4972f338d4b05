/*
 * Turns part of a row's text into a link when the DAO has URL match text for that row's check,
 * handing the match text and the URL to LinkifyingTextView.setLink.
 */
package com.raldazo.esc.adapter.decorator;

import android.view.View;

import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.dao.ESCContentDAO;
import com.raldazo.esc.view.LinkifyingTextView;

public class SubAreaChecksUrlDecorator implements DecoratingArrayAdapter.ViewDecorator {
		
	private final int linkifyingTextViewId;
	private DecoratingArrayAdapter.PositionToContentIdBridge positionContentBridge;
	
	/**
	 * The row position is used directly as the check index within the given area and sub-area.
	 */
	public SubAreaChecksUrlDecorator(int linkifyingTextViewId, final int areaIndex, final int subAreaIndex) {
		this(linkifyingTextViewId, new DecoratingArrayAdapter.PositionToContentIdBridge() {

			@Override
			public ChecklistItemId getItem(int position) {
				return new ChecklistItemId(areaIndex, subAreaIndex, position);
			}
		});
	}

	public SubAreaChecksUrlDecorator(int linkifyingTextViewId, DecoratingArrayAdapter.PositionToContentIdBridge bridge) {
		this.linkifyingTextViewId = linkifyingTextViewId;
		this.positionContentBridge = bridge;
	}
	
	@Override
	public void onGetView(int viewPositionInList, View tweakableView) {
		ChecklistItemId item = positionContentBridge.getItem(viewPositionInList);
		if (item != null) {
			ESCContentDAO dao = new ESCContentDAO(tweakableView.getContext());
						
			String textToLinkify = dao.getSubAreaCheckUrlMatch(item.areaIndex, item.subAreaIndex, item.subAreaCheckIndex);
			// With no match text the view is left untouched; nothing here clears a link set on it
			// for an earlier row.
			if (textToLinkify != null) {
				// The URL is looked up only once match text exists.
				String linkUrl = dao.getSubAreaCheckUrl(item.areaIndex, item.subAreaIndex, item.subAreaCheckIndex);
				
				LinkifyingTextView ltv = (LinkifyingTextView) tweakableView.findViewById(linkifyingTextViewId);
				ltv.setLink(textToLinkify, linkUrl);
			}
		}
	}
	
}
