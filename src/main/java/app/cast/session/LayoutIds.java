/*
 * Holds a single integer constant, LAYOUT_RES_ID, for other code to reference.
 */
package app.cast.session;

public final class LayoutIds {

  public static final int LAYOUT_RES_ID = 2131427333;
}
