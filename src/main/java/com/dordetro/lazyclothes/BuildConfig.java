package com.dordetro.lazyclothes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
