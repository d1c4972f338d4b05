/*
 * Fills menu rows from menu_row_property with one property per row, reusing recycled rows through
 * a ViewHolder kept as the view's tag. A property whose id is "AddButton" is drawn as a
 * single-line action row instead of an address.
 */
package com.raldazo.esc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldazo.esc.R;

import java.util.List;

public class PropertyBaseAdapter extends BaseAdapter {
	List<Property> mList;
	Activity mActivity;
	
	public PropertyBaseAdapter(Activity activity, List<Property> list) {
		super();
		mActivity = activity;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflate a new view and setup the view holder for future use
			view = mActivity.getLayoutInflater().inflate(R.layout.menu_row_property, null);
			holder = new ViewHolder();
			holder.textAddress = (TextView) view.findViewById(R.id.textViewAddress);
			holder.textHouseAndFlat = (TextView) view.findViewById(R.id.textViewHouseAndFlat);
			holder.textPostcode = (TextView) view.findViewById(R.id.textViewPostcode);
			
			view.setTag(holder);
		} else {
			// View already defined, update the view holder
			holder = (ViewHolder) view.getTag();
		}
		
		Property p = mList.get(position);
		// A null entry leaves the row as it was inflated or recycled, with no text updated.
		if (p != null) {
			// The action row hides the house/flat and postcode lines. The address branch below
			// must make them visible again, because a recycled view may come from that row.
			if (p.getId().equals("AddButton")) {
				holder.textAddress.setText("edit / add properties");
				holder.textHouseAndFlat.setVisibility(View.GONE);
				holder.textPostcode.setVisibility(View.GONE);
			}
			else {
				holder.textAddress.setText(p.getAddress());
				holder.textHouseAndFlat.setText(p.getHouseAndFlat());
				holder.textPostcode.setText(p.getPostcode());
				holder.textHouseAndFlat.setVisibility(View.VISIBLE);
				holder.textPostcode.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	/**
	 * Holds the views from layout file 'menu_row_property.xml'.
	 */
	class ViewHolder {
		protected TextView textAddress;
		protected TextView textHouseAndFlat;
		protected TextView textPostcode;
		
	}
	
}
