/*
 * Stand-in for the archive server, which is not here: hands each request to the command group
 * that answers its command. Every answer holds at least one element (the client takes an empty
 * one for a failure and retries on the backup port); failures go back as
 * model.server.ServerException, and commands no group answers get a catch-all ServerException.
 */
package server;

import java.util.Hashtable;
import java.util.Vector;

import model.server.ServerException;

class Dispatcher {

	protected Hashtable<String, CommandGroup> groups = new Hashtable<String, CommandGroup>();

	void add(CommandGroup group) {
		String[] commands = group.commands();
		for (int i = 0; i < commands.length; i++)
			groups.put(commands[i], group);
	}

	Vector dispatch(Vector request) {
		Vector answer;
		String command = request.size() > 0 && request.firstElement() instanceof String
				? (String) request.firstElement() : String.valueOf(request.size() > 0 ? request.firstElement() : null);
		System.out.println("server: " + command + (request.size() > 1 && (request.elementAt(1) instanceof String
				|| request.elementAt(1) instanceof Number) ? " " + request.elementAt(1) : ""));
		CommandGroup group = groups.get(command);
		if (group == null) {
			return failure("The archive server does not support " + command);
		}
		try {
			answer = group.answer(command, request);
		}
		catch (ServerFailure e) {
			System.out.println("server: " + command + ": " + e.getMessage());
			return failure(e.getMessage());
		}
		catch (Exception e) {
			System.out.println("server: " + command + " failed:");
			e.printStackTrace(System.out);
			return failure("The archive server failed on " + command + ": " + e);
		}
		if (answer == null)
			answer = new Vector();
		if (answer.size() == 0)
			answer.addElement(Boolean.TRUE);
		return answer;
	}

	protected static Vector failure(String message) {
		Vector answer = new Vector();
		answer.addElement(new ServerException(message));
		return answer;
	}
}
