/*
 * Lists the eight event types an Event or Dispatcher.dispatch can carry.
 */
package com.syrizo.ess.events;

public enum EventType {
  USER_NEED_LOGIN,
  SYNC_START,
  SYNC_DONE,
  SYNC_ERROR,
  FITTINGS_CHANGED,
  LOADING,
  LOADED_PRICE,
  UPDATE_FITTING
}
