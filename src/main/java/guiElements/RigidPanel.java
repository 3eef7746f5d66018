/*
 * A container whose minimum and preferred sizes are fixed to dim once it is set, so layouts give
 * it that size whatever child it holds. Without dim, the container's own minimum size is used.
 */
package guiElements;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class RigidPanel extends Container {
    
    Dimension dim;
    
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

    public void setComponent(Component c) {
      // Removing everything first leaves the new component as the only child, and validate lays it
      // out again at once.
      removeAll();
      add("Center Flush", c);
      validate();
    }
    
    public RigidPanel() {
      setLayout(new StackLayout(1, 0));	
    }

    public RigidPanel(int width, int height) {
	this();
	// Fixes both the minimum and the preferred size to width by height.
	dim = new Dimension(width, height);
    }
    public RigidPanel(int width, int height, Component c) {
	this(width, height);
	add("Center Flush", c);
    }

    public void setMinimumSize(Dimension newDim) {
      dim = newDim; 
    }
    
}
