package model.products;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.vector.OrderedHashtable;

/**
 * Holds a product level. for example FITS_FILES, ENDRES...it's sub level
 * values and it's description (Help)
 */
public class ProductLevel implements Serializable {
	
	static final long serialVersionUID = -3331729933479863534L;
		
	/**
	 * Visibility values. A level is visible only from the exact
	 * visibility value it was given.
	 */
	
	public static final int RESULTS_ONLY = 0;									 
	public static final int SHOPPING_BASKET_ONLY = 1;						 
	public static final int RESULTS_AND_SHOPPING_BASKET = 2;
	private Vector subLevels;															//Vector of strings of sub levels
	private int visiblity;																		//the visibility
	private String name;																			//the name of the speciffied level
	private String toolTip;
	private OrderedHashtable sublevelsHelp = null;
	
	/**
	 * sets the name
	 * @param name the name of the level
	 */
	
	public ProductLevel(String name){
		subLevels = new Vector();
		visiblity = RESULTS_AND_SHOPPING_BASKET;
		this.name = name;
	}

	/**
	 * sets the name
	 * @param name the name of the level
	 * @param help the help text of the level
	 */
	
	public ProductLevel(String name,String help){
		this(name);
		toolTip = help;
	}
	
	/**
	 * Returns the name of the product
	 * @return Returns the name of the product
	 */
	
	public String getName(){
		return name;
	}
	
	public String getHelp(){
		return toolTip;
	}
	/**
	 * Gets the sub level vector
	 * @return the sub level vector
	 */
	
	public Vector getSubLevels(){
		return subLevels;
	}
	
	/**
	 * Check if the product is visible from the specified level
	 * @param serviceLevel the access level
	 * @return <code>true</code> if the product is visible. <code>false</code> otherwise.
	 */
	
	public boolean isVisibleFrom(int serviceLevel){
		// An exact match only, so RESULTS_AND_SHOPPING_BASKET is not visible from RESULTS_ONLY or
		// SHOPPING_BASKET_ONLY.
		if (visiblity == serviceLevel)  return true ;
		else return false;
	}
	
	/**
	 * Adds a sub level			
	 * @param subLevel the sub level name
	*/
	
	public void addSubLevel(String subLevel){
		subLevels.addElement(subLevel);
	}

	/**
	 * The help text is keyed by sub level name. Adding the same name again replaces its help but
	 * appends a second entry to the sub level vector.
	 */
	public void addSubLevel(String subLevel,String help) {
		addSubLevel(subLevel);
		if (sublevelsHelp == null) {
			sublevelsHelp = new OrderedHashtable();
		}
		sublevelsHelp.put(subLevel, help);
	}

	public OrderedHashtable getSubLevelsHelp(){
		return sublevelsHelp;
	}

	/**
	 * This method sets the visibility of this product.
	 * @param visibility the visibility option to set.
	 */
	
	public void setVisibility(int visibility){
		this.visiblity = visibility;
	}
		
	public String toString() {
		return name;
	}
	
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ProductLevel) {
			return (getName().equals(((ProductLevel) o).getName()));
		} else {
			return false;
		}
	}

	/**
	 * Takes the hash of the name, as equals compares only the name.
	 */
	public int hashCode() {
		return (name != null) ? name.hashCode() : 0;
	}
	
	public int arrayHashCode(Object[] o) {
		int hash = 0;
		for (int i = 0; i < o.length; i++) {
			hash += (o[i] != null) ? o[i].hashCode() : 0;
		}
		return hash;
	}

	public int hashTableHashCode(Hashtable h) {
		int hash = 0;
		Enumeration e = h.keys();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			hash += o.hashCode() + ((h.get(o) != null) ? h.get(o).hashCode() : 0);
		}
		return hash;
	}
}
