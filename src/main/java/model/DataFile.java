package model;

import ida.interfaces.DisplaysFiles;

import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;
import model.server.ServerRequest;
import model.vector.ObsKeys;

import util.StaticTools;

/**
 * A file of an observation that a FileButton opens. Its name is the button's filter with the
 * composed names of the button fields replaced by the values of the observation. Given a
 * displayer, it fetches the file from the server in its own thread and reports back through
 * displayFile or fileFetchError.
 */
public class DataFile extends Thread {

	protected ObsKeys keys;

	protected FileButton button;

	protected DisplaysFiles displayer;

	protected String fileContents;

	/** The part of the file to show selected */
	protected int startPosition = 0;

	protected int endPosition = 0;

	public DataFile(ObsKeys keys, FileButton button, DisplaysFiles displayer) {
		// The thread's name is the file name, and getFileName strips the path from it.
		super(fileName(keys, button));
		this.keys = keys;
		this.button = button;
		this.displayer = displayer;
		// Without a displayer the thread never starts, and the object only names the file.
		if (displayer != null)
			start();
	}

	protected static String fileName(ObsKeys keys, FileButton button) {
		// With no filter, the values are appended with no separator, so "0123" and "45" give
		// "012345". With a filter, each field's composed name in it is replaced by the value.
		String name = button.getFilter() == null ? "" : button.getFilter();
		for (Enumeration e = button.getFields().elements(); e.hasMoreElements();) {
			Field field = (Field) e.nextElement();
			Object value = keys.getFieldValue(field);
			// A field with no value leaves its composed name in the filter unchanged.
			if (value == null)
				continue;
			if (button.getFilter() == null)
				name = name + value;
			else
				name = StaticTools.replaceAll(name, field.getUIComposedName(), value.toString());
		}
		return name;
	}

	/**
	 * Fetches the file. The server answers the contents as a String or byte[], or a Vector of
	 * the contents and the start and end positions (Integer) of the part to select.
	 */
	public void run() {
		try {
			Object result = new ServerRequest().readObsFile(keys, button);
			if (result instanceof Vector) {
				Vector v = (Vector) result;
				// Positions are read only from a Vector with at least three elements. Otherwise
				// they stay 0..0, which selects nothing.
				if (v.size() > 2) {
					startPosition = ((Number) v.elementAt(1)).intValue();
					endPosition = ((Number) v.elementAt(2)).intValue();
				}
				result = v.size() > 0 ? v.elementAt(0) : null;
			}
			if (result instanceof byte[])
				fileContents = new String((byte[]) result);
			else if (result != null)
				fileContents = result.toString();
			// No contents, as with null or an empty Vector, is reported as an error with a null
			// message.
			if (fileContents == null)
				displayer.fileFetchError(this, null);
			else
				displayer.displayFile(this);
		}
		catch (Exception e) {
			// Both callbacks run on this thread, not on the AWT event thread.
			displayer.fileFetchError(this, e.getMessage());
		}
	}

	public String getFileContents() {
		return fileContents;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public ObsKeys getObsKeys() {
		return keys;
	}

	public FileButton getFileButton() {
		return button;
	}

	public String getRevno() {
		return keys.getRevno();
	}

	public String getObsno() {
		return keys.getObsno();
	}

	public String getPropno() {
		return keys.getPropno();
	}

	/** The name of the file without its path */
	public String getFileName() {
		// A name without '/' is returned whole.
		return getName().substring(getName().lastIndexOf('/') + 1);
	}
}
