/*
 * Stand-in for the archive server, which is not here: the commands the client sends while it
 * starts and ends a session. readObjectPool serves the object pool (level 1 built in code, levels
 * 2 and 3 empty); readObject answers single pool objects and the "all T.C" / "minmax T.C" fields
 * computed from the data; getProperty the String properties; logAccess opens the session and
 * gives the (empty) level-0 pool; retrieveHPDPHelp the help entries on processed data;
 * readResolverHandler the resolver metadata; removeObsList ends the session.
 */
package server;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Field;
import model.user.UserRegistration;

class StartupCommands implements CommandGroup {

	/** What readObject answers for a name that is not in the pool */
	static final String NOT_FOUND = "Object not found in table";

	/** What getProperty answers for an unknown key */
	static final String NO_PROPERTY = "Property not found in table";

	protected ObjectPool pool;

	protected ArchiveData data;

	protected Sessions sessions;

	StartupCommands(ObjectPool pool, ArchiveData data, Sessions sessions) {
		this.pool = pool;
		this.data = data;
		this.sessions = sessions;
	}

	public String[] commands() {
		return new String[] { "readObjectPool", "readObject", "getProperty", "logAccess", "retrieveHPDPHelp",
				"readResolverHandler", "removeObsList" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("readObjectPool")) {
			answer.addElement(pool.level(((Integer) request.elementAt(1)).intValue()));
		}
		else if (command.equals("readObject")) {
			String name = (String) request.elementAt(1);
			if (request.size() > 2 && request.elementAt(2) instanceof Field)
				answer.addElement(readField(name, (Field) request.elementAt(2)));
			else {
				Object object = pool.get(name);
				answer.addElement(object == null ? NOT_FOUND : object);
			}
		}
		else if (command.equals("getProperty")) {
			Object value = pool.get((String) request.elementAt(1));
			answer.addElement(value instanceof String ? value : NO_PROPERTY);
		}
		else if (command.equals("logAccess")) {
			UserRegistration user = (UserRegistration) request.elementAt(1);
			sessions.get(user);
			System.out.println("server:   user " + user.getUserID() + ", session " + user.getUniqueID()
					+ (request.size() > 2 ? ", client version " + request.elementAt(2) : ""));
			answer.addElement(new Hashtable());
		}
		else if (command.equals("retrieveHPDPHelp")) {
			answer.addElement(pool.getProcessedDataHelp());
		}
		else if (command.equals("readResolverHandler")) {
			answer.addElement(data.getResolverHandler());
		}
		else if (command.equals("removeObsList")) {
			UserRegistration user = (UserRegistration) request.elementAt(1);
			sessions.remove(user);
			System.out.println("server:   user " + user.getUserID() + ", session " + user.getUniqueID());
		}
		return answer;
	}

	/**
	 * The field named "all T.C..." with the column's values or "minmax T.C..." with its range,
	 * the secondary fields' values restricting the rows; any other name is a pool object.
	 */
	protected Object readField(String name, Field field) throws Exception {
		try {
			if (name.startsWith(Field.ALL + " "))
				return data.allValues(field);
			if (name.startsWith(Field.MIN_MAX + " "))
				return data.minMax(field);
		}
		catch (SQLException e) {
			throw new ServerFailure("The archive has no values for " + field.getUIComposedName() + " (" + e.getMessage()
					+ ")");
		}
		Object object = pool.get(name);
		if (object == null)
			throw new ServerFailure(NOT_FOUND + ": " + name);
		return object;
	}
}
