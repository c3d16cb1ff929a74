/*
 * Activity that inflates the aura layout and, on each onCreate, puts a new AuraFragment_ into its
 * container view through a fragment transaction.
 */
package com.syrizo.ess.ui.aura;

import android.os.Bundle;

import com.syrizo.ess.ui.base.BaseActivity;

import m.ess2.R;

public class AuraActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aura_activity_aura);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new AuraFragment_())
                .commit();
    }
}
