/*
 * An ArrayAdapter of strings that lets registered ViewDecorators adjust each row after it is
 * built. getView asks the overridable getViewToDecorate for the row, then passes it to every
 * decorator in the order they were added. PositionToContentIdBridge lets a decorator turn a row
 * position into the ChecklistItemId it should show.
 */
package com.raldazo.esc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raldazo.esc.dao.ChecklistItemId;

import java.util.LinkedList;

public class DecoratingArrayAdapter extends ArrayAdapter<String> {
	public interface PositionToContentIdBridge {
		ChecklistItemId getItem(int position);
	}
	
	private final LinkedList<ViewDecorator> listeners = new LinkedList<ViewDecorator>();
	
	public DecoratingArrayAdapter(Context ctx, int rowViewResId, int textViewResId, String[] roomPosData) {
		super(ctx, rowViewResId, textViewResId, roomPosData);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = getViewToDecorate(position, convertView, parent);
		for (ViewDecorator l: listeners) {
			l.onGetView(position, v);
		}
		
		return v;
	}
	
	/**
	 * Subclasses override this to build their own rows, while decoration still happens in getView.
	 */
	protected View getViewToDecorate(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	public static interface ViewDecorator {
		void onGetView(int viewPositionInList, View tweakableView);
	}
	
	public void addGetViewListener(ViewDecorator anotherListener) {
		listeners.add(anotherListener);
	}
}
