package com.zenleren.vpn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * Generated from the app manifest; change the manifest declaration, not this constant.
         */
        public final static String C2D_MESSAGE = "com.zenleren.vpn.permission.C2D_MESSAGE";
    }
}
