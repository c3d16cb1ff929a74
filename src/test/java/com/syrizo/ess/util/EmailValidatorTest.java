package com.syrizo.ess.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmailValidatorTest {

    @Test
    public void acceptsAddressesAndRefusesBrokenOnes() {
        EmailValidator validator = EmailValidator.getInstance();
        for (String ok : new String[]{"pilot@example.com", "a.b+c_d@mail.example.cn", "x@a-b.io"}) {
            assertTrue(ok, validator.isValid(ok));
        }
        for (String bad : new String[]{null, "", "pilot", "pilot@", "@example.com", "pilot@@example.com",
                "pilot@example", "pi lot@example.com", "a..b@example.com", ".a@example.com",
                "pilot@-example.com", "pilot@example.c0m", "13812345678"}) {
            assertFalse(bad, validator.isValid(bad));
        }
    }
}
