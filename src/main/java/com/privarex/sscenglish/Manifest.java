/*
 * Exposes the app's custom permission name as a string constant for code to reference.
 */
package com.privarex.sscenglish;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.privarex.sscenglish.permission.C2D_MESSAGE";
    }
}
