package util;

/** The version of the client (implemented by util.PmaVersion, which is loaded by name). */
public interface PmaVersionInterface {

	/** The version number, e.g. "2.1.3" */
	public String getVersion();

	/** The text of the "About" notice */
	public String getAboutArchive();
}
