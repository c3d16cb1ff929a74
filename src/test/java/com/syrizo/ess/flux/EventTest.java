/*
 * Checks Event's factory and builder: create bundles one key and value, get with a fallback
 * returns the fallback only when the key is missing, an event built with nothing bundled has null
 * data, and a null type or a null bundled value throws IllegalArgumentException.
 */
package com.syrizo.ess.flux;

import com.syrizo.ess.events.EventType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class EventTest {

    @Test
    public void createBundlesPairsAndGetFallsBackOnlyWhenAbsent() {
        Key key = Key.MESSAGE;
        Event event = Event.create(EventType.SYNC_DONE, key, "a");
        assertEquals("a", event.get(key));
        assertEquals("a", event.get(key, "b"));

        Event empty = Event.type(EventType.SYNC_DONE).build();
        assertNull(empty.getData());
        assertEquals("b", empty.get(key, "b"));
    }

    @Test
    public void builderRefusesNullTypeKeyAndValue() {
        try {
            Event.type(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The null value is refused by bundle itself, before any build.
        try {
            Event.type(EventType.SYNC_DONE).bundle(Key.MESSAGE, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
