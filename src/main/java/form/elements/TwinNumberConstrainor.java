/*
 * Constrains a number held in a lower and an upper database column, reusing NumberConstrainor's
 * input handling. The four constructors differ in where the allowed bounds come from: fixed int
 * bounds, fixed float bounds, the table's lower-column minimum and upper-column maximum, or two
 * given fields. Each puts fMin on the lower column and fMax on the upper one, attaches any
 * constrainTable/constrainField/constrainValue condition to both, and calls setMinMax last, once
 * those bounds are set. generateValueField and generateRangeField then turn typed input into query
 * fields checked against them.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import java.io.IOException;

import model.fields.DoubleField;
import model.fields.Field;

public class TwinNumberConstrainor extends NumberConstrainor implements ConstrainsQuery
{
  protected String db_l_field;
  protected String db_u_field;



  public TwinNumberConstrainor(String tableName, String db_l_field, String db_u_field, String description, int type, int lowerBound, int upperBound,
                               String constrainKey, String constrainTable, String constrainField, String constrainValue)
  {
    // The superclass is built on the lower column and db_field is reset to it, so
    // generateRangeField parses input on that column.
    super (tableName, db_l_field, description, 0, type, lowerBound, upperBound, constrainKey, constrainTable, constrainField, constrainValue);
    this.db_l_field = db_l_field;
    this.db_field = db_l_field;

    this.db_u_field = db_u_field;


    // Bounds are boxed as Integer, the lower bound on the lower column and the upper bound on the
    // upper column.
    this.fMin = new Field(this.db_table, this.db_l_field, new Integer(lowerBound));
    this.fMax = new Field(this.db_table, this.db_u_field, new Integer(upperBound));

	if (constrainTable != null && constrainField != null)
	{
	  this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
	  this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
	}

    setMinMax();
  }

  public TwinNumberConstrainor(String tableName, String db_l_field, String db_u_field, String description, int type, float lowerBound, float upperBound,
                  String constrainKey, String constrainTable, String constrainField, String constrainValue)
     throws IOException
  {
    super (tableName, db_l_field, description, 0, type, lowerBound, upperBound, constrainKey, constrainTable, constrainField, constrainValue);
    this.db_l_field = db_l_field;
    this.db_field = db_l_field;

    this.db_u_field = db_u_field;


    // Float bounds are widened to Double, so 0.1f is stored as 0.10000000149011612.
    this.fMin = new Field(this.db_table, this.db_l_field, new Double(lowerBound));
    this.fMax = new Field(this.db_table, this.db_u_field, new Double(upperBound));

    if (constrainTable != null && constrainField != null)
    {
      this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
	  this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
    }
	setMinMax();
  }

  public TwinNumberConstrainor(String tableName, String db_l_field, String db_u_field, String description, int type,
                               String constrainKey, String constrainTable, String constrainField, String constrainValue)
    throws IOException
  {
    super (tableName, db_l_field, description, type, constrainKey, constrainTable, constrainField, constrainValue);
    this.db_l_field = db_l_field;
    this.db_field = db_l_field;

    this.db_u_field = db_u_field;

    // Nothing is caught here, so a lookup that throws IOException ends construction instead of
    // leaving an object without bounds.
    Field tempfMin = new Field(this.db_table, this.db_l_field);
    Field tempfMax = new Field(this.db_table, this.db_u_field);

	if (constrainTable != null && constrainField != null)
	{
	  tempfMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
	  tempfMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
	}

    // Both bounds come from the table: the smallest lower-column value and the largest
    // upper-column value, each read under the same secondary condition.
    this.fMin = new Field(this.db_table, this.db_l_field, tempfMin.getMinValue().toString());
    this.fMax = new Field(this.db_table, this.db_u_field, tempfMax.getMaxValue().toString());

    if (constrainTable != null && constrainField != null)
    {
      this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
      this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
    }
    setMinMax();
  }

  public TwinNumberConstrainor(Field fMin, Field fMax, String description, int type,
                               String constrainKey, String constrainTable, String constrainField, String constrainValue)
     throws IOException
  {
	super (fMin.getUITableName(), fMin.getUIName(), description, type, constrainKey, constrainTable, constrainField, constrainValue);
	this.db_field = fMin.getUIName();
	this.db_l_field = fMin.getUIName();
	this.db_u_field = fMax.getUIName();
	// The given fields are kept by reference, so attaching the secondary condition below also
	// changes the caller's objects.
	this.fMin = fMin;
	this.fMax = fMax;

    if (constrainTable != null && constrainField != null)
    {
      this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
      this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
    }

    setMinMax();
  }

  public void clear()
  {
    input_tf.setText("");
  }


  protected Field generateValueField(String value, String operator) throws MeaninglessQueryException
  {
    Field r = null;
    // "=" puts the value in a DoubleField over both columns; any other operator applies to the
    // lower column alone, so "> 5" becomes a lower-column Field with operator ">".
    if (operator.equals("="))
    {
      r = new DoubleField(db_table,db_l_field, db_u_field, value);
    } else {
      r = new Field(db_table,db_l_field, value, operator);
    }

	if (constrainTable != null && constrainField != null)
		r.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));

     try
     {
       if (r.greater(fMax) || r.smaller(fMin))
         throw new MeaninglessQueryException(beyondBoundsMessage);
     }
     catch(Exception e)
     {
      throw new NumberFormatException(formatMessage + e.getMessage());
     }
     return r;
  }


  //+
  // Method returns a range field built using
  // "<low_value>" <= field <= "<high_value>" logic, swapping the two
  // values if given in reverse order. Throws an exception if the
  // range lies outside the allowed bounds.
  //-

  protected Field generateRangeField(String lowValue, String highValue) throws MeaninglessQueryException
  {
    // Both temporary fields use the lower column so the two values are parsed and compared alike;
    // the upper column is used only in the result.
    Field tmpFMin = new Field(this.db_table, this.db_field, lowValue);
    Field tmpFMax = new Field(this.db_table, this.db_field, highValue);

	if (constrainTable != null && constrainField != null)
    {
      tmpFMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
      tmpFMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
    }

	Field temp;

    try
    {
    // Example: low "50" and high "10" are swapped to 10 and 50 before the bounds check; a failed
    // comparison becomes a NumberFormatException carrying formatMessage.
    if (tmpFMin.greater(tmpFMax))
     {
       temp = tmpFMin;
       tmpFMin = tmpFMax;
       tmpFMax = temp;
     }
    }
    catch(Exception e)
    {
      throw new NumberFormatException(formatMessage + e.getMessage());
    }
	  // check to make sure we within bounds
    if (tmpFMin.greater(fMax) || tmpFMax.smaller(fMin))
      throw new MeaninglessQueryException(beyondBoundsMessage);

    // With bounds 0 to 100, range 90 to 150 overlaps and is kept unclipped, while 120 to 150 lies
    // wholly above fMax and was rejected. The low value goes on fMin's column, the high value on
    // fMax's.
    Field returnField = new DoubleField(this.db_table,this.fMin.getUIName(), this.fMax.getUIName(), tmpFMin.getValue(), tmpFMax.getValue());

	// The result carries the same secondary condition as the bounds, so the query is restricted
	// the same way.
	if (constrainTable != null && constrainField != null)
	   returnField.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));

	return returnField;
  }

}
