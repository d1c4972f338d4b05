/*
 * Shows the home screen: six area buttons, a call-to-action button and a line with the number of
 * checks flagged across all areas. Each area button gets an integer tag in onCreateView. onClick
 * passes that tag to SubAreaList.newInstance and pushes the fragment through NavigationUtil, while
 * the call-to-action button opens an HTML dialog. createData rebuilds the flagged-count text on
 * every onResume and whenever refresh is called.
 */
package com.raldazo.esc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.activity.checklist.SubAreaList;
import com.raldazo.esc.dao.ESCContentDAO;
import com.raldazo.esc.util.ImageGetter;
import com.raldazo.esc.util.NavigationUtil;

public class Home extends Fragment  implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.home, container, false);
        
        ImageButton basicsButton = (ImageButton) v.findViewById(R.id.basics_button);
        // The tag is the integer later handed to SubAreaList.newInstance. The values are not in
        // layout order, so each number must stay paired with its own button.
        basicsButton.setTag(0);
        basicsButton.setOnClickListener(this);
        
        ImageButton bedroomButton = (ImageButton) v.findViewById(R.id.bedroom_button);
        bedroomButton.setTag(4);
        bedroomButton.setOnClickListener(this);
        
        ImageButton bathroomButton = (ImageButton) v.findViewById(R.id.bathroom_button);
        bathroomButton.setTag(3);
        bathroomButton.setOnClickListener(this);
        
        ImageButton garageButton = (ImageButton) v.findViewById(R.id.garage_button);
        garageButton.setTag(5);
        garageButton.setOnClickListener(this);
        
        ImageButton kitchenButton = (ImageButton) v.findViewById(R.id.kitchen_button);
        kitchenButton.setTag(2);
        kitchenButton.setOnClickListener(this);
        
        ImageButton livingRoomButton = (ImageButton) v.findViewById(R.id.living_room_button);
        livingRoomButton.setTag(1);
        livingRoomButton.setOnClickListener(this);
        
        ImageButton ctaButton = (ImageButton) v.findViewById(R.id.call_to_action_button);
        // No tag is set here; onClick tests this button's id first, so the Integer tag cast in the
        // else branch is never reached for it.
        ctaButton.setOnClickListener(this);
        
        return v;
    }
    
    /**
     * Public so a host can update the count. createData reads getView(), so this must only be
     * called after onCreateView has returned a view.
     */
    public void refresh() {
        this.createData();
    }
    
    private void createData() {
        View v = getView();
        ESCContentDAO contentDAO = new ESCContentDAO(getActivity());
        TextView flaggedItemsTextView = (TextView) v.findViewById(R.id.you_have_x_flagged_items_textview);
        int flaggedItemCount = contentDAO.getAllFlaggedChecksInAllAreas().size();
        // The string resource holds a literal {0} placeholder that is replaced by the count; with
        // three flagged checks the message shows 3 in that place.
        String flaggedItemsMsg = getString(R.string.you_have_x_flagged_items).replace("{0}", String.valueOf(flaggedItemCount));
        flaggedItemsTextView.setText(flaggedItemsMsg);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The count is recomputed on each resume, not once in onCreateView, because checks can be
        // flagged on other screens while this fragment waits in the back stack.
        this.createData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_to_action_button) {
            // create dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.electric_is_need_title));
            
            // to add images to the dialog, and to turn links into clickable links, we need to turn html
            // markup from strings into a HTML body
            Spanned messageText = Html.fromHtml(getString(R.string.electric_is_need_desc), new ImageGetter(getActivity()), null);
            builder.setMessage(messageText);
            
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                }
            });
            
            AlertDialog dialog = builder.create();
            dialog.show();                        
        } else {
            // Any view reaching this branch is expected to be one of the area buttons, whose tag
            // onCreateView set to an Integer.
            Integer tag = (Integer) v.getTag();
            NavigationUtil.pushChecklistFragment(this, SubAreaList.newInstance(tag));        
        }
    }

}
