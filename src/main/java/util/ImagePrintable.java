package util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A component printed on one page of a java.awt.print.PrinterJob, at the top left corner of the
 * imageable area of the page format; scaled to fit that area when asked to.
 */
public class ImagePrintable implements Printable {

	protected Component component;

	protected PageFormat format;

	protected boolean scaleToFit = false;

	protected boolean keepAspectRatio = true;

	public ImagePrintable(Component component, PageFormat format) {
		this.component = component;
		this.format = format;
	}

	/**
	 * @param scaleToFit whether the component is scaled to the imageable area
	 * @param keepAspectRatio whether both directions are scaled alike, so the whole component fits
	 */
	public void useScaleToFit(boolean scaleToFit, boolean keepAspectRatio) {
		this.scaleToFit = scaleToFit;
		this.keepAspectRatio = keepAspectRatio;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// There is a single page, and the job keeps asking until it gets NO_SUCH_PAGE.
		if (pageIndex != 0)
			return NO_SUCH_PAGE;
		// The format given at construction wins over the job's own. When it is null, the job's
		// format is used.
		PageFormat page = format == null ? pageFormat : format;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(page.getImageableX(), page.getImageableY());
		Dimension size = component.getSize();
		// A zero-sized component is printed unscaled, avoiding an infinite scale.
		if (scaleToFit && size.width > 0 && size.height > 0) {
			double scaleX = page.getImageableWidth() / size.width;
			double scaleY = page.getImageableHeight() / size.height;
			if (keepAspectRatio)
				scaleX = scaleY = Math.min(scaleX, scaleY);
			g2.scale(scaleX, scaleY);
		}
		component.printAll(g2);
		return PAGE_EXISTS;
	}
}
