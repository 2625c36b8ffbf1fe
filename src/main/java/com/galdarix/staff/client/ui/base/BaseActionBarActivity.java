package com.galdarix.staff.client.ui.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.talleren.baselibrary.R;

/**
 * Base of the screens with an action bar. When the layout has a Toolbar with id "toolbar" and the
 * window supplies no action bar, that Toolbar becomes the action bar. The home (up) button, once
 * shown with setCanShowHomeButton(true), closes the screen.
 */
public abstract class BaseActionBarActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachToolbar();
    }

    private void attachToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            }
        }
    }

    /** The layout's Toolbar, or null when the layout has none. */
    public Toolbar getToolbar() {
        if (toolbar == null) attachToolbar();
        return toolbar;
    }

    /** Shows or hides the up arrow of the action bar. */
    public void setCanShowHomeButton(boolean canShow) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(canShow);
            actionBar.setHomeButtonEnabled(canShow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
