/*
 * Holds one permission name constant for C2D messages.
 */
package com.fenlaro.adcenter;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.fenlaro.pianomelody.permission.C2D_MESSAGE";
    }
}
