package com.pelnelix.ventures.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** The app's base screen; subclasses handle their clicks in onClick. */
public class TMActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
