package model;

import java.io.Serializable;
import java.util.Vector;

/** A group of the FileButtons of an observation entry, laid out "horizontal" or vertically. */
public class FileButtonGroup implements Serializable {

	static final long serialVersionUID = 6613520977380154417L;

	protected String layout;

	protected Vector buttonVector;

	/**
	 * The vector is stored as given, not copied, so later changes the caller makes to it show in
	 * the group.
	 */
	public FileButtonGroup(String layout, Vector buttonVector) {
		this.layout = layout;
		this.buttonVector = buttonVector;
	}

	public String getLayout() {
		return layout;
	}

	public Vector getButtonVector() {
		return buttonVector;
	}
}
