package app.resids;

import com.bralevia.matrubharti.R;

/**
 * Collects the primary and secondary pair container ids as constants.
 */
public final class PairResIds {
  public static final int primaryResId = R.id.ll_container_pair_res_primary;
  public static final int secondaryResId = R.id.ll_container_pair_res_secondary;
}
