/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.syrizo.ess.model.fitting;

public class FittingModule {

}
