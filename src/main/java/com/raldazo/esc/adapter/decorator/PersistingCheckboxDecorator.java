/*
 * Ties each row's checkbox to its saved state in CheckboxPersistence, keyed by the item's area and
 * sub-area, and saves changes through a SavingCheckboxChangeListener. Without an extra listener a
 * toggle is saved at once. With one, a click opens a confirmation dialog that saves and then
 * notifies that listener on YES, and reverts the box on NO.
 */
package com.raldazo.esc.adapter.decorator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.dao.CheckboxPersistence;
import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.util.SavingCheckboxChangeListener;

/**
 * One instance serves every row. checkbox and savingCheckboxChangeListener are overwritten on each
 * onGetView, so they refer to the row bound last; each checkbox keeps its own listener as its tag
 * for onClick.
 */
public class PersistingCheckboxDecorator implements DecoratingArrayAdapter.ViewDecorator,View.OnClickListener {
	
	private final int checkboxResId;
	private SavingCheckboxChangeListener savingCheckboxChangeListener;
	private final DecoratingArrayAdapter.PositionToContentIdBridge bridge;
	private final CompoundButton.OnCheckedChangeListener onCheckChangeListener;
	private CheckBox checkbox;
	
	/**
	 * Maps a row position straight to the check index within one fixed area and sub-area. It
	 * passes no extra listener, so toggles save immediately.
	 */
	public PersistingCheckboxDecorator(int checkboxResId, final int areaIndex, final int subAreaIndex) {
		this(checkboxResId, new DecoratingArrayAdapter.PositionToContentIdBridge() {
			@Override
			public ChecklistItemId getItem(int position) {
				return new ChecklistItemId(areaIndex, subAreaIndex, position);
			}
		},null);
	}
	
	public PersistingCheckboxDecorator(int checkboxResId, DecoratingArrayAdapter.PositionToContentIdBridge bridge, CompoundButton.OnCheckedChangeListener onCheckChangeListener) {
		this.checkboxResId = checkboxResId;
		this.bridge = bridge;
		this.onCheckChangeListener = onCheckChangeListener;
	}
	
	@Override
	public void onGetView(int viewPositionInList, View tweakableView) {
		ChecklistItemId item = bridge.getItem(viewPositionInList);
		// A null item, such as a header row from the categorised adapter's bridge, is left
		// undecorated.
		if (item != null) {
			checkbox = (CheckBox) tweakableView.findViewById(checkboxResId);
			// A recycled checkbox still carries the listener of the row it showed before, which
			// would otherwise save this row's restored state under that other row's index.
			checkbox.setOnCheckedChangeListener(null); // detach the listener while the state is restored
			
			// get current state from prefs
			CheckboxPersistence checkboxStates = new CheckboxPersistence(tweakableView.getContext(), item.areaIndex, item.subAreaIndex);
			checkbox.setChecked(checkboxStates.isChecked(item.subAreaCheckIndex)); // set the new state // N.B. Fires onCheckedChange! So we cannot listen
			savingCheckboxChangeListener = new SavingCheckboxChangeListener(checkboxStates, item.subAreaCheckIndex);
			// onClick receives only the view, and the field above is overwritten by later rows, so
			// the tag is how each checkbox finds its own saver.
			checkbox.setTag(savingCheckboxChangeListener);
			if(onCheckChangeListener != null){
				// In this mode no checked-change listener is attached, so nothing is saved until
				// YES is chosen in the dialog.
				checkbox.setOnClickListener(this); 
			}
			else{
				checkbox.setOnCheckedChangeListener(savingCheckboxChangeListener);
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		final CheckBox checkbox = (CheckBox) v;
		final SavingCheckboxChangeListener savingCheckboxChangeListener = (SavingCheckboxChangeListener) v.getTag();
		// By the time onClick runs the box has already toggled, so isChecked is the new state. YES
		// keeps and saves it; NO sets the opposite to restore the old state.
		final boolean isChecked = checkbox.isChecked();
		AlertDialog.Builder builder = new AlertDialog.Builder(checkbox.getContext());
		builder.setMessage("Are you sure you want to remove as flagged");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	    		checkbox.setChecked(isChecked);
	    		savingCheckboxChangeListener.onCheckedChanged(checkbox, isChecked);
	    		if(onCheckChangeListener!=null){
	    			onCheckChangeListener.onCheckedChanged(checkbox, isChecked);
	    		}
	            dialog.dismiss();
	        }
	    });
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	        	checkbox.setChecked(!isChecked);
	            dialog.dismiss();
	        }
	    });
		AlertDialog dialog = builder.create();
		dialog.show(); 
	}
	
}
