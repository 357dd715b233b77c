/*
 * Stand-in for an outside start-up library that cannot be had here. It has no work to do: the app
 * only calls initialize() once per process, from CAVApplication.onCreate.
 */
package com.startup.core;

public final class StartupInitializer {
    public static void initialize() {
    }
}
