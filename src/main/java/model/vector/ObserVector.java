/*
 * Builds a Vector of ObsKeys from every entry of an ObsList or from a strided selection given by
 * an ObsView, binds the entries' values into a PreparedStatement, and locates entries by equality.
 */
package model.vector;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class ObserVector extends java.util.Vector
{
	public ObserVector(ObsList obsList, ObsView obsView)
	{
		super();
		if (obsView.getLowLimit() >= 0 && obsView.getIncrement() > 0)
		{
			int pos = obsView.getLowLimit();
			while (pos <= obsView.getHighLimit() && pos < obsList.size())
			{
				addElement((ObsKeys) obsList.elementAt(pos));
				pos += obsView.getIncrement();
			}
			// Appends the list's last entry when the window reaches past the end and the stride
			// missed it: size 10, view 0 to 20 step 4 picks 0, 4, 8, pos ends at 12, and 8 is not
			// 9, so entry 9 is added. A low limit at or past the end picks only the last entry.
			if (obsView.getHighLimit() >= obsList.size() && pos != obsList.size() && obsList.size() > 0
				&& (pos == obsView.getLowLimit() || pos - obsView.getIncrement() != obsList.size() - 1))
				addElement((ObsKeys) obsList.lastElement());
		}
		else
			throw new RuntimeException(new StringBuffer().append("Invalid selection for ObsList with ").append(obsList.size()).append(" entries: [").append(obsView.getLowLimit()).append(",").append(obsView.getHighLimit()).append(",").append(
				obsView.getIncrement()).append("]").toString());
	}
	public ObserVector(ObsList obsList)
	{
		super();
		Enumeration obs = obsList.elements();
		while(obs.hasMoreElements())
			addElement(obs.nextElement());
	}
	public void fillValues(PreparedStatement stmt) throws SQLException
	{
		// JDBC parameters start at 1; each entry's fillStmt result advances index so the next
		// entry binds after it.
		int index = 1;
		Enumeration obsKeys = elements();
		while (obsKeys.hasMoreElements())
			index += ((ObsKeys) obsKeys.nextElement()).fillStmt(stmt, index);
	}
	public int getPosition(ObsKeys obsKeys)
	{
		int pos = 0;
		Enumeration obs = elements();
		while (obs.hasMoreElements())
		{
			if (((ObsKeys) obs.nextElement()).equals(obsKeys))
				break;
			pos++;
		}
		return pos;
	}
	/**
	 * Checks start first, or scans from 0 when start is past the end, then scans forward from
	 * start, then backward from the end; -1 when absent. A negative start throws.
	 */
	public int getPosition(ObsKeys obsKeys, int start)
	{
		if(start < size())
		{
			if(obsKeys.equals((ObsKeys)(elementAt(start))))
				return start;
		}
		else
		{
			// start is beyond the end: search from the beginning
			for(int ii = 0; ii < start && ii < size(); ii++)
			{
				if(((ObsKeys)(elementAt(ii))).equals(obsKeys))
					return ii;
			}
		}
		// after the position
		for(int ii = start; ii < size(); ii++)
		{
			if(((ObsKeys)(elementAt(ii))).equals(obsKeys))
				return ii;
		}
		// backwards from the end
		for(int ii = size() - 1; ii >= 0; ii--)
		{
			if(((ObsKeys)(elementAt(ii))).equals(obsKeys))
				return ii;
		}
		return -1;
	}
	public boolean isAccessible(int pos) throws Exception
	{
		return ((ObsKeys)(elementAt(pos))).isAccessible();
	}
}
