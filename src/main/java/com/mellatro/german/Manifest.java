/*
 * Holds the permission name string for this package's C2D_MESSAGE permission.
 */
package com.mellatro.german;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mellatro.german.permission.C2D_MESSAGE";
    }
}
