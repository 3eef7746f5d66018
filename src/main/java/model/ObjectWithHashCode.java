package model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import model.vector.OrderedHashtable;

/**
 * Generates the hash code for the object based on its properties,
 * without paying attention to the pointer to the object itself.
 * 
 * This class should be extended by any child class
 * that needs to take part of an existing Hashtable.
 *
 */
public class ObjectWithHashCode
{
	/**
	 * Sums the hash codes of every non-static, non-transient, non-null field declared on the
	 * runtime class, so two instances with equal field values hash alike; fields inherited from
	 * superclasses are not included.
	 */
	public int hashCode ()
	{
		int hashCode = 0;

		// An Array that will host the values of this Object's properties
		Field [] declaredFields = new Field [this.getClass().getDeclaredFields().length];

		// The field of this object
		declaredFields = this.getClass().getDeclaredFields();

		// ----------------------------------------------------------------------
		// Retrieve the values of this Object's properties, and calculate a
		// hashCode based on those values. Exclude any field with a null value
		// ----------------------------------------------------------------------
		for (int i = 0; i < declaredFields.length; i++)
		{
			try
			{
				// Exclude any transient field
				if (!Modifier.isTransient(declaredFields[i].getModifiers()))
				{
					// Ignore static fields
					if (!Modifier.isStatic(declaredFields[i].getModifiers()))
					{
						// Null fields add nothing, so a null field and one holding an object whose
						// hash code is 0 hash the same.
						declaredFields[i].setAccessible(true);
						if (declaredFields[i].get(this) != null)
						{
							Object buff = declaredFields[i].get(this);

							// Arrays are hashed by their contents instead of their identity, so
							// equal contents give equal codes.
							if (buff instanceof Object[])
							{
								hashCode += this.arrayHashCode((Object[]) buff);
							}
							else if ((buff instanceof Hashtable) && !(buff instanceof OrderedHashtable))
							{
								// OrderedHashtable is excluded here and falls through to its own
								// hashCode.
								hashCode += this.hashTableHashCode((Hashtable) buff);
							}
							else
								hashCode += declaredFields[i].get(this).hashCode();
						}
					}
				}
			}
			catch (Exception e)
			{
				// A field that cannot be read is skipped and the sum continues, so the result can
				// silently leave out fields.
				e.printStackTrace();
			}
		}

		return hashCode;
	}

	/**
	 * Generate the hash code of an array, from the hash codes of its elements.
	 */
	public int arrayHashCode (Object [] arrayObj)
	{
		// Element order does not matter, and the int sum may overflow and wrap, which is harmless
		// for a hash.
		int arrayHashCode = 0;
		for (int j = 0; j < arrayObj.length; j++)
			arrayHashCode += (arrayObj[j] != null)? arrayObj[j].hashCode (): 0;

		return arrayHashCode;
	}

	/**
	 * Generate the hash code of an Hashtable, from the hash codes of its keys and values.
	 */
	public int hashTableHashCode (Hashtable hashTableObj)
	{
		int hashTableHashCode = 0;
		for (Enumeration hashKeys = hashTableObj.keys (); hashKeys.hasMoreElements ();)
		{
			Object keyObj = hashKeys.nextElement ();
			// Each entry adds key hash plus value hash; a null value counts as 0.
			hashTableHashCode += keyObj.hashCode ()+ (hashTableObj.get (keyObj) != null? hashTableObj.get (keyObj).hashCode (): 0);
		}

		return hashTableHashCode;
	}

}
