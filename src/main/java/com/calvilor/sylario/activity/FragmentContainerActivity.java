package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinetix.lib.activity.BaseActivity;
import com.calvilor.sylario.R;

/**
 * A screen that is just one fragment: getFragment() is put into the layout's single container.
 */
public abstract class FragmentContainerActivity extends BaseActivity {

    /**
     * Called on every onCreate, including after recreation, so it must return a new, fully set-up
     * fragment each time.
     */
    public abstract Fragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced after a recreation too: the fragments take their settings from setters, which
        // a restored fragment has lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, getFragment()).commit();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.container.
        setContentView(R.layout.activity_fragment_container);
    }
}
