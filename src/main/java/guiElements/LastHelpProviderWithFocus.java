/*
 * Holds one shared HelpProvider in a static slot; the latest setter call wins, and it reads null
 * until first set.
 */
package guiElements;

public class LastHelpProviderWithFocus{
	private static HelpProvider lastHelpProviderWithFocus;

	public static void setLastHelpProviderWithFocus(HelpProvider newOne){
		lastHelpProviderWithFocus = newOne;
	}

	public static HelpProvider getLastHelpProviderWithFocus(){
		return lastHelpProviderWithFocus;
	}
}
