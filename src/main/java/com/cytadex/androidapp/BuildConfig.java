package com.cytadex.androidapp;

/** Written by hand (there is no Android Gradle plugin here): this build is the debug build. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    /** The backend's base URL; runs and tests point it at the stand-in server with -Dcytadex.apiBaseUrl. */
    public static final String API_BASE_URL = System.getProperty("cytadex.apiBaseUrl", "https://api.example");
}
