/*
 * Main screen, hosting CJContactFragment in the content view.
 */
package com.dorlaria.sie.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorlaria.sie.fragment.CJContactFragment;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would give two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, CJContactFragment.getInstance()).commit();
        }
    }
}
