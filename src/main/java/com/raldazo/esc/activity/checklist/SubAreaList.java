/*
 * Shows the sub-areas of one area, whose index is kept in the fragment arguments. The list sits
 * under a header with the area's name, icon and minimap, and above a footer image. Tapping a
 * sub-area pushes a SubAreaChecksList for this area and that sub-area through NavigationUtil. The
 * adapter is dropped when the view is destroyed and rebuilt in onActivityCreated after the header
 * and footer are added.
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
import com.raldazo.esc.dao.ESCContentDAO;
import com.raldazo.esc.util.NavigationUtil;

public class SubAreaList extends ListFragment {

    private static final String ARG_AREA_INDEX = "areaIndex";

    private int mAreaIndex;

    /**
     * The parameter is stored as the area index; CheckList passes in the position it was clicked
     * at.
     */
    public static SubAreaList newInstance(final int roomIndex) {
        final SubAreaList listFragment = new SubAreaList();
        final Bundle args = new Bundle();
        args.putInt(ARG_AREA_INDEX, roomIndex);
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAreaIndex = getArguments().getInt(ARG_AREA_INDEX);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Clearing the adapter lets a rebuilt view receive a new header and footer before its adapter
     * is set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header and footer must be added while no adapter is set on older platforms, which is why
        // setListAdapter comes last.
        setListAdapter(null);
        getListView().invalidate();

        final ESCContentDAO dao = new ESCContentDAO(getActivity());
        // Texts and drawables are all read with the same area index; the drawables come from typed
        // arrays indexed by area.
        final String[] areaTextData = dao.getSubAreas(mAreaIndex);
        final String areaName = dao.getAreaName(mAreaIndex);
        final Drawable icon = dao.getAreaHeaderDrawables().getDrawable(mAreaIndex);
        final Drawable minimap = dao.getAreaMinimapDrawables().getDrawable(mAreaIndex);
        final Drawable footer = dao.getAreaFooterDrawables().getDrawable(mAreaIndex);

        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.subarea_list_header, null);

        final TextView headerTextView = (TextView)headerView.findViewById(R.id.header_textview);
        headerTextView.setText(areaName);
        final ImageView iconImageView = (ImageView)headerView.findViewById(R.id.icon);
        iconImageView.setImageDrawable(icon);
        final ImageView miniMapImageView = (ImageView)headerView.findViewById(R.id.minimap);
        miniMapImageView.setImageDrawable(minimap);

        final ImageView footerView = (ImageView)LayoutInflater.from(getActivity()).inflate(R.layout.subarea_list_footer, null);
        footerView.setImageDrawable(footer);

        final ListView listView = getListView();

        // The header takes list position 0, shifting each sub-area down by one; false keeps header
        // and footer from being clicked as rows.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);

        listView.setBackgroundResource(R.drawable.background_tileable);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(2);

        final DecoratingArrayAdapter decoratingAdapter = new DecoratingArrayAdapter(getActivity(), R.layout.subarea_list_item,
                R.id.subAreaListItemTextView, areaTextData);
        setListAdapter(decoratingAdapter);
    }

    /**
     * Example: tapping the second sub-area gives position 2, which pushes sub-area index 1. The
     * area index is read from the arguments, the same value held in mAreaIndex.
     */
    @Override
    public void onListItemClick(final ListView l, final View view, final int position, final long id) {
        // position - 1 skips the list header
        NavigationUtil.pushChecklistFragment(this, SubAreaChecksList.newInstance(getArguments().getInt(ARG_AREA_INDEX), position - 1));
    }
}
