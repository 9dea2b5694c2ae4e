/*
 * Holds arrays of attribute ids, one array per styleable, exposed as shared constants.
 */
package app.base;

/**
 * Contains the attribute ids of the defined styleables.
 */
public final class StyleableIds {
    /**
     * Entries are positional, so reordering them shifts whatever index refers to a given id.
     */
    public static final int STYLEABLE_BORDER_LAYOUT[] = {2130969762, 2130969763, 2130969764, 2130969765, 2130969766,
            2130969767, 2130969768, 2130969769, 2130969770};
    public static final int STYLEABLE_DIMEN_STYPE[] = {2130969909};
    /**
     * The final modifier fixes only the array reference, so callers can still overwrite elements.
     */
    public static final int STYLEABLE_INT_ATTRS[] = {16843056, 16843090, 2130968967, 2130968968, 2130969170,
            2130969220, 2130969222, 2130969233, 2130969242, 2130969250, 2130969348, 2130969352, 2130969945};
    public static final int STYLEABLE_INT_REF_ATTR[] = {2130969667, 2130969775};
    /** ExpandableTextView's attributes: trimLength. */
    public static final int[] ExpandableTextView = com.bralevia.matrubharti.R.styleable.ExpandableTextView;
}
