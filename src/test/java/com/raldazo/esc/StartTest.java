/*
 * Robolectric tests of the tab activity, each started through the app's launch intent with helpers
 * inherited from AppTest. They check the tab titles and their order, the single placeholder
 * property made on first start, how back works across tabs and the checklist, tapping the Home
 * tab, keeping the chosen tab through recreation, and choosing a tab with an intent extra. The
 * Home tab's fragment class is used throughout to tell the home screen from the checklist.
 */
package com.raldazo.esc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import android.widget.TextView;

import com.raldazo.esc.activity.Address;
import com.raldazo.esc.activity.Home;
import com.raldazo.esc.activity.TabNavigationActivity;
import com.raldazo.esc.activity.checklist.SubAreaList;
import com.raldazo.esc.adapter.Property;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start and the tabs. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheTabsAndMakesOnePlaceholderProperty() {
        Intent intent = launchIntent();
        // The launch intent must resolve to the tab activity, so the rest of the test checks the
        // activity a real start would open.
        assertEquals(TabNavigationActivity.class.getName(), intent.getComponent().getClassName());
        TabNavigationActivity activity = launch(intent).get();

        TabWidget tabs = tabHost(activity).getTabWidget();
        // The loop compares each tab's indicator text by index, so both the order and the count of
        // these titles matter.
        String[] titles = {"Home", "Find an electrician", "Flagged", "About"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
        }

        Map<String, Property> properties = new Address(context).getProperties();
        assertEquals(1, properties.size());
        // The placeholder property is stored under the key "0".
        Property p = properties.get("0");
        assertEquals(context.getString(R.string.default_address), p.getAddress());
        assertEquals(context.getString(R.string.default_house_and_flat), p.getHouseAndFlat());
        assertEquals(context.getString(R.string.default_postcode), p.getPostcode());
        // The placeholder becomes the current property.
        assertEquals(p.getId(), currentProperty());
        // the property and "edit / add properties"
        assertEquals(2, activity.getSupportActionBar().getNavigationItemCount());

        // a later start makes no second property
        launch();
        // A second launch must leave the count at one.
        assertEquals(1, new Address(context).getAll());
    }

    /**
     * Finds whichever fragment currently holds the Home tab's tag.
     */
    private static Fragment homeTabFragment(TabNavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(TabNavigationActivity.TAB_TAG_HOME);
    }

    @Test
    public void backGoesHomeThenPopsTheChecklistThenFinishes() {
        TabNavigationActivity activity = launch();
        click(view(activity, R.id.kitchen_button));
        assertTrue(homeTabFragment(activity) instanceof SubAreaList);

        // On another tab, the first back returns to the Home tab without popping the checklist.
        tabHost(activity).setCurrentTabByTag(TabNavigationActivity.TAB_TAG_FLAGGED);
        activity.onBackPressed();
        assertEquals(TabNavigationActivity.TAB_TAG_HOME, tabHost(activity).getCurrentTabTag());
        assertTrue(homeTabFragment(activity) instanceof SubAreaList);

        // The second back pops the checklist and leaves Home showing, with the activity still
        // open.
        activity.onBackPressed();
        idle();
        assertTrue(homeTabFragment(activity) instanceof Home);
        assertFalse(activity.isFinishing());

        // With nothing left to pop, the third back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheHomeTabClearsTheChecklist() {
        TabNavigationActivity activity = launch();
        click(view(activity, R.id.bedroom_button));
        assertTrue(homeTabFragment(activity) instanceof SubAreaList);

        // Tab view 0 is Home; tapping it while the checklist is open returns to Home and leaves no
        // back stack entries.
        click(tabHost(activity).getTabWidget().getChildTabViewAt(0));
        assertTrue(homeTabFragment(activity) instanceof Home);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theTabSurvivesRecreation() {
        ActivityController<TabNavigationActivity> controller = launch(launchIntent());
        // The About tab is chosen before recreate(), and the new activity from controller.get()
        // must show it again.
        tabHost(controller.get()).setCurrentTabByTag(TabNavigationActivity.TAB_TAG_ABOUT);
        controller.recreate();
        idle();
        assertEquals(TabNavigationActivity.TAB_TAG_ABOUT, tabHost(controller.get()).getCurrentTabTag());
    }

    @Test
    public void theExtraOpensFindAnElectrician() {
        // The "selectedTab" extra with the value "findElectrician" picks that tab at start.
        TabNavigationActivity activity = launch(launchIntent().putExtra("selectedTab", "findElectrician")).get();
        assertEquals(TabNavigationActivity.TAB_TAG_FIND_ELECTRICIAN, tabHost(activity).getCurrentTabTag());
    }
}
