/*
 * Lists the checklist areas from ESCContentDAO. Tapping one pushes a SubAreaList for it through
 * NavigationUtil; with no header row, the click position is the area index itself.
 */
package com.raldazo.esc.activity.checklist;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.raldazo.esc.R;
import com.raldazo.esc.adapter.DecoratingArrayAdapter;
import com.raldazo.esc.dao.ESCContentDAO;
import com.raldazo.esc.util.NavigationUtil;

public class CheckList extends ListFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] areaList = new ESCContentDAO(getActivity()).getAreas();
        final DecoratingArrayAdapter areaListAdapter = new DecoratingArrayAdapter(getActivity(), R.layout.check_list_item, R.id.arealistItemTextView,
                areaList);
        setListAdapter(areaListAdapter);
    }

    @Override
    public void onListItemClick(final ListView l, final View view, final int position, final long id) {
        NavigationUtil.pushChecklistFragment(this, SubAreaList.newInstance(position));
    }
}
