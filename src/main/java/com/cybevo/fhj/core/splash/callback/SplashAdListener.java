package com.cybevo.fhj.core.splash.callback;

/**
 * Receives the result of a splash ad load.
 */
public interface SplashAdListener {
}
