package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for the Logger library (com.orhanobut:logger 1.x is not served): the calls BaseActivity
 * makes, {@code init(tag).setLogLevel(level)} and {@code i(message)}, printed through
 * android.util.Log under the tag while the level is FULL.
 */
public final class Logger {

    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * Sets the tag of every later call; the level stays FULL until set otherwise.
     */
    public static Settings init(String tag) {
        settings.tag = tag;
        settings.logLevel = LogLevel.FULL;
        return settings;
    }

    public static void i(String message) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.i(settings.tag, message);
        }
    }

    /**
     * Tag and level shared by every Logger call.
     */
    public static final class Settings {
        private String tag = "Logger";
        private LogLevel logLevel = LogLevel.FULL;

        public Settings setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
