/*
 * Drives the home screen, an area's sub-areas and checks, the Flagged tab, Clear all and the email
 * button through the launched TabNavigationActivity. Flags are often written straight to
 * CheckboxPersistence instead of through the screens, after which a resume or a tab switch makes
 * the screen read them again. Flags belong to whichever property Address holds as current, which
 * the tick test shows by switching property.
 */
package com.raldazo.esc;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.esc.activity.Address;
import com.raldazo.esc.activity.TabNavigationActivity;
import com.raldazo.esc.dao.CheckboxPersistence;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the checklist, flags, the Flagged tab, clearing and emailing them. */
public class ChecklistTest extends AppTest {

    private static final String HOME = TabNavigationActivity.TAB_TAG_HOME;
    private static final String FLAGGED = TabNavigationActivity.TAB_TAG_FLAGGED;

    /**
     * Writes a flag for the current property without touching the screen; area, sub-area and check
     * are indexes, not list positions.
     */
    private void flag(int area, int subArea, int check) {
        new CheckboxPersistence(context, area, subArea).setIsChecked(check, true);
    }

    private boolean isFlagged(int area, int subArea, int check) {
        return new CheckboxPersistence(context, area, subArea).isChecked(check);
    }

    private static CheckBox checkbox(ListView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.subAreaChecksCheckBoxView);
    }

    @Test
    public void homeCountsTheFlagsAndItsButtonsOpenTheAreas() {
        ActivityController<TabNavigationActivity> controller = launch(launchIntent());
        TabNavigationActivity activity = controller.get();
        assertEquals("You have 0 flagged items", text(activity, R.id.you_have_x_flagged_items_textview));
        flag(0, 0, 1);
        flag(4, 1, 0);
        // Both flags were written after the screen drew its count, so a pause and resume is needed
        // for it to read 2.
        controller.pause().resume();
        assertEquals("You have 2 flagged items", text(activity, R.id.you_have_x_flagged_items_textview));

        int[] buttons = {R.id.basics_button, R.id.living_room_button, R.id.kitchen_button,
                R.id.bathroom_button, R.id.bedroom_button, R.id.garage_button};
        String[] areas = context.getResources().getStringArray(R.array.area_names);
        // Buttons and area_names share indexes, so button i must show areas[i] as its header; Back
        // returns to home before the next button.
        for (int area = 0; area < buttons.length; area++) {
            click(view(activity, buttons[area]));
            assertEquals(areas[area], text(activity, R.id.header_textview));
            activity.onBackPressed();
            idle();
        }

        click(view(activity, R.id.call_to_action_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.electric_is_need_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void anAreaListsItsSubAreasAndASubAreaItsChecks() {
        TabNavigationActivity activity = launch();
        click(view(activity, R.id.basics_button));
        ListView list = tabList(activity, HOME);
        assertEquals("Basics", text(activity, R.id.header_textview));
        assertNotNull(((ImageView) view(activity, R.id.icon)).getDrawable());
        assertNotNull(((ImageView) view(activity, R.id.minimap)).getDrawable());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("Smoke alarms", ((TextView) row(list, 2)).getText().toString());

        list.performItemClick(row(list, 1), 1, 0);
        idle();
        // The list is fetched again from the fragment now under the Home tag, since the click has
        // moved on to the sub-area's checks.
        list = tabList(activity, HOME);
        assertEquals("Basics", text(activity, R.id.header_textview));
        // the fuse box: its first check has an image and a code-2 mark, the second neither, the
        // third a link
        View first = row(list, 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.subAreaChecksListItemImageView).getVisibility());
        assertNotNull(((ImageView) first.findViewById(R.id.subAreaChecksListItemImageView)).getDrawable());
        assertEquals(View.VISIBLE, first.findViewById(R.id.subAreaChecksCode2ImageView).getVisibility());
        assertNotNull(first.findViewById(R.id.subAreaChecksCheckBoxView));
        View second = row(list, 2);
        assertEquals(View.GONE, second.findViewById(R.id.subAreaChecksListItemImageView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.subAreaChecksCode2ImageView).getVisibility());
        TextView third = (TextView) row(list, 3).findViewById(R.id.subAreaChecksListItemTextView);
        URLSpan[] links = ((Spanned) third.getText()).getSpans(0, third.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://en.wikipedia.org/wiki/Residual-current_device", links[0].getURL());
    }

    @Test
    public void aTickedCheckIsKeptForTheCurrentPropertyAndCounted() {
        TabNavigationActivity activity = launch();
        click(view(activity, R.id.kitchen_button));
        // List positions run one ahead of indexes here: row 2 of the kitchen is sub-area 1 and
        // checkbox row 2 is check 1, hence isFlagged(2, 1, 1).
        tabList(activity, HOME).performItemClick(row(tabList(activity, HOME), 2), 2, 0);
        idle();
        click(checkbox(tabList(activity, HOME), 2));
        assertTrue(isFlagged(2, 1, 1));
        // Two Backs leave the checks and then the area, landing on home with its count read again.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertEquals("You have 1 flagged items", text(activity, R.id.you_have_x_flagged_items_textview));

        // Making another property current hides the flag, because flags are stored per property.
        new Address(context).saveCurrentAddress("another-property");
        assertFalse(isFlagged(2, 1, 1));
    }

    @Test
    public void theFlaggedTabGroupsByAreaAndAsksBeforeUnflagging() {
        TabNavigationActivity activity = launch();
        flag(0, 0, 1);
        flag(2, 1, 0);
        flag(2, 1, 1);
        openTab(activity, 2);
        ListView list = tabList(activity, FLAGGED);
        // the list header, then each area with its checks
        assertEquals(6, list.getCount());
        assertEquals("Basics", ((TextView) row(list, 1).findViewById(R.id.flaggedListSectionHeaderTextView)).getText().toString());
        assertEquals("Kitchen", ((TextView) row(list, 3).findViewById(R.id.flaggedListSectionHeaderTextView)).getText().toString());

        // Unticking asks first; No must leave the stored flag, the tick and the row count
        // unchanged.
        click(checkbox(list, 4));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(isFlagged(2, 1, 0));
        assertTrue(checkbox(list, 4).isChecked());
        assertEquals(6, list.getCount());

        // Yes removes only that check's flag and its row, so 6 becomes 5 while (2, 1, 1) stays.
        click(checkbox(list, 4));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(isFlagged(2, 1, 0));
        assertTrue(isFlagged(2, 1, 1));
        assertEquals(5, list.getCount());
    }

    @Test
    public void clearAllAsksFirst() {
        TabNavigationActivity activity = launch();
        flag(1, 0, 0);
        flag(5, 1, 0);
        openTab(activity, 2);
        // Clear all also asks; No keeps every flag.
        click(view(activity, R.id.buttonClearAllChecks));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(isFlagged(1, 0, 0));

        click(view(activity, R.id.buttonClearAllChecks));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(isFlagged(1, 0, 0));
        assertFalse(isFlagged(5, 1, 0));
        // After Yes only the list header row is left.
        assertEquals(1, tabList(activity, FLAGGED).getCount());
    }

    @Test
    public void theFlaggedListIsEmailedOrAToastSaysThereIsNoMailApp() {
        TabNavigationActivity activity = launch();
        // Area 3, sub-area 0, check 1 is the bathroom's "Ceiling lights are enclosed", which the
        // mail body must list under its area name.
        flag(3, 0, 1);
        openTab(activity, 2);
        click(view(activity, R.id.buttonEmailTheFlaggedList));
        // The button starts a chooser whose EXTRA_INTENT holds the actual send intent with subject
        // and body.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.support_email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the first template, a blank line, the area name, a blank line, a
        // tab-and-dash line per check, a blank line, then the second template and a newline.
        assertEquals(context.getString(R.string.email_template) + "\n\nBathroom\n\n\t- Ceiling lights are enclosed\n\n"
                + context.getString(R.string.email_template2) + "\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, Robolectric refuses to start an intent no activity can
        // handle, so the button must fall back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(view(activity, R.id.buttonEmailTheFlaggedList));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
