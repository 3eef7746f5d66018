/*
 * Stand-in for the archive server, which is not here: writes the small FITS files it hands out
 * (an observation's image, its values, a catalogue of observations). A FITS file is a sequence of
 * headers of 80-character cards and data, each padded to blocks of 2880 bytes: here a primary
 * image of 16-bit pixels (or none) and binary tables whose columns are all text.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class Fits {

	static final int BLOCK = 2880;

	protected ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * The primary header and data: an image of width x height 16-bit pixels, row by row from the
	 * bottom as FITS has it, or no data for width 0; the cards follow the structural ones.
	 */
	void image(int width, int height, short[] pixels, Vector<String> cards) throws IOException {
		Vector<String> header = new Vector<String>();
		header.addElement(card("SIMPLE", Boolean.TRUE, "a FITS file"));
		header.addElement(card("BITPIX", width == 0 ? 8 : 16, null));
		header.addElement(card("NAXIS", width == 0 ? 0 : 2, null));
		if (width > 0) {
			header.addElement(card("NAXIS1", width, "pixels in a row"));
			header.addElement(card("NAXIS2", height, "rows"));
		}
		header.addElement(card("EXTEND", Boolean.TRUE, "extensions may follow"));
		header.addAll(cards);
		header(header);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream shorts = new DataOutputStream(data);
		for (int y = height - 1; y >= 0; y--)
			for (int x = 0; x < width; x++)
				shorts.writeShort(pixels[y * width + x]);
		data(data.toByteArray());
	}

	/** A binary table extension of text columns, one String[] a row */
	void table(String name, String[] columns, Vector<String[]> rows) throws IOException {
		int[] widths = new int[columns.length];
		int rowBytes = 0;
		for (int c = 0; c < columns.length; c++) {
			widths[c] = 1;
			for (String[] row : rows)
				widths[c] = Math.max(widths[c], text(row[c]).length());
			rowBytes += widths[c];
		}
		Vector<String> header = new Vector<String>();
		header.addElement(card("XTENSION", "BINTABLE", "binary table extension"));
		header.addElement(card("BITPIX", 8, null));
		header.addElement(card("NAXIS", 2, null));
		header.addElement(card("NAXIS1", rowBytes, "bytes in a row"));
		header.addElement(card("NAXIS2", rows.size(), "rows"));
		header.addElement(card("PCOUNT", 0, null));
		header.addElement(card("GCOUNT", 1, null));
		header.addElement(card("TFIELDS", columns.length, "columns"));
		for (int c = 0; c < columns.length; c++) {
			header.addElement(card("TTYPE" + (c + 1), columns[c], null));
			header.addElement(card("TFORM" + (c + 1), widths[c] + "A", null));
		}
		header.addElement(card("EXTNAME", name, null));
		header(header);
		StringBuffer data = new StringBuffer();
		for (String[] row : rows)
			for (int c = 0; c < columns.length; c++)
				data.append(pad(text(row[c]), widths[c]));
		data(data.toString().getBytes("US-ASCII"));
	}

	byte[] toByteArray() {
		return out.toByteArray();
	}

	/** The cards and END, padded with blanks to a whole block */
	protected void header(Vector<String> cards) throws IOException {
		StringBuffer header = new StringBuffer();
		for (String card : cards)
			header.append(card);
		header.append(pad("END", 80));
		while (header.length() % BLOCK != 0)
			header.append(' ');
		out.write(header.toString().getBytes("US-ASCII"));
	}

	/** The data, padded with zeros to a whole block */
	protected void data(byte[] data) throws IOException {
		out.write(data);
		out.write(new byte[(BLOCK - data.length % BLOCK) % BLOCK]);
	}

	/**
	 * A card "KEYWORD = value / comment" of 80 characters: text quoted and left-justified,
	 * numbers and logicals right-justified to column 30.
	 */
	static String card(String keyword, Object value, String comment) {
		String v;
		if (value instanceof Boolean)
			v = pad("", 19) + (((Boolean) value).booleanValue() ? "T" : "F");
		else if (value instanceof Number)
			v = String.format("%20s", value);
		else
			v = pad("'" + text(value).replace("'", "''") + "'", 10);
		String card = pad(keyword, 8) + "= " + v + (comment == null ? "" : " / " + comment);
		return pad(card.length() > 80 ? card.substring(0, 80) : card, 80);
	}

	/** A value as printable ASCII text; null as blank */
	static String text(Object value) {
		return value == null ? "" : value.toString().replaceAll("[^\\x20-\\x7e]", "?");
	}

	static String pad(String s, int width) {
		StringBuffer padded = new StringBuffer(s);
		while (padded.length() < width)
			padded.append(' ');
		return padded.toString();
	}
}
