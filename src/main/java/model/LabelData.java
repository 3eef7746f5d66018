package model;

import guiElements.FieldLabel;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

import list.entries.ObsSummary;

import model.fields.Field;
import model.vector.ObsKeys;

import util.FieldTools;

/**
 * One label of a result line (or the icon of an image line, or a product level built from field
 * values): it formats the values of its fields found in a row of Fields, either with a
 * util.FieldTools generator method or by listing the values.
 */
public class LabelData
implements Serializable
{
	static final long serialVersionUID = 1L;

	/** the help text of the label; saved results use it as the column header */
	private String help;
	/** the fields shown, or the possible image fields of an icon line */
	private Vector fieldVector;
	/** name of a util.FieldTools method (Vector fields) returning the text; null lists the values */
	private String generator;
	private int maxNumChars;
	/** icon size; ObsSummary uses the absolute values */
	private int width;
	private int height;

	public LabelData (String help, Vector fieldVector, String generator, int maxNumChars, int width, int height)
	{
		this.help = help;
		this.fieldVector = fieldVector;
		this.generator = generator;
		this.maxNumChars = maxNumChars;
		this.width = width;
		this.height = height;
	}

	public LabelData (String help, Vector fieldVector, String generator, int maxNumChars)
	{
		this (help, fieldVector, generator, maxNumChars, 0, 0);
	}

	public Vector getFieldVector ()
	{
		return fieldVector;
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	/**
	 * The generator's result, or a Vector of the (String) values of the fields found in fields.
	 * A result row starts with its ObsKeys, so Fields are looked for after it.
	 */
	public Object getObject (Vector fields)
	{
		if (generator != null)
		{
			try
			{
				// The generator must be a public static method of FieldTools taking exactly one
				// Vector. It is invoked with a null target, so an instance method fails here.
				return FieldTools.class.getMethod (generator, new Class[] { Vector.class })
						.invoke (null, new Object[] { fields });
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				// Any failure, whether the method is missing or the generator throws, shows
				// NOT_FOUND_TOKEN in place of the text instead of stopping the display.
				return FieldTools.NOT_FOUND_TOKEN;
			}
		}
		Vector values = new Vector ();
		// start is 1 only when a non-empty row begins with something other than a Field, such as
		// its ObsKeys. An empty row starts at 0.
		int start = fields.size () > 0 && fields.firstElement () instanceof Field ? 0 : 1;
		for (int i = 0; i < fieldVector.size (); i++)
		{
			Field field = (Field) fieldVector.elementAt (i);
			// Every occurrence of the field in the row is collected, not just the first. A
			// negative index ends the search.
			for (int q = FieldTools.findFieldIndex (field, fields, start); q >= 0;
				 q = FieldTools.findFieldIndex (field, fields, q + 1))
			{
				// Null values are skipped, so a row may give fewer values than there are fields.
				if (((Field) fields.elementAt (q)).getValue () != null)
					values.addElement (((Field) fields.elementAt (q)).getValue ().toString ());
			}
		}
		return values;
	}

	/**
	 * The text of the label for a row: the generated text, or the values separated by blanks.
	 */
	public Object getLabel (Vector fields)
	{
		Object contents = getObject (fields);
		// A generator result that is not a Vector is returned unchanged.
		if (!(contents instanceof Vector))
			return contents;
		StringBuffer text = new StringBuffer ();
		for (int i = 0; i < ((Vector) contents).size (); i++)
		{
			// Values "A" and "B" give "A B". An empty Vector gives "".
			if (i > 0)
				text.append (" ");
			text.append (((Vector) contents).elementAt (i));
		}
		return text.toString ();
	}

	/**
	 * An empty label of this size and help, for the text shown in place of an icon.
	 */
	public FieldLabel getLabel ()
	{
		return ObsSummary.createLabel ("", maxNumChars, true, Color.white, help);
	}

	/**
	 * A label showing the text for the given row.
	 */
	public FieldLabel getFilledLabel (Vector fields)
	{
		FieldLabel label = getLabel ();
		Object contents = getLabel (fields);
		// A null result leaves the label with its empty text.
		if (contents != null)
			label.setText (contents.toString ());
		return label;
	}

	/**
	 * The first of this line's image fields present in the row, or "Icon N.A." / "Proprietary".
	 */
	public Object getIcon (ObsKeys obsKeys, Vector fields)
	{
		return FieldTools.generateIcon (obsKeys, fields, fieldVector);
	}
}
