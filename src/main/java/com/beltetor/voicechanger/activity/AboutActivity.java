/*
 * Shows the about screen: loads its layout, sets up the toolbar with a back button, and writes a
 * fixed version label into the version text.
 */
package com.beltetor.voicechanger.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beltetor.voicechanger.R;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initToolbar(R.id.toolbar);
        showBackButton();
        ((TextView)findViewById(R.id.tv_app_version)).setText("V" + "1.0.23");
    }
}
