/*
 * Produces basket observation entries: generate builds a new BasketObsEntryPPO from the list,
 * field descriptor and entry values, handing it the handler stored by setObsButtonHandler. So that
 * setter must run first, or entries get a null handler. The specification argument is not passed
 * on.
 */
package list.entries;

import java.util.Vector;

import list.ObsEntryGenerator;

import model.Model;
import model.vector.DesiredFieldDescriptor;

public class BasketEntryBuilder implements ObsEntryGenerator {

  /**
   * Starts false and is changed only by the two methods below.
   */
  protected boolean productSpecificationAllowed = false;

  protected Object obsButtonHandler;

  public void inhibitProductSpecification() {
    productSpecificationAllowed = false;
  }

  public void allowProductSpecification() {
    productSpecificationAllowed = true;
  }

  public boolean productSpecificationAllowed() {
    return productSpecificationAllowed;
  }

  public ObsEntry generate(Model obsList, DesiredFieldDescriptor term, Vector entryString, Object specification) throws Exception {
    return new BasketObsEntryPPO(obsButtonHandler, obsList, term, entryString);
  }

  public void setObsButtonHandler(Object buttonHandler) {
    obsButtonHandler = buttonHandler;
  }

}
