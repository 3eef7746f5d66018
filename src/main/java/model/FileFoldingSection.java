package model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Server-side description of one folding section of the query form; ObsCatForm builds a
 * form.FoldingSection from it.
 */
public class FileFoldingSection
implements Serializable
{
	/**
	 * Instances are serialized, so keep the id unchanged across compatible changes or streams
	 * already written stop reading.
	 */
	static final long serialVersionUID = 1L;

	/** the section title; "" removes the title bar */
	private String name;
	/** the header text shown next to the title */
	private String helpIntro;
	/** the object-pool id of the Vector of FileCriteriaInPanel loaded on the first unfold */
	private String binaryFiletoLoad;
	private boolean criteriaPanelsessionCoordinated;
	private boolean criteriaInPanelInit;
	/** names of the result views selected when the section opens */
	private Vector resultsDisplayVector;
	private boolean showOpenClearButtons;
	/** names of the sections folded when this one opens, or null */
	private Vector incompatibilities;
	/** open at start */
	private boolean unFold;

	/**
	 * incompatibilities may be null. The other Vectors are stored as given, not copied.
	 */
	public FileFoldingSection (String name, String helpIntro, String binaryFiletoLoad,
	                           boolean criteriaPanelsessionCoordinated, boolean criteriaInPanelInit,
	                           Vector resultsDisplayVector, boolean showOpenClearButtons,
	                           Vector incompatibilities, boolean unFold)
	{
		this.name = name;
		this.helpIntro = helpIntro;
		this.binaryFiletoLoad = binaryFiletoLoad;
		this.criteriaPanelsessionCoordinated = criteriaPanelsessionCoordinated;
		this.criteriaInPanelInit = criteriaInPanelInit;
		this.resultsDisplayVector = resultsDisplayVector;
		this.showOpenClearButtons = showOpenClearButtons;
		this.incompatibilities = incompatibilities;
		this.unFold = unFold;
	}

	public String getName ()
	{
		return name;
	}

	public String getHelpIntro ()
	{
		return helpIntro;
	}

	public String getBinaryFiletoLoad ()
	{
		return binaryFiletoLoad;
	}

	public boolean getCriteriaPanelsessionCoordinated ()
	{
		return criteriaPanelsessionCoordinated;
	}

	public boolean getCriteriaInPanelInit ()
	{
		return criteriaInPanelInit;
	}

	public Vector getResultsDisplayVector ()
	{
		return resultsDisplayVector;
	}

	public boolean getShowOpenClearButtons ()
	{
		return showOpenClearButtons;
	}

	public Vector getIncompatibilities ()
	{
		return incompatibilities;
	}

	public boolean getUnFold ()
	{
		return unFold;
	}
}
