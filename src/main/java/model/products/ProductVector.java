package model.products;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Extends the standard vector object with product speecific behaviour. This container is used for holding multiple data trees
 * easch one specifying a product
 */

public class ProductVector extends Vector implements Serializable {

	static final long serialVersionUID = -2831789937609163531L;
	public ProductVector() {
		super();
	}
	
	/**
	 * @param product a single product specification to start the data tree
	 */
	
	public ProductVector(ProductSpecification product){
		super();
		addElement(product);
	}
	
	/**
	 * An overload of equals. Elements are compared through equals(Object), not
	 * ProductSpecification's value overload.
	 */
	public boolean equals(ProductVector pv){
		if(size()!=pv.size()) return false;
		for (int i = 0;i < size();i++) {
			if (!elementAt(i).equals(pv.elementAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets a vector with the values of all products present in the data tree.
	 */
	
	public Vector getValue(){
		Vector v = new Vector();
		Enumeration e = elements();
		while(e.hasMoreElements()){
			v.addElement(((ProductSpecification)e.nextElement()).getValue());
		}
		return  v;
	}

	public String getStringValue(){
		String result = "";
		Enumeration e = elements();
		while(e.hasMoreElements()){
			result += ((ProductSpecification)e.nextElement()).getValue()+",";
		}
		if (result.length() == 0) {
			return result;
		}
		// Drops the trailing comma, as in "ODF,Custom".
		return  result.substring(0,result.length()-1);
	}
	
	public String getShortValue() {
		String result = "";
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			// Only the first character of each value is kept, so an empty value cannot be
			// shortened here.
			result += ((ProductSpecification) e.nextElement()).getValue().substring(0,1) + ",";
		}
		if (result.length() == 0) {
			return result;
		}
		return result.substring(0, result.length() - 1);
	}
}
