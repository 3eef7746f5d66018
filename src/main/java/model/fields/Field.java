/*
 * Models one table column used as a query condition: a raw stored value, an optional second value
 * that turns the condition into a range, and a resolved form of each, converted in both directions
 * by a Resolver taken from the static dbInfo. Values enter either raw (constructors,
 * setValueNoResolve) or resolved (setValue, createInstanceFromResolved), and resolve/unResolve
 * derive the other form, first constraining the resolver with constrainField when one is set.
 * Min/max bounds and the full list of possible values are fetched lazily from the server through
 * the shared javaServer and cached in the instance. SQLKey and its variants turn the resolved
 * values, the constraint field and any secondary fields into WHERE-clause text. dbInfo, javaServer
 * and queryMonitorVector are static, so every instance shares them; dbInfo comes from
 * setHandlerResolver or is loaded on the first setResolverConstrain call.
 */
package model.fields;

import ida.interfaces.Handlers;

import interfaces.ui.DBField;
import interfaces.ui.QueryMonitor;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import model.fields.resolvers.Resolver;
import model.server.ServerRequest;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;

import util.AbstractFieldTools;

/**
 * Serializable, but the resolved forms are transient, so a deserialized instance has to run
 * resolve again before it can produce SQL from resolved values.
 */
public class Field extends DBField implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes previously serialized Field objects unreadable.
	 */
	final static long serialVersionUID = -8831789937609163532L;
	/**
	 * Method names passed to fillAllValues and on to javaServer.readObject: MIN_MAX fills minValue
	 * and maxValue, ALL fills rangeValue.
	 */
	public static final String MIN_MAX = "minmax";
	public static final String ALL = "all";
	
	/**
	 * Shared by every instance and null until setHandlerResolver runs or setResolverConstrain
	 * loads it; table and column mapping and every Resolver come from here.
	 */
	protected static CMDBInfoContainer dbInfo;
	protected static ServerRequest javaServer = new ServerRequest();
	
	protected String tableName;
	protected String fieldName;
	protected String fieldOperator;
	/**
	 * Transient, so a deserialized field reports false from isPropietary.
	 */
	protected transient boolean propietary;
	
	// SecondaryField management
	protected Field constrainField;
	/**
	 * Created lazily by setSecondaryField; when non-null, SQLKey wraps its own condition and
	 * appends every secondary condition.
	 */
	protected Vector<Field> secondaryFieldVector = null;
	
	// Real Value
	protected Object value;
	/**
	 * Raw image bytes for image fields; getValue turns them into an AWT image on each call.
	 */
	protected Object imageArr;
	protected transient int sqlType;
	
	/**
	 * When set, SQLKey and SQLKeyPrep emit a range between value and value2 instead of a single
	 * comparison.
	 */
	protected Object value2; // to handle "between", "<=" and ">="
	
	/**
	 * Null counts as not an image, see isImage.
	 */
	protected Boolean isImage;
	protected boolean isImageWithCheckBox;
	protected String imageCheckBoxField;
	protected Vector imageFieldVector;
	protected Vector imageFields;
	/**
	 * True for "|" or "," separated or single entries (any listed field may match), false for "&"
	 * separated entries (all must match); read by getImageFields.
	 */
	protected boolean imageFieldsOred;
	/**
	 * Rebuilt on each getImageFields call as the values of the matched fields, one per line.
	 */
	protected String imageFieldContents = "";
	
	// Resolved Value
	protected transient Object resolvedValue;
	protected transient Object resolvedValue2; // to handle "between", "<=" and ">="
	
	protected Object minValue;
	protected Object maxValue;
	
	protected transient Object resolvedMinValue;
	protected transient Object resolvedMaxValue;
	
	protected Vector rangeValue;
	protected transient Vector resolvedRangeValue;
	
	/**
	 * Set by setResolverConstrain; resolve and unResolve prefer it to a plain resolver from
	 * dbInfo.
	 */
	protected transient Resolver constrainedResolver;
	
	/**
	 * One list for the whole application; addUserInformer keeps at most one monitor per class.
	 */
	protected static Vector<QueryMonitor> queryMonitorVector = new Vector<QueryMonitor>();

	private boolean modeObsNotInList = false;
	
	/**
	 * Connector placed between secondary conditions; the last secondary condition gets none.
	 */
	private String secondaryOper = "or";
	
	public Field() {
		
	}

	public Field(String tableName, String fieldName) {
		this();
		this.tableName = tableName;
		this.fieldName = fieldName;
		// Every field built through this constructor starts with an equality condition.
		fieldOperator = "=";
	}
	
	public Field(String tableName, String fieldName, boolean isImage) {
		this(tableName,fieldName,isImage,false);
	}
	
	public Field(String tableName, String fieldName, boolean isImage,boolean propietary) {
		this(tableName,fieldName,isImage,false,null,propietary);
	}
	
	/**
	 * Splits imageCheckBoxField into condition fields, checking "|" first, then ",", then "&";
	 * e.g. "T.A=1&T.B=2" gives two fields with imageFieldsOred false, and a string that contains
	 * both "|" and "&" is split on "|" only.
	 */
	public Field(String tableName, String fieldName, boolean isImage,boolean isImageWithCheckBox,String imageCheckBoxField,boolean propietary) {
		this(tableName,fieldName);
		this.isImage = new Boolean(isImage);
		this.isImageWithCheckBox = isImageWithCheckBox;
		this.propietary = propietary;
		this.imageCheckBoxField = imageCheckBoxField;
		
		if (this.imageCheckBoxField!=null){
			if (this.imageCheckBoxField.indexOf("|")!=-1) {
			  imageFieldsOred = true;
			  imageFieldVector = getFieldVector(this.imageCheckBoxField,"|");
			} else if (this.imageCheckBoxField.indexOf(",")!=-1) {
				imageFieldsOred = true;
				imageFieldVector = getFieldVector(this.imageCheckBoxField,",");
			} else if (this.imageCheckBoxField.indexOf("&")!=-1) {
				imageFieldsOred = false;
				imageFieldVector = getFieldVector(this.imageCheckBoxField,"&");
			} else { 
			  imageFieldsOred = true;
			  imageFieldVector = getFieldVector(this.imageCheckBoxField);
			}
		}
	}
	
	/**
	 * Narrows the value to Integer, then Float, else keeps the object; e.g. "12" becomes Integer
	 * 12, "1.5" Float 1.5, "abc" stays a String, and a null value stays null because both failed
	 * parses are caught.
	 */
	public Field(String tableName, String fieldName, Object value, String fieldOperator) {
		this(tableName,fieldName);
		try {
			this.value = new Integer(value.toString());
		} catch (Exception e) {
			try {
				this.value = new Float(value.toString());
			} catch (Exception e1) {
				this.value = value;
			}
		}
		this.fieldOperator = fieldOperator;
	}
	
	public Field(String tableName, String fieldName, Object value, String fieldOperator, boolean modeObsNotInList) {
		this(tableName,fieldName,value,fieldOperator);
		this.modeObsNotInList = modeObsNotInList;
	}
	
	/**
	 * Same narrowing as the Object constructor, but the converted number is kept only when it
	 * prints back exactly as the input.
	 */
	public Field(String tableName, String fieldName, String value) {
		this(tableName,fieldName);
		
		try {
			this.value = new Integer(value);
		} catch (Exception e) {
			try {
				this.value = new Float(value.toString());
			} catch (Exception e1) {
				this.value = value;
			}
		}
		
		// Round-trip check: "007" parses to 7 and "1.50" to 1.5, neither prints as typed, so the
		// original string is kept.
		if (!this.value.toString().equals(value)) {
			this.value = value;
		}
		
		fieldOperator = "=";
		
	}
	
	public Field(String tableName, String fieldName, Object value){
		// Goes through the Object constructor, so numeric narrowing applies and the operator is
		// "=".
		this(tableName,fieldName,value,"=");
	}
	
	public Field(String tableName, String fieldName, Object value,Object value2) {
		this(tableName,fieldName,value);
		// value2 is stored as given, with no numeric narrowing.
		this.value2 = value2;
	}
	
	/**
	 * Only the raw value changes; resolvedValue keeps whatever it held before.
	 */
	public void setValueNoResolve(Object val){
		this.value = val;
	}
	
	/**
	 * Takes a resolved value, narrows it to Integer or Double with the same round-trip check, then
	 * unResolve derives the raw value from it; unResolve also recomputes value2, min, max and the
	 * range from their resolved forms when those are set. Null clears both forms.
	 */
	public void setValue(Object val) {
		
		if(val!=null){
			
			try{
				resolvedValue = new Integer(val.toString());
			}
			catch(Exception ex){
				try {
				  resolvedValue = new Double(val.toString());
				} catch (Exception ex1) {
					resolvedValue = val;
				}
			}
			
			if(!resolvedValue.toString().equals(val.toString())){
				resolvedValue = val;
			}
			
			unResolve();
			
		}
		else{
			value = null;
			resolvedValue = null;
		}
		
	}
	
	public void setPossibleValues(Vector v) {
		rangeValue = v;
	}
	
	/**
	 * Takes the first and last elements as min and max, so vals must be ordered smallest first;
	 * null or empty gives Integer 0 for both.
	 */
	public void setMinMAxValues(Vector vals) {
		if (vals!=null&&vals.size()>0) {
		  minValue = (Object)vals.firstElement();
		  maxValue = (Object)vals.lastElement();
		} else {
			minValue = new Integer(0);
			maxValue = new Integer(0);
		}
	}
	
	/**
	 * Only value and resolvedValue are taken over, as references.
	 */
	public void copyValues(Field f) {
		value = f.value;
		resolvedValue = f.resolvedValue;
	}
	
	public void setSQLType(int value){
		
		sqlType = value;
	}
	
	public int getSQLType(){
		return sqlType;
	}
	
	public Field createInstance() {
		Field f = new Field(tableName,fieldName);
		return f;
	}
	
	/**
	 * Carries names, value, resolved value and operator; each secondary field is rebuilt as a new
	 * Field with its own value and operator "=", so the copy gets its own secondary list. value2,
	 * constrainField and image settings are not carried over.
	 */
	public Field copy() {
		
		Field newField = new Field();
		newField.tableName = tableName;
		newField.fieldName = fieldName;
		newField.value = value;
		newField.resolvedValue = resolvedValue;
		newField.fieldOperator = fieldOperator;
		
		// we copy secondaryFieldVector
		if(secondaryFieldVector!=null){
			
			Field fSec;
			Field fNoVal;
			Enumeration<Field> fEnum = secondaryFieldVector.elements();
			while(fEnum.hasMoreElements()){
				fSec = fEnum.nextElement();
				fNoVal = new Field(fSec.tableName,fSec.fieldName,fSec.value);
				newField.setSecondaryField(fNoVal);
			}
		}
		
		// end all copy
		return newField;
	}
	
	/**
	 * Same secondary-field rebuild as copy, but the new field has no value of its own and operator
	 * "=".
	 */
	public Field copyNoValue() {
		
		Field newField = new Field(tableName,fieldName);
		
		// we copy secondaryFieldVector
		if(secondaryFieldVector!=null){
			
			Field fSec;
			Field fNoVal;
			Enumeration<Field> fEnum = secondaryFieldVector.elements();
			while(fEnum.hasMoreElements()){
				fSec = fEnum.nextElement();
				fNoVal = new Field(fSec.tableName,fSec.fieldName,fSec.value);
				newField.setSecondaryField(fNoVal);
			}
		}
		
		// end all copy
		return newField;
		
	}

	/**
	 * For image fields a byte array is kept directly as image data; any other object is unresolved
	 * and the raw result becomes the image data. The secondary list is shared by reference, so
	 * adding a secondary field to one instance also adds it to the other.
	 */
	public Field createInstanceFromResolved(Object val){
		Field f = new Field(tableName,fieldName);
		if (isImage()){
			if (val instanceof byte[]) {
			  f.imageArr = (byte[])val;
			} else {
			  f.resolvedValue = val;
			  f.unResolve();
			  f.imageArr = f.value;
			}
			f.isImage = this.isImage;
			f.isImageWithCheckBox = this.isImageWithCheckBox;
			f.imageCheckBoxField = this.imageCheckBoxField;
			f.imageFieldVector = this.imageFieldVector;
			f.imageFieldsOred = this.imageFieldsOred;
		} else {
		  f.resolvedValue = val;
		  f.unResolve();
		}
		f.secondaryFieldVector = secondaryFieldVector;
		return f;
	}

	public byte[] getRawData(){
		return (byte[])imageArr;
	}
	
	/**
	 * Takes a raw value: image fields store it untouched, others get Integer/Double narrowing with
	 * the round-trip check.
	 */
	public Field createInstanceFromValue(Object val){
		Field f = new Field(tableName,fieldName);
		if (isImage()){
			f.imageArr = val;
		} else {
		  try{
			  f.value = new Integer(val.toString());
		  }
		  catch(Exception ex){
			  try {
			    f.value = new Double(val.toString());
			  } catch (Exception ex1) {
				  f.value = val;
			  }
		  }
		  if(!f.value.toString().equals(val.toString())){
			  f.value = val;
		  }
		}
		return f;
	}
	
	public boolean needsKeys() {
		// Requires dbInfo to be set.
		return dbInfo.getNeedsKeys(tableName);
	}

	public boolean needsOrderBy() {
		return dbInfo.getOrderBy(tableName);
	}
	
	public String getUIName() {
		return fieldName;
	}
	
	public String getUITableName() {
		return tableName;
	}
	
	/**
	 * With dbInfo the mapped table name is returned; without it the UI table name is used as is.
	 */
	public String getTableName() {
		if (dbInfo!=null)
			return dbInfo.getTableName(tableName,fieldName);
		else
			return tableName;
	}
	
	public String getName() {
		if (dbInfo!=null)
		  return dbInfo.getColumnName(tableName,fieldName);
		else
		  return fieldName;	
	}
	
	/**
	 * Without dbInfo the table prefix is added only when the name has no "." or "'": column "ID"
	 * in table "T" gives "T.ID", while "'X'" or "S.ID" come back unchanged.
	 */
	public String getComposedName() {
		if (dbInfo!=null)
		  return dbInfo.getComposedName(tableName,fieldName);
		else
		  
		  if(getName().indexOf(".")==-1 && getName().indexOf("'")==-1) // it's not nested sub select query or fixed value
		    return new StringBuffer().append(getTableName()).append(".").append(getName()).toString();
		  else
			return getName();
	}
	
	/**
	 * Built from UI names only, independent of dbInfo; equals, isTypeOf and hashCode all compare
	 * this string.
	 */
	public String getUIComposedName() {
		return new StringBuffer().append(getUITableName()).append(".").append(getUIName()).toString();
	}
	
	public Vector getLinkKeys() {
		if (dbInfo!=null)
			return dbInfo.getLinkKeys(tableName);
		else 
			return null;
	}
	
	public void setOperator(String operator) {
		this.fieldOperator = operator;
	}
	
	/**
	 * Maps = to !=, > to <, >= to <= and back; any other operator, such as "like", is left
	 * unchanged.
	 */
	public void reverseOperator(){
		if(fieldOperator.equals("="))
			fieldOperator="!=";
		else if(fieldOperator.equals("!="))
			fieldOperator="=";
		else if(fieldOperator.equals(">"))
			fieldOperator="<";
		else if(fieldOperator.equals("<"))
			fieldOperator=">";
		else if(fieldOperator.equals(">="))
			fieldOperator="<=";
		else if(fieldOperator.equals("<="))
			fieldOperator=">=";
	}
	
	public String getOperator(){
		return fieldOperator;
	}
	
	public String getSecondaryOperator() {
		return secondaryOper;
	}
	
	public boolean isPropietary() {
		return propietary;
	}
	
	/**
	 * For image fields value is overwritten with a new AWT image built from imageArr on each call.
	 */
	public Object getValue() {
		if (isImage()){
			value = Toolkit.getDefaultToolkit().createImage((byte[])imageArr);
		}
		return value;
	}
	
	public boolean hasValue() {
		return value!=null || imageArr!=null;
	}
	
	/**
	 * Index 1 returns value; any other index returns value2.
	 */
	public Object getValue(int i) {
		if (i==1)
			return value;
		else
			return value2;
	}
	
	/**
	 * Converts both sides to double, with Dates as epoch milliseconds; if either side is not
	 * Integer, Float, Double or Date the answer is false. E.g. Integer 5 against Float 4.5
	 * compares 5.0 > 4.5 and returns true.
	 */
	public boolean greater(DBField f) throws NumberFormatException {

		double v,v1;
		
		if (getValue() instanceof Integer)
			v = ((Integer)getValue()).intValue();
		else if (getValue() instanceof Float)
			v = ((Float)getValue()).floatValue();
		else if (getValue() instanceof Double)
			v = ((Double)getValue()).doubleValue();
		else if (getValue() instanceof Date)
			v = ((Date)getValue()).getTime();
		else 
			return false;
		
		if (f.getValue() instanceof Integer)
			v1 = ((Integer)f.getValue()).intValue();
		else if (f.getValue() instanceof Float)
			v1 = ((Float)f.getValue()).floatValue();
		else if (f.getValue() instanceof Double)
			v1 = ((Double)f.getValue()).doubleValue();
		else if (f.getValue() instanceof Date)
			v1 = ((Date)f.getValue()).getTime();
		else 
			return false;

		if (v>v1)
			return true;
		else
			return false;

	}
	
	/**
	 * Same conversion as greater, with a strict less-than test.
	 */
	public boolean smaller(DBField f) throws NumberFormatException {

		double v,v1;
		
		if (getValue() instanceof Integer)
			v = ((Integer)getValue()).intValue();
		else if (getValue() instanceof Float)
			v = ((Float)getValue()).floatValue();
		else if (getValue() instanceof Double)
			v = ((Double)getValue()).doubleValue();
		else if (getValue() instanceof Date)
			v = ((Date)getValue()).getTime();
		else 
			return false;
		
		if (f.getValue() instanceof Integer)
			v1 = ((Integer)f.getValue()).intValue();
		else if (f.getValue() instanceof Float)
			v1 = ((Float)f.getValue()).floatValue();
		else if (f.getValue() instanceof Double)
			v1 = ((Double)f.getValue()).doubleValue();
		else if (f.getValue() instanceof Date)
			v1 = ((Date)f.getValue()).getTime();
		else 
			return false;

		if (v<v1)
			return true;
		else
			return false;

	}
	
	/**
	 * Resolves only when no cached value exists; resolve in turn fills resolvedValue only while it
	 * is null.
	 */
	public Object getResolvedValue() {
		if (resolvedValue!=null)
			return resolvedValue;
		
		resolve();
		
		if(resolvedValue!=null)
			return resolvedValue;
		else
			return null;
	}
	
	/**
	 * Index 1 reads resolvedValue, any other index resolvedValue2; both trigger a full resolve
	 * when missing.
	 */
	public Object getResolvedValue(int i) {
		if (i==1) {
			if (resolvedValue!=null)
				return resolvedValue;
			
			resolve();
				
			if(resolvedValue!=null)
				return resolvedValue;
			else
				return null;		
		} else {
			if (resolvedValue2!=null)
				return resolvedValue2;
			
			resolve();
				
			if(resolvedValue2!=null)
				return resolvedValue2;
			else
				return null;					
		}
	}
	
	/**
	 * Requires the same UI composed name, then compares values by this field's operator only: "!="
	 * is true when the texts differ, ">" and "<" cast both values to Number (e.g. this ">" 10
	 * against another's 15 gives 15 > 10, true), anything else compares text. Both values null
	 * counts as equal, exactly one null as unequal.
	 */
	public boolean equals(Object o){
			
		if(o instanceof Field){
			Field comparando = (Field)o;
			boolean salida = comparando.getUIComposedName().equals(getUIComposedName());
			
			if (salida) {
				if(comparando.getValue()!=null && getValue()!=null) {
					if (fieldOperator.equals("!=")) {
						salida = !(comparando.getValue().toString().equals(getValue().toString()));
					} else if (fieldOperator.equals(">")) {
						salida = ((Number)comparando.getValue()).doubleValue()>((Number)getValue()).doubleValue();
					} else if (fieldOperator.equals("<")) {
						salida = ((Number)comparando.getValue()).doubleValue()<((Number)getValue()).doubleValue();
					} else {
					  salida = (comparando.getValue().toString().equals(getValue().toString()));
					}
				}
				else if(comparando.getValue()!=null || getValue()!=null){
					salida=false;
				}
				
			}
			return salida;
		}
		else
			return false;
		
	}
	
	/**
	 * Same name and null rules as equals, but the values are always compared as text.
	 */
	public boolean equalsIgnoreOperator(Object o){
		
		if(o instanceof Field){
			Field comparando = (Field)o;
			boolean salida = comparando.getUIComposedName().equals(getUIComposedName());
			
			if (salida) {
				if(comparando.getValue()!=null && getValue()!=null) {
					salida = (comparando.getValue().toString().equals(getValue().toString()));
				}
				else if(comparando.getValue()!=null || getValue()!=null){
					salida=false;
				}
				
			}
			return salida;
		}
		else
			return false;
		
	}
	
	public boolean isModeObsNotInList() {
		return modeObsNotInList;
	}
	
	public boolean isImage() {
		return (isImage!=null && isImage.booleanValue());
	}

	public boolean isImageWithCheckBox() {
		return isImageWithCheckBox;
	}
	
	public boolean isTypeOf(DBField f) {
		if (f==null) return false;
		// Null is never of the same type; otherwise only UI table and column names are compared.
		return f.getUIComposedName().equals(getUIComposedName());
	}
	
	public boolean hasSameColumn(DBField f) {
		if (f==null) return false;
		// Compares the column name alone, so the same column in two tables matches.
		return f.getUIName().equals(getUIName());
	}
	
	/**
	 * Loads dbInfo once, clearing the busy indicator on both success and failure; if loading fails
	 * dbInfo stays null, the lookup below throws, and the exception is printed while
	 * constrainedResolver keeps its previous resolver.
	 */
	public void setResolverConstrain(QueryVector vectorConstrain) {
					
		if(dbInfo==null)
			try {
				Handlers.activityIndicator.indicateBusy(true,"Loading Extra Information....");	
				dbInfo = javaServer.readResolverHandler();
				Handlers.activityIndicator.indicateBusy(false);
			} catch (IOException e) {
				Handlers.activityIndicator.indicateBusy(false);
				e.printStackTrace();
			}
			
		try {		
			constrainedResolver = dbInfo.getResolver(tableName,fieldName);
			constrainedResolver.setResolverConstrain(vectorConstrain);
		} catch (Exception e) {
			e.printStackTrace();
		}
					
	}
	
	/**
	 * resolve and unResolve call this with null when no constrainField is set, and with
	 * constrainField otherwise.
	 */
	public void setResolverConstrain(Field f) {
		
		if(dbInfo==null)
			try {
				Handlers.activityIndicator.indicateBusy(true,"Loading Extra Information....");	
				dbInfo = javaServer.readResolverHandler();
				Handlers.activityIndicator.indicateBusy(false);
			} catch (IOException e) {
				Handlers.activityIndicator.indicateBusy(false);
				e.printStackTrace();
			}
		
		try {			
			constrainedResolver = dbInfo.getResolver(tableName,fieldName);
			constrainedResolver.setResolverConstrain(f);	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	public void setFieldConstrain(Field f){
		// Used both to constrain the resolver in resolve/unResolve and as an extra "and" condition
		// in SQLKey(Object, String).
		constrainField = f;
	}
	
	/**
	 * Appends without a duplicate check.
	 */
	public void setSecondaryField(Field secondaryField){
		if(secondaryFieldVector==null)
			secondaryFieldVector = new Vector<Field>();
		secondaryFieldVector.addElement(secondaryField);
	}
	
	public void setSecondaryField(Vector vector){
		if(secondaryFieldVector==null)
			secondaryFieldVector = new Vector<Field>();
		if(vector != null && vector.size()>0)
		  for(int i=0; i< vector.size();i++)
			secondaryFieldVector.addElement((Field)vector.elementAt(i));
	}
	
	public Field getSecondaryField(){
		if(secondaryFieldVector != null && secondaryFieldVector.size()>0)
		  return (Field)secondaryFieldVector.firstElement();
		else
		  return null;	
	}
	
	/**
	 * Returns a new Vector holding the same Field objects, or null when the list is missing or
	 * empty.
	 */
	public Vector getAllSecondaryField(){
		
		if(secondaryFieldVector != null && secondaryFieldVector.size()>0){
			
			Vector<Field> fVector = new Vector<Field>();
			for(int i=0; i< secondaryFieldVector.size();i++)
				fVector.addElement((Field)secondaryFieldVector.elementAt(i));
			return fVector;
			
		}
		
		return null;
		
	}
	
	/**
	 * Takes the resolver's first constraint field, looks for a matching field in fieldVector from
	 * pos, and only if that field is among the constraint fields (Vector.indexOf calling
	 * Field.equals) re-derives the raw value from resolvedValue under that constraint. The
	 * constraint is cleared afterwards in every case.
	 */
	public void setConstrainedValue(CMDBInfoContainer dbInfo, Vector fieldVector,int pos) {
		
		constrainedResolver = dbInfo.getResolver(tableName,fieldName);
		Vector	v = constrainedResolver.getConstraintFields(); 
		if(v != null && v.size()>0){
			Field field = AbstractFieldTools.findField((Field)v.firstElement(),fieldVector,pos);
			if(field!=null && v.indexOf(field)!=-1) {
				constrainedResolver.setResolverConstrain(field);	
				if(resolvedValue!=null)
					value = constrainedResolver.unResolve(resolvedValue);
			}	
		}	
		constrainedResolver.setResolverConstrain((Field)null);
	}
	
	public void setConstrainedValue(Vector fieldVector,int pos) {
		setConstrainedValue(dbInfo, fieldVector, pos);
	}
	
	/**
	 * Static, so the new container applies to every Field at once.
	 */
	public static void setHandlerResolver(CMDBInfoContainer newDbInfo){
		dbInfo = newDbInfo;
	}
	
	/**
	 * Fills resolved value and value2 only where missing, while min and max are recomputed on
	 * every call. Range items go into a scratch vector of 1000 null slots at the resolver's
	 * position, or are appended past the slots when it returns -1; a resolver result that is
	 * itself a Vector is spread element by element. Dropping nulls then leaves positioned items in
	 * position order followed by unpositioned ones; e.g. items at positions 5, 2 and -1 end up as
	 * [pos 2, pos 5, unpositioned].
	 */
	public void resolve() {
		
		if(constrainField != null)
			setResolverConstrain(constrainField);
		else
			setResolverConstrain((Field)null);
		
		Resolver r;
		if(constrainedResolver==null)
			r = dbInfo.getResolver(tableName,fieldName);
		else
			r = constrainedResolver;
				
		if (resolvedValue==null && value!=null)
			resolvedValue = r.resolve(value);
		if (resolvedValue2==null && value2!=null)
			resolvedValue2 = r.resolve(value2);
		if (minValue!=null)
			resolvedMinValue = r.resolve(minValue);
		if (maxValue!=null)
			resolvedMaxValue = r.resolve(maxValue);
		
		if (rangeValue!=null) {
			Vector v = new Vector();
			// Positions must stay below the vector's size (1000 plus items already appended), and
			// items sharing a position overwrite each other.
			v.setSize(1000);
			Enumeration e = rangeValue.elements();
			while (e.hasMoreElements()) {
				
				Object tmp = r.resolve(e.nextElement());
				int pos;
				
				if(tmp!=null){
				
				  if(tmp instanceof Vector){
				
					for(int i=0;i<((Vector)tmp).size();i++){
					  pos = r.getPosition(((Vector)tmp).elementAt(i));
					  if (pos==-1) 
						v.addElement(((Vector)tmp).elementAt(i));
					  else
						v.setElementAt(((Vector)tmp).elementAt(i),pos);
					}
				  
				  }
				  else {
					pos = r.getPosition(tmp);
					if (pos==-1) 
					  v.addElement(tmp);
					else
					  v.setElementAt(tmp,pos);				  
				  }
				}
			}
			resolvedRangeValue = new Vector();
			//take off the null values
			for(int i = 0; i< v.size();i++){
				if(v.elementAt(i)!=null)
				  resolvedRangeValue.addElement(v.elementAt(i));
			}
		}
	}
		
	/**
	 * Inverse of resolve: every raw form with a resolved counterpart is recomputed each time, and
	 * the range uses the same 1000-slot ordering, without spreading nested Vectors.
	 */
	public void unResolve(){
		
		if(constrainField != null)
			setResolverConstrain(constrainField);
		else
			setResolverConstrain((Field)null);
		
		Resolver r;
		if(constrainedResolver==null)
			r = dbInfo.getResolver(tableName,fieldName);
		else
			r = constrainedResolver;
						
		if (resolvedValue!=null)
			value = r.unResolve(resolvedValue);
		if (resolvedValue2!=null)
			value2 = r.unResolve(resolvedValue2);
		if (resolvedMinValue!=null)
			minValue = r.unResolve(resolvedMinValue);
		if (resolvedMaxValue!=null)
			maxValue = r.unResolve(resolvedMaxValue);
		
		if(resolvedRangeValue!=null){
			Vector v = new Vector();
			v.setSize(1000);
			Enumeration e = resolvedRangeValue.elements();
			while (e.hasMoreElements()) {
				
				Object tmp = r.unResolve(e.nextElement());
				
				if(tmp!=null){
				
				  int pos;
				  pos = r.getPosition(tmp);	
				
				  if (pos==-1) {
					  v.addElement(tmp);
				  } else {
					  v.setElementAt(tmp,pos);
				  }
				}					
			}
			
			rangeValue = new Vector();
			//take off the null values
			for(int i=0; i< v.size();i++){
				
				if(v.elementAt(i) != null)
					rangeValue.addElement(v.elementAt(i));
			}	
		}
	}
	
	public Resolver getResolver() {
		if (dbInfo!=null)
			return dbInfo.getResolver(tableName,fieldName);
		else 
			return null;
	}
	
	/**
	 * Orders raw values by the plain resolver's positions with the same 1000-slot scheme, stores
	 * the result as rangeValue and returns it.
	 */
	public Vector sortRangeValue(Vector rValue) {
		int pos;
		
		Resolver r = dbInfo.getResolver(tableName,fieldName);
		
		Vector v = new Vector();
		v.setSize(1000);
		Enumeration e = rValue.elements();
		while (e.hasMoreElements()) {
			Object tmp = e.nextElement();
			pos = r.getPosition(tmp);
			if (pos==-1) 
				v.addElement(tmp);
			else
				v.setElementAt(tmp,pos);
		}
		rangeValue = new Vector();
		//take off the null values
		for(int i=0; i< v.size();i++){
			if(v.elementAt(i) != null)
			  rangeValue.addElement(v.elementAt(i));
		}
		
		return rangeValue;
	}
	
	/**
	 * Appends the connector padded with spaces; e.g. " T.A=1" with "and" becomes " T.A=1 and ".
	 */
	public String SQLKey(String con) {
		return new StringBuffer().append(SQLKey()).append(" ").append(con).append(" ").toString();
	}
	
	/**
	 * Emits one of three forms: a range "((T.C) >= a and (T.C) <= b)" when value2 is set, an OR of
	 * one condition per element when the resolved value is a Vector, or a single condition. When
	 * secondary fields exist the result becomes "( main and s1 <secondaryOper> s2 ... sn )".
	 */
	public String SQLKey() {
		
		String str;
		
		if (value2!=null) {
		  str = new StringBuffer().append("((").append(getComposedName()).append(")").append(" >= ").append(getResolvedValue(1)).append(" and ").append("(").append(getComposedName()).append(")").append(" <= ").append(getResolvedValue(2)).append(")").toString(); 
		} else if (getResolvedValue() instanceof Vector) {
	      // For [1, 2] on "T.C" with "=" the loop builds "( T.C=1 or  T.C=2 or ", the trailing "
	      // or " is cut and ")" added.
	      str = "(";
		  Enumeration e = ((Vector)getResolvedValue()).elements();

		  while (e.hasMoreElements()) {
			String part = SQLKey(e.nextElement(),"and");
			str = new StringBuffer().append(str).append(part).append(" or ").toString();
		  }	
          // An empty Vector leaves only "(", so nothing is cut and the result is "()".
          if (str.length()>1)
            str = str.substring(0,str.length()-4);
		  str = new StringBuffer().append(str).append(")").toString();
		} else {
		  str = SQLKey(getResolvedValue()," or ");
		}
		
		// now is necessary append the secondary Vector if exists
		if(secondaryFieldVector != null){
			
			str = new StringBuffer().append("( ").append(str).append( " and ").toString();
			for(int i=0; i<secondaryFieldVector.size();i++){
				if(i != secondaryFieldVector.size()-1)
				  str =	new StringBuffer().append(str).append(((Field)secondaryFieldVector.elementAt(i)).SQLKey(secondaryOper)).toString();
				else
				  str = new StringBuffer().append(str).append(((Field)secondaryFieldVector.elementAt(i)).SQLKey()).toString();	
			}
			
			str = new StringBuffer().append(str).append(" )").toString();
			
		}
		
		return str;
	}
	
	/**
	 * Only the secondary conditions in parentheses, or an empty string when no list exists.
	 */
	public String SQLKeySecondary() {
		
		String str = "";
		
		if(secondaryFieldVector!=null){
			
			str = "( ";
			
			for(int i=0; i<secondaryFieldVector.size();i++){
				if(i != secondaryFieldVector.size()-1)
				  str =	new StringBuffer().append(str).append(((Field)secondaryFieldVector.elementAt(i)).SQLKey(secondaryOper)).toString();
				else
				  str = new StringBuffer().append(str).append(((Field)secondaryFieldVector.elementAt(i)).SQLKey()).toString();	
				}
			
			str = new StringBuffer().append(str).append(" )").toString();
			
		}
		
		return str;
	}
	
	/**
	 * A String containing "%" becomes a "like" condition regardless of fieldOperator; the string
	 * "null" in any case is written unquoted (e.g. "T.C=null"); other strings are quoted with
	 * inner quotes doubled, so O'Neil gives 'O''Neil'. Non-strings are written unquoted, and the
	 * operator is written without spaces. con is used only for the constraint field.
	 */
	public String SQLKey(Object val, String con) {
		
		String str;
			
		if (val instanceof String) {
			if(((String)val).indexOf("%")!=-1)
			  str = new StringBuffer().append(" ").append(getComposedName()).append(" like ").append("'").append(val.toString().replace("'", "''")).append("'").toString();
			else if (!((String)val).equalsIgnoreCase("null"))
			  str = new StringBuffer().append(" ").append(getComposedName()).append(fieldOperator).append("'").append(val.toString().replace("'", "''")).append("'").toString();
			else
			  str = new StringBuffer().append(" ").append(getComposedName()).append(fieldOperator).append(val).toString();
		} else {
		  str = new StringBuffer().append(" ").append(getComposedName()).append(fieldOperator).append(val).toString();
		}
		
		if (constrainField!=null) {
		  String res = constrainField.SQLKey(con);
		  // Cuts the last four characters to drop the connector SQLKey(con) added; e.g. " B.C=1
		  // and " becomes " B.C=1 ".
		  res = res.substring(0,res.length()-4);
		  str = new StringBuffer().append(str).append(" and ").append(res).toString();
		}
		
		return str;
	}

	/**
	 * Output ends with a comma, e.g. "T.C desc,".
	 */
	public String SQLOrderBy(String order) {
		String str = "";
		return new StringBuffer().append(getComposedName()).append(" ").append(order).append(",").toString();
	}
	
	/**
	 * Uses "?" placeholders and always writes " = " for a single value, whatever fieldOperator
	 * holds; e.g. " T.C = ? and ".
	 */
	public String SQLKeyPrep(String con) {
		String str;
		
		resolve();

		if (value2==null) {
		  str = new StringBuffer().append(" ").append(getComposedName()).append(" = ").append("?").append(" ").append(con).append(" ").toString();
		} else {
		  str = new StringBuffer().append("(").append(getComposedName()).append(" >= ").append("?").append(" and ").append(getComposedName()).append(" <= ").append("?").append(") ").append(con).append(" ").toString();
		}	

		return str;
	}
	
	/**
	 * Fetches the full list once; with a constrained resolver a new vector holding only items that
	 * resolve to non-null is returned, otherwise the cached rangeValue itself.
	 */
	public Vector getPossibleValues() throws IOException {
		
		if (rangeValue==null) 
			fillAllValues(ALL);
			
		if(constrainedResolver!=null){  
					
			Vector v = new Vector();
            Enumeration e = rangeValue.elements();
		    while (e.hasMoreElements()) {
		  	  Object tmp = e.nextElement();
		  	  if(constrainedResolver.resolve(tmp)!=null)
		  	    v.addElement(tmp);	
		    }
		    
		    return v;	
		}
		else
		    return rangeValue;
	}
	
    public Vector getPossibleResolvedValues() throws IOException {
		
		if (rangeValue==null) 
			fillAllValues(ALL);
		
		if (resolvedRangeValue==null)
			resolve();
		return resolvedRangeValue;
	}
	
	/**
	 * Fetches min and max once; Integer 0 is the fallback when the server supplies none.
	 */
	public Object getMinValue() throws IOException {
		if (minValue==null) 
			fillAllValues(MIN_MAX);
		if (minValue==null)
			minValue = new Integer(0);
		return minValue;
	}
	
	/**
	 * fillAllValues sets only raw bounds, so when the resolved minimum is missing resolve runs as
	 * well to derive it.
	 */
	public Object getMinResolvedValue() throws IOException {
		if (resolvedMinValue==null) 
			fillAllValues(MIN_MAX);
		if (resolvedMinValue==null)
			resolve();
		return resolvedMinValue;
	}
	
	public Object getMaxValue() throws IOException {
		if (maxValue==null) 
			fillAllValues(MIN_MAX);
		if (maxValue==null)
			maxValue = new Integer(0);
		return maxValue;
	}
	
	public Object getMaxResolvedValue() throws IOException {
		if (resolvedMaxValue==null) 
			fillAllValues(MIN_MAX);
		if (resolvedMaxValue==null)
			resolve();
		return resolvedMaxValue;
	}
	
	/**
	 * Sends this field and the method name to the server and copies the requested part from the
	 * returned Field; an IOException is printed and rethrown, and any other method name fetches
	 * but copies nothing.
	 */
	public void fillAllValues(String method) throws IOException {

		try {
			Field field = (Field)javaServer.readObject(method,this);
		
			if (method.equals(MIN_MAX)) {
				minValue = field.getMinValue();
				maxValue = field.getMaxValue();
			} else if (method.equals(ALL)){
				rangeValue = field.getPossibleValues();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}		
	}
	
	protected Vector getFieldVector(String aCheckBoxField, String aToken) {
		Vector v = new Vector();
		// StringTokenizer treats aToken as a set of single-character delimiters; each piece is
		// parsed by getField.
		StringTokenizer st = new StringTokenizer(aCheckBoxField,aToken);
		while (st.hasMoreTokens()) {
			v.addElement(getField(st.nextToken()));
		}
		
		return v;
	}
	
	protected Vector getFieldVector(String aCheckBoxField) {
		Vector v = new Vector();
		v.addElement(getField(aCheckBoxField));
		
		return v;
	}
	
	/**
	 * Expects "table.column" optionally followed by an operator and value; the operator is chosen
	 * with "!=" first, then ">", "<", else "=". E.g. "T.A!=3" gives table T, column A, operator
	 * "!=" and Integer 3, while "T.A" gives a plain equality field with no value; a string without
	 * "." throws NoSuchElementException.
	 */
	protected Field getField(String aField) {
		Field f;
		StringTokenizer st = new StringTokenizer(aField,".");
		String tName = st.nextToken();
		aField = st.nextToken();
		String op;
		
		if (aField.indexOf("!=")!=-1){
			op = "!=";
			
		} else if (aField.indexOf(">")!=-1){
			op = ">";
			
		} else if (aField.indexOf("<")!=-1){
			op = "<";
			
		} else { 
			op = "=";
		}
		
		if (aField.indexOf(op)!=-1) {
			// The operator's characters act as delimiters, so "A!=3" splits into "A" and "3".
			st = new StringTokenizer(aField,op);
			String cName = st.nextToken();
			String cValue = st.nextToken();
		
			f = new Field(tName,cName,cValue,op);
			
		} else {
			f = new Field(tName,aField);
			
		}
		
		return f;
	}
	
	public boolean checkImageFieldPresence() {
		return imageFieldVector!=null;
	}
	
	/**
	 * Clears previous results first. Any result above zero from findFieldIndex counts as a hit and
	 * is used as an index into fields. In OR mode the search continues after each hit and restarts
	 * from 1 after a miss; in AND mode the condition fields are matched in order, stopping at the
	 * first miss, and the outer loop repeats while pos stays positive.
	 */
	public Vector getImageFields(Vector fields) {
		int pos = 1;
		imageFields = new Vector();
		imageFieldContents = "";
		if (checkImageFieldPresence()) {
			if (imageFieldsOred) {
			  for (Enumeration e = imageFieldVector.elements(); e.hasMoreElements();) {
				pos = AbstractFieldTools.findFieldIndex((Field)e.nextElement(),fields,pos);
				if (pos>0) {
				  imageFields.addElement(fields.elementAt(pos));
				  imageFieldContents = new StringBuffer().append(imageFieldContents).append(((Field)fields.elementAt(pos)).getValue().toString()).append("\n").toString();
				  pos++;
				} else {
				  pos = 1;
				}
			  }
			  
			  return imageFields;
			} else {
				pos = AbstractFieldTools.findFieldIndex((Field)imageFieldVector.elementAt(0),fields,1);
				while (pos>0) {
					for (Enumeration e = imageFieldVector.elements(); e.hasMoreElements();) {
						pos = AbstractFieldTools.findFieldIndex((Field)e.nextElement(),fields,pos);
						if (pos>0) {
						 imageFields.addElement(fields.elementAt(pos));
						 imageFieldContents = new StringBuffer().append(imageFieldContents).append(((Field)fields.elementAt(pos)).getValue().toString()).append("\n").toString();
						} else {
						 break;	
						}
					}
					
					pos++;
				}
				return imageFields;
			}
			
		} else {
			return imageFields;	
		}
	}
	
	public String getImageFieldContents() {
		return imageFieldContents;
	}
	
	/**
	 * The list is static, so a monitor registered here is shared by every Field.
	 */
	public static void addUserInformer(QueryMonitor userInformer) {
		// the informer of an applet started again (from the launcher) replaces the one before
		for (int i = queryMonitorVector.size() - 1; i >= 0; i--)
			if (queryMonitorVector.elementAt(i).getClass() == userInformer.getClass())
				queryMonitorVector.removeElementAt(i);
		if (queryMonitorVector.indexOf(userInformer)==-1) {
		  queryMonitorVector.addElement(userInformer);
		}
	}
	
	public int hashCode() {
		// fields that are equal always share their UI composed name, so only that name is hashed
		return getUIComposedName().hashCode();
	}
	
	/**
	 * Sums element hashes with null as 0, so order does not matter: [a, b] and [b, a] hash alike,
	 * and large sums wrap around on int overflow.
	 */
	public int arrayHashCode(Object[] arr) {
		int hashC = 0;		
		for (int i=0;i<arr.length;i++) {
			hashC += arr[i]!=null?arr[i].hashCode():0;
		}
		
		return hashC;
	}
	
	/**
	 * Sums key hash plus value hash for every entry, independent of iteration order.
	 */
	public int hashTableHashCode(Hashtable table) {
		int hashTC = 0;
		
		Object currObj;
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
      	  currObj = e.nextElement();
      	  hashTC += currObj.hashCode()+(table.get(currObj)!=null?table.get(currObj).hashCode():0);
        }
		
		return hashTC;
	}
	
	/**
	 * Image fields drop the AWT image held in value before default serialization, so only imageArr
	 * is written; this also clears value on the live object until getValue rebuilds it.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		
		if (isImage()) {
			value = null;	
		}
		out.defaultWriteObject();
	}

	/**
	 * The text is inserted verbatim between secondary conditions by SQLKey(con), e.g. "and".
	 */
	public void setSecondaryOperator(String secondaryOper) {
		this.secondaryOper = secondaryOper;
	}
	
}
