/*
 * Stand-in for the archive server, which is not here: the state it keeps for each client
 * session, keyed by model.user.UserRegistration.getUniqueID() (the session id, the same across
 * logins in one client). The command groups keep their per-session state (result lists per
 * query stack position, marks, basket, product choices) in a Session.
 */
package server;

import java.util.Hashtable;

import model.user.UserRegistration;
import model.vector.ObsList;
import model.vector.QueryVector;

class Sessions {

	static class Session {

		final String id;

		/** The user the client last identified as */
		UserRegistration user;

		/** Per-session state of the command groups, by name */
		final Hashtable<String, Object> state = new Hashtable<String, Object>();

		/** The results of each query stack position, in the order shown (ObsKeys carry their marks) */
		final Hashtable<Integer, ObsList> lists = new Hashtable<Integer, ObsList>();

		/** The query that made the results of each stack position */
		final Hashtable<Integer, QueryVector> queries = new Hashtable<Integer, QueryVector>();

		/** The stack position the client shows */
		int position;

		Session(String id) {
			this.id = id;
		}

		/** The results of a stack position, empty if it has none */
		ObsList list(int position) {
			ObsList list = lists.get(new Integer(position));
			return list == null ? new ObsList() : list;
		}
	}

	protected Hashtable<String, Session> sessions = new Hashtable<String, Session>();

	/** The session of the client that sent this user, made on first use */
	synchronized Session get(UserRegistration user) {
		String id = user.getUniqueID();
		Session session = sessions.get(id);
		if (session == null) {
			session = new Session(id);
			sessions.put(id, session);
		}
		session.user = user;
		return session;
	}

	/** Drops the session of this user's client and all its lists */
	synchronized Session remove(UserRegistration user) {
		return sessions.remove(user.getUniqueID());
	}
}
