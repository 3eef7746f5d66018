/*
 * Describes a requested product by a value string and observation keys, taking defaults and
 * product levels from a descriptor shared by all instances. The first construction reads that
 * descriptor from the server and builds the CUSTOM and RAW_DATA instances; every constructor then
 * sets keys and a default value, which the keyed and valued constructors overwrite.
 */
package model.products;

import interfaces.ui.ProductDetails;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.server.ServerRequest;
import model.vector.ObsKeys;
import model.vector.ProductDescriptor;

import util.Inform;

/**
 * Inherits the associations from Hashtable for building up the data Tree. The
 * data tree is a composite design pattern for the ODF.
 */
public class ProductSpecification extends ProductDetails implements Serializable {

	static final long serialVersionUID = -2531789937609163531L;
	protected String value;
	private Vector extraParams,gtiParams;
	public static ProductDescriptor productDescriptor = null;
	public static ProductSpecification CUSTOM;
	public static ProductSpecification RAW_DATA;
	protected ObsKeys keys;
	//	 Use this to access all information about particular product. example:
	// ODF, PPM, BVM, RADIATION_MONITOR

	public ProductSpecification(){
		if(productDescriptor==null){
			try{
			productDescriptor = (ProductDescriptor)new ServerRequest().readProductDescriptor();
		    // These nested constructions find the descriptor already set, so they skip the load
		    // instead of recursing.
		    CUSTOM = new ProductSpecification("Custom");
			RAW_DATA = new ProductSpecification("ODF");
			}catch(IOException ioe){
				Inform.error(ioe);ioe.printStackTrace();
				// The failure is reported and rethrown unchecked; productDescriptor stays null, so
				// the next construction retries the read.
				throw new RuntimeException("Product descriptor could not be read", ioe);
			}
	
		}

		keys = new ObsKeys();
		value = (String)productDescriptor.getDefault(keys);
		
	}

	public ProductSpecification(ObsKeys keys) {
		this();
		this.keys = keys;
		// Recomputes the default, because this() derived it from a fresh ObsKeys.
		value = (String) productDescriptor.getDefault(this.keys);
	}

	public ProductSpecification(String value){
		this();
		this.value = value;
	}

	public Vector getProductLevels(){
		return (Vector)productDescriptor.get(keys.getId());
	}

	/**
	 *This method provides the product value
	 */

	public String getValue(){
		return value;
	}
	
	public boolean equals(ProductSpecification p){
		// Specifications match when their values are equal and they hold the same number of
		// entries; the entries themselves are not compared, and as an overload this runs only for
		// arguments typed ProductSpecification.
		return value.equals(p.getValue()) && size() == p.size();
	}
	
	public Vector getFileList(){
		Vector v = new Vector(size());
		Enumeration e = elements();
		while(e.hasMoreElements()){
			v.addElement(e.nextElement());
		}
		return v;
	}

	public void setExtraParams(Vector v) {
		extraParams = v;
	}

	public void setGtiParams(Vector v) {
		gtiParams = v;
	}

	public Vector getExtraParams() {
		return extraParams;
	}
	
	public Vector getGtiParams() {
		return gtiParams;
	}
}
