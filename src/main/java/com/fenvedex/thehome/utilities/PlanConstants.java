/*
 * Holds the basic plan's identifier string in a mutable static field.
 */
package com.fenvedex.thehome.utilities;

public class PlanConstants {

    public static String PLAN_BASIC = "basic";
}
