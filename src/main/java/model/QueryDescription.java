/*
 * Pairs a line number with a vector of description items; the vector is stored and returned by
 * reference without copying, and may be null.
 */
package model;

import java.io.Serializable;
import java.util.Vector;

public class QueryDescription
implements Serializable
{
	static final long serialVersionUID = -6128820021664439016L;
	private int lineNumber;
	private Vector descriptionsItems;

	public QueryDescription (int newLineNumber, Vector newDescriptionItems)
	{
		this.lineNumber = newLineNumber;
		this.descriptionsItems = newDescriptionItems;
	}

	public int getLineNumber ()
	{
		return lineNumber;
	}

	public void setLineNumber (int newLineNumber)
	{
		this.lineNumber = newLineNumber;
	}

	public Vector getDescription ()
	{
		return descriptionsItems;
	}

	public void setDescription (Vector newDescriptionItems)
	{
		this.descriptionsItems = newDescriptionItems;
	}
}
