/*
 * Holds one serializable snapshot of a query session: its configuration file, views vector, query
 * vector, open observation list and user name. Constructors chain to the four-argument one, which,
 * like the setters, swaps a null query vector, views vector or user name for an empty value, so
 * those getters do not return null after construction or a setter call.
 */
package model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.vector.QueryVector;

public class QueryAndResultsState
implements Serializable
{
	static final long serialVersionUID = -6128820021664439016L;
	private ConfigurationFile configurationFile = null;
	private Vector vectorOfViews = null;
	private QueryVector queryVector = null;
	private Vector openObsList = new Vector();
	private String _userName;

	public QueryAndResultsState (ConfigurationFile newConfigurationFile)
	{
		this (newConfigurationFile, new QueryVector());
	}

	public QueryAndResultsState (ConfigurationFile newConfigurationFile, QueryVector newQueryVector)
	{
		this (newConfigurationFile, newQueryVector, new Vector(), "");
	}

	public QueryAndResultsState (
			ConfigurationFile newConfigurationFile,
			QueryVector newQueryVector,
			Vector newVectorOfViews,
			String newUserName)
	{
		this.configurationFile = newConfigurationFile;

		if (newQueryVector != null)
			this.queryVector = newQueryVector;
		else
			this.queryVector = new QueryVector();

		if (newVectorOfViews != null)
			this.vectorOfViews = newVectorOfViews;
		else
			this.vectorOfViews = new Vector();

		if (newUserName != null)
			this._userName = newUserName;
		else
			this._userName = "";
	}

	public void setConfigurationFile (ConfigurationFile newConfigurationFile)
	{
		this.configurationFile = newConfigurationFile;
	}

	public void setViewVector (Vector newVectorOfViews)
	{
		if (newVectorOfViews != null)
			this.vectorOfViews = newVectorOfViews;
		else
			this.vectorOfViews = new Vector();
	}

	public void setQueryVector (QueryVector newQueryVector)
	{
		if (newQueryVector != null)
			this.queryVector = newQueryVector;
		else
			this.queryVector = new QueryVector();
	}

	public void setUserName (String newUserName)
	{
		if (newUserName != null)
			this._userName = newUserName;
		else
			this._userName = "";
	}

	public ConfigurationFile getConfigurationFile ()
	{
		return configurationFile;
	}

	public Vector getViewVector ()
	{
		return vectorOfViews;
	}

	public QueryVector getQueryVector ()
	{
		return queryVector;
	}

	public Vector getOpenObsList ()
	{
		return openObsList;
	}

	public String getUserName()
	{
		return _userName == null ? "": _userName;
	}

	public void setOpenObsList(Vector newOpenObsList)
	{
		// Returning early on the same instance matters, because clearing it first would empty the
		// source before the copy loop reads it.
		if (newOpenObsList == this.openObsList)
			return;

		// Elements are copied into the existing vector rather than taking the caller's reference,
		// so a vector obtained earlier from getOpenObsList sees the new contents; on null it is
		// cleared and then replaced by a fresh empty vector.
		this.openObsList.removeAllElements();

		if (newOpenObsList != null)
		{
			Enumeration e = newOpenObsList.elements();
			while(e.hasMoreElements())
			{
				openObsList.addElement(e.nextElement());
			}
		}
		else
			openObsList = new Vector();
	}

	/**
	 * Compares only the configuration file and the views; the query vector, user name and open
	 * list are ignored. It overloads rather than overrides Object.equals, so hash-based
	 * collections do not call it.
	 */
	public boolean equals (QueryAndResultsState state)
	{
		if (this.configurationFile.equals(state.getConfigurationFile())
				&& this.vectorOfViews.equals(state.getViewVector()))
			return true;
		else 
			return false;
	}
}
