package com.raldazo.esc.activity;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.raldazo.esc.R;

/**
 * Shown when no property is left: its button opens the dialog that adds a new one.
 */
public class Dashboard extends SherlockFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
        setContentView(R.layout.dashboard);
        findViewById(R.id.btnAddProperty).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new DialogFragmentFormAdd().show(getSupportFragmentManager(), "formAdd");
    }
}
