/*
 * Holds an EventType plus an optional map from Key to value, and Dispatcher posts it on the bus.
 * Instances are made through Builder: type or create starts one with a non-null type, bundle adds
 * non-null entries, and build produces the Event. The map is null when nothing was bundled, and
 * the get methods treat that as every key being missing.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.events.EventType;

import java.util.HashMap;

public class Event {

    private final EventType type;

    private final HashMap<Key, Object> data;

    Event(final EventType type, final HashMap<Key, Object> data) {
        this.type = type;
        this.data = data;
    }

    public static Builder type(final EventType type) {
        return new Builder().with(type);
    }

    /**
     * Pairs arguments the same way as Dispatcher.dispatch for EventType but without the
     * even-length check, so args must alternate Key and value.
     */
    public static Event create(final EventType type, final Object... args) {
        final Builder builder = Event.type(type);
        for (int i = 0; i < args.length; ) {
            final Key key = (Key) args[i++];
            final Object value = args[i++];
            builder.bundle(key, value);
        }
        return builder.build();
    }

    public EventType getType() {
        return type;
    }

    /**
     * Returns the stored map itself, which is null when no pairs were bundled.
     */
    public HashMap getData() {
        return data;
    }

    public Object get(final Key key) {
        return data == null ? null : data.get(key);
    }

    public Object get(final Key key, final Object aDefault) {
        // Because bundle rejects null values, a null result means the key is absent, and the
        // default is returned in its place.
        Object result = data == null ? null : data.get(key);
        if (result == null) {
            result = aDefault;
        }
        return result;
    }

    // //////////////////////////////////////////////////////
    // Internal Builder for creating new Event instances.  //
    // //////////////////////////////////////////////////////

    public static class Builder {

        private EventType type;

        /**
         * Created on the first bundle call, so a builder that never bundles produces an Event with
         * a null map.
         */
        private HashMap<Key, Object> data;

        Builder with(final EventType type) {
            if (type == null) {
                throw new IllegalArgumentException("Type may not be null.");
            }
            this.type = type;
            return this;
        }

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
            // A repeated key replaces the earlier value for that key.
            data.put(key, value);
            return this;
        }

        public Event build() {
            // A builder reached through type() always has a type here, because with() rejects
            // null.
            if (type == null) {
                throw new IllegalArgumentException("At least one key is required.");
            }
            return new Event(type, data);
        }
    }
}
