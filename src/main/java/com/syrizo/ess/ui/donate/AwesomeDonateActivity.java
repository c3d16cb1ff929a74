package com.syrizo.ess.ui.donate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication2;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import m.ess2.R;

import me.ligoudan.tip.TipGame;

/**
 * Hosts DonateFragment and the tip-jar game it shows. The game and its view belong to the
 * activity, so a recreated fragment shows the same game.
 */
public class AwesomeDonateActivity extends AndroidApplication2 {
    public TipGame tipGame;
    public View gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made before the fragment is added, since its onCreateView reads both fields.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 2;
        config.useGL30 = true;
        tipGame = new TipGame();
        gameView = initializeForView(tipGame, config);

        setContentView(R.layout.don_activity_awesome_donate);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DonateFragment())
                    .commit();
        }
    }

    /**
     * DonateFragment asks for the storage permission through this activity, so the answer comes
     * here; the fragment saves the image it was asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
