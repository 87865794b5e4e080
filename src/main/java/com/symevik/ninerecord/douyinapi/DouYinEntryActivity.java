package com.symevik.ninerecord.douyinapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import v0.a_2;

public class DouYinEntryActivity extends Activity implements a_2 {

    a1.a_2 presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DYEA", "DDD:===========================:");
        setContentView(2131492892);
        // The presenter is created only after setContentView. It then receives the launching
        // intent together with this activity.
        presenter = z0.a_2.a(DouYinEntryActivity.this);
        presenter.c(getIntent(), this);
    }
}
