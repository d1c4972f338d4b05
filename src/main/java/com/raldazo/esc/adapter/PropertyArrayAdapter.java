/*
 * Lists properties in rows built from row_property, reading straight from the list passed in and
 * changing that same list in onRemove and onDrop. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, fills the three text fields, then chooses between the home
 * icon and the drag handle. Neither onRemove nor onDrop calls notifyDataSetChanged, so redrawing
 * is left to the caller.
 */
package com.raldazo.esc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.activity.Address;

import java.util.ArrayList;

public class PropertyArrayAdapter extends ArrayAdapter<Property> {
	/** Remember our context so we can use it when constructing views. */
	private Context ctx;
	private ArrayList<Property> listProperty;
	/**
	 * Consulted on every getView for the address count and the edit mode.
	 */
	private Address address;
	
	public PropertyArrayAdapter(Context context, int textViewResourceId, ArrayList<Property> listProperty) {
		super(context, textViewResourceId, listProperty);
		this.ctx = context;
		this.listProperty = listProperty;
		this.address = new Address(context);
	}
	
	@Override
	public int getCount() {
		return listProperty.size();
	}
	
	@Override
	public Property getItem(int position) {
		return listProperty.get(position);
	}
	
	/**
	 * Creates the row from the 'row_property' layout file.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflate a new view if necessary.
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflate a new view and setup the view holder for future use
			LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.row_property, null);
			
			holder = new ViewHolder();
			holder.imgViewHome = (ImageView) view.findViewById(R.id.imgViewHome);
			holder.textAddress = (TextView) view.findViewById(R.id.textViewAddress);
			holder.textHouseAndFlat = (TextView) view.findViewById(R.id.textViewHouseAndFlat);
			holder.textPostcode = (TextView) view.findViewById(R.id.textViewPostcode);
			holder.imgViewDrag = (ImageView) view.findViewById(R.id.imgViewDrag);
			holder.imgViewManage = (ImageView) view.findViewById(R.id.imgViewEdit);
			
			view.setTag(holder);
		} else {
			// View already defined, update the view holder
			holder = (ViewHolder) view.getTag();
		}
		
		Property p = listProperty.get(position);
		holder.textAddress.setText(p.getAddress());
		holder.textHouseAndFlat.setText(p.getHouseAndFlat());
		holder.textPostcode.setText(p.getPostcode());
		
		// The drag handle replaces the home icon only when address.getAll() is above 1 and edit
		// mode is on; every other case shows the home icon. Both icons are set on each call, so a
		// recycled row never keeps the previous row's state.
		if (address.getAll() > 1) {
			if (address.getEditMode()) {
				holder.imgViewHome.setVisibility(View.INVISIBLE);
				holder.imgViewDrag.setVisibility(View.VISIBLE);
			}
			else {
				holder.imgViewHome.setVisibility(View.VISIBLE);
				holder.imgViewDrag.setVisibility(View.INVISIBLE);
			}
		}
		else {
			holder.imgViewHome.setVisibility(View.VISIBLE);
			holder.imgViewDrag.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	public void onRemove(int which) {
		// Out-of-range positions are ignored.
		if (which < 0 ||which >= listProperty.size())return;
		listProperty.remove(which);
	}
	
	public void onDrop(int from, int to) {
		// to is an index into the list after removal: moving from 0 to 2 in [A, B, C] gives [B,
		// C], then [B, C, A].
		Property temp = listProperty.get(from);
		listProperty.remove(from);
		listProperty.add(to, temp);
	}
	
	/**
	 * Holds the views from layout file 'row_property.xml'.
	 */
	class ViewHolder {
		protected ImageView imgViewHome;
		protected TextView textAddress;
		protected TextView textHouseAndFlat;
		protected TextView textPostcode;
		protected ImageView imgViewDrag;
		protected ImageView imgViewManage;
		
	}
	
}
