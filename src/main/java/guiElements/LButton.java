/*
 * Draws a push button by hand in paint and handles its own mouse input. calculateShape measures
 * the text with the current font and stores the drawn size from text width, minimum width and
 * margins. The size queries report that size plus one pixel, and the setters for font, text,
 * margins and minimum width re-run the measurement. A press marks the button pressed and flips the
 * toggle flag. The release that follows fires an ActionEvent carrying the label to every
 * registered listener, while leaving the button in between cancels the press.
 */
package guiElements;

import ida.interfaces.ButtonAble;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class LButton extends AbstractComponentWithToolTip implements
		ButtonAble {

	//justification constants
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

	//defaults
	protected boolean DEFAULT_WHETHER_BORDER = false;
	protected int DEFAULT_JUSTIFICATION = CENTER;
	protected int DEFAULT_MARGIN_WIDTH = 2;
	protected int DEFAULT_MARGIN_HEIGHT = 2;
	protected Color DEFAULT_BACKGROUND = ComponentFactory.DEFAULT_BACK_COLOR;
	protected Color DEFAULT_FOREGROUND = Color.black;
	protected Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 13);

	//actual values
	protected Color bground = DEFAULT_BACKGROUND, fground = DEFAULT_FOREGROUND;
	protected boolean drawBorder = DEFAULT_WHETHER_BORDER;
	protected int marginWidth = DEFAULT_MARGIN_WIDTH, marginHeight = DEFAULT_MARGIN_HEIGHT,
			width, height, ascent, descent, minWidth, textWidth, textHeight,
			justification;
	protected Font font = DEFAULT_FONT;
	protected FontMetrics fm;
	protected String content;
	protected boolean pressed = false, disabled = false, highLight;
	protected boolean showUse = false;
	protected boolean hasBeenUsed = false;

	/**
	 * The button has a toggle effect
	 */
	protected boolean hasToggle = false;
	/**
	 * Flipped on every mouse press, even on a disabled button; it changes the drawing only when
	 * hasToggle is set.
	 */
	protected boolean buttonOpen = false;


		/**
		 * Drawing and layout size; each calculateShape call recomputes it, replacing any value
		 * given to setSize or the Dimension constructor.
		 */
		protected Dimension size;
	protected Vector listeners;


	public LButton(String content) {
		this(content, LEFT);
	}

	public LButton(String content, int justification) {
		this(content, justification, 0);
	}

	public LButton(String content, int minWidth, ActionListener r) {
		this(content, CENTER, minWidth);
		addActionListener(r);
	}

	public LButton(String content, ActionListener r) {
		this(content, CENTER);
		addActionListener(r);
	}

	public LButton(String content, Dimension d, ActionListener r) {
		this(content, CENTER, d.width);
		size = d;
		addActionListener(r);
	}

	/**
	 * Useful when minWidth wants to be set but text not yet known.
	 */
	public LButton(String content, int justification, int minWidth) {
		this.content = content;
		this.justification = justification;
		this.minWidth = minWidth;
		// font is not a parameter here, so the field keeps DEFAULT_FONT; the Font-taking
		// constructors change it afterwards through setFont.
		this.font = font;
		calculateShape();
		repaint();
		// Created after calculateShape, so addActionListener works only once this constructor has
		// finished, as in the listener-taking constructors.
		listeners = new Vector();

		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setWaitingTime(1100);
	}

	public LButton(String content, int justification, Font font) {
		this(content, justification);
		setFont(font);
	}

	public LButton(String content, int justification, int minWidth, Font font) {
		this(content, justification, minWidth);
		setFont(font);
	}

	public void calculateShape() {
		fm = getFontMetrics(font); //this can be null !
		descent = 0;
		ascent = 0;

		// calculateShape, width of shape is greater than or equal to minWidth
		width = Math.max(fm.stringWidth(content) + 10, minWidth);

		textWidth = fm.stringWidth(content);
		// getHeight returns ascent + descent + leading
		textHeight = fm.getHeight();

		height = textHeight;

		setBackground(bground);

		size = new Dimension(width + marginWidth * 2, height + marginHeight * 2);
	}

	public void setMarginHeight(int h) {
		marginHeight = h;
		calculateShape();
	}

	public void setMarginWidth(int w) {
		marginWidth = w;
		calculateShape();
	}

	public Dimension preferredSize() {
		//JDK11
		return minimumSize();
	}

	//JDK12
	public Dimension getPreferredSize() {
		return preferredSize();
	}


	public Dimension minimumSize() {
		// Adds one pixel each way: a stored size of 54 by 21 reports 55 by 22.
		return new Dimension(size.width + 1, size.height + 1);
	}

	public Dimension getMinimumSize() {
		return minimumSize();
	}

	public void setSize(Dimension d) {
		// Only replaces the stored size; the next calculateShape call overwrites it.
		size = d;
	}

	public void setMinWidth(int w) {
		minWidth = w;
		calculateShape();
		repaint();
	}

	public void setFont(Font f) {
		font = f;
		calculateShape();
		repaint();
	}

	public void setBackground(Color newBackground) {
		bground = newBackground;
		repaint();
	}

	public Color getBackground() {
		return bground;
	}

	public void setForeground(Color fore) {
		fground = fore;
		repaint();
	}


	public void setText(String newLabel) {
		// The same instance or equal text skips remeasuring; the label is not repainted here.
		if (newLabel != content && (content == null || !content.equals(newLabel))) {
			content = newLabel;
			calculateShape();
		}
	}

	public String getLabel() {
		return getText();
	}

	public String getText() {
		return content;
	}

	public void disable() {
		disabled = true;
		repaint();
	}

	public void enable() {
		disabled = false;
		repaint();
	}

	public void setEnabled(boolean b) {
		if (b) {
			enable();
		} else {
			disable();
		}
	}

	public boolean isEnabled() {
		return !disabled;
	}

	public void setShowUse(boolean b) {
		showUse = b;
	}

	public void setHasBeenUsed(boolean value) {
		hasBeenUsed = value;
	}

	public void setHasToggle(boolean b) {
		hasToggle = b;
		repaint();
	}

	public void setOpen(boolean value) {
		buttonOpen = value;
		repaint();
	}

	public boolean getOpen() {
		return buttonOpen;
	}

	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);

		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// The toggle flips before the disabled check, so pressing a disabled button still
				// toggles it but leaves pressed false.
				buttonOpen = !buttonOpen;
				if (disabled) return; //needs to be after buttonOpen
				pressed = true;
				hasBeenUsed = true;
					repaint();
					if (toolTipDisplayer != null) {
						toolTipDisplayer.hideToolTipCanvas();
					}
				break;

			case MouseEvent.MOUSE_RELEASED:
				if (pressed) {
					pressed = false;
						repaint();
						// Listeners run in the order they were added, each getting an event with
						// id 0 and the label as its command.
						Enumeration e1 = listeners.elements();
						while (e1.hasMoreElements()) {
							ActionListener r = (ActionListener) e1.nextElement();
							r.actionPerformed(new ActionEvent(this, 0, content));
						}
				}

				break;

			case MouseEvent.MOUSE_EXITED:
				// Clearing pressed here means a release outside the button fires no action.
				if (pressed) {
					pressed = false;
					repaint();
				}
				break;

		}

	}

	/**
	 * Fills a raised 3D rectangle, sunken while pressed, choosing the fill in this order: grey for
	 * an open toggle, brighter for a used button when showUse is on, otherwise the background.
	 */
	public void paint(Graphics g) {
		// set font
		g.setFont(font);
		// set color
		if (buttonOpen && hasToggle) {
			g.setColor(new Color(130,130,130)); //should be a cooler color
		} else if (showUse && hasBeenUsed) {
			g.setColor(bground.brighter());
		} else {
			g.setColor(bground);
		}
		// draws as indented for popup
		g.fill3DRect(0, 0, size.width, size.height, !pressed);

		// set color for text
		if (disabled || pressed) {
			g.setColor(bground.darker());
		} else {
			g.setColor(fground);
		}

		// Example with width 50, textWidth 40 and margin 2: text starts at x 2 for LEFT, 7 for
		// CENTER and 12 for RIGHT; the baseline sits a quarter of the text height below the
		// component's middle.
		if (justification == LEFT) {
			g.drawString(content, marginWidth,
			 getSize().height/2 + textHeight/4);
		} else if (justification == CENTER) {
			g.drawString(content, (width - textWidth) / 2 + marginWidth,
				getSize().height/2 + textHeight/4);
		} else if (justification == RIGHT) {
			g.drawString(content, marginWidth + (width - textWidth),
				getSize().height/2 + textHeight/4);
		}
	}

	/**
	 * With an empty body, an update call neither clears the area nor calls paint.
	 */
	public void update(Graphics g) {
		// doesn't call fillRect
	}

	public void addActionListener(ActionListener r) {
		// Duplicates are kept, so a listener added twice is notified twice per click.
		listeners.addElement(r);
	}

	/** Check to see if the button has been pressed. */
	public boolean isPressed() {
		// True only between a press on an enabled button and the matching release or exit.
		return pressed;
	}

}
