/*
 * Holds each slot group of a fit as an array of comma-joined strings, which Gson maps to and from
 * JSON.
 */
package com.syrizo.ess.model;

public class ShipFittingData {

    public String[] subSystemSlots;

    public String[] modeSlots;

    public String[] hiSlots;

    public String[] medSlots;

    public String[] lowSlots;

    public String[] rigSlots;

    public String[] drones;

    public String[] implants;

    public String[] boosters;

}
