package obvatia.util;

/**
 * Versions of outside libraries that the server requires.
 */
public class ABSVersions {

    /**
     * Version that the package com.borland.jbcl.layout of jbcl.jar must declare in its manifest.
     */
    private static final String JBCL_VERSION = "1.0";

    /**
     * The jbcl.jar version the server requires; the server checks it with an exact text match.
     */
    public static String getJbclVersion() {
        return JBCL_VERSION;
    }
}
