/*
 * Declares three integer resource-id constants as fixed literal values, read by name.
 */
package app.media.ui;

public final class StringResIds {

    public static final int FIRST_STRING_ID
        = 2131099922;

    public static final int SECOND_STRING_ID
        = 2131100444;

    public static final int THIRD_STRING_ID
        = 2131100473;
}
