/*
 * Builds the about screen: two text views are filled from HTML string resources, with inline
 * images loaded through ImageGetter, and the get-started button forwards its click to the host
 * activity. The host activity must implement OnGetStartedListener, since the click handler casts
 * getActivity() to it.
 */
package com.raldazo.esc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.util.ImageGetter;

public class About extends Fragment {

  

    public interface OnGetStartedListener {
        public void onGetStartedClicked();
    }

  
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);
        TextView text1 =(TextView) rootView.findViewById(R.id.about_text1);
        text1.setText(Html.fromHtml(getString(R.string.about_text1), new ImageGetter(getActivity()), null));
        TextView text2 =(TextView) rootView.findViewById(R.id.about_text2);
        text2.setText(Html.fromHtml(getString(R.string.about_text2), new ImageGetter(getActivity()), null));
        // A host that does not implement the listener makes this click throw ClassCastException;
        // onCreateView itself does not fail.
        rootView.findViewById(R.id.buttonGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnGetStartedListener) getActivity()).onGetStartedClicked();
            }
        });
        return rootView;
    }
}
