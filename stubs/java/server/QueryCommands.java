/*
 * Stand-in for the archive server, which is not here: the commands of the query form and the
 * results list. simbad and ned resolve names from targets.csv. retrieveObservations runs the SQL
 * the project's own builders make of the query (ObsKeys, Field, DoubleField, Position, Offset:
 * the constraints ANDed, the fields of a constraint ORed), reads the keys back with
 * ObsKeys.newObsKeys and keeps the list of each query stack position in the session;
 * generateSQL answers that SQL with a '#' before the conditions the user may edit, and
 * retrieveObservationsSQL runs the text it is sent. The result commands answer a
 * model.vector.ResultsVector per view, with the proprietary flags of the requesting user;
 * cancelRequest stops the query a cancelled connection runs.
 */
package server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Coordinates;
import model.fields.Field;
import model.fields.Position;
import model.user.UserRegistration;
import model.vector.ConstraintVector;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObsView;
import model.vector.ObserVector;
import model.vector.Offset;
import model.vector.QueryVector;
import model.vector.ResultsVector;
import model.vector.RetrievableList;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

class QueryCommands implements CommandGroup {

	/** The rows of the views after the first, as the client's results list asks for them */
	static final ObsView FIRST_ROWS = new ObsView(0, 4, 1);

	protected ObjectPool pool;

	protected ArchiveData data;

	protected Sessions sessions;

	/** The statement each connection runs, by the client's port (cancelRequest names it so) */
	protected Hashtable<String, Statement> running = new Hashtable<String, Statement>();

	QueryCommands(ObjectPool pool, ArchiveData data, Sessions sessions) {
		this.pool = pool;
		this.data = data;
		this.sessions = sessions;
	}

	public String[] commands() {
		return new String[] { "simbad", "ned", "retrieveObservations", "retrieveObservationsSQL", "generateSQL",
				"retrieveSet", "retrieveSetWithFilterChanged", "retrieveSingleObs", "getUsedKeys", "setPositionInStack",
				"setHasBeenUsed", "removeHasBeenUsed", "cancelRequest" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("simbad") || command.equals("ned")) {
			answer.addElement(resolve(command, (String) request.elementAt(1)));
		}
		else if (command.equals("generateSQL")) {
			answer.addElement(sql((QueryVector) request.elementAt(1), "#"));
		}
		else if (command.equals("retrieveObservations") || command.equals("retrieveObservationsSQL")) {
			// [pos, (sql,) query, views, user, checkOTFSize]
			int sqlArg = command.equals("retrieveObservations") ? 0 : 1;
			QueryVector query = (QueryVector) request.elementAt(2 + sqlArg);
			UserRegistration user = (UserRegistration) request.elementAt(4 + sqlArg);
			String sql = sqlArg == 0 ? sql(query, "") : (String) request.elementAt(2);
			Sessions.Session session = sessions.get(user);
			Integer pos = (Integer) request.elementAt(1);
			session.lists.put(pos, run(sql, query));
			session.queries.put(pos, query);
			session.position = pos.intValue();
			answer.addElement(results(session.list(pos.intValue()), request.elementAt(3 + sqlArg), user));
		}
		else if (command.equals("retrieveSet") || command.equals("retrieveSetWithFilterChanged")) {
			// [pos, views, user]; a changed filter (the constraints of the views' unselected lines)
			// runs the query of the position again with them
			int pos = ((Integer) request.elementAt(1)).intValue();
			UserRegistration user = (UserRegistration) request.elementAt(3);
			Sessions.Session session = sessions.get(user);
			QueryVector query = session.queries.get(new Integer(pos));
			if (command.equals("retrieveSetWithFilterChanged") && query != null
					&& ((ViewVector) request.elementAt(2)).getFilterConstrains().size() > 0) {
				QueryVector filtered = new QueryVector();
				filtered.add(query);
				for (Enumeration e = ((ViewVector) request.elementAt(2)).getFilterConstrains().elements(); e.hasMoreElements();) {
					ConstraintVector filter = new ConstraintVector();
					filter.addElement(e.nextElement());
					filtered.add(filter);
				}
				session.lists.put(new Integer(pos), run(sql(filtered, ""), filtered));
			}
			answer.addElement(results(session.list(pos), request.elementAt(2), user));
		}
		else if (command.equals("retrieveSingleObs")) {
			// [pos, RetrievableList of the observations, views, user]: each view over those of the
			// position's results, the files view over their files
			UserRegistration user = (UserRegistration) request.elementAt(4);
			ObsList results = sessions.get(user).list(((Integer) request.elementAt(1)).intValue());
			RetrievableList asked = (RetrievableList) request.elementAt(2);
			Vector answers = new Vector();
			for (Enumeration e = views(request.elementAt(3)).elements(); e.hasMoreElements();) {
				RetrieveVector view = (RetrieveVector) e.nextElement();
				boolean files = view.getKeys().getId().equals(ViewTable.FILE_KEYS_ID);
				ObsList list = new ObsList();
				ObsList page = files ? asked.findList(view.getKeys()) : list;
				if (page.size() > 0) {
					// a page of an opened entry: the window asked over the files the list holds
					for (Enumeration k = page.elements(); k.hasMoreElements();)
						((ObsKeys) k.nextElement()).setPropietary(user);
					answers.addElement(results(page, view));
					continue;
				}
				for (Enumeration k = asked.findList(files ? pool.getViewTable().getKeys() : view.getKeys()).elements(); k
						.hasMoreElements();) {
					ObsKeys keys = results.getObsKeys((ObsKeys) k.nextElement());
					if (keys != null && files)
						list.add(files(keys, user), true);
					else if (keys != null) {
						keys.setPropietary(user);
						list.addElement(keys);
					}
				}
				// an entry opened: the keys of all its files, the values of the window asked
				answers.addElement(results(list, view, files ? null : view.getObsView()));
			}
			answer.addElement(answers);
		}
		else if (command.equals("getUsedKeys")) {
			Sessions.Session session = sessions.get((UserRegistration) request.elementAt(1));
			Vector used = new Vector();
			if (session.list(session.position).filledSize() > 0)
				used.addElement(session.list(session.position).firstElement());
			answer.addElement(used);
		}
		else if (command.equals("setPositionInStack")) {
			sessions.get((UserRegistration) request.elementAt(1)).position = ((Integer) request.elementAt(2)).intValue();
		}
		else if (command.equals("setHasBeenUsed") || command.equals("removeHasBeenUsed")) {
			// [user, keys, action]: recorded on the observation in every list of the session
			Sessions.Session session = sessions.get((UserRegistration) request.elementAt(1));
			for (Enumeration e = session.lists.elements(); e.hasMoreElements();) {
				ObsKeys keys = ((ObsList) e.nextElement()).getObsKeys((ObsKeys) request.elementAt(2));
				if (keys != null && command.equals("setHasBeenUsed"))
					keys.setHasBeenUsed((String) request.elementAt(3), false);
				else if (keys != null)
					keys.removeHasBeenUsed((String) request.elementAt(3), false);
			}
		}
		else if (command.equals("cancelRequest")) {
			// the query of that connection may not have reached the database yet
			Statement statement = null;
			for (int i = 0; i < 50 && (statement = running.get(request.elementAt(1))) == null; i++)
				Thread.sleep(100);
			if (statement != null) {
				statement.cancel();
				System.out.println("server:   query of the connection from port " + request.elementAt(1) + " cancelled");
			}
		}
		return answer;
	}

	/**
	 * The solutions the resolver knows for a name, as Position.SimbadNed reads them: "ra dec
	 * (J2000) name, type" in degrees, separated by '|'; the names written the same (case and
	 * blanks aside) or else those that start so; "" for none.
	 */
	protected String resolve(String resolver, String name) throws SQLException {
		// the client's fallback to NED sends "name|equinox|frame|radius"
		if (name.indexOf('|') != -1)
			name = name.substring(0, name.indexOf('|'));
		String key = name.replaceAll("\\s", "").toUpperCase();
		StringBuffer answer = new StringBuffer();
		synchronized (data) {
			for (int i = 0; i < 2 && answer.length() == 0; i++) {
				Vector params = new Vector();
				params.addElement(resolver);
				params.addElement(i == 0 ? key : key + "%");
				ResultSet rs = data.run("select name, ra_deg, dec_deg, object_type from " + ArchiveData.TARGETS
						+ " where resolver in (?, 'both') and upper(replace(name, ' ', '')) like ? order by name", params);
				while (rs.next())
					answer.append(answer.length() > 0 ? "|" : "").append(rs.getDouble(2)).append(' ').append(rs.getDouble(3))
							.append(" (J2000) ").append(rs.getString(1)).append(", ").append(rs.getString(4));
				rs.getStatement().close();
			}
		}
		return answer.toString();
	}

	/**
	 * The SQL of a query: the keys of the matching observations, with their position for the
	 * offset from the query's positions when it has some, in the order asked; the marker goes
	 * before the conditions.
	 */
	protected String sql(QueryVector query, String marker) {
		ObsKeys keys = pool.getViewTable().getKeys();
		StringBuffer sql = new StringBuffer("select ").append(keys.SQLSelect());
		if (positions(query).size() > 0)
			sql.append(",").append(new Offset().SQLSelect());
		sql.append(" from ").append(keys.SQLFrom()).append(" where ").append(marker);
		for (Enumeration e = query.elements(); e.hasMoreElements();) {
			ConstraintVector constraint = (ConstraintVector) e.nextElement();
			sql.append(constraint == query.firstElement() ? "" : " " + constraint.getConstraintOperator() + " ").append(
					condition(constraint));
		}
		if (query.size() == 0)
			sql.append("1=1");
		if (byOffset(query))
			return sql.toString();
		sql.append(" order by ");
		for (Enumeration e = query.getSortCriteriaField().elements(); e.hasMoreElements();)
			sql.append(((Field) e.nextElement()).SQLOrderBy(query.getSortOrder() ? "asc" : "desc"));
		return sql.append(keys.getComposedName()).toString();
	}

	/** Whether a query sorts by position, that is by the offset from its positions (run) */
	protected boolean byOffset(QueryVector query) {
		return query.getSortCriteriaField().size() > 0 && query.getSortCriteriaField().firstElement() instanceof Position
				&& positions(query).size() > 0;
	}

	/** The condition of a constraint: its fields and nested constraints, joined by its operator */
	protected String condition(ConstraintVector constraint) {
		StringBuffer sql = new StringBuffer("(");
		for (Enumeration e = constraint.elements(); e.hasMoreElements();) {
			Object element = e.nextElement();
			if (sql.length() > 1)
				sql.append(" ").append(constraint.getFieldOperator()).append(" ");
			if (element instanceof ConstraintVector)
				sql.append(condition((ConstraintVector) element));
			// a position the client could not resolve matches nothing
			else if (element instanceof Position && !((Position) element).useObjectName()
					&& ((Position) element).getCoordinates() == null)
				sql.append("1=0");
			else
				sql.append("(").append(((Field) element).SQLKey("")).append(")");
		}
		return sql.length() == 1 ? "1=1" : sql.append(")").toString();
	}

	/** The resolved positions (not names) of a query */
	protected Vector positions(QueryVector query) {
		Vector positions = new Vector();
		for (Enumeration c = query.elements(); c.hasMoreElements();)
			for (Enumeration e = ((ConstraintVector) c.nextElement()).getFieldsRecursive().elements(); e.hasMoreElements();) {
				Object field = e.nextElement();
				if (field instanceof Position && !((Position) field).useObjectName()
						&& ((Position) field).getCoordinates() != null)
					positions.addElement(field);
			}
		return positions;
	}

	/**
	 * Runs the SQL of a query, which cancelRequest may stop, into the list of the keys it
	 * selects; each key has its offset from the nearest of the query's positions when the SQL
	 * selects the position too, and a position as sort criterion orders by it unless the SQL
	 * has an order of its own (edited by the user).
	 */
	protected ObsList run(String sql, QueryVector query) throws SQLException, ServerFailure {
		ObsKeys template = pool.getViewTable().getKeys();
		Vector positions = positions(query);
		boolean byOffset = byOffset(query) && sql.toLowerCase().replaceAll("\\s+", " ").indexOf("order by") == -1;
		ObsList list = new ObsList();
		String port = ClientConnection.clientPort.get();
		synchronized (data) {
			Statement statement = data.connection().createStatement();
			if (port != null)
				running.put(port, statement);
			try {
				ResultSet rs = statement.executeQuery(sql);
				int offsetColumn = template.getFieldList().size() + 1;
				while (rs.next()) {
					ObsKeys keys = template.newObsKeys(rs, true);
					if (positions.size() > 0 && rs.getMetaData().getColumnCount() > offsetColumn) {
						Offset offset = new Offset(rs, offsetColumn, "", Coordinates.EQUATORIAL, Coordinates.EPOCH_2000);
						Position nearest = null;
						double least = 0;
						for (Enumeration e = positions.elements(); e.hasMoreElements();) {
							Position position = (Position) e.nextElement();
							offset.setOffset(position);
							if (nearest == null || offset.getOffsetValue() < least) {
								nearest = position;
								least = offset.getOffsetValue();
							}
						}
						offset.setOffset(nearest);
						keys.setOffset(offset);
					}
					if (byOffset && keys.getOffset() != null)
						list.addByOffset(keys, query.getSortOrder());
					else
						list.addElement(keys);
				}
			}
			catch (SQLException e) {
				// a cancelled query, or SQL the user edited wrong
				throw new ServerFailure(e.getMessage());
			}
			finally {
				if (port != null)
					running.remove(port);
				statement.close();
			}
		}
		return list;
	}

	/** The keys of the files of an observation, in their order, with the user's proprietary flags */
	protected ObsList files(ObsKeys observation, UserRegistration user) throws SQLException {
		ObsKeys template = pool.getViewTable().getFileKeys();
		ObsList files = new ObsList();
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select " + template.SQLSelect() + " from "
					+ template.SQLFrom() + " where " + template.getField("obsid").getComposedName() + " = ?" + template.orderBy());
			statement.setObject(1, observation.getFieldValue("obsid"));
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				ObsKeys keys = template.newObsKeys(rs, true);
				keys.setPropietary(user);
				files.addElement(keys);
			}
			statement.close();
		}
		return files;
	}

	/** A ResultsVector of the list for each view asked, with the user's proprietary flags */
	protected Vector results(ObsList list, Object views, UserRegistration user) throws SQLException {
		for (Enumeration e = list.elements(); e.hasMoreElements();)
			((ObsKeys) e.nextElement()).setPropietary(user);
		Vector results = new Vector();
		for (Enumeration e = views(views).elements(); e.hasMoreElements();)
			results.addElement(results(list, (RetrieveVector) e.nextElement()));
		return results;
	}

	/**
	 * The views asked for: a ViewVector as sent; an ObsView alone stands for the client's
	 * default views (those selected at start), the first paged by it.
	 */
	protected ViewVector views(Object views) {
		if (views instanceof ViewVector)
			return (ViewVector) views;
		ViewVector defaults = new ViewVector();
		for (Enumeration e = pool.getViewTable().getTable().elements(); e.hasMoreElements();) {
			DesiredFieldDescriptor descriptor = (DesiredFieldDescriptor) e.nextElement();
			if (descriptor.getSelectable() && descriptor.getSelected())
				defaults.addElement(new RetrieveVector(defaults.size() == 0 ? (ObsView) views : FIRST_ROWS, descriptor.copy()));
		}
		return defaults;
	}

	/**
	 * The results of a view: for each table of the fields of its selected lines, the keys of the
	 * rows it shows, each followed by its values of those fields.
	 */
	protected ResultsVector results(ObsList list, RetrieveVector view) throws SQLException {
		return results(list, view, view.getObsView());
	}

	/** As results(list, view), with the keys of this window of the list (null: all of them) */
	protected ResultsVector results(ObsList list, RetrieveVector view, ObsView keysWindow) throws SQLException {
		RetrieveVector retrieve = new RetrieveVector(keysWindow, view.getDescriptor());
		if (keysWindow == null)
			retrieve.setSelection(list);
		retrieve.sortBasket(pool.getViewTable().getTable());
		Vector shown = view.getObsView() == null ? new ObserVector(list) : new ObserVector(list, view.getObsView());
		Vector tuplas = new Vector();
		for (Enumeration rows = retrieve.getRows(); rows.hasMoreElements();) {
			Vector row = (Vector) rows.nextElement();
			Vector tupla = new Vector();
			for (Enumeration e = shown.elements(); e.hasMoreElements();) {
				ObsKeys keys = (ObsKeys) e.nextElement();
				tupla.addElement(keys);
				tupla.addAll(values(keys, row));
			}
			tuplas.addElement(tupla);
		}
		return new ResultsVector(list, retrieve, tuplas);
	}

	/** The database values of the fields (of one table) for an observation */
	protected Vector values(ObsKeys keys, Vector fields) throws SQLException {
		StringBuffer sql = new StringBuffer("select ");
		for (int i = 0; i < fields.size(); i++)
			sql.append(i > 0 ? "," : "").append(((Field) fields.elementAt(i)).getComposedName());
		sql.append(" from ").append(((Field) fields.firstElement()).getTableName()).append(" where ").append(keys.SQLWherePrep());
		Vector values = new Vector();
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement(sql.toString());
			keys.fillStmt(statement, 1);
			ResultSet rs = statement.executeQuery();
			boolean found = rs.next();
			for (int i = 1; i <= fields.size(); i++)
				values.addElement(found ? rs.getObject(i) : null);
			statement.close();
		}
		return values;
	}
}
