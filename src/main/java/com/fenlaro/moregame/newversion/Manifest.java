/*
 * Holds one permission name string constant for code to reference.
 */
package com.fenlaro.moregame.newversion;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenlaro.pianomelody.permission.C2D_MESSAGE";
    }
}
