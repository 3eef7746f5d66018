package products;

import ida.interfaces.ObsCatSessionCoordinator;

import java.io.InputStream;
import java.net.URL;

import model.server.ServerRequest;
import model.vector.ObsList;

import util.Inform;
import util.WriteFile;

/**
 * Saves the FITS catalogue of a list of observations (Save Results as FITS): asks where to save
 * it, proposing the name given, has the server make the catalogue of the list under that name
 * (getResultsAsFitsURL), copies it from the URL answered into the file and has the server drop
 * it (deleteResultsAsFitsURL). A cancelled dialog saves nothing.
 */
public class FITSResultsRetrieve {

	public FITSResultsRetrieve(String fitsFilename, ObsList list, ObsCatSessionCoordinator sessionCoordinator) {
		try {
			WriteFile file = new WriteFile(sessionCoordinator.getParentFrame(), fitsFilename);
			// A null stream means the save dialog was cancelled, and then the server is never
			// asked.
			if (file.getFileOutputStream() == null)
				return;
			ServerRequest server = new ServerRequest();
			// Only the first element of the server's answer is used, as the URL.
			String url = (String) server.getResultsAsFitsURL(fitsFilename, list).firstElement();
			try {
				InputStream in = new URL(url).openStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
					file.getFileOutputStream().write(buffer, 0, read);
				in.close();
			}
			finally {
				// The file is closed and the server copy dropped even when the copy fails. The
				// error is then reported below.
				file.close();
				server.deleteResultsAsFitsURL(url);
			}
			// This is reached only when the copy and the clean-up both succeeded.
			Inform.progress("Results saved as FITS in " + file.getFilePath());
		}
		catch (Exception e) {
			e.printStackTrace();
			Inform.error("The results could not be saved as FITS:\n\n" + e.getMessage());
		}
	}
}
