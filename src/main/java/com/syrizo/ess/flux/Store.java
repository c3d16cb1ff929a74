/*
 * Base for stores that take the Dispatcher singleton when constructed and receive actions through
 * onAction. Each store posts the event returned by its changeEvent through Dispatcher.emitChange.
 */
package com.syrizo.ess.flux;

public abstract class Store {

  final Dispatcher dispatcher;

  protected Store() {
    dispatcher = Dispatcher.getInstance();
  }

  protected abstract StoreChangeEvent changeEvent();

  public abstract void onAction(Action action);

  protected void emitStoreChange() {
    // A new change event is requested from the subclass on every call, then posted on the bus.
    dispatcher.emitChange(changeEvent());
  }

  public interface StoreChangeEvent {
  }
}
