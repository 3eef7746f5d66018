package model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Server-side description of the CriteriaInPanel a folding section opens: how the panel is
 * created, its layout manager and the elements (FileContainers) it holds.
 */
public class FileCriteriaInPanel
implements Serializable
{
	static final long serialVersionUID = 1L;

	private boolean sessionCoordinated;
	private boolean init;
	private boolean clearConstraintsWhenClose;
	/** class name of the layout manager; null keeps the panel's own layout */
	private String layoutName;
	/** the layout manager's constructor arguments */
	private Vector layoutConstructor;
	/** the FileContainers of the panel's elements, in display order */
	private Vector containerVector;
	/** int[]{source, target}: indices in containerVector of a ChoiceConstrainor and of the
	 * PanelReconfiguration it reconfigures when its choice changes */
	private Vector dependencyVector;

	/**
	 * The Vectors are stored as given. The dependencyVector pairs are positions in
	 * containerVector, so reordering or removing containers means updating those pairs too.
	 */
	public FileCriteriaInPanel (boolean sessionCoordinated, boolean init, boolean clearConstraintsWhenClose,
	                            String layoutName, Vector layoutConstructor,
	                            Vector containerVector, Vector dependencyVector)
	{
		this.sessionCoordinated = sessionCoordinated;
		this.init = init;
		this.clearConstraintsWhenClose = clearConstraintsWhenClose;
		this.layoutName = layoutName;
		this.layoutConstructor = layoutConstructor;
		this.containerVector = containerVector;
		this.dependencyVector = dependencyVector;
	}

	public boolean getSessionCoordinated ()
	{
		return sessionCoordinated;
	}

	public boolean getInit ()
	{
		return init;
	}

	public boolean getClearConstraintsWhenClose ()
	{
		return clearConstraintsWhenClose;
	}

	public String getLayoutName ()
	{
		return layoutName;
	}

	public Vector getLayoutConstructor ()
	{
		return layoutConstructor;
	}

	public Vector getContainerVector ()
	{
		return containerVector;
	}

	public Vector getDependencyVector ()
	{
		return dependencyVector;
	}
}
