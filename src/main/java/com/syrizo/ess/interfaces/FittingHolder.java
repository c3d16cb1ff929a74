/*
 * Requires an implementer to expose its FittingStore through a single getter method.
 */
package com.syrizo.ess.interfaces;

import com.syrizo.ess.stores.FittingStore;

public interface FittingHolder {
    public FittingStore getFittingStore();
}
