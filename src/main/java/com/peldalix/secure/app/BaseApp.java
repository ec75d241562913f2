package com.peldalix.secure.app;

/**
 * Holds the platform's uncaught exception handler, which the crash filter forwards to.
 */
public class BaseApp {
    public static Thread.UncaughtExceptionHandler defaultExceptionHandler;
}
