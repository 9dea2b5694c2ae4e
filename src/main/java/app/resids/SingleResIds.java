package app.resids;

import com.bralevia.matrubharti.R;

/**
 * Exposes the response container layout id as a single constant.
 */
public final class SingleResIds {
  public static final int resId = R.layout.response_container;
}
