/*
 * AWT container base class that shows a delayed tooltip through the nearest ancestor implementing
 * ToolTipDisplayer. processMouseEvent finds that displayer and caches it in a static field shared
 * by every instance. It then records the component's screen bounds and starts a daemon thread. The
 * thread waits on this object's monitor until setShowToolTip(true) wakes it, then asks the
 * displayer to draw the canvas. Pressing or leaving the component sets the flag false, which hides
 * a canvas that is showing.
 */
package guiElements;

import ida.interfaces.ToolTipDisplayer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.event.MouseEvent;

public abstract class AbstractComponentWithToolTip extends Container {

	private static final long serialVersionUID = -2728509080000400034L;
	protected String toolTipText = null;
	protected boolean showToolTip = false;
	/**
	 * Static, so the first displayer found or set serves all instances.
	 */
	protected static ToolTipDisplayer toolTipDisplayer = null;
	protected Font font = new Font("SansSerif", Font.PLAIN, 13);
	protected Color bgColor = new Color (255, 255, 185);
	protected Color fgColor = Color.blue;
	protected  int waitingTime = 700;
	protected Thread tooTipThread;
	/**
	 * Time of the last enter or move event; showToolTipThread shows the tip only if more than 700
	 * ms have passed since then.
	 */
	protected long timeinMilliseconds;
	protected int thisXPosition;
	protected int thisYPosition;
	protected int thisWidth;
	protected int thisHeight;


	public String getToolTipText() {return toolTipText;}
	public void setToolTipText(String text) {toolTipText = text;}
	public void setWaitingTime(int time) {this.waitingTime = time;}

	public void setToolTipCanvasFont(Font font) {
		this.font = font;
	}
	public void setToolTipCanvasBgColor (Color bgColor) {
		this.bgColor = bgColor;
	}
	public void setToolTipCanvasFgColor (Color fgColor) {
		this.fgColor = fgColor;
	}


	/**
	 * AWT calls this only when mouse events are enabled on the component.
	 */
	public void processMouseEvent(MouseEvent evt) {
		super.processMouseEvent ( evt );

		// The parent chain is searched only while no displayer is cached and a tooltip text is
		// set; until one is found, events stop after the superclass handling.
		if(toolTipText != null && toolTipDisplayer == null) {
			Container container = getParent();

			while (container != null) {
				if(container instanceof ToolTipDisplayer) {
					toolTipDisplayer = (ToolTipDisplayer) container;
					break;
				}
				container = container.getParent();
			}
		}
		if(toolTipDisplayer == null) {
			return;
		}

		switch (evt.getID()) {

		case MouseEvent.MOUSE_PRESSED:
			setShowToolTip(false);
			break;

		case MouseEvent.MOUSE_MOVED:
			setShowToolTip(false);

			repaint();
			if (toolTipText != null && toolTipText.length() > 0) { 
				timeinMilliseconds = System.currentTimeMillis();
				// On movement the tip is shown without the extra delay used on entry.
				tooTipThread = new Thread(new Runnable() {
					public void run() {
						showCurrentToolTipThread();
					}
				});
				tooTipThread.setDaemon(true);
				tooTipThread.start();

				toolTipDisplayer.setToolTipCanvasBgColor(bgColor);
				toolTipDisplayer.setToolTipCanvasFgColor(fgColor);
				toolTipDisplayer.setToolTipCanvasFont(font);
				// getLocationOnScreen throws IllegalComponentStateException when the component is
				// not on screen; the catch raises and drops the flag, which notifies waiters and
				// leaves the flag false.
				try {
					thisXPosition = this.getLocationOnScreen().x;
					thisYPosition = this.getLocationOnScreen().y;
					thisWidth = this.getSize().width;
					thisHeight = this.getSize().height;
					setShowToolTip(true);
					repaint();

				} catch (java.awt.IllegalComponentStateException eee) {
					setShowToolTip(true);
					setShowToolTip(false);
				}

			}         
			break; 

		case MouseEvent.MOUSE_EXITED:
			setShowToolTip(false); 
			break;

		case MouseEvent.MOUSE_ENTERED:
			if(toolTipText != null && toolTipText.length() > 0) {
				timeinMilliseconds = System.currentTimeMillis();
				tooTipThread = new Thread(new Runnable() {
					public void run() {
						showToolTipThread();
					}
				});
				tooTipThread.setDaemon(true);
				tooTipThread.start();
				toolTipDisplayer.setToolTipCanvasBgColor(bgColor);
				toolTipDisplayer.setToolTipCanvasFgColor(fgColor);
				toolTipDisplayer.setToolTipCanvasFont(font);
				try {
					thisXPosition = this.getLocationOnScreen().x;
					thisYPosition = this.getLocationOnScreen().y;
					thisWidth = this.getSize().width;
					thisHeight = this.getSize().height;
					setShowToolTip(true);

				} catch (java.awt.IllegalComponentStateException eee) {
					setShowToolTip(true);
					setShowToolTip(false);
				}
			}
			break;                                                                                        

		}
	}

	/**
	 * Synchronized so notifyAll is legal here and waiting threads see the flag change.
	 */
	public synchronized void setShowToolTip(boolean enabled) {
		showToolTip = enabled;
		if(showToolTip == false && toolTipDisplayer != null && toolTipDisplayer.isToolTipCanvasShowing()) {
			toolTipDisplayer.hideToolTipCanvas();
		}
		if(showToolTip) { //in case somethings waiting
			notifyAll();
		}
	}

	public synchronized void showToolTipThread() {
		try {
			while(!showToolTip) {
				wait();
			}
			// wait releases the monitor, so a setShowToolTip(false) during these 700 ms clears the
			// flag and the check below skips showing; an early wake-up by notifyAll is caught by
			// the elapsed-time test.
			wait(700L);
			if(showToolTip && System.currentTimeMillis() - timeinMilliseconds > 700L && 
					!toolTipDisplayer.isToolTipCanvasShowing() && toolTipText != null && toolTipText.length() > 0){
				toolTipDisplayer.showToolTipCanvas(toolTipText, thisXPosition, thisYPosition, thisWidth, thisHeight, this);
			}
			tooTipThread = null;
		} catch (InterruptedException e) {}
	}

	public synchronized void showCurrentToolTipThread() {
		try {
			while(!showToolTip) {
				wait();
			}
			if(showToolTip && toolTipText != null && toolTipText.length() > 0) {
				toolTipDisplayer.showToolTipCanvas(toolTipText, thisXPosition, thisYPosition, thisWidth, thisHeight, this);
			}
			tooTipThread = null;
		} catch (InterruptedException e) {}
	}



	/**
	 * Sets the displayer for all instances, so the parent search is skipped.
	 */
	public static void setToolTipDisplayer(ToolTipDisplayer  b) {AbstractComponentWithToolTip.toolTipDisplayer = b;}

}
