/*
 * Covers the Find an electrician and About tabs. openFindElectrician launches with the selectedTab
 * extra and resumes once more; the tests then change the stored postcode or the network state and
 * press Search, checking what the WebView was asked to load, the progress bar, the field error and
 * the offline notice. The About test reads the HTML-built texts, their inline image and the Get
 * started button.
 */
package com.raldazo.esc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.esc.activity.Address;
import com.raldazo.esc.activity.TabNavigationActivity;
import com.raldazo.esc.adapter.Property;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find an electrician and About. */
public class ElectricianAndAboutTest extends AppTest {

    private ActivityController<TabNavigationActivity> openFindElectrician() {
        // The selectedTab extra, set to findElectrician, chooses the tab the activity opens on.
        ActivityController<TabNavigationActivity> controller = launch(launchIntent().putExtra("selectedTab", "findElectrician"));
        controller.pause().resume();
        return controller;
    }

    @Test
    public void searchLoadsThePageForThePrefilledPostcode() {
        ActivityController<TabNavigationActivity> controller = openFindElectrician();
        Address address = new Address(context);
        Property p = address.getProperty(currentProperty());
        p.setPostcode("AB1 2CD");
        // The postcode is changed only in storage, so the following resume is what copies it into
        // the search field.
        address.update(p);
        controller.pause().resume();
        TabNavigationActivity activity = controller.get();
        assertEquals("AB1 2CD", ((EditText) view(activity, R.id.editTextSearchPostcode)).getText().toString());

        click(view(activity, R.id.buttonSearch));
        WebView web = view(activity, R.id.webViewFindElectrician);
        // url_electrical is a format string; the postcode fills its placeholder to give the
        // address the WebView must load.
        String url = String.format(context.getString(R.string.url_electrical), "AB1 2CD");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(activity, R.id.progressBarLoader).getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing and calls no callbacks, so the page finishing is
        // signalled by hand to see the progress bar hidden.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, view(activity, R.id.progressBarLoader).getVisibility());

        // a link followed in the page opens in the browser
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/electrician/1"));
        // Returning true told the WebView to leave the link alone; the app hands it on as an
        // ACTION_VIEW intent instead.
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/electrician/1", browser.getDataString());
    }

    @Test
    public void thePlaceholderIsNotPrefilledAndAnEmptyFieldIsRefused() {
        TabNavigationActivity activity = openFindElectrician().get();
        EditText field = view(activity, R.id.editTextSearchPostcode);
        // The default property's placeholder postcode must not be copied in, so the field starts
        // empty and Search must refuse it.
        assertEquals("", field.getText().toString());
        click(view(activity, R.id.buttonSearch));
        assertEquals(context.getString(R.string.field_cannot_blank), field.getError().toString());
        assertNull(shadowOf((WebView) view(activity, R.id.webViewFindElectrician)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheNotice() {
        TabNavigationActivity activity = openFindElectrician().get();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the tab count as offline: the notice shows and nothing is
        // loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) view(activity, R.id.editTextSearchPostcode)).setText("AB1 2CD");
        click(view(activity, R.id.buttonSearch));
        assertEquals(View.VISIBLE, view(activity, R.id.textViewNotice).getVisibility());
        assertNull(shadowOf((WebView) view(activity, R.id.webViewFindElectrician)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsItsHtmlAndGetStartedGoesHome() {
        TabNavigationActivity activity = launch();
        openTab(activity, 3);
        TextView text1 = view(activity, R.id.about_text1);
        assertTrue(text1.getText().toString().contains("Electrical safety checklist"));
        ImageSpan[] images = ((Spanned) text1.getText()).getSpans(0, text1.length(), ImageSpan.class);
        // A drawable never given bounds reports width 0, so 48 shows the img tag's image was given
        // bounds before drawing.
        assertEquals(48, images[0].getDrawable().getBounds().width());
        assertTrue(((TextView) view(activity, R.id.about_text2)).getText().toString().contains("registered electrician"));

        // Get started must bring back the Home tab.
        click(view(activity, R.id.buttonGetStarted));
        assertEquals(TabNavigationActivity.TAB_TAG_HOME, tabHost(activity).getCurrentTabTag());
    }
}
