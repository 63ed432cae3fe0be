/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.alnenor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alnenor.permission.C2D_MESSAGE";
    }
}
