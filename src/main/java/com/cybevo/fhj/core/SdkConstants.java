/*
 * Exposes a log tag read once from TagHelper when the class loads.
 */
package com.cybevo.fhj.core;

import com.cybevo.fhj.utils.TagHelper;

public final class SdkConstants {
    public static final String tag = TagHelper.getTag();
}
