/*
 * Shows the individual checks for one sub-area of one area, identified by two indices kept in the
 * fragment arguments. Each time the view is created the list is rebuilt. The check texts come from
 * ESCContentDAO, and four decorators per row add a persisted checkbox, an image, a second icon and
 * link handling for that area and sub-area. A non-selectable header and footer show the area's
 * name, icon and footer image.
 */
package com.raldazo.esc.activity.checklist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.esc.R;
import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.adapter.decorator.PersistingCheckboxDecorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksCode2Decorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksImageDecorator;
import com.raldazo.esc.adapter.decorator.SubAreaChecksUrlDecorator;
import com.raldazo.esc.dao.ESCContentDAO;

public class SubAreaChecksList extends ListFragment {
    private static final String ARG_AREA_INDEX = "checklistAreaIndex";
    private static final String ARG_SUB_AREA_INDEX = "checklistSubAreaIndex";
    private int mAreaIndex;
    private int mSubAreaIndex;

    /**
     * The indices go into arguments rather than fields, so they survive the fragment being
     * recreated; onCreate reads them back.
     */
    public static SubAreaChecksList newInstance(final int areaIndex, final int subAreaIndex) {
        final SubAreaChecksList fragment = new SubAreaChecksList();

        final Bundle args = new Bundle();
        args.putInt(ARG_AREA_INDEX, areaIndex);
        args.putInt(ARG_SUB_AREA_INDEX, subAreaIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 for a missing key, so a fragment created without newInstance shows area
        // 0, sub-area 0.
        mAreaIndex = getArguments().getInt(ARG_AREA_INDEX);
        mSubAreaIndex = getArguments().getInt(ARG_SUB_AREA_INDEX);
    }

    /**
     * Dropping the adapter here lets onActivityCreated add the header and footer to the new
     * ListView before an adapter is set. This happens each time a tab switch or back-stack pop
     * destroys the view and later rebuilds it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setListAdapter(null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ESCContentDAO dao = new ESCContentDAO(getActivity());
        // On older platforms header and footer views can only be added while the ListView has no
        // adapter, which is also why setListAdapter comes last.
        setListAdapter(null);
        getListView().invalidate();
        final String[] subAreaChecksTextData = dao.getSubAreaChecks(mAreaIndex, mSubAreaIndex);

        final DecoratingArrayAdapter decoratingAdapter = new DecoratingArrayAdapter(getActivity(), R.layout.subareachecks_list_item,
                R.id.subAreaChecksListItemTextView, subAreaChecksTextData);
        // Every decorator gets the same area and sub-area indices, so each decorates rows for this
        // sub-area only.
        decoratingAdapter.addGetViewListener(new PersistingCheckboxDecorator(R.id.subAreaChecksCheckBoxView, mAreaIndex, mSubAreaIndex));
        decoratingAdapter.addGetViewListener(new SubAreaChecksImageDecorator(R.id.subAreaChecksListItemImageView, mAreaIndex, mSubAreaIndex));
        decoratingAdapter.addGetViewListener(new SubAreaChecksCode2Decorator(R.id.subAreaChecksCode2ImageView, mAreaIndex, mSubAreaIndex));
        decoratingAdapter.addGetViewListener(new SubAreaChecksUrlDecorator(R.id.subAreaChecksListItemTextView, mAreaIndex, mSubAreaIndex));

        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.subareachecks_list_header, null);

        // The footer and header drawables come from typed arrays indexed by area, so mAreaIndex
        // must fall within them.
        final Drawable footer = dao.getAreaFooterDrawables().getDrawable(mAreaIndex);
        final ImageView footerImageView = (ImageView)LayoutInflater.from(getActivity()).inflate(R.layout.subarea_list_footer, null);
        footerImageView.setImageDrawable(footer);

        final String areaName = dao.getAreaName(mAreaIndex);
        final Drawable icon = dao.getAreaHeaderDrawables().getDrawable(mAreaIndex);

        final TextView headerTextView = (TextView)headerView.findViewById(R.id.header_textview);
        headerTextView.setText(areaName);
        final ImageView iconImageView = (ImageView)headerView.findViewById(R.id.icon);
        iconImageView.setImageDrawable(icon);

        final ListView listView = getListView();
        // false makes the header and footer unselectable, so taps on them are not treated as rows.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerImageView, null, false);
        listView.setBackgroundResource(R.drawable.background_tileable);

        // A transparent divider of height 2 leaves a 2-pixel gap between rows, through which the
        // tiled background shows.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(2);
        // A transparent cache colour hint keeps the tiled background visible while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);

        setListAdapter(decoratingAdapter);
    }

}
