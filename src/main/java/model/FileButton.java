package model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;
import model.vector.ObsKeys;

import util.FieldTools;

/**
 * A button of an observation entry as the server describes it: its label and tool tip, the
 * handler it calls ("package.Class.method", taking the ObservationButton), the fields of the
 * observation it works on and how it shows them, and for file buttons the file it opens
 * (type, filter, level and whether the file is per revolution, observation or proposal).
 */
public class FileButton implements Serializable {

	/**
	 * Keep this value unchanged, or serialized buttons will no longer deserialize.
	 */
	static final long serialVersionUID = -5526390120457712763L;

	public static final String REVOLUTION = "revolution";
	public static final String OBSERVATION = "observation";
	public static final String PROPOSAL = "proposal";

	protected String label;

	protected String toolTipText;

	/** "package.Class.method" of the handler, or null */
	protected String actionHandler;

	/** Templates of the fields of the observation this button works on */
	protected Vector fields;

	/** Enable the button only when the observation has a value for one of the fields */
	protected boolean checkPresence = false;

	/** Show the field value as the text of the button */
	protected boolean showField = false;

	protected boolean showLabelWhenShowingField = false;

	/** Minimum width in pixels, 0 for none */
	protected int width = 0;

	protected boolean memory = false;

	protected boolean toggle = false;

	/** The key level to expand to */
	protected ObsKeys expandKeys;

	/** The kind of file: "url" for a link, anything else for a file the server reads */
	protected String type;

	/** The file name or URL, in which the composed names of the fields stand for their values */
	protected String filter;

	protected String level;

	/** REVOLUTION, OBSERVATION, PROPOSAL or null */
	protected String basis;

	public FileButton(String label, String actionHandler, Vector fields) {
		this.label = label;
		this.actionHandler = actionHandler;
		// A null list becomes empty, so getFields never returns null.
		this.fields = fields == null ? new Vector() : fields;
	}

	/** The fields of the row that this button works on and that have a value. */
	public Vector getButtonFields(Vector rowFields) {
		Vector buttonFields = new Vector();
		// A null row gives an empty Vector and never null.
		if (rowFields == null)
			return buttonFields;
		for (Enumeration e = fields.elements(); e.hasMoreElements();) {
			Field found = FieldTools.findField((Field) e.nextElement(), rowFields);
			// Fields missing from the row, or without a value, are skipped. The others keep this
			// button's field order.
			if (found != null && found.getValue() != null)
				buttonFields.addElement(found);
		}
		return buttonFields;
	}

	/** The values of the button fields in the row, separated by blanks. */
	public String getField(Vector rowFields) {
		StringBuffer text = new StringBuffer();
		for (Enumeration e = getButtonFields(rowFields).elements(); e.hasMoreElements();) {
			if (text.length() > 0)
				text.append(" ");
			// Values "12" and "A" give "12 A". A row with no matching values gives "".
			text.append(((Field) e.nextElement()).getValue().toString());
		}
		return text.toString();
	}

	/** The fields this button works on (templates without values). */
	public Vector getFields() {
		// This returns the stored Vector itself, so changes to it change the button.
		return fields;
	}

	public boolean checkPresence() {
		return checkPresence;
	}

	public void setCheckPresence(boolean checkPresence) {
		this.checkPresence = checkPresence;
	}

	public boolean getShowField() {
		return showField;
	}

	public boolean getShowLabelWhenShowingField() {
		return showLabelWhenShowingField;
	}

	public void setShowField(boolean showField, boolean showLabelWhenShowingField) {
		this.showField = showField;
		this.showLabelWhenShowingField = showLabelWhenShowingField;
	}

	public String getLabel() {
		return label;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	public String getActionHandler() {
		return actionHandler;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean hasMemory() {
		return memory;
	}

	public boolean hasToggle() {
		return toggle;
	}

	public void setMemoryAndToggle(boolean memory, boolean toggle) {
		this.memory = memory;
		this.toggle = toggle;
	}

	public ObsKeys getExpandKeys() {
		return expandKeys;
	}

	public void setExpandKeys(ObsKeys expandKeys) {
		this.expandKeys = expandKeys;
	}

	public String getType() {
		return type;
	}

	public String getFilter() {
		return filter;
	}

	public String getLevel() {
		return level;
	}

	/** Sets what the button opens; basis is REVOLUTION, OBSERVATION, PROPOSAL or null. */
	public void setFile(String type, String filter, String level, String basis) {
		this.type = type;
		this.filter = filter;
		this.level = level;
		this.basis = basis;
	}

	public boolean isRevolutionBased() {
		// The constant comes first, so a null basis gives false and not an exception.
		return REVOLUTION.equals(basis);
	}

	public boolean isObservationBased() {
		return OBSERVATION.equals(basis);
	}

	public boolean isProposalBased() {
		return PROPOSAL.equals(basis);
	}
}
