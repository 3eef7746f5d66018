/*
 * Adapts an AWT ScrollPane to ScrollPaneAble. Unit increments go to the vertical and horizontal
 * adjustables, and addComponentToScroll adds the child. setCentreTo scrolls so that a point lands
 * in the middle of the viewport. The size setters and setDoubleBuffered do nothing.
 */
package guiElements;

import ida.interfaces.ScrollPaneAble;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.ScrollPane;

/** This class implements an interface ScrollPaneAble. 
  */
public class ScrollPane1 extends ScrollPane implements ScrollPaneAble {
  public ScrollPane1(){
    super();
  }
  public ScrollPane1(int arg1){
    super(arg1);
  } 
    public ScrollPane1(Component thisComponent, int scrollBarPolicy) {
  	super(scrollBarPolicy);
  	add(thisComponent);
    }

    
  public void setVUnitIncrement(int i) {
    this.getVAdjustable().setUnitIncrement(i);
  }

  public void setHUnitIncrement(int i) {
    this.getHAdjustable().setUnitIncrement(i);
  }
  public void addComponentToScroll(Component comp){
    super.add(comp);
  } 


  public void setPreferredSize(Dimension dim) {}
  public void setMinimumSize(Dimension dim) {}
  public void setMaximumSize(Dimension dim) {}
  public Dimension getHorizontalScrollBarSize()
  {
    // The scrollbar thickness goes in the width field and the height is 0; the vertical method
    // below does the same.
    return new Dimension(super.getHScrollbarHeight(),0);
  }
  public Dimension getVerticalScrollBarSize()
  {
    return new Dimension(super.getVScrollbarWidth(),0);
  }
  public void setDoubleBuffered(boolean db) { ; }

  public void setCentreTo(double x, double y) {
    Point newpoint = new Point();
    int maxheight = (super.getViewportSize()).height;
    // With a 400x300 viewport, centring on (500,200) gives (300,50), and centring on (100,100)
    // gives (-100,-50), which the next two lines clamp to (0,0).
    newpoint.setLocation((int) (x-((super.getViewportSize()).width/2.0)) , (int) (y-(maxheight/2.0)) );
    if (newpoint.x < 0) newpoint.setLocation(0,newpoint.y);
    if (newpoint.y < 0) newpoint.setLocation(newpoint.x, 0);
    super.setScrollPosition(newpoint.x,newpoint.y);
 }
 
}
