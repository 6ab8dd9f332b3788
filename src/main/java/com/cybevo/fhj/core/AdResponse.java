package com.cybevo.fhj.core;

/**
 * An ad server response.
 */
public class AdResponse {

    /**
     * The parsed body of a splash response.
     */
    public static class ResponseBean {
    }
}
