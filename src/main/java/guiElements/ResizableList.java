/*
 * A List1 subclass whose preferred and minimum sizes both return the Dimension given to
 * setMinimumSize; until one is set, they fall back to List1's minimum size.
 */
package guiElements;

import java.awt.Dimension;

public class ResizableList extends List1 {

    Dimension dim;

    /**
     * Preferred size is tied to the minimum size, so both change together.
     */
    public Dimension preferredSize() {
	return minimumSize();
    }

    public Dimension getPreferredSize() {
	return preferredSize();
    }

    public Dimension minimumSize() {
	return (dim!=null) ? dim : super.minimumSize();
    }
    
    public Dimension getMinimumSize() {
	return minimumSize();
    }

    public ResizableList() {
	super();
    }
    
    public ResizableList(int i) {
	super(i);
    }
    
    public ResizableList(int i, boolean b) {
	super(i, b);
    }

  public void setMinimumSize(Dimension newDim) {
    dim = newDim; 
  }

}
