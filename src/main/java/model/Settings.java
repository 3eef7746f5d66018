package model;

import java.io.Serializable;
import java.util.Vector;

import model.vector.OrderedHashtable;

/**
 * Class that deals with the parameters of a component.
 * E.g. parameters for an interferometer variable list: mode, station, etc.
 *
 */
public class Settings
extends OrderedHashtable
implements Serializable
{
	static final long serialVersionUID = -6127720027510069016L;

	protected String componentName;

	/**
	 * Contains a list of description items of the setting, to be users as
	 * additional information.
	 */
	protected Vector descriptionVector = null;

	/**
	 * Constructor of the Settings class.
	 * @param newComponentName: Name of the component.
	 */
	public Settings (String newComponentName)
	{
		// The name may be null; equals then skips the name check.
		this.componentName = newComponentName;
	}

	/**
	 * Getter for the component name field.
	 * @return String, name of the component.
	 */
	public String getComponentName ()
	{
		return componentName;
	}

	public void addProperty (final String key, final Object value)
	{
		this.put (key, value);
	}

	public void setProperty (final Object key, final Object value)
	{
		// Removing the key first may move it to the end of the ordering, since OrderedHashtable
		// keeps key order.
		this.remove (key);
		this.put (key, value);
	}

	/**
	 * @return the descriptionVector
	 */
	public Vector getDescription ()
	{
		return this.descriptionVector;
	}

	public void setDescription (final Object key, final Object value)
	{
		this.setDescription (key, value, QueryDescriptionItem.TYPE_NORMAL_TEXT);
	}

	/**
	 * Items are added, never replaced, so calling this twice with one key keeps both; key and
	 * value must be Strings or the cast fails.
	 */
	public void setDescription (Object key, Object value, int type)
	{
		if (descriptionVector == null)
		{
			descriptionVector = new Vector ();
		}

		descriptionVector.addElement (new QueryDescriptionItem ((String) key, (String) value, type));
	}

	/**
	 * Return true if the component name of the parameter setting object is the same of this
	 * setting object and the parameters are the same.
	 * @param settingsObj
	 * 		Parameter setting object.
	 * @return
	 * 		True if equals false otherwise.
	 */
	public boolean equals (Settings settingsObj)
	{
		// Overloads equals; compares keys and values in order through their toString forms, so the
		// same entries in another order are unequal.
		boolean response = false;

		if ((this.getComponentName () != null) && (settingsObj != null) && (settingsObj.getComponentName () != null))
		{
			if (!this.getComponentName ().equals (settingsObj.getComponentName ()))
				return false;
		}

		if ((settingsObj != null) && (this.size () == settingsObj.size ()))
		{
			if (this.getOrderedKeys ().toString ().equals (settingsObj.getOrderedKeys ().toString ()))
			{
				if (this.getOrderedValues ().toString ().equals (settingsObj.getOrderedValues ().toString ()))
				{
					response = true;
				}
			}
		}

		return response;
	}
}
