/*
 * Base activity for screens that use a toolbar. The init methods look up a Toolbar by id,
 * optionally set its title, and install it as the support action bar; the ...AndShowBack variants
 * then turn on the Up arrow. Tapping that arrow finishes the activity. The startActivity overloads
 * build an Intent from either a class or an action string, and attach extras only when a bundle is
 * given.
 */
package com.beltetor.voicechanger.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class BaseActivity extends AppCompatActivity {
    protected void initToolBarAndShowBack(int toolbarId){
        initToolbar(toolbarId);
        showBackButton();
    }
    protected void initToolBarAndShowBack(int toolbarId, String title) {
        initToolbar(toolbarId, title);
        showBackButton();
    }

    protected void initToolbar(int toolbarId){
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
    }

    protected void initToolbar(int toolbarId, String title) {
        Toolbar toolbar = findViewById(toolbarId);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    /**
     * Call this after initToolbar. Without an installed action bar, getSupportActionBar returns
     * null and nothing changes. The elevation is set to zero only on Lollipop and later.
     */
    protected void showBackButton() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bar.setElevation(0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen instead of navigating to a parent. Every other item goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action) {
        startActivity(action, null);
    }

    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
