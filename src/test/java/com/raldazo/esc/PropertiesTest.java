/*
 * Exercises the property list from three ends: the action-bar drop-down in TabNavigationActivity,
 * the MyProperties screen and Dashboard. Robolectric records a started activity rather than
 * showing it, so each step that leaves a screen reads the recorded intent and builds the next
 * activity from it. Results are checked on screen, in Address and in the per-property flag
 * preferences; a first launch leaves one default property, so counts start at 1 except in the
 * Dashboard test, which never launches.
 */
package com.raldazo.esc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.esc.activity.Address;
import com.raldazo.esc.activity.Dashboard;
import com.raldazo.esc.activity.MyProperties;
import com.raldazo.esc.activity.TabNavigationActivity;
import com.raldazo.esc.adapter.Property;
import com.raldazo.esc.dao.CheckboxPersistence;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drop-down, My properties, adding, editing, deleting and sorting. */
public class PropertiesTest extends AppTest {

    /** Opens My properties the way the drop-down's last entry does. */
    private MyProperties openMyProperties() {
        TabNavigationActivity tabs = launch();
        // The drop-down lists one entry per property and then My properties as its last entry, so
        // count minus one selects it.
        tabs.getSupportActionBar().setSelectedNavigationItem(tabs.getSupportActionBar().getNavigationItemCount() - 1);
        idle();
        // Selecting it starts MyProperties and finishes the tabs; the recorded intent is then used
        // to build that screen.
        Intent intent = nextStarted(tabs);
        assertEquals(MyProperties.class.getName(), intent.getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        MyProperties activity = Robolectric.buildActivity(MyProperties.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ListView list(MyProperties activity) {
        return view(activity, R.id.listViewProperty);
    }

    private static String address(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textViewAddress)).getText().toString();
    }

    private static void type(MyProperties activity, String address, String houseAndFlat, String postcode) {
        ((EditText) view(activity, R.id.editTextAddress)).setText(address);
        ((EditText) view(activity, R.id.editTextHouseAndFlat)).setText(houseAndFlat);
        ((EditText) view(activity, R.id.editTextPostcode)).setText(postcode);
    }

    private static void menu(MyProperties activity, int itemId) {
        // Item ids as these tests use them: 1 opens the add form, 2 turns sort mode on or off, and
        // android.R.id.home goes up to the tabs.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    @Test
    public void theDropDownSwitchesThePropertyWithItsOwnFlags() {
        // The first launch stores the default property and makes it current; the flag below
        // belongs to it.
        launch();
        String first = currentProperty();
        new CheckboxPersistence(context, 0, 0).setIsChecked(0, true);
        Property second = addProperty("2 Hill Road", "Flat 3", "XY9 8ZW");
        // A second launch is needed for the drop-down to include the added property: two
        // properties plus My properties make 3.
        TabNavigationActivity activity = launch();
        assertEquals(3, activity.getSupportActionBar().getNavigationItemCount());

        // Entry 1 is the added property; choosing it makes it current and its own empty flags give
        // 0, while entry 0 brings back the default one's single flag.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        assertEquals(second.getId(), currentProperty());
        assertEquals("You have 0 flagged items", text(activity, R.id.you_have_x_flagged_items_textview));

        activity.getSupportActionBar().setSelectedNavigationItem(0);
        idle();
        assertEquals(first, currentProperty());
        assertEquals("You have 1 flagged items", text(activity, R.id.you_have_x_flagged_items_textview));
    }

    @Test
    public void aRowOpensTheTabsWithThatPropertyAndUpGoesBack() {
        launch();
        Property second = addProperty("2 Hill Road", "Flat 3", "XY9 8ZW");
        MyProperties activity = openMyProperties();
        ListView list = list(activity);
        // The added property follows the default one, at position 1.
        assertEquals(2, list.getCount());
        assertEquals("2 Hill Road", address(list, 1));

        // left with the edit form open: the screen opens again in add mode
        click(row(list, 0).findViewById(R.id.imgViewEdit));
        // Clicking a row starts the tabs with that row's property made current, and MyProperties
        // finishes.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = nextStarted(activity);
        assertTrue(activity.isFinishing());
        launch(intent);
        assertEquals(second.getId(), currentProperty());

        activity = openMyProperties();
        ArrayList<View> add = new ArrayList<View>();
        // Exactly one view with the add label means the reopened screen is in add mode and not
        // still in edit mode.
        activity.getWindow().getDecorView().findViewsWithText(add, context.getString(R.string.action_add), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, add.size());
        menu(activity, android.R.id.home);
        assertEquals(TabNavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void addSavesAValidFormOnlyAndCancelCloses() {
        MyProperties activity = openMyProperties();
        View form = view(activity, R.id.addForm);
        menu(activity, 1);
        assertEquals(View.VISIBLE, form.getVisibility());
        // A blank house-and-flat field gets the error while the filled address gets none, and
        // nothing is stored: getAll still counts only the default property.
        type(activity, "2 Hill Road", "", "XY9 8ZW");
        click(view(activity, R.id.btnAdd));
        assertEquals(context.getString(R.string.field_cannot_blank), ((EditText) view(activity, R.id.editTextHouseAndFlat)).getError());
        assertNull(((EditText) view(activity, R.id.editTextAddress)).getError());
        assertEquals(1, new Address(context).getAll());

        type(activity, "2 Hill Road", "Flat 3", "XY9 8ZW");
        // Once every field is filled the property is stored, listed at position 1, and the form is
        // hidden as INVISIBLE rather than GONE.
        click(view(activity, R.id.btnAdd));
        assertEquals(2, new Address(context).getAll());
        assertEquals("2 Hill Road", address(list(activity), 1));
        assertEquals(View.INVISIBLE, form.getVisibility());

        menu(activity, 1);
        type(activity, "3 Low Road", "House", "XY1 1AA");
        click(view(activity, R.id.btnCancel));
        assertEquals(View.INVISIBLE, form.getVisibility());
        assertEquals(2, new Address(context).getAll());
    }

    @Test
    public void theEditIconFillsTheFormWithoutPlaceholdersAndSaves() {
        MyProperties activity = openMyProperties();
        String id = currentProperty();
        // Row 0 is the default property; its edit form opens with Delete shown and the edit title.
        click(row(list(activity), 0).findViewById(R.id.imgViewEdit));
        assertEquals(View.VISIBLE, view(activity, R.id.addForm).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.btnDelete).getVisibility());
        assertEquals(context.getString(R.string.edit_property), text(activity, R.id.textViewTitle));
        // The default property's placeholder values are not copied into the form, so the fields
        // start empty.
        assertEquals("", ((EditText) view(activity, R.id.editTextAddress)).getText().toString());
        assertEquals("", ((EditText) view(activity, R.id.editTextPostcode)).getText().toString());

        type(activity, "5 New Street", "Flat 1", "NE5 5NE");
        // In edit mode the save overwrites the property under the same id, so the count stays 1
        // and row 0 shows the new address.
        click(view(activity, R.id.btnAdd));
        Property p = new Address(context).getProperty(id);
        assertEquals("5 New Street", p.getAddress());
        assertEquals("NE5 5NE", p.getPostcode());
        assertEquals(1, new Address(context).getAll());
        assertEquals("5 New Street", address(list(activity), 0));
    }

    @Test
    public void deleteFromTheFormAsksAndOpensDashboardWhenNoneIsLeft() {
        MyProperties activity = openMyProperties();
        String id = currentProperty();
        // A flag for the default property lets the test see its preferences emptied when it is
        // deleted.
        new CheckboxPersistence(context, 1, 0).setIsChecked(1, true);
        click(row(list(activity), 0).findViewById(R.id.imgViewEdit));
        click(view(activity, R.id.btnDelete));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, new Address(context).getAll());

        click(view(activity, R.id.btnDelete));
        // Yes deletes the last property, empties the preferences file named PREFERENCES_NAME plus
        // "_" plus its id, and starts Dashboard because none is left.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new Address(context).getAll());
        assertTrue(context.getSharedPreferences(CheckboxPersistence.PREFERENCES_NAME + "_" + id, 0).getAll().isEmpty());
        assertEquals(Dashboard.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** Long-presses a row and picks an entry of its menu: 0 edit, 1 delete. */
    private static void longPress(MyProperties activity, int position, int entry) {
        ListView list = list(activity);
        // The context menu shows as an alert dialog, so an entry is picked by clicking its row in
        // the dialog's list.
        assertTrue(list.showContextMenuForChild(row(list, position)));
        idle();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        idle();
    }

    @Test
    public void theLongPressMenuEditsAndDeletesWithTheFlags() {
        launch();
        Property second = addProperty("2 Hill Road", "Flat 3", "XY9 8ZW");
        String flags = CheckboxPersistence.PREFERENCES_NAME + "_" + second.getId();
        // One entry is written straight into the second property's flag file so that deleting the
        // property can be seen to empty that file.
        context.getSharedPreferences(flags, 0).edit().putBoolean(second.getId() + "_0_0_0", true).commit();
        MyProperties activity = openMyProperties();

        // Unlike the default property's placeholder, this property's stored address is copied into
        // the form.
        longPress(activity, 1, 0);
        assertEquals(View.VISIBLE, view(activity, R.id.addForm).getVisibility());
        assertEquals("2 Hill Road", ((EditText) view(activity, R.id.editTextAddress)).getText().toString());
        click(view(activity, R.id.btnCancel));

        // Delete from this menu needs no answer: the property and its flags go at once, and with
        // one property left no activity is started.
        longPress(activity, 1, 1);
        assertEquals(1, new Address(context).getAll());
        assertNull(new Address(context).getProperty(second.getId()));
        assertTrue(context.getSharedPreferences(flags, 0).getAll().isEmpty());
        assertEquals(1, list(activity).getCount());
        assertNull(nextStarted(activity));

        // Deleting the last one through the menu opens Dashboard.
        longPress(activity, 0, 1);
        assertEquals(Dashboard.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static void drag(ListView list, int from, int to) {
        long t = SystemClock.uptimeMillis();
        View start = row(list, from);
        View end = row(list, to);
        float x = start.getWidth() / 2f;
        // DOWN lands 5 pixels inside the start row; in sort mode the list takes every touch, and
        // the row it lands on must turn INVISIBLE.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, start.getTop() + 5, 0));
        assertEquals(View.INVISIBLE, start.getVisibility());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, end.getTop() + 5, 0));
        // UP over the target row drops there: for drag(list, 0, 2) the drop goes from position 0
        // to position 2.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, end.getTop() + 5, 0));
        idle();
    }

    @Test
    public void sortDragsARowToItsNewPlaceAndSavesTheOrder() {
        launch();
        addProperty("B Road", "1", "B1");
        addProperty("C Road", "2", "C2");
        MyProperties activity = openMyProperties();
        ListView list = list(activity);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imgViewDrag).getVisibility());

        // Sort mode shows each row's drag handle and hides its home icon; outside it the handle is
        // INVISIBLE.
        menu(activity, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgViewDrag).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imgViewHome).getVisibility());
        drag(list, 0, 2);
        Address address = new Address(context);
        // Dragging the default property from 0 to 2 turns [default, B, C] into [B, C, default],
        // and Address saves that order under the keys "0", "1" and "2".
        assertEquals("B Road", address.getProperties().get("0").getAddress());
        assertEquals("C Road", address.getProperties().get("1").getAddress());
        assertEquals(context.getString(R.string.default_address), address.getProperties().get("2").getAddress());
        assertEquals("B Road", address(list, 0));

        menu(activity, 2);
        // Toggling sort again leaves edit mode in Address and hides the handles, after which a row
        // click opens the tabs.
        assertFalse(address.getEditMode());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imgViewDrag).getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(TabNavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void dashboardAddsAPropertyThroughItsDialog() {
        // Dashboard is built directly; nothing is stored in this test, so the count starts at 0.
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        click(view(activity, R.id.btnAddProperty));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btnAdd));
        // An empty form keeps the dialog open with the blank-field error on the address and stores
        // nothing.
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.field_cannot_blank), ((EditText) dialog.findViewById(R.id.editTextAddress)).getError());
        assertEquals(0, new Address(context).getAll());

        ((EditText) dialog.findViewById(R.id.editTextAddress)).setText("7 Park Lane");
        ((EditText) dialog.findViewById(R.id.editTextHouseAndFlat)).setText("House");
        ((EditText) dialog.findViewById(R.id.editTextPostcode)).setText("PA7 7PL");
        // A filled form closes the dialog, stores the property as the first under key "0" and
        // starts the tabs.
        click(dialog.findViewById(R.id.btnAdd));
        assertFalse(dialog.isShowing());
        assertEquals("7 Park Lane", new Address(context).getProperties().get("0").getAddress());
        assertEquals(TabNavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
