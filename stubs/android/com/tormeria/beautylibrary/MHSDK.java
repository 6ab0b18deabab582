// Stand-in for the beauty SDK's MHSDK entry point. The real SDK renders in native code, which
// cannot run on the JVM, and verifies its licence on line; here the verification refuses, so
// the app's beauty panel is never built (the licence check stays in force).
package com.tormeria.beautylibrary;

public class MHSDK {

    private static final MHSDK INSTANCE = new MHSDK();

    public static MHSDK getInstance() {
        return INSTANCE;
    }

    /** Whether the licence verification has finished successfully: never here. */
    public boolean isVerEnd() {
        return false;
    }

    /** Whether the licence grants access: refused here. */
    public boolean isVerifyAccess() {
        return false;
    }

    public String getVer() {
        return "stand-in";
    }
}
