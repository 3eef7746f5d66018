/*
 * Stand-in for the archive server, which is not here: writeFile, with which the client uploads
 * the observations listed on its screen for a web form (ida.JSPDisplayer, for the publication
 * submission form). Each list is stored as a file of its own in a folder under the system's
 * temporary folder, deleted when the server ends; the answer is the file's name, which the client
 * passes on to the form's page.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

class FileCommands implements CommandGroup {

	protected File folder;

	FileCommands() throws IOException {
		folder = Files.createTempDirectory("archive-lists").toFile();
		folder.deleteOnExit();
	}

	public String[] commands() {
		return new String[] { "writeFile" };
	}

	/** Stores the list [writeFile, text, zipped] and answers the name of its file */
	public Vector answer(String command, Vector request) throws Exception {
		File file = File.createTempFile("obslist", ".txt", folder);
		file.deleteOnExit();
		Files.write(file.toPath(), ((String) request.elementAt(1)).getBytes(StandardCharsets.UTF_8));
		System.out.println("server:   list stored in " + file);
		Vector answer = new Vector();
		answer.addElement(file.getName());
		return answer;
	}
}
