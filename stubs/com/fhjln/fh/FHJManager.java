package com.fhjln.fh;

/**
 * Stand-in for the overlay SDK's manager (not served): no overlay is ever showing, so
 * {@link #inspect()} is false and the activities keep their own back handling.
 */
public final class FHJManager {

    private FHJManager() {
    }

    /**
     * Whether an overlay of the SDK is showing and wants the back key; never here.
     */
    public static boolean inspect() {
        return false;
    }

    /**
     * Hands the back key to the overlay; with none showing it is not consumed.
     */
    public static boolean onBackPress() {
        return false;
    }
}
