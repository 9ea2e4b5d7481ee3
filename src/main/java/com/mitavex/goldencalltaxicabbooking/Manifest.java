/*
 * Holds a single permission name as a string constant, nested under a permission class.
 */
package com.mitavex.goldencalltaxicabbooking;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.mitavex.goldencalltaxicabbooking.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
