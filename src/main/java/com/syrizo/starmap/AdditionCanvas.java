/*
 * Base for starmap overlays: loaders report through Callback, and the default info-dialog hook
 * does nothing.
 */
package com.syrizo.starmap;

public class AdditionCanvas {

    public interface Callback {
        void onLoaded();

        void onCancelled();

        void onLoadFailed();
    }

    public void onShowSolarSystemInfoDialog(StarmapActivity.SolarSystem selection, StarmapActivity.SSInfoDialogViewHolder viewHolder) {
    }

}
