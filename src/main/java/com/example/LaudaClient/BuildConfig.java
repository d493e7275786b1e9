package com.example.LaudaClient;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.example.lauda";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "0.6.0-dev.211+20261125.b2df7ca";
    public static final int VERSION_CODE = 26112513;
    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
