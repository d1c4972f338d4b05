/*
 * Gives Robolectric tests the steps a user takes. launch builds TabNavigationActivity from the
 * package's own launch intent, runs it through setup and idles the main looper, and each click is
 * followed by another idle, so work posted by listeners has run before a test asserts. Row, tab
 * and dialog helpers reach views as the screen lays them out. addProperty and currentProperty go
 * through Address on the application context, so data stored before a launch shows on the launched
 * screens.
 */
package com.raldazo.esc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldazo.esc.activity.Address;
import com.raldazo.esc.activity.TabNavigationActivity;
import com.raldazo.esc.adapter.Property;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, from its launch intent, and plays the user's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    protected Intent launchIntent() {
        return context.getPackageManager().getLaunchIntentForPackage("com.raldazo.esc");
    }

    protected ActivityController<TabNavigationActivity> launch(Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible; the
        // idle after it runs whatever those steps posted.
        ActivityController<TabNavigationActivity> controller = Robolectric.buildActivity(TabNavigationActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected TabNavigationActivity launch() {
        return launch(launchIntent()).get();
    }

    protected static void idle() {
        // Runs the tasks queued on the paused main looper; without it, posted handlers and
        // fragment transactions would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    /** Answers the newest alert dialog with its button BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    protected static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(button));
    }

    /** The row at a list position, as the list lays it out. */
    protected static View row(ListView list, int position) {
        // Only laid-out rows exist as children, so a position past the last visible one is first
        // scrolled to and laid out.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        // Children are counted from the first visible row: position 5 with row 3 at the top is
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static TabHost tabHost(Activity activity) {
        return (TabHost) view(activity, android.R.id.tabhost);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void openTab(TabNavigationActivity activity, int index) {
        click(tabHost(activity).getTabWidget().getChildTabViewAt(index));
    }

    /** The list of the fragment that a tab shows now. */
    protected static ListView tabList(TabNavigationActivity activity, String tabTag) {
        // The fragment under that tag must be a ListFragment, or the cast throws.
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tabTag)).getListView();
    }

    protected Property addProperty(String address, String houseAndFlat, String postcode) {
        Property p = new Property();
        // The id is derived from the address, so "2 Hill Road" gets "2 Hill Road-id".
        p.setId(address + "-id");
        p.setAddress(address);
        p.setHouseAndFlat(houseAndFlat);
        p.setPostcode(postcode);
        new Address(context).add(p);
        return p;
    }

    protected String currentProperty() {
        return new Address(context).getCurrentAddress();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
