/*
 * Stand-in for the archive server, which is not here: a group of the commands that
 * model.server.ServerRequest sends (start-up, and later query, account, basket, products), each
 * group in its own class behind the Dispatcher.
 */
package server;

import java.util.Vector;

interface CommandGroup {

	/** The command names (element 0 of a request) this group answers */
	String[] commands();

	/**
	 * Answers a request [command, args...]. The answer may be null or empty for commands whose
	 * answer the client ignores; a failure the client should show is thrown as a
	 * ServerFailure.
	 */
	Vector answer(String command, Vector request) throws Exception;
}
