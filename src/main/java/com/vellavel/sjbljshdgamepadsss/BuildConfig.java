package com.vellavel.sjbljshdgamepadsss;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
