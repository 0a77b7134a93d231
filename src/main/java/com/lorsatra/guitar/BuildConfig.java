package com.lorsatra.guitar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
