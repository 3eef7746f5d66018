/*
 * Canvas that scrolls a server-supplied status string in red from right to left, driven by a
 * thread started in the constructor. The thread waits while the status is blank and moves the text
 * left every 100 ms while it is not. About every 600 steps it polls the server through
 * checkStatus, which notifies the thread when the text changes. status and stop are static, so
 * every instance shares the text and the finish() signal.
 */
package guiElements;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import model.server.ServerRequest;

import util.Inform;

public class StatusLabel extends LCanvas implements Runnable {

  protected int width,count=0,incr=8;
  protected Dimension size;
  protected Image image;
  protected boolean active=false;
  protected int statusLength=0;
  protected Thread actionThread;
  protected static String status="";
  protected static boolean stop=false;

  public StatusLabel(int width,int height,Image image) {

    this.image=image;
    size=new Dimension(width,height);
    setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
    
    stop=false;
    actionThread=new Thread(this);
    actionThread.start();
  }
  public StatusLabel(int width,int height) {

    this(width,height,null);
  }
  public Dimension preferredSize() {
    return minimumSize();
  }
  public Dimension getPreferredSize() {
    return preferredSize();
  }
  public Dimension minimumSize() {
    return new Dimension(size.width+1,size.height+1);
  }
  public Dimension getMinimumSize() {
    return minimumSize();
  }
  
  public synchronized void checkStatus() {
  
    try {
      
      String value=new ServerRequest().getIdaStatus();
      if(!status.equals(value)) {
      
        // Reset so that paint measures the width of the new string again.
        statusLength=0;
        status=value;
        if(status.trim().length()>0)
          Inform.showStatus(status);
        notify();
      } else
        status=value;
    } catch(Exception e) {
      
      return;
    }
  }
  public synchronized void run() {

    Thread thisThread=Thread.currentThread();
    while(thisThread==actionThread) {
      
      if(stop) {
        
        status="";
        Inform.showStatus("");
        break;
      }
      try {
        
        if(status.trim().length()==0) {
          
          active=false;
          // Waits with no timeout until checkStatus or paint calls notify.
          wait();
        } else {
          
          active=true;
          wait(100);
        }
      } catch(InterruptedException ex) {}
      if(status.trim().length()>0) {
        
        // At 100 ms per wait, this polls roughly once a minute while text is showing.
        if(count++==600) {
          
          count=0;
          checkStatus();
        }
        width-=incr;
        // Once the right end of the text has moved past the left edge, the text restarts at the
        // right edge.
        if((width+statusLength)<0)
          width=size.width;
        repaint();
      } else
        checkStatus();
    }
  } 

  public static void finish() {  
  
    stop=true;
  }
  public void paint(Graphics g) {
  
    g.setFont(FontSet.PROMINENT);
    if(statusLength==0)
      statusLength=g.getFontMetrics().stringWidth(status)+10;

    // Wakes the run thread from its untimed wait when text has arrived while it was idle.
    if(!active && status.length()>0)
      synchronized(this) {
        
        notify();
      }

    g.setColor(ComponentFactory.DEFAULT_BACK_COLOR);
    g.fillRect(0,0,size.width,size.height);
    g.setColor(Color.red);
    g.drawString(status,width,15);
  }
}
