/*
 * Part of the stand-ins for the outside programs the client starts (the spectra viewer, the
 * image analysis tool, the sky atlas), which are not here: the text area in which such a
 * stand-in shows what it was handed. Each line is also printed, after the stand-in's name.
 */
package host;

import java.awt.TextArea;

public class HandedLog extends TextArea {

	protected String name;

	public HandedLog(String name) {
		super(16, 90);
		this.name = name;
		setEditable(false);
	}

	/** Shows a line and prints it as "name: line" */
	public void show(String line) {
		System.out.println(name + ": " + line);
		append(line + "\n");
	}
}
