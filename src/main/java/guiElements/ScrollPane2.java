/*
 * Adapts a Swing JScrollPane to ScrollPaneAble. Each constructor names the vertical scrollbar and
 * then the pane from its class name plus the static counter, so each construction uses two counter
 * values: the first scrollbar gets suffix _0 and its pane gets _1. Scroll position is read and
 * written through the scrollbars only while they are showing. Sizes are fixed through dim, as in
 * the other resizable components.
 */
package guiElements;

import ida.interfaces.ScrollPaneAble;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollPane;

/** This class implements an interface ScrollPaneAble. 
  */
public class ScrollPane2 extends JScrollPane implements ScrollPaneAble {
  private Dimension dim;

  /**
   * Shared by all instances and never reset, so each name suffix is used only once.
   */
  private static int counter = 0;
  public ScrollPane2(){
    super();
    getVerticalScrollBar().setName(
       getVerticalScrollBar().getClass().toString()+"_"+counter++) ;
    this.setName(this.getClass().toString()+"_"+counter++);
  }

  public ScrollPane2(Component view)
  {
    super(view);
getVerticalScrollBar().setName(
    getVerticalScrollBar().getClass().toString()+"_"+counter++) ;
this.setName(this.getClass().toString()+"_"+counter++);

  }


  public ScrollPane2(int vsbPolicy, int hsbPolicy){
    super(vsbPolicy,hsbPolicy);
    getVerticalScrollBar().setName(
    getVerticalScrollBar().getClass().toString()+"_"+counter++) ;
   this.setName(this.getClass().toString()+"_"+counter++);

  } 
  public ScrollPane2(Component view, int vsbPolicy, int hsbPolicy) {
    super(view,vsbPolicy,hsbPolicy);

    getVerticalScrollBar().setName(
     getVerticalScrollBar().getClass().toString()+"_"+counter++) ;
   this.setName(this.getClass().toString()+"_"+counter++);

  }

  public void setVUnitIncrement(int i) {
    this.getVerticalScrollBar().setUnitIncrement(i);
  }

  public void setHUnitIncrement(int j) {
    this.getHorizontalScrollBar().setUnitIncrement(j);
  }

  /**
   * A scrollbar that is not showing ignores the requested value.
   */
  public void setScrollPosition(int i,int j) {
    if ((this.getHorizontalScrollBar()).isShowing())
    this.getHorizontalScrollBar().setValue(i);
    if ((this.getVerticalScrollBar()).isShowing())
    this.getVerticalScrollBar().setValue(j); 
  }

  /**
   * A hidden scrollbar reports 0 for its axis.
   */
  public Point getScrollPosition() {
    int i=0;
    int j=0;

    if ((this.getHorizontalScrollBar()).isShowing())
    i = this.getHorizontalScrollBar().getValue();
    if ((this.getVerticalScrollBar()).isShowing())
      j = this.getVerticalScrollBar().getValue();
    return new Point(i,j);
  }  public void addComponentToScroll(Component comp){
    this.setViewportView(comp);
  }

  /**
   * Returns the scrollbar's current component size, which depends on the last layout.
   */
  public Dimension getVerticalScrollBarSize() {
    return super.getVerticalScrollBar().getSize();
  }  public Dimension getHorizontalScrollBarSize() {
    return super.getHorizontalScrollBar().getSize();  
   } 
  public void setCentreTo(double x, double y) {
       int maxheight = (super.getViewport()).getHeight();
       // x and y are cast to int before half the viewport is subtracted; with a 400x300 viewport,
       // centring on (500,200) gives view position (300,50).
       int newX = (int)x - (super.getViewport()).getWidth()/2;
       // Negative results are clamped to 0, so points near the top-left corner leave the view at
       // the origin.
       if( newX <0)  newX= 0;
       int newY = (int)y  - maxheight/2;
       if( newY <0)  newY= 0;
       Point newPoint = new Point(newX,newY);
       super.getViewport().setViewPosition(newPoint);
    }



  public void setMinimumSize(Dimension dim) {
    this.dim = dim; 
  }

  /**
   * Preferred size is tied to the minimum size, which is dim once set and JScrollPane's own
   * minimum size otherwise.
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
 }
