/*
 * Holds the columns selected for a pointing, the spacecraft coordinates built from its ras and
 * dec, and the distance from those coordinates to a target position. For one configured satellite
 * acronym it also carries instrument, optical ras, optical dec and aperture columns. setOffset
 * computes the distance from craft, so craft must be set first, and setCraft needs target set
 * first; for another acronym the distance is scaled by the target's body radius.
 */
package model.vector;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import model.fields.Coordinates;
import model.fields.Field;
import model.fields.Position;

import util.Config;

public class Offset implements Serializable
{
	protected Coordinates craft;
	protected Position target;
	protected Vector fovCorners;

	protected double offset;

	/**
	 * Elements 0 and 1 are ras and dec Fields; when the extra columns are present, elements 2 to 5
	 * are instrument, optical ras, optical dec and aperture, the slots getInstrument,
	 * getOpticalCoordinates and getFOV read.
	 */
	protected Vector offsetVector;
	static final String OFFSET_NAME = "OFFSET_NAME";

	public Offset(Position target)
	{
		offsetVector = new Vector();
		offsetVector.addElement(target.getRasOffField());
		offsetVector.addElement(target.getDecOffField());
		// Extra columns are added only when the acronym matches and the target's ras field lives
		// in the same table as obs_pointing's ras.
		if (Config.satelliteAcronym().equals("XSA") && target.getRasOffField().getTableName().equals((new Field("obs_pointing", "ras")).getTableName()))
		{
			// pointing.instrument
			offsetVector.addElement(new Field("pointing", "instrument"));
			// optical.ras
			offsetVector.addElement(new Field("optical", "ras"));
			// optical.dec
			offsetVector.addElement(new Field("optical", "dec"));
			// optical.aperture
			offsetVector.addElement(new Field("optical", "aperture"));
		}
	}
	public Offset()
	{
		this(new Position());
	}
	public Offset(Object ras, Object dec, int type, int epoch)
	{
		Field field = null;
		if (ras != null)
			field = ((new Field("obs_pointing", "ras"))).createInstanceFromResolved(ras);
		else
			field = new Field("obs_pointing", "ras", new Double(0.0d));
		Field ffield = null;
		if (dec != null)
			ffield = ((new Field("obs_pointing", "dec"))).createInstanceFromResolved(dec);
		else
			ffield = new Field("obs_pointing", "dec", new Double(0.0));
		offsetVector = new Vector();
		offsetVector.addElement(field);
		offsetVector.addElement(ffield);
		craft = new Coordinates(((Float)field.getValue()).doubleValue(), ((Float)ffield.getValue()).doubleValue(), type, epoch);
	}
	public Offset(Object ras, Object dec)
	{
		this(ras, dec, Coordinates.EQUATORIAL, Coordinates.EPOCH_2000);
	}
	/**
	 * Reads consecutive columns from index: ras and dec inside the delegated call, which leaves
	 * index two further on, then four more for the matching acronym and table; optical ras and dec
	 * are stored as the raw column values that getOpticalCoordinates casts to Number.
	 */
	public Offset(ResultSet rset, int index, String table, int type, int epoch) throws SQLException
	{

		this(rset.getObject(index++), rset.getObject(index++), type, epoch);
		if (Config.satelliteAcronym().equals("XSA") && table.equals((new Field("pointing", "ras")).getTableName()))
		{
			// obs_pointing.instrument
			Field instrument = (new Field("obs_pointing", "instrument")).createInstanceFromResolved(rset.getObject(index++));
			offsetVector.addElement(instrument);
			// optical.ras
			offsetVector.addElement(rset.getObject(index++));
			// optical.dec
			offsetVector.addElement(rset.getObject(index++));
			// optical.aperture
			Field fov = (new Field("optical", "aperture")).createInstanceFromResolved(rset.getObject(index++));
			offsetVector.addElement(fov);
		}
	}
	public int getNumberOfSelectParameters()
	{
		return offsetVector.size();
	}
	public Vector getFieldVector()
	{
		return offsetVector;
	}
	public String SQLSelect()
	{
		String searchString = "";
		Enumeration offsets = offsetVector.elements();
		while (offsets.hasMoreElements())
		{
			Field field = (Field)(offsets.nextElement());
			searchString += field.getComposedName() + ",";
		}
		// Drops the comma appended after the last column name.
		return searchString.substring(0, searchString.length() - 1); // to remove the last comma
	}
	public String SQLFrom()
	{
		return (new Field("obs_pointing", "ras")).getTableName();
	}
	public Object getValue()
	{
		return new Double(getOffsetValue());
	}
	/**
	 * Computes the distance from craft to the target's coordinates; for the PSA acronym it is
	 * multiplied by arcsecToRadians and the body radius.
	 */
	public void setOffset(Position target)
	{
		this.target = target;
		offset = craft.distance(this.target.getCoordinates());
		if (Config.satelliteAcronym().equalsIgnoreCase("PSA") )
		    offset *= Coordinates.arcsecToRadians * target.getBodyRadius(); 
	}
	public void addFOV(Object coord)
	{
		// Corner list is created on first use, so getFOVCorners returns null before any addFOV.
		if (fovCorners == null)
			fovCorners = new Vector();
		fovCorners.addElement(coord);
	}
	public Vector getFOVCorners()
	{
		return fovCorners;
	}
	public void setCraft(Coordinates craft)
	{
		this.craft = craft;
		offset = craft.distance(target.getCoordinates());
		if (Config.satelliteAcronym().equalsIgnoreCase("PSA") )
		    offset *= Coordinates.arcsecToRadians * target.getBodyRadius(); 
	  
	}

	public double getBodyRadius(){
		return target.getBodyRadius();
	}

	public double getOffsetValue()
	{
		return offset;
	}
	public void setOffsetValue(double value)
	{
		this.offset = value;
	}
	public Coordinates getCraftCoordinates()
	{
		return craft;
	}
	public Coordinates getOpticalCoordinates()
	{
		// Any size above two is taken to mean all four extra columns are present at indices 2 to
		// 5.
		if (offsetVector.size() > 2)
			return (new Coordinates((Number) offsetVector.elementAt(3), (Number) offsetVector.elementAt(4))).getCoordinates(craft.getType(), craft.getEpoch());
		else
			return null;
	}
	public String getFOV()
	{
		if (offsetVector.size() > 2)
			return (String) ((Field) offsetVector.elementAt(5)).getValue();
		else
			return null;
	}
	public String getInstrument()
	{
		if (offsetVector.size() > 2)
			return (String) ((Field) offsetVector.elementAt(2)).getValue();
		else
			return null;
	}
	public void setTargetCoordinates(Position targetCoordinates)
	{
		target = targetCoordinates;
	}
	public Position getTargetCoordinates()
	{
		return target;
	}


	static final long serialVersionUID = -1111789937609163531L;

}
