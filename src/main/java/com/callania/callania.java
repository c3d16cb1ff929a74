/*
 * Declares an empty public class that suppresses boxing warnings.
 */
package com.callania;

@SuppressWarnings("boxing")
public class callania {

}
