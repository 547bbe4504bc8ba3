/*
 * Splash screen that shows its layout for 2.5 seconds, then opens MainActivity and finishes itself
 * so that Back cannot return here.
 */
package com.beltetor.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beltetor.voicechanger.R;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getWindow().getDecorView().postDelayed(
        this::onDelayElapsed
        , 2500);
    }

    private void onDelayElapsed() {
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the splash cannot be dismissed before the delay fires.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
