/*
 * Shows the add-property form as a dialog. A FormAddress is built over the inflated fields, and
 * the add button saves through it; on success it closes the dialog and opens
 * TabNavigationActivity, while cancel only closes the dialog.
 */
package com.raldazo.esc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.esc.R;

public class DialogFragmentFormAdd extends DialogFragment {
	
	FormAddress frmAddress;
	
	
	@Override
    public void onDestroy() {
		// Drops the form reference, which holds the activity and the form views, when the fragment
		// is destroyed.
		if (frmAddress!=null) 
			frmAddress = null;
        super.onDestroy();
	}
		
	DialogFragmentFormAdd newInstance() {
    	return new DialogFragmentFormAdd();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_property_form_add, container,false);
		getDialog().setTitle(getString(R.string.title_add_new_property));
		// Tapping outside the dialog dismisses it without saving.
		getDialog().setCanceledOnTouchOutside(true);
		
		EditText txtAddress = (EditText) v.findViewById(R.id.editTextAddress);
		EditText txtHouseFlat = (EditText) v.findViewById(R.id.editTextHouseAndFlat);
		EditText txtPostcode = (EditText) v.findViewById(R.id.editTextPostcode);
		TextView txtUUID = (TextView) v.findViewById(R.id.textViewUUID);
		frmAddress = new FormAddress(getActivity(),txtUUID,txtAddress,txtHouseFlat,txtPostcode);
		
		Button btnAdd = (Button) v.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On invalid input, addAddress marks the blank fields and returns false, and the
				// dialog stays open.
				if (frmAddress.addAddress()) {			
					closeDialog();
        			startActivity(TabNavigationActivity.class);
				}
			}
		});
		
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		return v;
	}
	
	/**
	 * This overload takes a class and calls the fragment's own startActivity(Intent).
	 */
	private void startActivity(Class<?> c) {
		Intent i =  new Intent(getActivity(),c);
    	startActivity(i);
	}
	
	public void closeDialog() {
		getDialog().dismiss();
	}
}
