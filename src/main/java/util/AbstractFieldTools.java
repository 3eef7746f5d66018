package util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import model.fields.Coordinates;
import model.fields.Field;
import model.user.UserRegistration;
import model.vector.ObsKeys;

/**
 *
 * Static helpers to find, read and format fields held in vectors.
 *
 */
public abstract class AbstractFieldTools 
{
	/**
	 * Text returned in place of an icon when none is available.
	 * Used as a string to test if an icon was returned.
	 */
	public static final String NO_ICON     = "Icon N.A.";
	public static final String PROPRIETARY = "Proprietary";
	
	protected static final int ICON_DEF_HEIGHT = 56;
	protected static final int ICON_DEF_WIDTH  = 56;
	
	public static final String NOT_FOUND_TOKEN = "????";
	public static final String NOT_APPLICABLE = "-------------------------------";
	
	protected static boolean useDegrees = false;
	protected static UserRegistration currentUser = null;
	
	/**
	 * Get the index of a field in a vector. Ignores the value
	 * @param   tableName The table name
	 * @param   fieldName The field name
	 * @param   vector The vector
	 * @param   start Where to start looking
	 * @return  the index, or -1 if not found
	 */
	public static int findFieldIndex(String tableName, String fieldName, Vector vector, int start)
	{
		return AbstractFieldTools.findFieldIndex(new Field(tableName,fieldName),vector,start);
	}

	/**
	 * Get the index of a field in a vector. Uses value for comparison
	 * @param   field The field
	 * @param   vector The vector
	 * @param   start Where to start looking
	 * @return  the index, or -1 if not found
	 */
	public static int findFieldIndex(Field field, Vector vector, int start)
	{
		if(vector == null) return -1;
		
		for(int q = start; q < vector.size(); q ++)
		{
			if(((Field)vector.elementAt(q)).isTypeOf(field))
			{ 
				// A field with no value matches on type alone; otherwise value equality is also
				// required.
				if (field.getValue() == null) return q;
    			
				if(field.equals(((Field)vector.elementAt(q)))) return q;
			}
		}
		
		return -1;
	}
	
	/**
	 * 
	 * @param vector
	 * @param field
	 * @param start
	 * @return count
	 */
	public static int countField(Vector vector, Field field, int start)
	{
		
		int count=0;
		
		if(vector == null) return count;
		
		// With a value, equality is counted; without one, only type matches are counted.
		if (field.getValue() != null)
		{
			for(int q = start; q < vector.size(); q ++)
			{	
				if(field.equals(((Field)vector.elementAt(q)))) count++;
			}
		}
		else
		{
			for(int q = start; q < vector.size(); q ++)
			{	
				if(((Field)vector.elementAt(q)).isTypeOf(field)) count++;
			}
			
		}
		
		return count;
	}

	/**
	 * Get the index of a field in a vector starting at the end. Uses value for comparison.
	 * TODO: test if value equality is necessary
	 * @param   field The field
	 * @param   vector The vector
	 * @param   start Where to start looking
	 * @return  the index, or -1 if not found
	 */
	public static int findLastFieldIndex(Field field, Vector vector, int start)
	{
		if(vector == null) return -1;
		
		// Walks down to index 1 only; index 0 is never examined, and start must be below
		// vector.size().
		for(int q = start; q > 0; q --)
		{
			
			if(((Field)vector.elementAt(q)).isTypeOf(field))
			{	
				if (field.getValue() == null) return q;
				if(field.equals(((Field)vector.elementAt(q)))) return q;
			}
		}
		
		return -1;
	}
	
	/**
	 * Get the index of a field_value pair in a vector. 
	 * @param   field The field
	 * @param   vector The vector
	 * @param   value The value to match
	 * @param   start Where to start looking
	 * @return  the index, or -1 if not found
	 */
	public static int findFieldValue(Field field, Vector vector, String value, int start)
	{
		if(vector == null) return -1;
		
		Field current;
		
		for(int index = start; index < vector.size(); index++)
		{
			current = (Field)vector.elementAt(index);
			
			if((current.getValue() != null) && (current.isTypeOf(field)) && (current.getValue().toString().equals(value)))
				return index;
		}
		
		return -1;
	}


	/**
	 * Find a field in a vector. Ignores the value unless value is nonnull. 
	 * @param   field The field
	 * @param   vector The vector
	 * @return  thefield with the expected value or null if not found
	 */
	public static Field findField(Field field, Vector vector)
	{
		// Searching from 1 skips element 0 of the vector, as do the other lookups that start at 1.
		int index = findFieldIndex(field,vector,1);
		
		if(index < 0)
			return null;
		
		if(field.getValue() != null)
		{
			Field afield = (Field)vector.elementAt(index);
			
			if(field.equals(afield))
				return afield;
			else
				return null;
		}
		else
			return (Field)vector.elementAt(index);
	}

	/**
	 * Find a field in a vector. Ignores the value unless value is nonnull.  
	 * @param   field The field
	 * @param   vector The vector
	 * @param   start Where to start looking
	 * @return  thefield with the expected value or null if not found
	 */
	public static Field findField(Field field, Vector vector, int start)
	{
		int index = findFieldIndex(field,vector,start);
		
		if(index < 0)
			return null;
		
		// Unlike the two-argument overload, this returns the probe field itself rather than the
		// element found in the vector.
		if(field.getValue() != null)
			if(field.equals((Field)vector.elementAt(index)))
				return field;
			else
				return null;
		else
			return (Field)vector.elementAt(index);
	}

	/**
	 * Find a field in a vector by table/field name
	 * @param   tableName The table name
	 * @param   fieldName The field name
	 * @param   vector The vector
	 * @return  thefield with the expected value or null if not found
	 */
	public static Field findField(String tableName, String fieldName, Vector vector)
	{
		return findField(new Field(tableName,fieldName),vector);
	}
	
	/**
	 * Find a field in a vector by table/field name
	 * @param   tableName The table name
	 * @param   fieldName The field name
	 * @param   vector The vector
	 * @param   start Where to start looking
	 * @return  thefield with the expected value or null if not found
	 */
	public static Field findField(String tableName, String fieldName, Vector vector, int start)
	{
		int index = findFieldIndex(new Field(tableName,fieldName),vector,start);
	
		if(index < 0)
			return null;
		else
			return (Field)vector.elementAt(index);
	}

	
	/**
	 * Determine if a field is in a vector. Ignores the value unless nonnull.  
	 * @param   field The field
	 * @param   vector The vector of values in which we search
	 * @return  true if such a field exists, otherwise false
	 */
	public static boolean fieldPresent(Field field, Vector vector)
	{	
		return (findField(field,vector) != null);
	}

	/**
	 * Determine if a field test true. Treats 1 as the only true value.
	 * Returns TRUE if field value is 1.
	 * Returns FALSE if no field present or field value is 0.
	 * @param   tableName The table name
	 * @param   fieldName The field name
	 * @param   vector The vector of values in which we search
	 * @return  true if field exists and is currently 1, else return false
	 */
	public static boolean fieldTrue(String tableName, String fieldName, Vector vector)
	{		
		return fieldValue(tableName,fieldName,"1",vector);
	}

	/**
	 * Determine if a the value of a field equals the test value
	 * @param   tableName The table name
	 * @param   fieldName The field name
	 * @param   testString The string we wish to check against the fields value 
	 * @param   vector The vector of values in which we search
	 * @return  true if field exists and equals the expected value, else return false
	 */
	public static boolean fieldValue(String tableName, String fieldName, String testString, Vector vector)
	{	
		int index = findFieldIndex(new Field(tableName,fieldName),vector,1);
		
		// Checks every same-typed field in turn, so any occurrence with the test value counts, not
		// only the first.
		while(index >= 0)
		{	
			if(((Field)vector.elementAt(index)).getValue() != null
					&& ((Field)vector.elementAt(index)).getValue().toString().equals(testString))
				return true;
			
			index = findFieldIndex(new Field(tableName,fieldName),vector,index + 1);
		}
		
		return false;
	}

	/**
	 * Get the value of a field as a string. Associates the field name with a table name
	 * in case the field name occurs in more than one table.
	 * @param   tableName Name of the table to reference
	 * @param   fieldName Name of the field to reference
	 * @param   vector The set of field in which we look for the
	 * @return  the value
	 */
	public static String fieldString(String tableName, String fieldName, Vector vector)
	{
		Field afield = findField(new Field(tableName,fieldName),vector);
				
		if(afield == null)
			return null;
		else if(afield.getValue() == null)
			return "";
		else
			return afield.getValue().toString();
	}
	
	/**
	 * Generates the coordinates in degree units.
	 * 
	 * @param vector
	 * @param raField
	 * @param decField
	 * @return coordinates
	 */
	public static Coordinates getCoordinates(Vector vector, Field raField, Field decField)
	{
		 Field ra    = null;
		 Field dec   = null;
		 
		 ra = findField(raField,vector);
		 dec = findField(decField,vector);
		 
		if (ra != null && ra.getValue() != null && dec != null && dec.getValue() != null)
		{
			return new Coordinates((Number)ra.getValue(), (Number)dec.getValue());
		}
		
		return null;
	}
	
	/**
	 * returns dec in degrees, arcminutes and arcseconds 
	 * @param coords
	 * @return decString
	 */
	public static String decString(Coordinates coords)
	{
		// Declination rounded to tenths of an arcsecond; 36000 tenths make a degree and 600 an
		// arcminute. For example, 3723400 mas gives 37234 tenths, formatted +01d02'03.4".
		int tenthOfArcsecondsInt = (int)Math.round(coords.getDecMiliarcseconds()/100.0);
		
		int degrees = Math.abs(tenthOfArcsecondsInt)/(600*60);
	    int minutes = Math.abs(tenthOfArcsecondsInt)/(10*60)%60;
	    int seconds = Math.abs(tenthOfArcsecondsInt)/(10)%60;
	    int arcsec10 = Math.abs(tenthOfArcsecondsInt)%10;
	    
	    // The sign comes from the coordinates, since the parts above are built from the absolute
	    // value.
	    return new StringBuffer().append((coords.decNegative()?"-":"+"))
		.append(StaticTools.zeroPad(degrees,2))
		.append("d")
		.append(StaticTools.zeroPad(minutes,2))
		.append("'")
		.append(StaticTools.zeroPad(seconds,2))
		.append(".")
		.append(Integer.toString(arcsec10))
		.append("\"")
		.toString();
	}
	
	/**
	 * returns ra in hours min. sec. 
	 * @param coords
	 * @return raString
	 */
	public static String raString(Coordinates coords)
	{
		// Right ascension rounded to hundredths of a second; 360000 of them make an hour. For
		// example, 3723450 ms gives 372345, formatted 01h02m03.45s.
		int tens_of_ms = (int)Math.round(coords.getRasMiliseconds()/10.0);
    
		int hours   =  Math.abs(tens_of_ms)/(60*60*100);
		int minutes = (Math.abs(tens_of_ms)/(60*100))%60;
		int seconds = (Math.abs(tens_of_ms)/(100))%60;
		int ms = Math.abs(tens_of_ms)%(100);
		
		return 	new StringBuffer().append(StaticTools.zeroPad(hours,2))
			.append("h")
			.append(StaticTools.zeroPad(minutes,2))
			.append("m")
			.append(StaticTools.zeroPad(seconds,2))
			.append(".")
			.append(StaticTools.zeroPad(ms,2))
			.append("s")
			.toString();
	}
	
	/**
	 * returns a coordinatesSting from the coordinates object in the format RA DEC
	 * @param coords
	 * @return coordinatesString
	 */
	public static String coordinateString(Coordinates coords)
	{
		String position = null;
		
		position = new StringBuffer().append(raString(coords)).append(" ").append(decString(coords)).toString();
		
		return position;
	}
	

	/**
	 * Generate a space delimited sequence of values of a field.
	 * @param afield The field, its name and table
	 * @param vector The set of field in which we look for the field
	 * @return The values as a string
	 */
	public static String generateField(Field afield, Vector vector)
	{
		int q = findFieldIndex(afield,vector,1);
		
		String retvalue = "";
		
		for (;q >= 0; q = findFieldIndex(afield,vector,q + 1))
		{
			if(((Field)vector.elementAt(q)).getValue() != null)
			{	
				retvalue = retvalue + ((Field)vector.elementAt(q)).getValue().toString() +  " ";
			}
		}
		
		return retvalue;
	}
	
	
	/**
	 * Generate a position entry: ra dec
	 * @param vector The obsList to interrogate
	 * @return the Coordinates as a string
	 */
	public static String generatePositionString(Vector vector, Field ra, Field dec)
	{
		Coordinates coords = AbstractFieldTools.getCoordinates(vector,ra,dec);
		
		String retval = "";
		
		if(coords != null)
		{	
			if(useDegrees)
			{	
				// In degree mode right ascension is converted from hours by the Coordinates
				// factor; declination is printed as is.
				retval = new StringBuffer().append(AbstractFieldTools.formatNumber(new Double(coords.getRas()*Coordinates.hoursToDegrees),"#######0.######",false))
					.append(" ")
					.append(AbstractFieldTools.formatNumber(new Double(coords.getDec()),"#######0.######",false)).toString();
			}
			else
				retval = AbstractFieldTools.coordinateString(coords);
		}
		else
			retval = "Not available";
		
		return retval;
	}
	
	public static void setCurrentUser(UserRegistration user)
	{
		currentUser = user;
	}
	
	public static void setUseCoordinatesInDegrees(boolean use)
	{
		useDegrees = use;
	}
	
	public static boolean getUseCoordinatesInDegrees()
	{
		return useDegrees;
	}
	
	/**
	 * Formats a numerical value
	 * @param value to be formatted
	 * @param format expected 
	 * @param displayPos true to show a + sign on positive values 
	 * @return objectstring
	 */
	public  static  String formatNumber(Object value, String format, boolean displayPos)
	{
		String objectString = "0";
		
		String cachedObject = new String();
		
		String expCachedObject = new String();
		
		double floatObject = 0.0;
		String pos      = "";
		char expPos;
		int zeros          = 0;
		int zeroCount      = 0; //number if zeros in the field format div the previous. 
		int exponent       = 0;
		
		// The largest value the format can show, e.g. "##0.00" becomes 999.99; above that,
		// exponent notation is used.
		String zeroString  = format.replace('#','9');
		zeroString         = zeroString.replace('0','9');
		
		// The smallest value shown without an exponent, e.g. "##0.00" becomes 000.01; below that,
		// the negative exponent form is used.
		String smallString = format.replace('#','0');   
		smallString     = new StringBuffer().append(smallString.substring(0,smallString.length()-1)).append("1").toString(); 
		
		DecimalFormat formatter = new DecimalFormat(format);
		
		NumberFormat plainFormatter = NumberFormat.getInstance();
		plainFormatter.setMaximumFractionDigits(18);
		plainFormatter.setMaximumIntegerDigits(99);
		
		// Counts the characters after the '.'. With no '.', indexOf gives -1 and the whole format
		// length is counted.
		zeroCount = format.substring(format.indexOf('.') + 1).length();
		
		try{	

			// Null and zero skip formatting and return "0"; text that does not parse as a number
			// returns " ".
			if(value != null && Math.abs(((Double)(new Double(value.toString()))).doubleValue()) > 0.0)
			{		
			    floatObject  = ((Double)(new Double(value.toString()))).doubleValue();
				double maxNum = ((Double)(new Double(zeroString))).doubleValue();		
				double minNum = ((Double)(new Double(smallString))).doubleValue();		
				
				if(floatObject > 0 && displayPos)
					pos = "+";
				
				double posObject = Math.abs(floatObject);
				
				formatter.setMaximumFractionDigits(zeroCount);
				formatter.setMinimumFractionDigits(zeroCount);
				objectString = new StringBuffer().append(pos).append(formatter.format(floatObject)).toString();
				
				if(Math.abs(maxNum) < posObject)
				{	
					if(floatObject < 0)
						pos = "-";
					else
					{	
						if (floatObject > 0 && displayPos)
							pos = "+";
						else
							pos = "";
					}
					
					// Scales the value down to about 1..10 and counts the powers of ten, e.g.
					// 12345 becomes 1.2345 with exponent 4.
					while (posObject > 10)
					{
						posObject /= 10;
						exponent++;
					}
					
					// A two-digit exponent takes one more character, so one fraction digit fewer
					// is used.
					if(exponent > 9)
					{
						plainFormatter.setMinimumFractionDigits(format.length()-6);
						plainFormatter.setMaximumFractionDigits(format.length()-6);
						cachedObject = new StringBuffer().append(pos).append(plainFormatter.format(posObject)).toString();
						expPos='+';
					}
					else
					{
						plainFormatter.setMinimumFractionDigits(format.length()-5);
						plainFormatter.setMaximumFractionDigits(format.length()-5);
						cachedObject = new StringBuffer().append(pos).append(plainFormatter.format(posObject)).toString();
						expPos='+';
					}
					
					objectString = new StringBuffer().append(cachedObject).append((exponent>0)?new StringBuffer().append("E").append(expPos).append(exponent).toString():"").toString();
				}
				else if(Math.abs(minNum) > posObject)
				{
					
					if(floatObject < 0)
						pos = "-";
					else
					{	
						if (floatObject > 0 && displayPos)
							pos = "+";
						else
							pos = "";
					}

					// Scales the value up to at least 1, e.g. 0.00123 becomes 1.23 with exponent
					// 3, giving E-3.
					while (posObject < 1)
					{
						posObject *= 10;
						exponent++;
					}
					
					plainFormatter.setMinimumFractionDigits(zeroCount - 1);
					plainFormatter.setMaximumFractionDigits(zeroCount - 1);
					cachedObject = new StringBuffer().append(pos).append(plainFormatter.format(posObject)).toString();
					expPos = '-';
					
					objectString = new StringBuffer().append(cachedObject).append((exponent>0)?new StringBuffer().append("E").append(expPos).append(exponent).toString():"").toString();
				}
			}
		}catch(NumberFormatException nfe)
		{
			objectString = " ";
			nfe.printStackTrace();
		}
		catch(IllegalArgumentException NFE){
			objectString = " ";
			NFE.printStackTrace();
		}
		
		return objectString;
	}
	
	
	/**
	 * Generate the values of a field
	 * @param afield The field, its name and table
	 * @param itemCount is the number of iteration of the field
	 * @param vector The set of field in which we look for the field
	 * @return The values as a vector
	 */
	public static Vector generateFieldValues(Vector vector, Field afield, int itemCount)
	{
		Vector itemVector = new Vector();
		
		int index=findFieldIndex(afield,vector,1);
	
		if(index>=0)
		{
			// Takes itemCount consecutive values starting at the first match, whatever their type;
			// reading past the end of the vector throws.
			for(int q = 0; q < itemCount; q++)
				itemVector.addElement(((Field)vector.elementAt(index++)).getValue());
		}
			
		return itemVector;
	}
	
	
	protected static String getDistinct(Vector items)
	{
	   String retvalue = "";
	   String next;
	   Vector seen = new Vector();
	   
	   Enumeration e = items.elements();
	   
	   while(e.hasMoreElements())
       {    	
           next = e.nextElement().toString();
         	
           // Each distinct item text is listed once, with its count.
           if(!seen.contains(next))
           {
        	   seen.addElement(next);
        	   retvalue = new StringBuffer().append(retvalue).append(next).append("(").append(count(items,next)).append(") ").toString();
           }
       }
	   
	   return retvalue;
   }
	
	protected static String count(Vector items, String item)
	{
	   int mycount = 0;
	   Enumeration e = items.elements();
	   
	   while(e.hasMoreElements())
	   {	
		   if(e.nextElement().toString().equals(item))
			   mycount++;
	   }
	   
	   return new Integer(mycount).toString();
	}
	
	/**
	 * Finds the first image from the "possibles" vector that appears in the
	 * "vector" provided and that also found in the vector
	 * @param   obsSet Observation Set to be interrogated
	 * @param   vector The vector containing fields t be searched
	 * @param   possibles The vector containing the image fields
	 * @return if an image is in vector returns it, otherwise returns a placeholder text
	 */
	public static Object generateIcon(ObsKeys obsSet, Vector vector, Vector possibles)
	{
		Field afield = null;
		
		if(vector != null)
		{	
			// This branch reads the first element, so possibles must not be empty.
			if(possibles.size() <= 1)
			{	
				Field pfield     = (Field)possibles.firstElement();
				Field searchable = pfield.getSecondaryField();
				
				// Scanning starts at index 1 and stops at the first image field whose name, and
				// secondary field where one is given, match.
				for(int q = 1; (q < vector.size()) && (afield == null); q++)
				{	
					Field testField = (Field)vector.elementAt(q);
					
					if(testField.isImage())
					{	
						if(testField.getComposedName().equals(pfield.getComposedName()))
						{	
							if(searchable != null)
							{	
								if(searchable.equals(testField.getSecondaryField()))
									afield = testField;
								else
									continue;
							}	
							else
								afield = testField;
						}
					}
				}
			}	
			else
			{	
				// The vector order decides the result: the first image field matching any entry in
				// possibles wins.
				for(int q = 1; (q < vector.size()) && (afield == null) ; q++)
				{	
					Field avalue = (Field)vector.elementAt(q);

					if(avalue.isImage())
					{	
						for(int index = 0; index < possibles.size(); index++)
						{	
							Field pfield     = (Field)possibles.elementAt(index);
							Field searchable = pfield.getSecondaryField();
										
							if((avalue.getComposedName().equals(pfield.getComposedName())))
							{	
								if(searchable != null)
								{	
									if(searchable.equals(avalue.getSecondaryField()))
									{	
										afield = avalue;
										break;
									}
								}
								else
								{
									afield = avalue;
									break;
								}
							}	
						}
					}
				} 
			}	
		}	
		
		// A matching field without a value is reported like a missing one.
		if(afield == null || afield.getValue() == null)
		{	
			String text = "Icon N.A.";
			
			try{
				if(!obsSet.isAccessible())
				{	
					text = "Proprietary";
				}
			}catch(Exception e){e.printStackTrace(System.out); return "No Date";}
			
			return text;
		}
		else
			return afield;
	}   
	
	 
	/**
	 * 
	 * @param obsSet - the ObsKeys for the selected observation
	 * @param vector - the Vectore of fields for the selected observation
	 * @return String - Available, or NOT_FOUND_TOKEN if not accessible
	 */

	public static String getAvailable(ObsKeys obsSet, Vector vector) throws 
			Exception
	{
		
		// check whether the observation is accessible
		if(!obsSet.isAccessible())
			return NOT_FOUND_TOKEN;
		else
		{	
			return "Available";
		}	
	}
		
	/**
	 * Generates an entry for the request start time, using date format dd-MMM-yyyy HH:mm:ss";
	 * NOTE: the time zone is set for local time.
	 * @param   logGroup Observation request information
	 * @return  The time as a string
	 */	
	public static String generateRequestStartTime(Vector logGroup)
	{
		return getTime(logGroup, new Field("REQUEST_LOG","REQUEST_START_TIME"));
	}
	
	/**
	 * Generates an entry for the request end time, using date format dd-MMM-yyyy HH:mm:ss";
	 * NOTE: the time zone is set for local time.
	 * @param   vector Observation request information
	 * @return  The time as a string
	 */
	public static String generateRequestEndTime(Vector vector)
	{
		return getTime(vector, new Field("RP_LOG_TABLE","REQUEST_END_TIME"));
	}

	/**
	 * Generates an entry for the request time, using date format dd-MMM-yyyy HH:mm:ss";
	 * NOTE: the time zone is set for local time.
	 * @param   afield field to look for in the obslist
	 * @return  The time as a string
	 */
	public static String getTime(Vector vector, Field afield)
	{
		String atime;
		SimpleDateFormat convert = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		
		// Times are formatted in the JVM default zone.
		convert.setTimeZone(TimeZone.getDefault());
		
		int index = findFieldIndex(afield,vector,1);
		
		// A missing or empty field, or a value that fails to parse, both give the dash
		// placeholder.
		if(index >= 0 && ((Field)vector.elementAt(index)).getValue() != null)
		{	
			try{	
				atime = convert.format(DateTime.parseDate(((Field)vector.elementAt(index)).getValue().toString()));
			}catch(Exception e){
				e.printStackTrace();
				atime = "----------"; 
			}
		}
		else
			atime = "----------";
		
		return atime;
	}

}
