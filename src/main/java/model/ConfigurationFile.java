package model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The saved state of the user interface: a Vector of Settings, one per component whose state
 * is saved, plus optionally the settings of the model (the query stack).
 */
public class ConfigurationFile extends Vector implements Serializable {

	/**
	 * Keep this value unchanged, or files saved earlier will no longer deserialize.
	 */
	static final long serialVersionUID = -3316420518850379102L;

	/** The state of the model, null when not saved with the file */
	protected Settings modelSettings;

	public ConfigurationFile() {
		super();
	}

	public void setModelSettings(Settings modelSettings) {
		this.modelSettings = modelSettings;
	}

	public Settings getModelSettings() {
		return modelSettings;
	}

	public boolean hasModelSettings() {
		return modelSettings != null;
	}

	/**
	 * The description of the saved query: the QueryDescriptionItems of all settings, in order.
	 */
	public Vector getDescription() {
		Vector description = new Vector();
		// Elements that are not Settings, or that have no description, add nothing. Model settings
		// are never part of the description.
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Object element = e.nextElement();
			if (element instanceof Settings && ((Settings) element).getDescription() != null) {
				Enumeration items = ((Settings) element).getDescription().elements();
				while (items.hasMoreElements()) {
					description.addElement(items.nextElement());
				}
			}
		}
		return description;
	}
}
