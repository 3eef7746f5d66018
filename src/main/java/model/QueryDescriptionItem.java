/*
 * Holds one key and value of a query description, tagged as title or normal text; the two-argument
 * constructor defaults to normal text.
 */
package model;

import java.io.Serializable;

public class QueryDescriptionItem
implements Serializable
{
	static final long serialVersionUID = -6128820021664439016L;

	public static final int TYPE_TITLE_TEXT = 0;
	public static final int TYPE_NORMAL_TEXT = 1;

	private String key;
	private String value;
	private int type;

	public QueryDescriptionItem (String newKey, String newValue, int newType)
	{
		this.key = newKey;
		this.value = newValue;
		this.type = newType;
	}

	public QueryDescriptionItem (String newKey, String newValue)
	{
		this (newKey, newValue, TYPE_NORMAL_TEXT);
	}

	public String getKey ()
	{
		return key;
	}

	public String getValue ()
	{
		return value;
	}

	public int geType ()
	{
		return type;
	}

	/**
	 * Only type 0 counts as a title; any other int, not just TYPE_NORMAL_TEXT, reads as normal
	 * text.
	 */
	public boolean isTitle ()
	{
		return type == TYPE_TITLE_TEXT;
	}
}
