/*
 * Shows a row's image only when dao.isSubAreaCheckCode2 is true for that row's check, and
 * otherwise sets it GONE so it takes no space.
 */
package com.raldazo.esc.adapter.decorator;

import android.view.View;
import android.widget.ImageView;

import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.dao.ESCContentDAO;

public class SubAreaChecksCode2Decorator implements DecoratingArrayAdapter.ViewDecorator {
	
	private final int imageViewId;
	private DecoratingArrayAdapter.PositionToContentIdBridge positionContentBridge;
	
	/**
	 * The row position is used directly as the check index within the given area and sub-area.
	 */
	public SubAreaChecksCode2Decorator(int imageViewId,final int areaIndex, final int subAreaIndex) {
		this(imageViewId, new DecoratingArrayAdapter.PositionToContentIdBridge() {

			@Override
			public ChecklistItemId getItem(int position) {
				return new ChecklistItemId(areaIndex, subAreaIndex, position);
			}
		});
	}

	public SubAreaChecksCode2Decorator(int imageViewId, DecoratingArrayAdapter.PositionToContentIdBridge bridge) {
		this.imageViewId = imageViewId;
		this.positionContentBridge = bridge;
	}
	
	@Override
	public void onGetView(int viewPositionInList, View tweakableView) {
		ChecklistItemId item = positionContentBridge.getItem(viewPositionInList);
		// Rows whose bridge gives null are skipped. Every other row gets its visibility set on
		// each bind, so recycled views are reset.
		if (item != null) {
			ESCContentDAO dao = new ESCContentDAO(tweakableView.getContext());
			boolean isCode2 = dao.isSubAreaCheckCode2(item.areaIndex, item.subAreaIndex, item.subAreaCheckIndex);
			ImageView img = (ImageView) tweakableView.findViewById(imageViewId);
			img.setVisibility(isCode2 ? View.VISIBLE : View.GONE);
		}
	}
	
}
