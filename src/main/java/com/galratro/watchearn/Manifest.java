/*
 * Declares the package's C2D_MESSAGE permission name as a constant on the nested permission class.
 */
package com.galratro.watchearn;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galratro.watchearn.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
