package com.parse;

// Parse initialises once a process, where the tests start the app once a test: the next start begins anew.
public class ParseReset {

    /**
     * This runs once for each app start, before the app sets Parse up.
     */
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
