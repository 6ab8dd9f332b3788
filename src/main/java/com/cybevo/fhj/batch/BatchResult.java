package com.cybevo.fhj.batch;

/**
 * The ads built from one batch of raw items.
 */
public class BatchResult {
}
