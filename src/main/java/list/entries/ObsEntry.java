/*
 * Defines, as an abstract AWT container, what a result-list row must support: showing a model row
 * for a descriptor and field list, giving its height for a width, matching by keys or by
 * descriptor, marking, swapping its model, closing a row button and clearing icons.
 */
package list.entries;

import java.awt.Container;
import java.util.Vector;

import model.Model;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;

public abstract class  ObsEntry extends Container{

	public abstract void displayObservation(Model myobsList,DesiredFieldDescriptor d,Vector field_list);

    public abstract int preferredHeight(int width) ;

	public abstract boolean canDisplay(Vector field_list) ;

	public abstract String getDescriptorName();

    public abstract ObsKeys getObsKeys();

    public abstract void  mark();

    public abstract boolean     isMarked();

    public abstract void  unMark();

	public abstract boolean canDisplay(DesiredFieldDescriptor myDescriptor);

	public abstract void closeObsButton(ObsKeys obsKeys);

	public abstract void setModel(Model newModel);

	public abstract void removeSelectPerObs();

	public abstract void deselectAllIcons();
}
