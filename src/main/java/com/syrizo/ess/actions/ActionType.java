/*
 * Two action kinds as constants: a screenshot and a scroll-to.
 */
package com.syrizo.ess.actions;

public enum ActionType {
    SCREENSHOT,
    SCROLL_TO,
}
