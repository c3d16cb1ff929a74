/*
 * Lists the five keys that may label values in an Event or action payload.
 */
package com.syrizo.ess.flux;

public enum Key {

    MESSAGE,
    TYPE,
    PRICE,
    FITTING,
    ITEM,
    ;
}
