/*
 * Stand-in for the archive server, which is not here: reads the comma-separated data files of
 * stubs/data that take the place of its database. Lines starting with '#' are comments, the first
 * other line names the columns. Values hold no commas.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

class Csv {

	final String[] columns;

	/** Rows of String[] in file order, one value per column */
	final Vector<String[]> rows = new Vector<String[]>();

	Csv(File file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			String[] header = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] values = line.split(",", -1);
				if (header == null) {
					header = values;
					continue;
				}
				if (values.length != header.length)
					throw new IOException(file + ": " + values.length + " values for " + header.length + " columns: " + line);
				rows.addElement(values);
			}
			if (header == null)
				throw new IOException(file + ": no column names");
			columns = header;
		}
		finally {
			in.close();
		}
	}
}
