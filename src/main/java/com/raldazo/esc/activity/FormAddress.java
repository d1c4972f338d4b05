/*
 * Connects a property form's four widgets to the stored property list. It validates the three text
 * fields, builds a Property from their text and passes it to Address to add, update or delete. The
 * read-only UUID view carries the id of the property being edited, so prepareEditForm must run
 * before updateAddress or deleteAddress. Placeholder defaults stored for a property appear as
 * empty fields.
 */
package com.raldazo.esc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.adapter.Property;

import java.util.UUID;

public class FormAddress {
	private EditText txtAddress;
	private Activity activity;
	private EditText txtHouseFlat;
	private EditText txtPostcode;
	private TextView txtUUID;
	
	public FormAddress(Activity activity,TextView txtUUID,EditText txtAddress,EditText txtHouseFlat,EditText txtPostcode) {
		this.activity = activity;
		this.txtUUID = txtUUID;
		this.txtAddress = txtAddress;
		this.txtHouseFlat = txtHouseFlat;
		this.txtPostcode = txtPostcode;
	}
	
	public Boolean validForm() {
	      Boolean res = true;
	      String errorTxt = activity.getString(R.string.field_cannot_blank);
	       
	      // Every field is checked rather than stopping at the first, so each blank field shows
	      // its error; the UUID is not checked.
	      if (txtAddress.getText().length() == 0) {
	          txtAddress.setError(errorTxt);
	          res = false;
	      }
	      if (txtHouseFlat.getText().length() == 0) {
	          txtHouseFlat.setError(errorTxt);
	          res = false;
	      }
	      if (txtPostcode.getText().length() == 0) {
	          txtPostcode.setError(errorTxt);
	          res = false;
	      }
	       
	      return res;
	}
	
	public void resetForm() { 
		txtUUID.setText("");
		txtAddress.setText("");
		txtHouseFlat.setText("");
		txtPostcode.setText("");
		txtAddress.setError(null);
        txtHouseFlat.setError(null);
        txtPostcode.setError(null);
    }
	
	public void prepareEditForm(Property p) {
		resetForm();
		
		String defaultAddress = activity.getString(R.string.default_address);
		String defaultHouseAndFlat = activity.getString(R.string.default_house_and_flat);
		String defaultPostcode = activity.getString(R.string.default_postcode);		
		
		txtUUID.setText(p.getId());
		
		// A value equal to its default, ignoring case, is shown as blank so the user can type a
		// real one.
		txtAddress.setText(
				p.getAddress().equalsIgnoreCase(defaultAddress)?"":p.getAddress()
				);
		txtHouseFlat.setText(
				p.getHouseAndFlat().equalsIgnoreCase(defaultHouseAndFlat)?"":p.getHouseAndFlat()
				);
		txtPostcode.setText(
				p.getPostcode().equalsIgnoreCase(defaultPostcode)?"":p.getPostcode()
				);
	}
	
	public Boolean addAddress() {
		Boolean res = false;
		Property p = new Property();
		// A fresh random id is made on every call, and the Property is saved only if the form is
		// valid.
		p.setId(UUID.randomUUID().toString());
		p.setAddress(txtAddress.getText().toString());
		p.setHouseAndFlat(txtHouseFlat.getText().toString());
		p.setPostcode(txtPostcode.getText().toString());
		if (validForm()) {
			Address address = new Address(activity);
			address.add(p);
			res = true;
		}
	      
        return res;
	}
	
	public Boolean updateAddress() {
		Boolean res = false;
		Property p = new Property();
		// The id comes from the UUID view. If no stored property has it, update rewrites the list
		// unchanged.
		p.setId(txtUUID.getText().toString());
		p.setAddress(txtAddress.getText().toString());
		
		p.setHouseAndFlat(txtHouseFlat.getText().toString());
		p.setPostcode(txtPostcode.getText().toString());
		if (validForm()) {
			Address address = new Address(activity);
			address.update(p);
			res = true;
		}	      
        return res;
	}
	
	public Boolean deleteAddress() {
		String uuid =txtUUID.getText().toString();
		Address address = new Address(activity);
		// Removes every stored property with this id and renumbers the rest.
		address.delete(uuid);
		
		// Delete the stored checklist state of this property
		String preferenceName = "sharedPrefs_ChecklistState_" + uuid;
		SharedPreferences mCheckListRecordPref = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		mCheckListRecordPref.edit().clear().commit();
	      
        // Reports success whether or not any property matched.
        return true;
	}
}
