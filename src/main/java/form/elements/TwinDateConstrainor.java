/*
 * Constrains a date held in a lower and an upper database column, reusing NumberConstrainor's
 * input handling. The constructors set the allowed bounds: the lower one from the lower column,
 * looked up or given, and the upper one as the current time or a given field, each carrying any
 * constrainTable/constrainField/constrainValue condition. generateValueField and
 * generateRangeField then build query fields from typed input and reject input lying wholly
 * outside those bounds.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.fields.DoubleField;
import model.fields.Field;

public class TwinDateConstrainor extends NumberConstrainor implements ConstrainsQuery

	{
	  protected String db_l_field;
	  protected String db_u_field;



	  public TwinDateConstrainor(String tableName, String db_l_field, String db_u_field, String description, int type,
								 String constrainKey, String constrainTable, String constrainField, String constrainValue)
		throws IOException
	  {
		super (tableName, db_l_field, description, type, constrainKey, constrainTable, constrainField, constrainValue);
		try
		{
		  this.db_l_field = db_l_field;
		  // db_field points at the lower column, which generateRangeField uses to parse both ends
		  // of a range.
		  this.db_field = db_l_field;

		  this.db_u_field = db_u_field;

		  // These temporary fields serve only to look up the smallest lower-column value under the
		  // same secondary condition as the final bounds.
		  Field tempfMin = new Field(this.db_table, this.db_l_field);
		  Field tempfMax = new Field(this.db_table, this.db_u_field);

		  if (constrainTable != null && constrainField != null)
		  {
				 tempfMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
				 tempfMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
		  }

		  this.fMin = new Field(this.db_table, this.db_l_field, tempfMin.getMinValue().toString());
		  // The upper bound is the time of construction, formatted year-month-day with a 24-hour
		  // clock, and does not advance while the object lives.
		  this.fMax = new Field(this.db_table, this.db_u_field, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		  if (constrainTable != null && constrainField != null)
		  {
				 this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
				 this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
		  }
		  setMinMax();
		 }
		catch (Exception e)
		{
		  // Any failure, the lookup included, is printed and swallowed, so the object is still
		  // created, possibly before setMinMax has run.
		  e.printStackTrace();
		}
	 }

	 public TwinDateConstrainor(Field fMin, Field fMax, String description, int type,
								String constrainKey, String constrainTable, String constrainField, String constrainValue)
			throws IOException
	  {
		 super (fMin.getUITableName(), fMin.getUIName(), description, type, constrainKey, constrainTable, constrainField, constrainValue);
		  try
		  {
				this.db_field = fMin.getUIName();
				this.db_l_field = fMin.getUIName();
				this.db_u_field = fMax.getUIName();
				// The given fields are kept by reference, so attaching the secondary condition
				// below also changes the caller's objects.
				this.fMin = fMin;
				this.fMax = fMax;

				if (constrainTable != null && constrainField != null)
				{
				  this.fMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
				  this.fMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
				}

				setMinMax();
		  }
		  catch (Exception e)
		  {
			e.printStackTrace();
		  }
	 }

	  public void clear()
	  {
		 input_tf.setText("");
	  }

	  /**
	   * "=" builds a DoubleField over both the lower and upper columns, while other operators
	   * compare only the lower column. A value beyond the bounds raises MeaninglessQueryException;
	   * any other failure in the bounds comparison comes out as a NumberFormatException.
	   */
	  protected Field generateValueField(String value, String operator) throws MeaninglessQueryException
	  {
		 Field r = null;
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
		  catch(MeaninglessQueryException e)
		  {
		  throw e;
		  }
		  catch(Exception e)
		  {
		  throw new NumberFormatException(formatMessage + e.getMessage());
		  }
		  return r;
	   }

	  protected Field generateRangeField(String lowValue, String highValue) throws MeaninglessQueryException
	  {
		  // Both values are parsed against the lower column; the upper column appears only in the
		  // returned field.
		  Field tmpFMin = new Field(db_table, db_field, lowValue);
		  Field tmpFMax = new Field(db_table, db_field, highValue);

		  if (constrainTable != null && constrainField != null)
		  {
				 tmpFMin.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
				 tmpFMax.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));
		  }
		  Field temp;
		  try
		  {
		  // A high value typed first is swapped with the low one; a failure while comparing is
		  // rethrown as NumberFormatException with formatMessage.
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

		  // A range is rejected only when wholly above fMax or wholly below fMin, so one
		  // overlapping a bound passes unclipped. The result pairs the lower column with the low
		  // value and the upper column with the high value.
		  Field returnField = new DoubleField(db_table,fMin.getUIName(), fMax.getUIName(), tmpFMin.getValue(), tmpFMax.getValue());

		  if (constrainTable != null && constrainField != null)
			 returnField.setSecondaryField(new Field(constrainTable, constrainField, constrainValue));

		  return returnField;
	   }
	}
