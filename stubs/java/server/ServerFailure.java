/*
 * Stand-in for the archive server, which is not here: a failure a command reports to the client,
 * which the Dispatcher sends as a model.server.ServerException so the client shows its message.
 */
package server;

class ServerFailure extends Exception {

	ServerFailure(String message) {
		super(message);
	}
}
