package model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Extended data of a label in an observation summary: the text shown as its tool tip, the labels
 * and values of the extra fields and whether the field value and the extended data are saved with
 * the results.
 */
public class LabelExtendedData implements Serializable {

	static final long serialVersionUID = -2077435236187302318L;

	protected String extendedDataString;

	protected Vector extendedFieldLabel;

	protected Vector extendedValues;

	protected boolean saveFieldValueInResults;

	protected boolean saveExtendedDataInResults;

	/**
	 * The two save flags are independent: the field value and the extended data can each be saved
	 * with the results without the other.
	 */
	public LabelExtendedData(String extendedDataString, Vector extendedFieldLabel, Vector extendedValues,
			boolean saveFieldValueInResults, boolean saveExtendedDataInResults) {
		this.extendedDataString = extendedDataString;
		this.extendedFieldLabel = extendedFieldLabel;
		this.extendedValues = extendedValues;
		this.saveFieldValueInResults = saveFieldValueInResults;
		this.saveExtendedDataInResults = saveExtendedDataInResults;
	}

	public String getExtendedDataString() {
		return extendedDataString;
	}

	public Vector getExtendedFieldLabel() {
		return extendedFieldLabel;
	}

	public Vector getExtendedValues() {
		return extendedValues;
	}

	public boolean getSaveFieldValueInResults() {
		return saveFieldValueInResults;
	}

	public boolean getSaveExtendedDataInResults() {
		return saveExtendedDataInResults;
	}
}
