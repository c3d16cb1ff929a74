/*
 * Wraps one Otto Bus so that actions, events and store changes are all posted through the same
 * object. getInstance lazily builds the single Dispatcher around App.getBus(). register and
 * unregister add subscribers to that bus and remove them. The two dispatch methods turn a type and
 * alternating Key/value arguments into an Action or an Event before posting it, and stores report
 * changes through emitChange.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.App;
import com.syrizo.ess.actions.ActionType;
import com.syrizo.ess.events.EventType;
import com.squareup.otto.Bus;

public class Dispatcher {

  // make this a Singleton
  private static Dispatcher instance;

  public static Dispatcher getInstance() {
    if (instance == null) {
      instance = new Dispatcher(App.getBus());
    }
    return instance;
  }

  private final Bus bus;

  Dispatcher(final Bus bus) {
    this.bus = bus;
  }

  public void register(final Object subscriber) {
    bus.register(subscriber);
  }

  public void unregister(final Object subscriber) {
    bus.unregister(subscriber);
  }

  public void emitChange(final Store.StoreChangeEvent event) {
    post(event);
  }

  /**
   * Dispatch an action to anybody who is listening (on the Otto bus). Data can
   * be passed as an vararg of key/value pairs: {@code KEY1, VALUE1, KEY2,
   * VALUE2, ...}
   */
  public void dispatch(final ActionType type, final Object... data) {
    // Arguments must come in pairs with a Key at each even position. For example, dispatch(type,
    // Key.PRICE, price) has length 2 and adds one entry, while an odd length is rejected before
    // anything is built or posted.
    if (data.length % 2 != 0) {
      throw new IllegalArgumentException(
          "Data must be a valid list of key,value pairs");
    }

    final Action.Builder actionBuilder = Action.type(type);
    for (int i = 0; i < data.length; ) {
      final Key key = (Key) data[i++];
      final Object value = data[i++];
      actionBuilder.bundle(key, value);
    }
    post(actionBuilder.build());
  }

  public void dispatch(final EventType type, final Object... data) {
    if (data.length % 2 != 0) {
      throw new IllegalArgumentException(
          "Data must be a valid list of key,value pairs");
    }

    final Event.Builder eventBuilder = Event.type(type);
    // With no data the loop never runs and the Event is built without a data map. A value that is
    // not a Key at an even position fails this cast.
    for (int i = 0; i < data.length; ) {
      final Key key = (Key) data[i++];
      final Object value = data[i++];
      eventBuilder.bundle(key, value);
    }
    post(eventBuilder.build());
  }

  // Wrapper around bus.post
  private void post(final Object event) {
    bus.post(event);
  }
}
