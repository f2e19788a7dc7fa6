/*
 * Holds three consecutive integer constants, STRING_RES_A to STRING_RES_C, for reference
 * elsewhere.
 */
package app.cast.session;

public final class StringIds {

  public static final int STRING_RES_A = 2131951820;
  public static final int STRING_RES_B = 2131951821;
  public static final int STRING_RES_C = 2131951822;
}
