package com.cybevo.fhj;

/**
 * One word a user can give as the reason for disliking an ad.
 */
public class FilterWord {
}
