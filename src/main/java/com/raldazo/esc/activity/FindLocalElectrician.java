/*
 * Lets the user search for local electricians by postcode inside an embedded WebView. A search
 * validates the field, hides the keyboard and loads a URL built from a format string resource;
 * when offline, a notice is shown instead of the page. Each resume pre-fills the field with the
 * postcode of the stored current address, and links tapped in the page are handed to an external
 * app rather than loaded in the WebView.
 */
package com.raldazo.esc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.adapter.Property;

public class FindLocalElectrician extends Fragment {

	private WebView webviewFindElectrician;
	private TextView txtNotice;
	private ProgressBar progressBarLoader;
	private EditText editTxtSearchPostcode;
	/**
	 * Static, so one manager fetched from the first activity is reused by every instance.
	 */
	private static InputMethodManager inputMethodMng;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Returns false when there is no active network, and otherwise true while it is connected
	    // or connecting.
	    return cm.getActiveNetworkInfo() != null && 
	       cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Runs after onCreateView on each resume, so it may overwrite a postcode the user typed.
		setDefaultPostcode();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_electrician_new, container,false);				
		editTxtSearchPostcode = (EditText) v.findViewById(R.id.editTextSearchPostcode);
		txtNotice = (TextView) v.findViewById(R.id.textViewNotice);
		progressBarLoader = (ProgressBar) v.findViewById(R.id.progressBarLoader);
		webviewFindElectrician = (WebView) v.findViewById(R.id.webViewFindElectrician);
		webviewFindElectrician.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBarLoader.setVisibility(View.GONE);
			}

			// Links the user follows in the page open in the browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openBrowser(url);
				// Returning true keeps the WebView from loading the url itself.
				return true;
			}
		});
		v.findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				if (validForm()) {
					showKeyboard(false, editTxtSearchPostcode);
					loadWebPage(editTxtSearchPostcode.getText().toString());
				}
			}
		});
		return v;
	}
	
	private void setDefaultPostcode() {
		Address address = new Address(getActivity());
		if (address.getCurrentAddress().length() > 0) {
        	// getProperty matches the stored current-address value against property ids.
        	Property p = address.getProperty(address.getCurrentAddress());
        	String defaultPostcode = getString(R.string.default_postcode);
        	// A blank postcode, or the placeholder default postcode compared ignoring case, leaves
        	// the field as it is.
        	if (p != null && p.getPostcode().length() > 0 && !p.getPostcode().equalsIgnoreCase(defaultPostcode)) {
        		editTxtSearchPostcode.setText(p.getPostcode());
	    	}
        }
	}
	   
	private void openBrowser(String url) {
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	startActivity(i);	
    }
		
    public void loadWebPage(String postcode) {
    	
		if (isOnline()) {
			progressBarLoader.setVisibility(View.VISIBLE);
			txtNotice.setVisibility(View.GONE);
	    	String urlPostcode = getString(R.string.url_electrical);
	    	// The postcode is inserted as typed, with no URL encoding.
	    	webviewFindElectrician.loadUrl(String.format(urlPostcode,postcode));
		} else {
			// When offline, the notice is shown, the spinner is hidden, and the page is left as it
			// was.
			txtNotice.setVisibility(View.VISIBLE);
			progressBarLoader.setVisibility(View.GONE);
		}
	}
    
    public Boolean validForm() {
	      Boolean res = true;
	      String errorTxt = getString(R.string.field_cannot_blank);
	       
	      if (editTxtSearchPostcode.getText().length() == 0) {
	    	  editTxtSearchPostcode.setError(errorTxt);		  
	          res = false;
	      }  
	       
	      return res;
    }
    
    public void showKeyboard(Boolean show,View v) {
		
		if (inputMethodMng == null) {
			inputMethodMng = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		if (show) {
			inputMethodMng.showSoftInput(v, 0);
		} else {
			inputMethodMng.hideSoftInputFromWindow(v.getWindowToken(), 0); 
		}
 	}
}
