package guiElements;

import ida.interfaces.FileDialogAble;

import java.awt.Frame;

/**
 * AWT FileDialog; type is FileDialog.LOAD or FileDialog.SAVE.
 */
public class FileDialog1 extends java.awt.FileDialog implements FileDialogAble {

	public FileDialog1(Frame parent, String title, int type) {
		// Used like the AWT dialog; getFile() is null after a cancel.
		super(parent, title, type);
	}
}
