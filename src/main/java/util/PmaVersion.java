package util;

/** The version of this build of the client and its "About" notice, loaded by name. */
public class PmaVersion implements PmaVersionInterface {

	public static final String VERSION = "1.0";

	public String getVersion() {
		return VERSION;
	}

	/**
	 * The satellite and archive names come from Config, so the notice follows the configured
	 * archive.
	 */
	public String getAboutArchive() {
		return Config.satelliteName() + " " + Config.archiveName() + " client, version " + VERSION + "\n\n"
				+ "Queries the archive of observations, keeps a shopping basket of their\n"
				+ "products and submits requests for them.";
	}
}
