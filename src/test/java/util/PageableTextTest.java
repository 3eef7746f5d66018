package util;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;

import org.junit.Test;

/** The pages a printed list is made of: the text's lines, in order, a page after another. */
public class PageableTextTest {

	/** The lines a page draws, the heading first */
	static List<String> render(PageableText pages, int index) throws Exception {
		final List<String> drawn = new ArrayList<String>();
		Graphics g = new DebugGraphics(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).getGraphics()) {
			public void drawString(String text, int x, int y) {
				drawn.add(text);
			}
		};
		assertEquals(index < pages.getNumberOfPages() ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE,
				pages.getPrintable(index).print(g, pages.getPageFormat(index), index));
		return drawn;
	}

	@Test
	public void theLinesOfTheTextFollowOnFromPageToPage() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 1; i <= 100; i++)
			text.append("entry ").append(i).append('\n');
		// the half-inch margins of a letter page, as the list's printing sets them, made short
		PageFormat format = new PageFormat();
		Paper paper = format.getPaper();
		paper.setImageableArea(36, 36, 540, 200);
		format.setPaper(paper);
		PageableText pages = new PageableText(text.toString(), format, "Print Summary of Observations");

		List<String> first = render(pages, 0);
		int perPage = first.size() - 1;
		assertEquals((100 + perPage - 1) / perPage, pages.getNumberOfPages());
		assertEquals("Print Summary of Observations    Page 1 of " + pages.getNumberOfPages(), first.get(0));
		assertEquals("entry 1", first.get(1));
		assertEquals("entry " + (perPage + 1), render(pages, 1).get(1));
		assertEquals(0, render(pages, pages.getNumberOfPages()).size());
	}
}
