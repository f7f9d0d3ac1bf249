package jp.ne.dorratix.freewing.MascotWalkModule;

public final class MenuIds {
	
	/**
	 * Inflated in onCreateOptionsMenu. It must equal the built menu id.
	 */
	public static final int list = 2131165184;
}
