package com.syrizo.ess.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ModuleEntityTest {

    @Test
    public void stateIsStoredAsIndexAndUnknownValuesAreIgnored() {
        ModuleEntity entity = new ModuleEntity();
        entity.setState(2);
        assertEquals(3, entity.state);
        assertEquals(Integer.valueOf(2), entity.getState());

        entity.setState(7);
        assertEquals(Integer.valueOf(2), entity.getState());

        entity.state = 0;
        assertEquals(Integer.valueOf(-1), entity.getState());
        entity.state = 9;
        assertNull(entity.getState());
    }
}
