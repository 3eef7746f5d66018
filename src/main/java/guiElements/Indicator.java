package guiElements;

import ida.interfaces.IndicatorAble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
Creates a simple progress display: while active, a bar moves back
and forth across the canvas.

@see	IndicatorAble
*/
public class Indicator extends LCanvas implements IndicatorAble,Runnable{

    protected int width;
    /**
     * The bar moves 8 pixels every 150 ms and bounces at both edges of the canvas.
     */
    protected int incr=8;
    protected int maxWidth,maxHeight;
    protected Dimension size;
    protected Image image;
    /**
     * Flag to indicate whether the progress bar is drawn.
     */
    private boolean active = false;

    /**
     * synchronized version of isActive for multithreading
     * @return boolean
     */
    public synchronized boolean isActive(){
      return active;
    }

    public synchronized void setActive(boolean state){
      active = state;
      // Wakes run both to start the animation and to leave its timed wait sooner.
      notify();  /* wakes the animation thread */
    }

    public synchronized void die() {
      setActive(false);
    }

    public Indicator(int w,int h,Image image){
        this.image=image;
        size=new Dimension(w,h);
        setBackground(Color.white);
        // The animation thread starts at once, never ends and sleeps in wait until setActive is
        // called.
        new Thread(this).start();
    }

    public Indicator (int w, int h) {
        this(w,h,null);
    }

    public Dimension preferredSize(){
      return minimumSize();
    }

    public Dimension getPreferredSize(){
        return preferredSize();
    }

    public Dimension minimumSize(){
      return new Dimension(size.width+1,size.height+1);
    }

    public Dimension getMinimumSize(){
        return minimumSize();
    }

    /**
     * This thread drives the animation by setting the progress bar boundaries.
     */
    public synchronized void run(){
      while (true) {
        try {
            // Holds the lock only while running; wait releases it so setActive can get in.
            while (!active) wait();  // initially waits, until setActive
        }
        catch (InterruptedException ie) {
            continue;
        }

        while (active) {
          // Keeps the 10 pixel bar plus a 1 pixel margin inside the width that is currently laid
          // out.
          if ((width+11)>=size().width){
              incr=-8;
              width=size().width-11;
          }

          if(width<=0){
            incr=8;
            width=0;
          }

          width+=incr;
          repaint();

          try{
              wait(150);
          } catch (InterruptedException ie) {
          }
        }
      }

    }

    public void paint(Graphics g){
        g.setColor(getBackground());
        // Painting uses the size given at construction, not the size set by layout.
        g.fillRect(0,0,size.width,size.height);
        g.setColor(Color.blue);
        g.fill3DRect(width,0,10,size.height,true);
    }

    /*
     * Methods required by IndicatorAble.
     *
     */
    public void setProgress(long l) {}
    public void finished() {}
    public void setSize(long l) {}
    public void setStringPainted(boolean b) {}
    public void setString(String s){}
    public void setMinimumSize(int width, int height) {}

}
