/*
 * Holds a single attribute id in an array, with index 0.
 */
package app.media.ui;

public final class AttrResIds {

    public static final int DEFAULT_ATTR_INDEX
        = 0;

    public static final int[] ATTRS = new int[]{2130969946};
}
