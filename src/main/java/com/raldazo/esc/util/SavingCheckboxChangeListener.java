/*
 * Saves each checked-state change of one checkbox through CheckboxPersistence, keyed by the item
 * index it was created with.
 */
package com.raldazo.esc.util;

import android.widget.CompoundButton;

import com.raldazo.esc.dao.CheckboxPersistence;

public class SavingCheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * This is the check's position within its sub-area; it becomes part of the stored preference
	 * key.
	 */
	private final int itemIndex;
	private final CheckboxPersistence checkboxStates;
	
	public SavingCheckboxChangeListener(CheckboxPersistence checkboxStates, int itemIndex) {
		this.itemIndex = itemIndex;
		this.checkboxStates = checkboxStates;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Don't save checkbox state when unregistering view
		if (buttonView.getParent() != null) {
			this.checkboxStates.setIsChecked(itemIndex, isChecked);
		}
	}

}
