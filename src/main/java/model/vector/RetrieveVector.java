package model.vector;

import interfaces.ui.AbstractRetrieveVector;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Field;

/**
 * This class is the data structure for communication between different front ends (i.e. the lists show in the
 * corresponding JTables) and determines the data that is actually requested from the corresponding Back End
 * It is a vector of {@link model.fields.Field} that determines which information is requested from the server. It is also used
 * in the graphics (and is totally separated from its behaviour in the backend) as:
 * <ul>
 * 	<li>Descriptor in {@link interfaces.ui.Tables}</li>
 * 	<li>Descriptor in {@link interfaces.ui.Chart}</li>
 * 	<li>Descriptor in {@link interfaces.ui.Autoform}</li>
 * </ul>
 * 
 * Every {@link ObsView} (the data) has a corresponding {@link DesiredFieldDescriptor}
 * (i.e. metadata) with all the information how the data are to be represented. 

 * The main function of this class (explained at {@link interfaces.ui.Retrievable} is to overcome restrictions 
 * as
 * <ul>
 * 	<li>It is possible to access different {@link ObsView}</li>
 * 	<li>Different {@link model.fields.Field} descriptors can be assigned to different {@link ObsView}</li>
 * 	<li>The presentation of the data can be adjusted to suit different needs (sort by criteria, impose filter and desired fields)</li>
 * </ul> 
 */
public class RetrieveVector extends AbstractRetrieveVector implements Serializable {

	/**
	 * Serialized form is fixed by this value; changing it breaks reading of stored instances.
	 */
	static final long serialVersionUID = -8831789937609163537L;
	protected ObsView obsSelected;
	protected ObsList selection;
	protected Vector rowVector;
	protected DesiredFieldDescriptor descriptor; 
	/**
	 * Transient: after deserialization fillFields does nothing until sortBasket(Hashtable)
	 * supplies the table again.
	 */
	protected transient Hashtable viewTable; 
	protected transient Vector orderByFieldVector;
	protected transient Vector filterConstrains;
	protected boolean sortOrder = true;
	protected String[] selectedLevels;

	public RetrieveVector(ObsView obsView, DesiredFieldDescriptor desiredFieldDescriptor){
		rowVector = new Vector();
		this.obsSelected=obsView;
		this.descriptor=desiredFieldDescriptor;
	}

	public RetrieveVector(DesiredFieldDescriptor desiredFieldDescriptor){
		rowVector = new Vector();
		this.descriptor=desiredFieldDescriptor;
	}

	public RetrieveVector(){
		this(null,null);
	}

	public void setView(ObsView obsView){
		this.obsSelected=obsView;
	}
	/**
	 * A selection and a view are exclusive; setting a selection clears the view.
	 */
	public void setSelection(ObsList selection){
		this.obsSelected=null;
		this.selection=selection;
	}

	public void setOrderByField(Field orderByField){ // preliminary order
		orderByFieldVector = new Vector();
		orderByFieldVector.addElement(orderByField);
	}
	public void setOrderByField(Vector orderByFieldVector){ // preliminary order
		this.orderByFieldVector=orderByFieldVector;
	}

	/**
	 *true means positive order (the common one), false is the reverse one
	 * @param sortOrder
	 */
	public void setSortOrder(boolean sortOrder){
		this.sortOrder=sortOrder;
	}

	public boolean getSortOrder(){	return sortOrder;	}

	public Vector getOrderByField(){
		return orderByFieldVector;
	}
	public DesiredFieldDescriptor getDescriptor(){
		return descriptor;
	}

	public ObsKeys getKeys(){
		return descriptor.getKeys();
	}

	public String getViewName(){
		return descriptor.getViewName();
	}

	/**
	 * Overloads rather than overrides equals(Object), so Vector-typed calls still use the list
	 * comparison.
	 */
	public boolean equals(RetrieveVector retrieveVector){//used to compare two vector to check if they're equal before fetch data
		return descriptor.equals(retrieveVector.getDescriptor());
	}

	/**
	 * Compares constraints in order and ignores their operators; the two vectors must be the same
	 * length and order to match.
	 */
	public boolean hasSameConstrains(RetrieveVector retrieveVector){//used two vector to check if similar data been requeste
		Vector constrainToCompare = getFilterConstrains();
		Vector constrainsCompared = retrieveVector.getFilterConstrains();
		if (constrainToCompare.size()!=constrainsCompared.size()) return false;
		boolean equal = true;
		for(java.util.Enumeration enumF1=constrainToCompare.elements(),enumF2=constrainsCompared.elements();enumF1.hasMoreElements();){
			Field testField = (Field) enumF1.nextElement();
			Field comparedField = (Field) enumF2.nextElement();
			if (!testField.equalsIgnoreOperator(comparedField)){
				equal = false;
				break;
			}
		}
		return equal;
	}

	/**
	 * Determines whether two vector also have the same obsView (this is important when we have different listeners acting on the same view)
	 * @param retrieveVector
	 * @return
	 */
	public boolean sameObsView(RetrieveVector retrieveVector){
		// A missing view on either side counts as equal once the descriptors match.
		boolean equality = descriptor.equals(retrieveVector.getDescriptor());
		if (equality){
			ObsView view1 = getObsView(); 
			ObsView view2 = retrieveVector.getObsView();
			if (view1!=null && view2!=null){
				equality = view1.equals(view2);
			}
		}
		return equality;
	}

	
	/**As the descriptor can be moved between the server and the client (and this can happen after even being edited) we need 
	 * to use this method to keep constistency after the view has changed. 
	 */
	public void fillFields(){
		if (this.descriptor!=null && this.viewTable!=null){
			// Fields come from the table copy of the descriptor, looked up by view name, while
			// line selection comes from this descriptor; a name not in the table gives a null
			// descriptor and fails.
			DesiredFieldDescriptor foundDescriptor=(DesiredFieldDescriptor)viewTable.get(this.descriptor.getViewName());
			OrderedHashtable fieldTable=foundDescriptor.getFieldHash();
			this.removeAllElements();
			for (int i=0;i<this.descriptor.getSelectedLines().length;i++){
				Vector field=(Vector)fieldTable.get(this.descriptor.getSelectedLines()[i]);
				if (field!=null){
					for (Enumeration fieldEnum=field.elements();fieldEnum.hasMoreElements();){
						this.addElement(fieldEnum.nextElement());
					}
				}
			}
		}
	}
	public void setFilterConstrains(Vector filterConstrains){
		this.filterConstrains=filterConstrains;
	}

	/**
	 * Filled lazily from the descriptor; an explicit set, even to a non-null empty vector, stops
	 * that.
	 */
	public Vector getFilterConstrains(){
		if (filterConstrains==null) fillFilterFromDescriptor();
		return filterConstrains;
	}

	/*Fills the Filter field based on the ConstrainHash from the desiredFieldDescriptor.
	 * Used to fill the Filter in the desiredFieldDescriptor of the elimComboBoxes*/
	private void fillFilterFromDescriptor(){
		this.filterConstrains = new Vector();
		if (descriptor!=null){
			OrderedHashtable constrainHash = descriptor.getConstrainHash();
			// Only unselected lines contribute constraints; lines with no constraint entry are
			// skipped.
			for (java.util.Enumeration unSelectedLines = descriptor.getUnSelectedLines().elements(); unSelectedLines.hasMoreElements();){
				String nextLine = (String)unSelectedLines.nextElement();
				Vector linConstrain = (Vector) constrainHash.get(nextLine);
				if (linConstrain!=null){		
					for (java.util.Enumeration lin1HashField=linConstrain.elements(); lin1HashField.hasMoreElements();){
						filterConstrains.addElement(lin1HashField.nextElement());
					}
				}
			}
		}
	}


	public void setSelectedLevels(String[] selectedLevels){
		this.selectedLevels=selectedLevels;
		sortBasket();
	}

	/** The list here will be wrong because, once it is on the server it needs to be re-read. - return missing selections. 
	 * 
	 */
	public void sortBasket(){
		rowVector.removeAllElements();
		fillFields();//overwrittes the general setFields
		FieldVector tempRow;
		for (java.util.Enumeration fieldsEnum = this.elements();fieldsEnum.hasMoreElements();){//has to be scheduler for big tables
			Field field = (Field)fieldsEnum.nextElement();
			/*Fields are grouped according to dependencies and different search sub-types (SortedEvents, IndexVector, etc)*/
			if ((tempRow = getFieldRow(field))==null){
				tempRow= new FieldVector();
				rowVector.addElement(tempRow);
			}
			tempRow.addElement(field);
		}		
	}

	public void sortBasket(Hashtable viewTable){
		this.viewTable=viewTable;
		rowVector.removeAllElements();
		fillFields();
		FieldVector tempRow;
		for (java.util.Enumeration fieldsEnum = this.elements();fieldsEnum.hasMoreElements();){
			Field field = (Field)fieldsEnum.nextElement();
			if ((tempRow = getFieldRow(field))==null){
				tempRow= new FieldVector();
				rowVector.addElement(tempRow);
			}
			tempRow.addElement(field);
		}
		// Unlike sortBasket(), the flat field list is cleared afterwards, leaving the fields only
		// in rowVector.
		this.removeAllElements();
	}

	public Enumeration getRows(){
		return rowVector.elements();
	}
	
	public FieldVector getFieldRow(Field field){
		FieldVector sortedField;
		for (java.util.Enumeration list=rowVector.elements();list.hasMoreElements();){
			sortedField=(FieldVector)list.nextElement();
			if (sortedField.isHolderOf(field)){
				return sortedField;
			}
		}
		return null;
	}

	public ObsView getObsView(){
		return obsSelected;
	}

	public ObsList getSelection(){
		return selection;
	}

}
