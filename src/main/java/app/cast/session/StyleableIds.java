/*
 * Holds integer index constants and four integer arrays for other code to reference. Nothing here
 * computes or changes at run time.
 */
package app.cast.session;

public final class StyleableIds {

  public static final int SLOT_16 = 16;
  public static final int SLOT_17 = 17;
  public static final int SLOT_18 = 18;
  public static final int SLOT_19 = 19;
  /**
   * MODE_, KIND_ and SLOT_ values overlap: MODE_0, KIND_0 and SLOT_0 are all 0. A value alone does
   * not show which group it came from.
   */
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int MODE_4 = 4;
  public static final int MODE_5 = 5;
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int SLOT_8 = 8;
  public static final int SLOT_9 = 9;
  public static final int SLOT_10 = 10;
  public static final int SLOT_11 = 11;
  /**
   * Same value as SLOT_18; both names give index 18.
   */
  public static final int SLOT_18_ALIAS = 18;
  public static final int SLOT_12 = 12;
  public static final int SLOT_13 = 13;
  public static final int SLOT_14 = 14;
  public static final int SLOT_15 = 15;
  public static final int SLOT_0 = 0;
  /**
   * Indexes 20 and 23 lie inside ATTRS_PRIMARY, which has 27 entries (0 to 26). They lie beyond
   * ATTRS_TERTIARY, which has 20 entries (0 to 19).
   */
  public static final int SLOT_20 = 20;
  public static final int SLOT_23 = 23;
  /**
   * Each array lists its values in ascending order. Some values appear in more than one array,
   * such as 2130968703 in the primary and tertiary arrays and 2130968737 in the secondary and
   * tertiary arrays.
   */
  public static final int[] ATTRS_PRIMARY =
      new int[] {
        2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968703,
        2130968706, 2130968707, 2130968708, 2130968709, 2130968713, 2130968718, 2130968721, 2130968722,
        2130968723, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731,
        2130968733, 2130968734, 2130968735
      };
  public static final int[] ATTRS_SECONDARY =
      new int[] {
        2130968701, 2130968702, 2130968704, 2130968705, 2130968712, 2130968737
      };
  public static final int[] ATTRS_TERTIARY =
      new int[] {
        2130968700, 2130968703, 2130968706, 2130968707, 2130968713, 2130968715, 2130968716, 2130968717,
        2130968719, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968732, 2130968733,
        2130968734, 2130968735, 2130968736, 2130968737
      };
  /**
   * Three entries, none of which appears in the other three arrays.
   */
  public static final int[] ATTRS_EXTRA = new int[] {2130968710, 2130968714, 2130968720};
}
