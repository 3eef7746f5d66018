package model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Server-side description of one element of a query panel: the class of the constrainor to
 * create, the arguments of its constructor and where it goes in the panel's layout.
 * guiElements.CreateGuiComponents builds the element from it.
 */
public class FileContainer
implements Serializable
{
	/**
	 * With the id fixed, a stream written before a field was added still reads, and the new field
	 * keeps its default value.
	 */
	static final long serialVersionUID = 1L;

	/** fully qualified class name of the element, e.g. "form.elements.TargetConstrainor" */
	private String className;
	/** the constructor arguments, in order; their classes select the constructor */
	private Vector constructorArguments;
	/** the layout constraint the element is added with, e.g. "Wide Top"; null adds it plainly */
	private String displayPosition;
	/** FileContainers of the elements a ButtonWindowConstrainor shows in its window */
	private Vector containerVector;

	public FileContainer (String className, Vector constructorArguments, String displayPosition,
	                      Vector containerVector)
	{
		this.className = className;
		this.constructorArguments = constructorArguments;
		this.displayPosition = displayPosition;
		this.containerVector = containerVector;
	}

	public FileContainer (String className, Vector constructorArguments, String displayPosition)
	{
		// An element without a window gets an empty containerVector, not null, so callers can
		// iterate it without a null check.
		this (className, constructorArguments, displayPosition, new Vector());
	}

	public String getClassName ()
	{
		return className;
	}

	public Vector getConstructorArguments ()
	{
		return constructorArguments;
	}

	public String getDisplayPosition ()
	{
		return displayPosition;
	}

	public Vector getContainerVector ()
	{
		return containerVector;
	}
}
