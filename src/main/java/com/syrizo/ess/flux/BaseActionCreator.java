/*
 * Gives subclasses an API client, a Gson instance and the shared Dispatcher, plus two dispatch
 * helpers. Each helper passes a type and alternating Key/value arguments straight to that
 * Dispatcher. The constructor has the app component fill the two @Inject fields.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.actions.ActionType;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.events.EventType;
import com.syrizo.ess.service.ESSApi;
import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Base for action creators: dispatches actions and events through the Dispatcher.
 */
public class BaseActionCreator {

    @Inject protected ESSApi mApi;

    @Inject protected Gson mGson;

    /**
     * Assigned before the constructor body runs, so it is already usable when inject is called.
     */
    protected Dispatcher mDispatcher = Dispatcher.getInstance();

    public BaseActionCreator() {
        // mApi and mGson stay unset until this inject call returns.
        AppComponent.Instance.get().inject(this);
    }

    protected void dispatch(ActionType type, Object... data) {
        mDispatcher.dispatch(type, data);
    }

    protected void dispatch(EventType eventType, Object... data) {
        mDispatcher.dispatch(eventType, data);
    }
}
