/*
 * Lists every checklist item flagged for attention, grouped into one section per area, under a
 * header with a description, a clear-all button and an email button. The adapter is rebuilt from
 * ESCContentDAO whenever a row's checkbox changes or the flags are reset, so unflagged items
 * disappear at once. The email body comes from a second pass over the same per-area query. The
 * fragment itself is the click listener for both header buttons and the checked-change listener
 * given to the checkbox decorator.
 */
package com.raldazo.esc.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.esc.R;
import com.raldazo.esc.adapter.CategorisedChecksAdapter;
import com.raldazo.esc.adapter.decorator.PersistingCheckboxDecorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksCode2Decorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksImageDecorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksUrlDecorator;
import com.raldazo.esc.dao.ChecklistItemId;
import com.raldazo.esc.dao.ESCContentDAO;
import com.raldazo.esc.util.ImageGetter;

import java.util.LinkedList;
import java.util.List;

public class FlaggedList extends ListFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static FlaggedList newInstance() {
		return new FlaggedList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On older platform versions, ListView requires header views to be added before an adapter
		// is set, so the adapter is cleared here and set again after the header.
		setListAdapter(null);

		ListView lv = getListView();
		// set up header
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.flagged_list_header, null);
		TextView headerTextView = (TextView) headerView
				.findViewById(R.id.flagged_header_textview);
		headerTextView
				.setText(Html.fromHtml(getString(R.string.flagged_desc),
						new ImageGetter(getActivity()), null));
		lv.addHeaderView(headerView);

		Button clearBtn = (Button) headerView
				.findViewById(R.id.buttonClearAllChecks);
		clearBtn.setOnClickListener(this);
		
		Button emailBtn = (Button) headerView
				.findViewById(R.id.buttonEmailTheFlaggedList);
		emailBtn.setOnClickListener(this);

		buildAndSetListAdapter();

        lv.setBackgroundResource(R.drawable.background_tileable);
        // A transparent cache colour hint keeps the tiled background visible while scrolling.
        lv.setCacheColorHint(Color.TRANSPARENT);

        // Only evaluated here, so a later rebuild that empties the list does not set this text.
        if (getListAdapter().getCount() == 0)
        {
        	setEmptyText("You have not flagged any items for attention.");
        }
	}

	private void buildAndSetListAdapter() {
		ESCContentDAO dao = new ESCContentDAO(getActivity());
		// Areas with no flagged items are skipped, so section positions need not equal area
		// indices.
		List<List<ChecklistItemId>> groupedItems = new LinkedList<List<ChecklistItemId>>();
		int numAreas = dao.getAreas().length;
		for (int i = 0; i < numAreas; i++) {
			List<ChecklistItemId> flaggedItemsInArea = dao
					.getAllFlaggedChecksInArea(i);
			if (flaggedItemsInArea.size() > 0) {
				groupedItems.add(flaggedItemsInArea);
			}
		}

		// Item rows use the subarea checks layout and text view; section headers use the flagged
		// section layout with its own text and icon views.
		CategorisedChecksAdapter categoryAdapter = new CategorisedChecksAdapter(
				getActivity(), R.layout.subareachecks_list_item,
				R.id.subAreaChecksListItemTextView,
				R.layout.flagged_list_section, R.id.flaggedListSectionHeaderTextView,
				R.id.flaggedListSectionHeaderIconView,
				groupedItems);

		// set up the listeners for the list items

		// set up the checkbox listeners to modify the adapter when the flag is
		// lifted
		categoryAdapter.addGetViewListener(new PersistingCheckboxDecorator(
				R.id.subAreaChecksCheckBoxView, categoryAdapter.getBridge(),
				this));

		// set up the decorators to do the images and text, and turning the text
		// into a button
		categoryAdapter.addGetViewListener(new SubAreaChecksImageDecorator(
				R.id.subAreaChecksListItemImageView, categoryAdapter
						.getBridge()));
		categoryAdapter.addGetViewListener(new SubAreaChecksCode2Decorator(
				R.id.subAreaChecksCode2ImageView, categoryAdapter.getBridge()));
		categoryAdapter.addGetViewListener(new SubAreaChecksUrlDecorator(
				R.id.subAreaChecksListItemTextView, categoryAdapter
						.getBridge()));

		setListAdapter(categoryAdapter);

        
	}

	@Override
	public void onClick(View v) {
		// Both header buttons share this handler and are told apart by view id.
		if (v.getId() == R.id.buttonClearAllChecks) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog cannot be dismissed without a choice, and only Yes clears the flags.
			builder.setMessage("Are you sure you want to remove all flagged items?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									resetChecklist();

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();

			alert.show();

		} else if (v.getId() == R.id.buttonEmailTheFlaggedList) {
			String subject = getString(R.string.support_email_subject);
			sendEmail("", subject,getBodyEmail());
		}

	}

	public void sendEmail(String to, String subject, String body) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type offers mail apps in the chooser. If no app can handle it,
		// startActivity throws and a toast is shown instead.
		i.setType("message/rfc822");
		// The recipient extra is an empty string, so the user enters the address in the mail app.
		i.putExtra(Intent.EXTRA_EMAIL, "");
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds plain text: the first template, then for each area with flags "\n<area>\n\n" followed
	 * by "\t- <item>\n\n" per item, then the second template. For example, two flagged items in
	 * one area give one area heading and two dash lines.
	 */
	public String getBodyEmail() {
		StringBuilder body = new StringBuilder();
		ESCContentDAO dao = new ESCContentDAO(getActivity());
		int numAreas = dao.getAreas().length;

		body.append(getString(R.string.email_template) + "\n");

		for (int i = 0; i < numAreas; i++) {
			List<ChecklistItemId> flaggedItemsInArea = dao
					.getAllFlaggedChecksInArea(i);
			if (flaggedItemsInArea.size() > 0) {
				// All items in one list share an area, so the first item names the section.
				int areaIndex = flaggedItemsInArea.get(0).areaIndex;
				String areaName = dao.getAreaName(areaIndex);

				body.append("\n" + areaName + "\n\n");

				for (ChecklistItemId checklistItemId : flaggedItemsInArea) {
					String checkListName = checklistItemId.getContent(dao);

					body.append("\t- " + checkListName + "\n\n");
				}
			}
		}

		body.append(getString(R.string.email_template2) + "\n");

		return body.toString();
	}

	private void resetChecklist() {
		// Clears the flags in storage first, so the rebuilt adapter comes back empty.
		new ESCContentDAO(getActivity()).resetChecklist();
		buildAndSetListAdapter();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebuilds from the DAO so the list reflects the current flags after any checkbox change.
		buildAndSetListAdapter();
	}

}
