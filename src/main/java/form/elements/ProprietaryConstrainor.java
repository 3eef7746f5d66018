/*
 * Offers a single-choice list that limits a query by whether an observation's proprietary period
 * has expired, or to the observations the logged-in user may access. Each choice label maps, in
 * the inherited hash, to a Field on the daysAfterProprietary column compared with 0.
 * getConstraints turns the selection into a ConstraintVector. For the user-owned choice it also
 * adds an observer constraint taken from the session coordinator, which must be set through the
 * static setSessionCoordinator before that choice is used.
 */
package form.elements;

import form.MeaninglessQueryException;

import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Event;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.ObsKeys;
import model.vector.QueryVector;

import util.Config;

public class ProprietaryConstrainor  extends ChoiceConstrainor{

  protected static final String PUBLIC          = "Proprietary Period Expired";
  protected static final String NOTPUBLIC       = "Proprietary Period Not Expired";
  protected static final String OWNED_BY_USER   = "Observations Accessible to me";

  /**
   * Shared by all instances; action and getConstraints dereference it once the user-owned choice
   * is selected.
   */
  protected static ObsCatSessionCoordinator sessionCoordinator;

  protected boolean obsInListMode=false;

  protected boolean saveRestoreNeeded=true;

  public ProprietaryConstrainor(){
  this(0);
 }
 public ProprietaryConstrainor(int labelPosition){
 super(null,null,"Observations Availability",labelPosition,"Observations Availability",new Hashtable());
 
 ObsKeys obsKeys = new ObsKeys();
 Field f=obsKeys.getField("daysAfterProprietary");
 // Expired means daysAfterProprietary > 0 and not expired means <= 0; the user-owned choice reuses
 // the > 0 test and narrows it later by observer.
 hash.put(PUBLIC,new Field(f.getUITableName(),f.getUIName(),new Integer(0),">"));
 hash.put(NOTPUBLIC,new Field(f.getUITableName(),f.getUIName(),new Integer(0),"<="));
 hash.put(OWNED_BY_USER,new Field(f.getUITableName(),f.getUIName(),new Integer(0),">"));
 choice.setName("ProprietaryConstrainor");
 this.setMultiple(false);
 // The keys come from a Hashtable, whose enumeration order is not fixed, so the list order of the
 // three choices may differ from their declaration order.
 choice.reconfigure(hash.keys());
 
}

 /**
  * Sets the sessionCoordinator attribute of the ProprietaryConstrainor class
  *
  * @param obi The new sessionCoordinator value
  */
 public static void setSessionCoordinator( ObsCatSessionCoordinator obi )
 {
  sessionCoordinator = obi;
 }

 /**
  * Asks the user to log in when the user-owned choice is selected without a login.
  */
 public boolean action( Event evt, Object obj )
 {
  // The coordinator is consulted only when the user-owned choice is selected. Returning false
  // leaves the event unhandled, so under the AWT 1.0 event model it continues to the parent.
  if( ( choice.getSelectedItems().indexOf( OWNED_BY_USER ) != -1 ) &&
   (!sessionCoordinator.userHasLoggedIn())) {
	sessionCoordinator.displayLoginForm( "Please login first in order to idenify yourself in the system" );
  }
  return false;
 }

 

 /** returns the constraints for the selected availability choice; none for a privileged user choosing own observations */
 public QueryVector getConstraints()throws MeaninglessQueryException{
  QueryVector qv=new QueryVector();
  Vector v=choice.getSelectedItems();
  if(v.size()>0){
	// Skips all constraints, leaving the QueryVector empty, when the first selection is the
	// user-owned choice and the current user is privileged.
	if( !( (String)v.firstElement() ).equals( OWNED_BY_USER ) ||
	 ( !sessionCoordinator.getCurrentUser().isPrivileged() )   ) {
		ConstraintVector constraints=new ConstraintVector(obsInListMode);
		Enumeration enu=v.elements();
		while(enu.hasMoreElements()){
		 String choiceMade=(String)enu.nextElement();
		 constraints.addElement((Field)hash.get(choiceMade));
		 // Without a login, only the daysAfterProprietary > 0 field is added for this choice.
		 if( (choiceMade.equals( OWNED_BY_USER )) && ( sessionCoordinator.userHasLoggedIn()) )
{			ObsKeys obsKeys = new ObsKeys();
			Field f = obsKeys.getField("observer");
			if (f != null) {
				// For PSA the observer field is matched with value 0 and an operator built from
				// the user's proprietary ID; otherwise it is matched to the user ID.
				if(Config.satelliteAcronym().equals("PSA")) {
				constraints.addElement(new Field( f.getUITableName(),f.getUIName(),  
										"0","%"+sessionCoordinator.getCurrentUser().getPropietaryID()+"=") );
												
				}else 
				constraints.addElement(new Field( f.getUITableName(),f.getUIName(),  
					sessionCoordinator.getCurrentUser().getUserID() ) );
			
			
			}
		  }
		 }
		 qv.addElement(constraints);
	}
  }
  return qv;
 }
 public void setModeObsInList(){obsInListMode=true;}
  /**
   * Returns null when saveRestoreNeeded is false. Otherwise it stores the selected items and, if
   * there are any, a description joined with ", ", such as "Proprietary Period Expired".
   */
  public Settings getState(){
    Vector choice_names = choice.getSelectedItems();
	Settings s=null;
	if (saveRestoreNeeded) {
	  s=new Settings(this.getName());
	  s.addProperty("selectedItems",choice_names);
	  if(choice_names.size()>0){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<choice_names.size();i++){
		  if(i>0){sb.append(", ");}
		  sb.append((choice_names.elementAt(i)).toString());
		}
		s.setDescription(labeled_input.getLabel(),sb.toString());
	  }
	}
	return s;
  }
  public void setState(Settings s){
	Vector v = (Vector)s.get("selectedItems");
	// An empty saved selection selects ANY, unless the default already is ANY.
	if(v.size()>0){choice.select(v);}
	else if (v.size() ==0 && !defaultValue.equals(ANY))
	{choice.select(ANY);}
	String state=null;
  }
  /**when a parent component wants to save/restore this state, it should turn off this component's save/restore feature*/
 public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
  this.saveRestoreNeeded = saveRestoreNeeded;
 }
 public boolean getSaveRestoreNeeded() {
  return saveRestoreNeeded;
 }

}
