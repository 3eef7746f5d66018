package util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.Writer;
import java.util.Properties;

/**
 * A Writer that prints the text written to it on the printer, through an AWT PrintJob: plain
 * lines in a monospaced font, wrapped at the right margin and broken into pages.
 */
public class PrinterWriter extends Writer {

	/** Thrown when the user cancels the print dialog */
	public static class PrintCanceledException extends Exception {

		public PrintCanceledException(String message) {
			super(message);
		}
	}

	protected PrintJob job;
	protected Graphics page;
	protected Font font;
	protected FontMetrics metrics;

	/** The printable area, in pixels */
	protected int x0, y0, width, height;

	protected int lineHeight, lineAscent, charWidth, charsPerLine, linesPerPage;

	protected int charNumber = 0, lineNumber = 0;

	/**
	 * @param frame the frame the print dialog belongs to
	 * @param jobName the name of the print job
	 * @param fontSize the size of the font in points
	 * @param left the left margin in inches, and so on for right, top and bottom
	 * @exception PrintCanceledException if the user cancels the print dialog
	 */
	public PrinterWriter(Frame frame, String jobName, int fontSize,
			double left, double right, double top, double bottom) throws PrintCanceledException {
		// getPrintJob shows the print dialog and returns null when it is cancelled.
		job = Toolkit.getDefaultToolkit().getPrintJob(frame, jobName, new Properties());
		if (job == null)
			throw new PrintCanceledException("User cancelled print request");

		Dimension pageSize = job.getPageDimension();
		// Margins in inches are converted with the page resolution. For example, 1-inch margins at
		// 72 dpi on a 612-pixel-wide page leave a width of 468.
		int dpi = job.getPageResolution();
		x0 = (int) (left * dpi);
		y0 = (int) (top * dpi);
		width = pageSize.width - (int) ((left + right) * dpi);
		height = pageSize.height - (int) ((top + bottom) * dpi);

		font = new Font("Monospaced", Font.PLAIN, fontSize);
		metrics = frame.getFontMetrics(font);
		lineHeight = metrics.getHeight();
		lineAscent = metrics.getAscent();
		charWidth = metrics.charWidth('0');
		// At least one character and one line, so even a tiny printable area makes progress
		// instead of looping.
		charsPerLine = Math.max(1, width / charWidth);
		linesPerPage = Math.max(1, height / lineHeight);
	}

	public void write(char[] buffer, int index, int length) {
		for (int i = index; i < index + length; i++) {
			// Pages are fetched lazily, so text ending exactly at the end of a page adds no blank
			// page.
			if (page == null) {
				page = job.getGraphics();
				page.setFont(font);
			}
			char c = buffer[i];
			if (c == '\n') {
				newLine();
			}
			else if (c == '\t') {
				// The tab pads to the next multiple of 8 through write(), so the spaces wrap like
				// other characters. At column 3 this gives 5 spaces.
				int spaces = 8 - charNumber % 8;
				for (int s = 0; s < spaces; s++)
					write(new char[] { ' ' }, 0, 1);
			}
			else if (c != '\r') {
				// The line wraps before a character would be drawn past the last column.
				if (charNumber >= charsPerLine)
					newLine();
				// This is checked again because newLine() may have just ended the page.
				if (page == null) {
					page = job.getGraphics();
					page.setFont(font);
				}
				page.drawChars(buffer, i, 1, x0 + charNumber * charWidth, y0 + lineNumber * lineHeight + lineAscent);
				charNumber++;
			}
		}
	}

	protected void newLine() {
		charNumber = 0;
		lineNumber++;
		if (lineNumber >= linesPerPage) {
			// Disposing the page Graphics finishes the page, and the next getGraphics() starts a
			// new one.
			page.dispose();
			page = null;
			lineNumber = 0;
		}
	}

	/**
	 * Nothing is buffered: each character is drawn as it is written.
	 */
	public void flush() {
	}

	public void close() {
		// The last, partly filled page is finished before the job ends.
		if (page != null)
			page.dispose();
		page = null;
		job.end();
	}
}
