package interfaces.ui;

/** The keys of an observation (model.vector.ObsKeys). */
public abstract class AbstractObservation {

	public abstract boolean getPropietary();

	public abstract Object getFieldValue(String tag);

	public abstract DBField getDBField(String tag);

	/**
	 * This overloads equals and does not override Object.equals, so collections calling
	 * equals(Object) never reach it.
	 */
	public abstract boolean equals(AbstractObservation obs);

	public abstract boolean equalsWithClass(AbstractObservation obs);

	public abstract boolean greater(AbstractObservation obs);

	public abstract void setSupKeys(AbstractObservation supObs);

	/** The proposal of the observation, from the field tagged "propno", or null. */
	public String getPropno() {
		return getTagValue("propno");
	}

	/** The observation number, from the field tagged "obsno", or null. */
	public String getObsno() {
		return getTagValue("obsno");
	}

	/** The revolution of the observation, from the field tagged "revno", or null. */
	public String getRevno() {
		return getTagValue("revno");
	}

	/**
	 * Gives null when the field has no value, otherwise its string form, so callers need no cast.
	 */
	private String getTagValue(String tag) {
		Object value = getFieldValue(tag);
		return value == null ? null : value.toString();
	}
}
