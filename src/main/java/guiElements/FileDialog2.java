package guiElements;

import ida.interfaces.FileDialogAble;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Swing file dialog, the twin of FileDialog1; type is FileDialog.LOAD or FileDialog.SAVE.
 * getFile() is null when the dialog was cancelled, as with the AWT dialog.
 */
public class FileDialog2 implements FileDialogAble {
	protected Frame parent;
	protected JFileChooser chooser = new JFileChooser();
	protected File selected;

	public FileDialog2(Frame parent, String title, int type) {
		this.parent = parent;
		chooser.setDialogTitle(title);
		// Any type other than FileDialog.SAVE opens a load dialog.
		chooser.setDialogType(type == FileDialog.SAVE ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
	}

	/**
	 * Nothing to lay out: the chooser builds and sizes its dialog in show().
	 */
	public void pack() {
	}

	public void setFile(String filename) {
		// The name is resolved against the current directory at this moment, so call setDirectory
		// first.
		if (filename != null)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
	}

	public void setDirectory(String dir) {
		if (dir != null)
			chooser.setCurrentDirectory(new File(dir));
	}

	public void show() {
		// A null button text keeps the Open or Save type set in the constructor.
		selected = chooser.showDialog(parent, null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public String getFile() {
		return selected == null ? null : selected.getName();
	}

	public String getDirectory() {
		// Ends with a separator, so getDirectory() + getFile() is the full path.
		return selected == null ? null : selected.getParent() + File.separator;
	}
}
