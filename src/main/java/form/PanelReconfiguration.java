package form;

/*
 * Interface <em>PanelReconfiguration</em> should be used to signal that a panel size has changed.
 */
public interface PanelReconfiguration {

/** The method that signals that a panel reconfiguration is needed.*/
	public void reconfigure();
}
