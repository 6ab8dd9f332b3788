package com.orhanobut.logger;

/**
 * Stand-in for the Logger library's level (com.orhanobut:logger 1.x is not served): FULL prints,
 * NONE silences every call.
 */
public enum LogLevel {
    FULL,
    NONE
}
