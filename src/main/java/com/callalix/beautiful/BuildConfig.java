package com.callalix.beautiful;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
