/*
 * A PreferenceActivity whose onCreate only calls the superclass, adding no preferences of its own.
 */
package com.symevik.ninerecord.ui.activitys;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
