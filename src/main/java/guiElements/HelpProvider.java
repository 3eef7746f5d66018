package guiElements;

/**
 * A component that can tell which help section describes it. The last one to
 * get the focus is kept by LastHelpProviderWithFocus, so that a label next to
 * it can show its help.
 */
public interface HelpProvider {

	public String getHelpKey();

	public String getHelpKeyInHelpContents();

	public String getHelpProviderLabel();

	/**
	 * Records this component as the one LastHelpProviderWithFocus keeps for neighbouring labels.
	 */
	public void setLastHelpProviderWithFocus();
}
