/*
 * Puts a per-check picture into a row's ImageView, using the drawable resource id the DAO returns
 * for that check.
 */
package com.raldazo.esc.adapter.decorator;

import android.view.View;
import android.widget.ImageView;

import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.dao.ESCContentDAO;

public class SubAreaChecksImageDecorator implements DecoratingArrayAdapter.ViewDecorator {
	
	private final DecoratingArrayAdapter.PositionToContentIdBridge bridge;
	private final int imageViewId;
	
	/**
	 * The row position is used directly as the check index within the given area and sub-area.
	 */
	public SubAreaChecksImageDecorator(int imageViewId,final int areaIndex, final int subAreaIndex) {
		this(imageViewId, new DecoratingArrayAdapter.PositionToContentIdBridge() {
			
			@Override
			public ChecklistItemId getItem(int position) {
				return new ChecklistItemId(areaIndex, subAreaIndex, position);
			}
		});
	}
	
	public SubAreaChecksImageDecorator(int imageViewId, DecoratingArrayAdapter.PositionToContentIdBridge bridge) {
		this.imageViewId = imageViewId;
		this.bridge = bridge;
	}
	
	@Override
	public void onGetView(int viewPositionInList, View tweakableView) {
		ChecklistItemId item = bridge.getItem(viewPositionInList);
		if (item != null) {
			ESCContentDAO dao = new ESCContentDAO(tweakableView.getContext());
			int drawableId = dao.getSubAreaCheckImageId(item.areaIndex, item.subAreaIndex, item.subAreaCheckIndex);
			ImageView img = (ImageView) tweakableView.findViewById(imageViewId);
			// An id above zero is shown as the image, and zero or less hides the view with GONE.
			// Both paths run on each bind, so a recycled row drops an earlier picture.
			if (drawableId > 0) {
				img.setImageResource(drawableId);
				img.setVisibility(View.VISIBLE);
			}
			else {
				img.setVisibility(View.GONE);
			}
		}
	}
}
