/*
 * Fixed layout resource id that the main activity passes to setContentView.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

public final class LayoutIds {
	
	public static final int main = 2130903040;
}
