/*
 * Keeps an ordered vector of ObsKeys entries with two counters: size, the number of entries the
 * list claims to hold, and markedNumber, the number of marked entries. Additions can refuse an
 * entry whose getBigIntValue already occurs, then either append it, recording its position with
 * setIndex, or insert it after the run of entries with the same value. Lookups try an entry's
 * stored index first and otherwise scan, and report an absent entry as the vector length, which
 * contains, getObsKeys and remove rely on.
 */
package model.vector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class ObsList implements Serializable
{

	protected Vector obsVector;
	/**
	 * Counter kept in step by addElement, insertElementAt and the removal methods; size() reports
	 * it only while prepared is true, and prepare or setSize can set it beyond the vector's real
	 * length.
	 */
	protected int size;
	/**
	 * Adjusted one step at a time by mark, the removals, markAll and unMarkAll rather than
	 * recounted from the entries' flags.
	 */
	protected int markedNumber;

	protected boolean prepared = false;

	protected ObsKeys keys;
	
	protected boolean grouped = true;

	public ObsList()
	{
		obsVector = new Vector();
		markedNumber = 0;
	}

	static final long serialVersionUID = 7836457086009088446L;

	public int getNelements(ObsKeys keys)
	{
		return size;
	}

	/**
	 * Counts entries whose id equals the id of keys, e.g. entry ids A, B, A checked against A give
	 * 2; an entry with a null id throws NullPointerException.
	 */
	public int getNelementsMiscList(ObsKeys keys)
	{
		Enumeration list = elements();
		int found = 0;
		while (list.hasMoreElements())
		{
			ObsKeys obsKeys = (ObsKeys) list.nextElement();
			if (obsKeys.getId().equals(keys.getId()))
				found++;
		}
		return found;
	}
	/**
	 * An entry not in the list makes getObsKeys return null and this call throw; the counter moves
	 * by one per call whatever the entry's previous flag.
	 */
	public void mark(ObsKeys keys, boolean mark)
	{
		getObsKeys(keys).mark(mark);
		if(mark)
		{
			markedNumber++;
		}
		else
		{
			markedNumber--;
		}
	}

	public int getMarkedNumber()
	{
		return markedNumber;
	}

	/**
	 * Adds the entry, rejecting it if an entry with the same value is already
	 * in the list.
	 */
	public boolean add(ObsKeys obsKeys, boolean fillListInsertion)
	{
		return add(obsKeys, fillListInsertion, true);
	}

	/**
	 * With repeat true the whole vector is scanned and an equal getBigIntValue makes it return
	 * false; with repeat false the entry is always added. For values 5, 7 and a new 7, repeat
	 * false places it after the existing 7.
	 */
	public boolean add(ObsKeys obsKeys, boolean fillListInsertion, boolean repeat)
	{
		// Entries are inserted by position only when they are not a fill list
		// insertion and their orderByTime field is empty; otherwise they are
		// appended at the end.
		boolean ins = true;
		if (repeat)
		{

			long obsvalue = obsKeys.getBigIntValue();

			Enumeration obs = obsVector.elements();
			while (obs.hasMoreElements())
			{
				ObsKeys key = (ObsKeys) obs.nextElement();
				if (obsvalue == key.getBigIntValue())
				{
					ins = false;
					break;
				}
			}
		}
		if (!repeat || ins)
		{
			if (fillListInsertion || obsKeys.getOrderByTimeField().size() > 0)
				addElement(obsKeys);
			else
				addByPosition(obsKeys);
			return true;
		}
		else
			return false;
	}

	public final synchronized Object elementAt(int index)
	{
		if (index < obsVector.size())
			return obsVector.elementAt(index);
		else
			return null;
	}
	public final synchronized Object firstElement()
	{
		if (obsVector.size() > 0)
			return obsVector.firstElement();
		else
			return null;
	}
	public final synchronized Object lastElement()
	{
		if (obsVector.size() > 0)
			return obsVector.lastElement();
		else
			return null;
	}
	public final synchronized Enumeration elements()
	{
		return obsVector.elements();
	}
	
	public final int size()
	{
		return (prepared ? size : obsVector.size());
	}
	public final int filledSize()
	{
		return obsVector.size();
	}
	/**
	 * Copies values into a fresh vector and declares the total, e.g. 20 loaded entries with size
	 * 500 give size() 500 and filledSize() 20; markedNumber is left unchanged.
	 */
	public void prepare(Vector values, int size)
	{
		this.size = size;
		obsVector = new Vector();
		Enumeration v = values.elements();
		while (v.hasMoreElements())
			obsVector.addElement(v.nextElement());
		prepared = true;
	}
	/**
	 * Records the append position in the entry before adding it; getPosition checks this stored
	 * index before trusting it.
	 */
	public final synchronized void addElement(Object value)
	{
		((ObsKeys) value).setIndex(obsVector.size());
		size++;
		obsVector.addElement(value);
	}
	/**
	 * Neither the inserted entry nor the shifted ones get their index updated here, so getPosition
	 * may have to fall back to scanning for them.
	 */
	public final synchronized void insertElementAt(Object value, int index)
	{
		obsVector.insertElementAt(value, index);
		size++;
	}
	public final synchronized boolean removeElement(Object value)
	{
		boolean result = obsVector.removeElement(value);
		if (result)
		{
			if (size > 0)
				size--;
			if(((ObsKeys)value).isMarked())
			{
				markedNumber--;
			}
		}
		return result;
	}
	
	public final synchronized void removeAllElements()
	{
		size = 0;
		markedNumber = 0;
		obsVector.removeAllElements();
	}
	public final synchronized void removeElementAt(int index)
	{
		if (size > 0)
			size--;
		if(((ObsKeys)obsVector.elementAt(index)).isMarked())
		{
			markedNumber--;
		}
		obsVector.removeElementAt(index);
	}
	public boolean add(ObsKeys obsKeys)
	{
		return add(obsKeys, false);
	}
	/**
	 * Entries already present by Vector equality are refused. Only an entry whose id equals that
	 * of a newly built ObsKeys goes at pos; any other is placed by value and pos is not used.
	 */
	public boolean add(ObsKeys obsKeys, int pos)
	{
		if (obsVector.indexOf(obsKeys) == -1)
		{
			if(obsKeys.getId().equals((new ObsKeys()).getId()))	
				addElement(obsKeys, pos);
			else
				addByPosition(obsKeys);
			return true;
		}
		else
			return false;
	}




	public void addByPosition(ObsKeys newEntry)
	{
		int ii = 0;
		// Skip up to the first element with the same value, then past the
		// run of elements sharing that value

		while (ii < obsVector.size() && ((ObsKeys) obsVector.elementAt(ii++)).getBigIntValue() != newEntry.getBigIntValue())
			;

		// Stops at the first element whose value differs, so the insertion point below is ii,
		// just after the run of equal values.
		while (ii < obsVector.size() && ((ObsKeys) obsVector.elementAt(ii)).getBigIntValue() == newEntry.getBigIntValue())
			ii++;

		// For values 3, 5, 5, 8 and a new 5, ii ends at 3 and the entry goes before 8; with no
		// equal value ii equals the length and the entry is appended.
		if (ii != obsVector.size())
			addElement(newEntry, ii);
		else
			addElement(newEntry);
	}




	public void addElement(ObsKeys value, int pos)
	{
		insertElementAt(value, pos);
		value.setIndex(pos);
	}
	public void add(ObsList obsList, boolean fillListInsertion)
	{
		Enumeration en = obsList.elements();
		while (en.hasMoreElements())
			add((ObsKeys) en.nextElement(), fillListInsertion);
	}
	public void add(ObsList obsList)
	{
		add(obsList, false);
	}
	public void add(Vector obsVector)
	{
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
			add((ObsKeys) en.nextElement());
	}
	public void add(Vector obsVector, boolean fillListInsertion)
	{
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
			add((ObsKeys) en.nextElement(), fillListInsertion);
	}
	/**
	 * pos advances for every source entry, including those refused as already present, so those
	 * still use up a slot.
	 */
	public void add(ObsList obsList, int pos)
	{
		Enumeration en = obsList.elements();
		while (en.hasMoreElements())
			add((ObsKeys) en.nextElement(), pos++);
	}
	public void add(Vector obsVector, int pos)
	{
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
			add((ObsKeys) en.nextElement(), pos++);
	}
	/**
	 * Counts leading entries whose offset is below (asc) or above (descending) the new one and
	 * stops at the first that is not or has none, so the list should already be ordered that way.
	 * With offsets 1, 4, 9 and a new 5 ascending, ii is 2.
	 */
	public void addByOffset(ObsKeys obsKeys, boolean asc)
	{
		//Define a position according to the offset
		int ii = 0;
		if (asc)
		{
			Enumeration obs = obsVector.elements();
			while (obs.hasMoreElements())
			{
				ObsKeys key = (ObsKeys) obs.nextElement();
				if (key.getOffset() != null && obsKeys.getOffset() != null)
				{
					if (key.getOffset().getOffsetValue() < obsKeys.getOffset().getOffsetValue())
						ii++;
					else
						break;
				}
				else
					break;
			}
		}
		else
		{
			Enumeration obs = obsVector.elements();
			while (obs.hasMoreElements())
			{
				ObsKeys key = (ObsKeys) obs.nextElement();
				if (key.getOffset() != null)
				{
					if (key.getOffset().getOffsetValue() > obsKeys.getOffset().getOffsetValue())
						ii++;
					else
						break;
				}
				else
					break;
			}
		}
		insertElementAt(obsKeys, ii);
	}



	public Offset getOffset(int pos)
	{
		return ((ObsKeys) obsVector.elementAt(pos)).getOffset();
	}
	/**
	 * end is inclusive and clamped to the length. Entries are shared, and addElement rewrites
	 * their stored index to the sub-list position, so this list then finds them by scanning.
	 */
	public ObsList getSubList(int ini, int end)
	{
		int pos = ini;
		ObsList ol = new ObsList();
		while (pos <= end && pos < obsVector.size())
		{
			ol.addElement(obsVector.elementAt(pos));
			pos++;
		}
		return ol;
	}
/** Returns the position of the element, or the size of the list if it is not found.
 * The stored index of the element is tried first.
 */
	public int getPosition(ObsKeys obsKeys)
	{
		int index = obsKeys.getIndex();
		if(index != -1 && index < obsVector.size() && obsKeys.equals((ObsKeys) obsVector.elementAt(index)))
			return index;
		else
		{
			int pos = 0;
			Enumeration obs = obsVector.elements();
			while (obs.hasMoreElements())
			{
				if (obsKeys.equals((ObsKeys) obs.nextElement()))
					break;
				pos++;
			}
			return pos;
		}
	}
	/**
	 * Same two-step search with equalsWithClass, but absence is reported as -1.
	 */
	public int getPositionWithClass(ObsKeys obsKeys)
	{
		int index = obsKeys.getIndex();
		if(index != -1 && index < obsVector.size() && obsKeys.equalsWithClass((ObsKeys) obsVector.elementAt(index)))
			return index;
		else
		{
			int pos = 0;
			Enumeration obs = obsVector.elements();
			while (obs.hasMoreElements())
			{
				if (obsKeys.equalsWithClass((ObsKeys) obs.nextElement()))
					break;
				pos++;
			}
			return (pos == obsVector.size()) ? -1 : pos;
		}		
	}

	/**
	 * Returns the last position of the first run of equal entries: for A, B, B, C and B the loop
	 * meets C at 3 and steps back to 2. An absent entry gives the length.
	 */
	public int getLastPosition(ObsKeys obsKeys)
	{
		int pos = 0;
		Enumeration obs = obsVector.elements();
		boolean cont = false;
		while (obs.hasMoreElements())
		{
			ObsKeys aux=(ObsKeys) obs.nextElement();
			if(obsKeys.equals(aux))
					cont=true;
			if(cont && pos!=obsVector.size() && !(obsKeys.equals(aux)))
			{
				pos--;
				break;
			}
			pos++;
		}
		if(pos==obsVector.size() && cont) pos--;
		return pos;
	}
	
	
/** Returns the position of the first instance appearing at or after `start' position.
 * If none is found there, the whole list is searched. */
	public int getPosition(ObsKeys obsKeys, int start)
	{
		// start must not be negative; when nothing matches from start on, getPosition searches
		// again from the beginning.
		int pos = 0;
		pos = start;
		while (pos < obsVector.size())
		{
			if (obsKeys.equals((ObsKeys) obsVector.elementAt(pos)))
				break;
			pos++;
		}
		if (pos == obsVector.size())
			return getPosition(obsKeys);
		else
			return pos;
	}


	public ObsKeys getObsKeys(ObsKeys obkeys)
	{
		int pos = getPosition(obkeys);
		if (pos < obsVector.size())
			return (ObsKeys)obsVector.elementAt(pos);
		else
			return null;
	}
	public boolean contains(ObsKeys obsKeys)
	{
		if (getPosition(obsKeys) == obsVector.size())
			return false;
		else
			return true;
	}
	public boolean containsWithClass(ObsKeys obsKeys)
	{
		if (getPositionWithClass(obsKeys) == -1)
			return false;
		else
			return true;
	}

	public Object remove(int pos)
	{
		// In order to allow operations like:
		//   obsList.remove(obsList.getPosition(obsKeys));
		// when the ObsKeys is NOT in the obsVector
		// (because it has been removed in the meanwhile)
		if (pos < obsVector.size())
			removeElementAt(pos);
		return null;
	}
	public void remove(ObsKeys obsKeys)
	{
		remove(getPosition(obsKeys));
	}



	public void remove(Vector obsVector)
	{
		Enumeration obs = obsVector.elements();
		while (obs.hasMoreElements())
			remove((ObsKeys) obs.nextElement());
	}
	/**
	 * Clears the entries and the size counter but leaves markedNumber, prepared and keys
	 * unchanged.
	 */
	public void initialise()
	{
		size = 0;
		obsVector.removeAllElements();
	}
	public void removeAll()
	{
		initialise();
	}
	public synchronized void setPrepared(boolean val)
	{
		prepared = val;
	}
	public synchronized void setSize(int size)
	{
		prepared = true;
		this.size = size;
	}
	public void setMarkedNumber(int value)
	{
		this.markedNumber = value;
	}
	public Vector getIntVector()
	{
		Vector intVector = new Vector();
		Enumeration e = obsVector.elements();
		while (e.hasMoreElements())
		{
			intVector.addElement(new Integer(((ObsKeys) e.nextElement()).getBigIntValue()));
		}
		return intVector;
	}

	/**
	 * Order-insensitive sum of entry values with int overflow wrapping: values 1, 2 or 2, 1 or a
	 * single 3 all give 3.
	 */
	public int getHash(){
		int total=0;
		Enumeration values = obsVector.elements();
		while (values.hasMoreElements()){
			int value= ((ObsKeys) values.nextElement()).getBigIntValue();
			total += value;
		}
		return total;
	}
	
	/**
	 * Sets the counter to size, which while prepared is the declared total rather than the number
	 * of flagged entries.
	 */
	public void markAll() 
	{
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
			((ObsKeys) en.nextElement()).mark();
		markedNumber = size;
	}
	public void unMarkAll()
	{
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
			((ObsKeys) en.nextElement()).unMark();
		markedNumber = 0;	
	}
	
	/**
	 * Marked entries are collected first and removed in a second pass, so the vector is not
	 * changed while it is being enumerated; each removal also lowers size and markedNumber.
	 */
	public Vector removeMarked()
	{
		Vector marked = new Vector();
		Enumeration en = obsVector.elements();
		while (en.hasMoreElements())
		{
			ObsKeys element = (ObsKeys) en.nextElement();
			if (element.isMarked())
				marked.addElement(element);
		}
		en = marked.elements();
		while (en.hasMoreElements())
			remove((ObsKeys) en.nextElement());
		return marked;
	}

	public void setObsKeys(ObsKeys keys)        {
		this.keys = keys;
	}

	public ObsKeys getObsKeys()
	{
		if (keys != null)
			return keys;
		else
			if (obsVector.size() > 0)
				return (ObsKeys) obsVector.firstElement();
			else
				return null;
	}

	public String getId()
	{
		if (keys != null)
			return keys.getId();
		else
			if (obsVector.size() > 0)
				return ((ObsKeys) obsVector.firstElement()).getId();
			else
				return null;
	}

	public boolean getMultiple()
	{
		if (keys != null)
			return keys.getMultiple();
		else
			if (obsVector.size() > 0)
				return ((ObsKeys) obsVector.firstElement()).getMultiple();
			else
				return false;
	}

	public boolean isGrouped()
	{
		return grouped;
	}

	public void setGrouped(boolean grouped)
	{
		this.grouped = grouped;
	}



} // ObsList
