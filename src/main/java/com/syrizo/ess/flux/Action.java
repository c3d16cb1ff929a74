/*
 * Bundles an ActionType with an optional map from Key to value: callers start with Action.type,
 * add entries with bundle and finish with build, and readers fetch values back with get.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.actions.ActionType;

import java.util.HashMap;

/**
 * The action twin of Event: an action type plus optional Key/value data, built by Dispatcher and
 * posted on the bus to the stores and screens.
 */
public class Action {

    private final ActionType type;

    private final HashMap<Key, Object> data;

    Action(final ActionType type, final HashMap<Key, Object> data) {
        this.type = type;
        this.data = data;
    }

    public static Builder type(final ActionType type) {
        return new Builder().with(type);
    }

    public ActionType getType() {
        return type;
    }

    /**
     * Returns null both when nothing was ever bundled, since the map is then null, and when the
     * key is absent; callers must cast the value.
     */
    public Object get(final Key key) {
        return data == null ? null : data.get(key);
    }

    public static class Builder {

        private ActionType type;

        private HashMap<Key, Object> data;

        Builder with(final ActionType type) {
            if (type == null) {
                throw new IllegalArgumentException("Type may not be null.");
            }
            this.type = type;
            return this;
        }

        /**
         * Null keys and values are refused, so a null from get always means the key was never
         * bundled; a repeated key keeps only its last value.
         */
        public Builder bundle(final Key key, final Object value) {
            if (this.data == null) {
                this.data = new HashMap<>();
            }
            if (key == null) {
                throw new IllegalArgumentException("Key may not be null.");
            }
            if (value == null) {
                throw new IllegalArgumentException("Value may not be null.");
            }
            data.put(key, value);
            return this;
        }

        public Action build() {
            if (type == null) {
                throw new IllegalArgumentException("At least one key is required.");
            }
            return new Action(type, data);
        }
    }
}
