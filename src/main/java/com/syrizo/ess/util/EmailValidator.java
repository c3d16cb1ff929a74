package com.syrizo.ess.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part of letters, digits and the usual signs, in
 * dot-separated words, then "@" and a domain of dot-separated labels ending in a letters-only top
 * level.
 */
public class EmailValidator {

    private static final String ATOM = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+";
    private static final String LABEL = "[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?";
    private static final Pattern EMAIL = Pattern.compile(
            "^" + ATOM + "(?:\\." + ATOM + ")*@(?:" + LABEL + "\\.)+[A-Za-z]{2,}$");

    private static final EmailValidator INSTANCE = new EmailValidator();

    public static EmailValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
