/*
 * Stand-in for the archive server, which is not here: the command of a configuration the client
 * loaded. setState rebuilds the session's query stack from the configuration's stack by running
 * its queries again; a stack position saved without its results (no views) gets no list.
 */
package server;

import java.util.Vector;

import model.QueryAndResultsState;
import model.Settings;
import model.user.UserRegistration;
import model.vector.QueryVector;

class SaveCommands implements CommandGroup {

	/** Runs the queries, as retrieveObservations does */
	protected QueryCommands queries;

	protected Sessions sessions;

	SaveCommands(QueryCommands queries, Sessions sessions) {
		this.queries = queries;
		this.sessions = sessions;
	}

	public String[] commands() {
		return new String[] { "setState" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		// [user, Settings with "positionInStack" and "stateStack" as Model.getState makes them]
		Sessions.Session session = sessions.get((UserRegistration) request.elementAt(1));
		Settings state = (Settings) request.elementAt(2);
		Vector stack = (Vector) state.get("stateStack");
		session.lists.clear();
		session.queries.clear();
		for (int i = 0; i < stack.size(); i++) {
			QueryAndResultsState saved = (QueryAndResultsState) stack.elementAt(i);
			if (saved.getViewVector().size() == 0)
				continue;
			QueryVector query = saved.getQueryVector();
			session.lists.put(new Integer(i), queries.run(queries.sql(query, ""), query));
			session.queries.put(new Integer(i), query);
		}
		session.position = Integer.parseInt(state.get("positionInStack").toString());
		System.out.println("server:   " + session.lists.size() + " of " + stack.size() + " queries run again");
		return null;
	}
}
