/*
 * Overrides only the persistable-state onCreate and passes straight to the superclass, adding
 * nothing.
 */
package com.beltetor.voicechanger.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

public class FunctionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
