/*
 * A contract for builders of list rows: generate turns a model, a control field, product
 * descriptions and a display monitor into an ObsEntry, and a switch allows or inhibits product
 * specification.
 */
package list;

import java.util.Vector;

import list.entries.ObsEntry;

import model.Model;
import model.vector.DesiredFieldDescriptor;

public interface ObsEntryGenerator {

    public void inhibitProductSpecification();

    public void allowProductSpecification();

    public boolean productSpecificationAllowed();

    public ObsEntry generate(Model listModel, 
			    DesiredFieldDescriptor controlField,
		    	    Vector productDescriptions,
			    Object obsDisplayMonitor) throws Exception;

    public void setObsButtonHandler(Object obsButtonHandler);

}
