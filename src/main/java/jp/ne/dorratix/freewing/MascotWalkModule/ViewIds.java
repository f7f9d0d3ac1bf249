/*
 * Fixed integer ids the main activity uses to find its buttons, checkboxes, seek bars, text views
 * and ad container.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

public final class ViewIds {
	
	public static final int cb1 = 2131230727;
	public static final int cb2 = 2131230728;
	public static final int cb3 = 2131230729;
	public static final int sb1 = 2131230731;
	public static final int sb2 = 2131230733;

	public static final int bt1 = 2131230726;
	public static final int bt2 = 2131230736;
	public static final int bt3 = 2131230735;
	
	public static final int tv1 = 2131230730;
	public static final int tv2 = 2131230732;
	
	public static final int exp_text = 2131230734;

	/**
	 * menu_details is compared with the selected options-menu item id rather than passed to
	 * findViewById.
	 */
	public static final int menu_details = 2131230737;
	public static final int widget35 = 2131230725;

	public static final int hybrid = 2131230720;
	public static final int none = 2131230721;
	public static final int normal = 2131230722;
	public static final int satellite = 2131230723;
	public static final int terrain = 2131230724;
}
