package guiElements;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A container that draws a box around its children: an etched 3-D box
 * (setBoxEffect, on by default) and a plain border line (setBorderEffect, off
 * by default). A title, if given, is written into the top edge of the box.
 */
public class PanelInBox extends Container {

	protected Insets margins;
	protected String title;
	protected boolean boxEffect = true;
	protected boolean borderEffect = false;

	public PanelInBox() {
		this(new Insets(5, 5, 5, 5));
	}

	public PanelInBox(int top, int left, int bottom, int right) {
		this(new Insets(top, left, bottom, right));
	}

	public PanelInBox(Insets insets) {
		// The given Insets itself is kept, not a copy; changing it later moves the margins.
		margins = insets;
		setLayout(new FlowLayout());
	}

	public PanelInBox(String title) {
		this();
		this.title = title;
	}

	public void setBorderEffect(boolean isBorder) {
		borderEffect = isBorder;
		repaint();
	}

	public void setBoxEffect(boolean isBox) {
		boxEffect = isBox;
		repaint();
	}

	/**
	 * The margins, with room for the title on top.
	 */
	public Insets getInsets() {
		// With top margin 5 and a 15-pixel title font, the top inset is 20, so children clear the
		// title.
		int top = margins.top;
		if (title != null)
			top += getFontMetrics(getTitleFont()).getHeight();
		return new Insets(top, margins.left, margins.bottom, margins.right);
	}

	/**
	 * Wide enough for the title too.
	 */
	public Dimension preferredSize() {
		Dimension d = super.preferredSize();
		// Title width plus both margins plus 8 for the gap around it: a 60-pixel title with
		// margins of 5 needs 78.
		if (title != null)
			d.width = Math.max(d.width, getFontMetrics(getTitleFont()).stringWidth(title) + margins.left + margins.right + 8);
		return d;
	}

	protected java.awt.Font getTitleFont() {
		return FontSet.SEMIPROMINENT;
	}

	public void paint(Graphics g) {
		int w = getSize().width;
		int h = getSize().height;
		// Without a set background the parent shows through.
		if (isBackgroundSet()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
		}
		int top = 0;
		FontMetrics fm = null;
		if (title != null) {
			fm = getFontMetrics(getTitleFont());
			// The box starts half a title height down, so the title is written across its top
			// edge.
			top = fm.getHeight() / 2;
		}
		// Without any background, lightGray is the base for the etched shades.
		Color base = getBackground() != null ? getBackground() : Color.lightGray;
		if (boxEffect) {
			// etched: a dark line with a light one just inside it
			g.setColor(base.darker());
			g.drawRect(0, top, w - 2, h - top - 2);
			g.setColor(base.brighter());
			g.drawRect(1, top + 1, w - 2, h - top - 2);
		}
		if (borderEffect) {
			g.setColor(Color.darkGray);
			g.drawRect(2, top + 2, w - 5, h - top - 5);
		}
		if (title != null) {
			int x = margins.left + 4;
			g.setColor(base);
			// A patch in the base colour hides the box line behind the title.
			g.fillRect(x - 2, 0, fm.stringWidth(title) + 4, fm.getHeight());
			g.setColor(Color.black);
			g.setFont(getTitleFont());
			g.drawString(title, x, fm.getAscent());
		}
		// Children are painted last, over the box.
		super.paint(g);
	}
}
