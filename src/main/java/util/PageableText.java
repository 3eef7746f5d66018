package util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * A text handed to a java.awt.print.PrinterJob: the lines of the text in a monospaced font,
 * tabs expanded and long lines wrapped at the right edge of the imageable area, broken into pages
 * of the given format. Each page starts with a heading line: the job name and the page number.
 */
public class PageableText implements Pageable, Printable {

	protected static final Font FONT = new Font("Monospaced", Font.PLAIN, 9);

	protected PageFormat format;

	protected String jobName;

	/** The lines of each page, a Vector of Strings per page */
	protected Vector pages = new Vector();

	protected float lineHeight, ascent;

	public PageableText(String text, PageFormat format, String jobName) {
		this.format = format;
		this.jobName = jobName;

		// Metrics come from a default render context, not the printer's, so the paging is fixed
		// before printing starts.
		FontRenderContext context = new FontRenderContext(null, false, false);
		LineMetrics metrics = FONT.getLineMetrics("0", context);
		lineHeight = metrics.getHeight();
		ascent = metrics.getAscent();
		// For example, a 468-point wide area with 5.4-point characters gives 86 characters per
		// line.
		int charsPerLine = Math.max(1, (int) (format.getImageableWidth()
				/ FONT.getStringBounds("0", context).getWidth()));
		// the heading and a blank line take the first two lines of a page
		int linesPerPage = Math.max(1, (int) (format.getImageableHeight() / lineHeight) - 2);

		Vector page = null;
		// The limit -1 keeps trailing empty strings, so blank lines at the end of the text
		// survive.
		String[] lines = text.split("\n", -1);
		// a text ending in a newline has no line after it
		int count = lines.length > 0 && lines[lines.length - 1].length() == 0 ? lines.length - 1 : lines.length;
		for (int i = 0; i < count; i++) {
			String line = expandTabs(lines[i]);
			// This is a do-while, so an empty line still takes one line of the page.
			do {
				// A new page is started when the current one holds linesPerPage lines.
				if (page == null || page.size() == linesPerPage) {
					page = new Vector();
					pages.addElement(page);
				}
				int end = Math.min(line.length(), charsPerLine);
				page.addElement(line.substring(0, end));
				line = line.substring(end);
			} while (line.length() > 0);
		}
		// Empty text still gives one page, which prints only its heading.
		if (pages.isEmpty())
			pages.addElement(new Vector());
	}

	protected static String expandTabs(String line) {
		StringBuffer expanded = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\t') {
				do
					expanded.append(' ');
				while (expanded.length() % 8 != 0);
			}
			else if (c != '\r')
				expanded.append(c);
		}
		return expanded.toString();
	}

	public int getNumberOfPages() {
		return pages.size();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return format;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= pages.size())
			return NO_SUCH_PAGE;
		int x = (int) pageFormat.getImageableX();
		// y is a baseline: the top of the imageable area plus the ascent.
		float y = (float) pageFormat.getImageableY() + ascent;
		g.setFont(FONT);
		String number = "Page " + (pageIndex + 1) + " of " + pages.size();
		g.drawString(jobName == null ? number : jobName + "    " + number, x, (int) y);
		// The heading and a blank line take the two lines reserved in linesPerPage.
		y += 2 * lineHeight;
		Vector lines = (Vector) pages.elementAt(pageIndex);
		for (int i = 0; i < lines.size(); i++, y += lineHeight)
			g.drawString((String) lines.elementAt(i), x, (int) y);
		return PAGE_EXISTS;
	}
}
