package com.cybevo.fhj.core.model;

/**
 * The ad configuration a request pipeline works with.
 */
public class ConfigInfo {
}
