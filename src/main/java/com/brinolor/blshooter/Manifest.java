/*
 * Declares the package's C2D_MESSAGE permission name as a constant.
 */
package com.brinolor.blshooter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brinolor.blshooter.permission.C2D_MESSAGE";
    }
}
