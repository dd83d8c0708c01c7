package com.obnotec.jks;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
