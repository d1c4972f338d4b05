/*
 * Hosts the main screen: a TabHost with four tabs, and an action-bar drop-down of saved
 * properties. The nested TabManager shows each tab's content as a support fragment in a separate
 * container. onCreate runs in a fixed order: it builds the Address store, seeds it with one
 * default property if it is empty, fills the drop-down from it, and only then creates the tabs and
 * picks the starting one. Picking another property stores it as current, clears the fragment back
 * stack and resets the tab, while the extra last drop-down entry opens the property editor. Back
 * goes to Home first, then pops Home's back stack, then finishes.
 */
package com.raldazo.esc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.raldazo.esc.R;
import com.raldazo.esc.adapter.Property;
import com.raldazo.esc.adapter.PropertyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TabNavigationActivity extends SherlockFragmentActivity implements About.OnGetStartedListener, ActionBar.OnNavigationListener {

    /**
     * Bundle key for the current tab tag across recreation; the intent extra checked in setupTabs
     * and resetState uses the same literal string.
     */
    public static final String STATE_SELECTED_TAB = "selectedTab";

    /**
     * Each tag is both the TabHost tag and the fragment tag TabManager uses to find that tab's
     * fragment, so the tags must stay distinct.
     */
    public static final String TAB_TAG_HOME = "home";
    public static final String TAB_TAG_FIND_ELECTRICIAN = "findElectrician";
    public static final String TAB_TAG_FLAGGED = "flagged";
    public static final String TAB_TAG_ABOUT = "about";

    private TabHost tabHost;
    /**
     * Store of saved properties and of the current-address choice, created in onCreate from the
     * base context.
     */
    private Address mAddress;
    private PropertyBaseAdapter mPropertyArrayAdapter;
    /**
     * Backing list for the drop-down, whose positions match the adapter's, with the "AddButton"
     * entry always last.
     */
    private List<Property> mProperties;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);

        setContentView(R.layout.maintabhost);
        // Must come before checkAddressEmpty and setupActionBar, which both read through mAddress.
        mAddress = new Address(getBaseContext());
        // Seeding before the drop-down is built means an empty store still shows one real
        // property.
        checkAddressEmpty();
        setupActionBar();
        setupTabs(savedInstanceState);
    }

    /**
     * Creates the TabManager, which registers itself as the tab-change listener, then adds the
     * tabs in display order, so Home is child 0 of the tab widget. The start tab is the saved tag
     * when the activity is recreated. Otherwise it is Find Electrician when the "selectedTab"
     * extra equals "findElectrician" (ignoring case), and Home in every other case.
     */
    private void setupTabs(final Bundle savedInstanceState) {
        tabHost = (TabHost)this.findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs when the TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();

        // Fragments go into R.id.realtabcontent; the TabHost's own content area only receives the
        // empty views from DummyTabFactory.
        final TabManager tabManager = new TabManager(this, tabHost, R.id.realtabcontent);

        tabManager.addTab(createTabSpec(TAB_TAG_HOME, R.string.tab_name_home, R.drawable.tab_indicator_icon_home), Home.class, null);
        tabManager.addTab(createTabSpec(TAB_TAG_FIND_ELECTRICIAN, R.string.tab_name_find_electrician,
                R.drawable.tab_indicator_icon_electrician), FindLocalElectrician.class, null);
        tabManager.addTab(createTabSpec(TAB_TAG_FLAGGED, R.string.tab_name_flagged, R.drawable.tab_indicator_icon_flagged), FlaggedList.class,
                null);
        tabManager.addTab(createTabSpec(TAB_TAG_ABOUT, R.string.tab_name_about, R.drawable.tab_indicator_icon_about), About.class, null);

        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString(STATE_SELECTED_TAB));
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null && extras.getString("selectedTab") != null && extras.getString("selectedTab").equalsIgnoreCase("findElectrician")) {
                tabHost.setCurrentTabByTag(TAB_TAG_FIND_ELECTRICIAN);

            } else {
                tabHost.setCurrentTabByTag(TAB_TAG_HOME);
            }
        }

        final FragmentManager fm = getSupportFragmentManager();

        // Tapping Home, even when Home is already selected, first empties the whole fragment back
        // stack and so returns Home to its root screen. Because this listener replaces the
        // indicator's default click handling, the tab switch has to be made explicitly.
        final View v = tabHost.getTabWidget().getChildAt(0);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and it does so at
                // once rather than later.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                tabHost.setCurrentTabByTag(TAB_TAG_HOME);
            }
        });
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        Log.i("xxx", "click click");
    }

    /**
     * When getAll() returns 0, adds one property built from string resources, with a random UUID
     * string as its id.
     */
    private void checkAddressEmpty() {
        // check for entries in db, if not add some
        // default entries
        if (mAddress.getAll() == 0) {
            final Property p = new Property();
            p.setId(UUID.randomUUID().toString());
            p.setAddress(getString(R.string.default_address));
            p.setHouseAndFlat(getString(R.string.default_house_and_flat));
            p.setPostcode(getString(R.string.default_postcode));
            mAddress.add(p);
        }
    }

    /**
     * Rebuilds mProperties from the store's map by reading the keys "0", "1", … up to size-1 in
     * that order, so the map is read as keyed by position. Example: three stored properties give
     * keys "0" to "2", and the list ends with four entries, the sentinel at index 3. A null map
     * yields a list holding only the sentinel.
     */
    private void getProperties() {

        final Map<String, Property> mPropertityList = mAddress.getProperties();
        mProperties = new ArrayList<Property>();
        if (mPropertityList != null) {
            for (int i = 0; i < mPropertityList.size(); i++) {
                mProperties.add(mPropertityList.get("" + i));
            }
        }
        // add the add new button
        final Property p = new Property();
        // onNavigationItemSelected recognises the add entry by this id alone; it carries no
        // address.
        p.setId("AddButton");
        mProperties.add(p);

    }

    /**
     * Switches the action bar to list navigation, with the property adapter as its drop-down, and
     * hides the title and home icon so the drop-down takes their place. If the intent has any
     * extras, "addressIndex" chooses the selected entry; getInt yields 0 when that key is absent,
     * which selects the first property.
     */
    private void setupActionBar() {
        getProperties();
        mPropertyArrayAdapter = new PropertyBaseAdapter(this, mProperties);
        
        ActionBar ab = getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ab.setListNavigationCallbacks(mPropertyArrayAdapter, this);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);  
        
        if (getIntent().getExtras() != null) {
            int selectIndex = getIntent().getExtras().getInt("addressIndex");
            ab.setSelectedNavigationItem(selectIndex);
        }

    }

    /**
     * Adds no items to the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * The position indexes mProperties directly, because the adapter was built from that same
     * list. Example with [A, B, AddButton] and A current: position 0 returns without changes,
     * position 1 saves B's id and calls resetState, and position 2 opens MyProperties and finishes
     * this activity.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        String menuId = mProperties.get(itemPosition).getId();
        if (menuId.equalsIgnoreCase("AddButton")) {
            Intent i = new Intent(getBaseContext(), MyProperties.class);
            i.putExtra("forceAdd", false);
            startActivity(i);
            this.finish();
        } else if (menuId.equalsIgnoreCase(mAddress.getCurrentAddress())) {
            // The list selects the current property again when the activity is recreated; the
            // restored tab and back stack stay.
            return true;
        } else {
            mAddress.saveCurrentAddress(menuId);
        }

        resetState();

        return true;
    }

    /**
     * Clears all fragment history, then picks the tab by the same intent rule as setupTabs. When
     * Home ends up current, it asks the Home fragment, found by its tab tag, to refresh for the
     * newly chosen address.
     */
    private void resetState() {
        final FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fm.popBackStack();

        // Select correct tab if we're navigating from find an electrician screen
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("selectedTab") != null && extras.getString("selectedTab").equalsIgnoreCase("findElectrician")) {
            tabHost.setCurrentTabByTag(TAB_TAG_FIND_ELECTRICIAN);
        } else {
            tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        }

        // The lookup just below works right after the tab switch because TabManager executes its
        // transaction immediately.
        boolean isOnHomeTab = TAB_TAG_HOME.equalsIgnoreCase(tabHost.getCurrentTabTag());
        if (isOnHomeTab) {
            ((Home)getSupportFragmentManager().findFragmentByTag(TAB_TAG_HOME)).refresh();
        }
    }

    /**
     * Consumes the hardware menu key so that it does nothing; every other key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds a TabSpec whose indicator is an inflated TextView with the icon drawn above the
     * label. It uses tabHost, so it can only run after setupTabs assigns it; the spec's content is
     * set later by TabManager.addTab.
     */
    private TabHost.TabSpec createTabSpec(final String tag, final int titleId, final int drawableId) {
        final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        final TextView tabIndicatorView = (TextView)getLayoutInflater().inflate(R.layout.tab_indicator, null);
        tabIndicatorView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        tabIndicatorView.setText(titleId);

        tabSpec.setIndicator(tabIndicatorView);
        return tabSpec;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by setupTabs when the activity is recreated.
        outState.putString(STATE_SELECTED_TAB, tabHost.getCurrentTabTag());
    }

    /**
     * From any tab other than Home, Back switches to Home. On Home with back-stack entries it pops
     * one entry, and on Home with an empty stack it finishes. Example: with two pushed checklist
     * screens on Home, the first two Backs pop them and the third closes the activity.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        boolean isOnHomeTab = TAB_TAG_HOME.equalsIgnoreCase(tabHost.getCurrentTabTag());
        boolean hasBackStackHistory = fm.getBackStackEntryCount() > 0;
        
        if (!isOnHomeTab) {
            tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        } else {
            if (isOnHomeTab && hasBackStackHistory) {
                fm.popBackStack();
            } else {
                this.finish();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGetStartedClicked() {
        // Called from About's get-started action; the switch reaches TabManager.onTabChanged like
        // any other tab change.
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);
    }

    /**
     * Shows one fragment per tab in the container. On a change it detaches the previous tab's
     * fragment and attaches the new one, creating it on first use, so a hidden tab's fragment
     * keeps its state and back stack position.
     */
    public static class TabManager implements TabHost.OnTabChangeListener {
        private final FragmentActivity mActivity;
        private final TabHost mTabHost;
        private final int mContainerId;
        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
        /**
         * Tab whose fragment is currently attached; null until the first tab change.
         */
        TabInfo mLastTab;

        /**
         * Per-tab record of the fragment class and arguments, used to build the fragment on first
         * show.
         */
        static final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(final String _tag, final Class<?> _class, final Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }

            /**
             * Finds the fragment by the tab tag, which onTabChanged also uses as the fragment tag;
             * returns null until the fragment has been created.
             */
            public Fragment getFragment(FragmentManager fm) {
                return fm.findFragmentByTag(tag);
            }
        }

        /**
         * TabHost needs content for each tab, so this supplies a zero-size empty View and leaves
         * the visible content to the fragment container.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(final Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(final String tag) {
                final View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabManager(final FragmentActivity activity, final TabHost tabHost, final int containerId) {
            mActivity = activity;
            mTabHost = tabHost;
            mContainerId = containerId;
            mTabHost.setOnTabChangedListener(this);
        }

        /**
         * Wires the spec to an empty view, records the tab by tag and adds it to the TabHost. A
         * fragment for this tag can already exist, for example after recreation; if it is attached
         * it is detached, so only onTabChanged decides which fragment shows.
         */
        public void addTab(final TabHost.TabSpec tabSpec, final Class<?> clss, final Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mActivity));
            final String tag = tabSpec.getTag();

            final TabInfo info = new TabInfo(tag, clss, args);

            // Check to see if we already have a fragment for this tab,
            // probably
            // from a previously saved state. If so, deactivate it,
            // because our
            // initial state is that a tab isn't shown.
            final Fragment infoFragment = info.getFragment(mActivity.getSupportFragmentManager());
            if (infoFragment != null && !infoFragment.isDetached()) {
                final FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.detach(infoFragment);
                ft.commit();
            }

            // Recorded before the TabHost sees the spec, so a tab-change callback for this tag
            // finds its info.
            mTabs.put(tag, info);
            mTabHost.addTab(tabSpec);
        }

        /**
         * Reselecting the current tab does nothing. Otherwise one transaction detaches the old
         * fragment and attaches or instantiates the new one, tagged with the tab tag.
         * executePendingTransactions runs the commit at once, so the fragment exists for callers
         * that look it up straight after, as resetState does.
         */
        @Override
        public void onTabChanged(final String tabId) {
            final FragmentManager fm = mActivity.getSupportFragmentManager();
            // An unknown tabId gives null here; the old fragment is still detached, which leaves
            // the container empty.
            final TabInfo newTab = mTabs.get(tabId);
            if (mLastTab != newTab) {
                final FragmentTransaction ft = fm.beginTransaction();
                if (mLastTab != null) {
                    final Fragment lastTabFragment = mLastTab.getFragment(fm);
                    if (lastTabFragment != null) {
                        ft.detach(lastTabFragment);
                    }
                }
                if (newTab != null) {
                    Fragment newTabFragment = newTab.getFragment(fm);
                    if (newTabFragment == null) {
                        newTabFragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
                        ft.add(mContainerId, newTabFragment, newTab.tag);
                    } else {
                        ft.attach(newTabFragment);
                    }
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }

                mLastTab = newTab;
                ft.commit();
                fm.executePendingTransactions();
            }
        }
    }
}
