/*
 * Holds public compile-time int constants, one per named string entry, for callers to read by
 * field name; the class has no other state or behaviour. Each field is static final with a
 * constant initializer, so Java copies the value into every class that reads it. A changed value
 * here therefore reaches a caller only after that caller is recompiled as well.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

final public class StringResources {
	/**
	 * The 54 values are all distinct and together fill the run 2131034112 to 2131034165 with no
	 * gaps. A new entry that reused one of them would make two names resolve to the same value.
	 */
	final public static int app_name = 2131034144;
	final public static int service_monitor = 2131034146;
	final public static int service_monitorx = 2131034145;
	final public static int common_google_play_services_install_title = 2131034112;
	final public static int common_google_play_services_install_text_phone = 2131034113;
	final public static int common_google_play_services_install_text_tablet = 2131034114;
	final public static int common_google_play_services_install_button = 2131034115;
	final public static int common_google_play_services_enable_text = 2131034117;
	/**
	 * Values do not follow declaration order. Here enable_title holds 2131034116, one below
	 * enable_text at 2131034117, though it is declared after it. Code must not assume that
	 * neighbouring fields hold consecutive values.
	 */
	final public static int common_google_play_services_enable_title = 2131034116;
	final public static int common_google_play_services_enable_button = 2131034118;
	final public static int common_google_play_services_update_title = 2131034119;
	final public static int common_google_play_services_update_text = 2131034120;
	final public static int common_google_play_services_network_error_title = 2131034121;
	final public static int common_google_play_services_network_error_text = 2131034122;
	final public static int common_google_play_services_invalid_account_title = 2131034123;
	final public static int common_google_play_services_invalid_account_text = 2131034124;
	final public static int common_google_play_services_unknown_issue = 2131034125;
	final public static int common_google_play_services_unsupported_title = 2131034126;
	final public static int common_google_play_services_unsupported_text = 2131034127;
	final public static int common_google_play_services_unsupported_date_text = 2131034128;
	final public static int common_google_play_services_update_button = 2131034129;
	final public static int common_signin_button_text = 2131034130;
	final public static int common_signin_button_text_long = 2131034131;
	final public static int auth_client_using_bad_version_title = 2131034132;
	final public static int auth_client_needs_enabling_title = 2131034133;
	final public static int auth_client_needs_installation_title = 2131034134;
	final public static int auth_client_needs_update_title = 2131034135;
	final public static int auth_client_play_services_err_notification_msg = 2131034136;
	final public static int auth_client_requested_by_msg = 2131034137;
	final public static int menu_reload = 2131034138;
	final public static int menu_prefs = 2131034139;
	final public static int menu_share = 2131034140;
	final public static int menu_shop = 2131034141;
	final public static int menu_details = 2131034142;
	final public static int menu_close = 2131034143;
	final public static int oclock = 2131034151;
	/**
	 * The out-of-order pattern continues in this block: ts1_text, 2131034150, is declared between
	 * oclock, 2131034151, and cb1_text, 2131034147.
	 */
	final public static int ts1_text = 2131034150;
	final public static int cb1_text = 2131034147;
	final public static int cb2_text = 2131034148;
	final public static int cb3_text = 2131034149;
	final public static int bt3_text = 2131034157;
	final public static int exp_text = 2131034158;
	final public static int exp_text2 = 2131034159;
	final public static int cb1_text2 = 2131034163;
	final public static int brt_text = 2131034152;
	final public static int tv2_text = 2131034153;
	final public static int bt1_text_1 = 2131034154;
	final public static int bt1_text_2 = 2131034155;
	final public static int bt2_text = 2131034156;
	final public static int exp2_text = 2131034160;
	final public static int feedb_text = 2131034161;
	final public static int close_text = 2131034162;
	/**
	 * web_url and market_url hold the two highest values in the run, 2131034164 and 2131034165.
	 */
	final public static int web_url = 2131034164;
	final public static int market_url = 2131034165;
	
}
