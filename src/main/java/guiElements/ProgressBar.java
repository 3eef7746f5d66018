package guiElements;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A bar of fixed size that fills from the left as progress is reported.
 */
public class ProgressBar extends LCanvas {

	protected int width;
	protected int height;
	protected double progress = 0.0;

	public ProgressBar(int width, int height) {
		this.width = width;
		this.height = height;
		setSize(width, height);
	}

	/**
	 * @param progress the fraction done, from 0 to 1; larger values show a full bar
	 */
	public void setProgress(double progress) {
		// NaN passes the clamp; paint then casts it to 0, an empty bar.
		this.progress = Math.max(0.0, Math.min(1.0, progress));
		repaint();
	}

	/**
	 * The constructor size, whatever the bar is stretched to.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		int w = getSize().width;
		int h = getSize().height;
		// Inside a 1-pixel frame: width 102 at 0.5 fills 50 pixels.
		int done = (int) ((w - 2) * progress);
		g.setColor(Color.white);
		g.fillRect(1, 1, w - 2, h - 2);
		g.setColor(ColorSet.secondaryLabelColor);
		g.fillRect(1, 1, done, h - 2);
		g.setColor(Color.darkGray);
		// The frame goes on last, over the edges of both fills.
		g.drawRect(0, 0, w - 1, h - 1);
	}
}
