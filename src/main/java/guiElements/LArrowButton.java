package guiElements;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

/**
 * Button that paints a filled triangle pointing left or right instead of text.
 */
public class LArrowButton extends LButton {

	// possible directions for button arrow
	public static final int ARROW_LEFT = 0;
	public static final int ARROW_RIGHT = 1;

	// the rectangle in which to arrow should be drawn
	private Rectangle r;

	// the direction of the arrow (left or right)
	private int arrowDirection;

	/**
	 * Constructor for pointed arrow button.
	 */
	public LArrowButton() {
		this(ARROW_RIGHT);
	}

	/**
	 * Constructor for pointed arrow button.
	 */
	public LArrowButton(int arrowDirection) {
		this(200, 100, arrowDirection);
	}

	/**
	 * Creates an arrow button with the given size and arrow direction.
	 */
	public LArrowButton(int minWidth, int minHeight, int arrowDirection) {
		// The label is empty, so the size computed by the superclass from text is replaced by the
		// explicit width and height below.
		super("", LButton.CENTER, minWidth);
		height = minHeight; // override what is set in calculateShape
		width = minWidth;
		this.arrowDirection = arrowDirection;

		// set layout to FlowLayout so that buttons don't need to be reset in a
		// component if changes to the button's size or anything occur
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		// Recomputed here because the superclass constructor ran its own calculateShape before
		// width and height were set.
		calculateShape();
	}

	/**
	 * Creates an arrow button with the given size and arrow direction and
	 * registers the listener.
	 */
	public LArrowButton(int minWidth, int minHeight, int arrowDirection,
			ActionListener r) {
		this(minWidth, minHeight, arrowDirection);
		addActionListener(r);
	}

	/**
	 * Size comes only from width, height and margins, never from the font, so the arrow button
	 * keeps its given dimensions.
	 */
	public void calculateShape() {
		setBackground(bground);
		size = new Dimension(width + marginWidth * 2, height + marginHeight * 2);
	}

	/**
	 * Here is where we draw the button.
	 */
	public void paint(Graphics g) {

		// set font
		g.setFont(font);
		// set color
		if (buttonOpen && hasToggle) {
			g.setColor(new Color(130, 130, 130)); // should be a cooler color
		} else if (showUse && hasBeenUsed) {
			g.setColor(bground.brighter());
		} else {
			g.setColor(bground);
		}
		// draws as indented for popup
		g.fill3DRect(0, 0, size.width, size.height, !pressed);

		// set color for text or arrow
		if (disabled) {
			g.setColor(bground.darker());
		} else if (pressed) {
			g.setColor(bground.brighter());
		} else {
			g.setColor(fground);
		}

		// The arrow is laid out in the inner width by height box at the origin, without the
		// margins.
		r = new Rectangle(width, height);

		// Any direction other than ARROW_LEFT draws a right arrow.
		if (arrowDirection == ARROW_LEFT) {
			paintLeftButton(g);
		} else {
			paintRightButton(g);
		}

	}

	public void paintLeftButton(Graphics g) {
		// Arrow half-height is capped by both the box width and height, e.g. a 200 by 100 box
		// gives min(100, 49) = 49. Each column is drawn one pixel taller on each side.
		int arrowWidth = Math.min(r.width / 2, r.height / 2 - 1);

		int startX = r.x + (r.width - arrowWidth) / 2;
		int startY = r.y + r.height / 2;
		for (int i = 0; i <= arrowWidth; i++) {
			int x = startX + i;
			int y1 = startY - i;
			int y2 = startY + i;
			g.drawLine(x, y1, x, y2);
		}

	}
	
	private void paintRightButton(Graphics g) {
		int arrowWidth = Math.min(r.width / 2, r.height / 2 - 1);

		// Mirror of paintLeftButton: the tip sits left of centre and columns widen toward the
		// right.
		int startX = r.x + r.width - (r.width - arrowWidth) / 2;
		int startY = r.y + r.height / 2;
		for (int i = 0; i <= arrowWidth; i++) {
			int x = startX - i;
			int y1 = startY - i;
			int y2 = startY + i;
			g.drawLine(x, y1, x, y2);
		}
		
	}
}
