/*
 * Fixed drawable resource ids; the two character frames feed the overlay view, and icon heads the
 * about dialog.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

public final class DrawableIds {

	public static final int character1        = 2130837506;
	public static final int character2        = 2130837507;
	public static final int icon              = 2130837509;

	public static final int ic_menu_home = 2130837508;
}
