/*
 * Declares an empty class holding no fields or behavior.
 */
package com.syrizo.ess.events;

public class FittingChangeEvent {
}
