/*
 * Stand-in for the archive server, which is not here: the commands of the buttons of a result
 * entry and of the Request Monitor. retrieveInfo answers the fields of a view's lines (or of a
 * list of fields) for a list of observations, read from the tables of ArchiveData;
 * retrieveChain and retrieveOverlapping the observations concatenated with an observation and
 * those whose fields of view overlap its own, and insertConcatChain / insertOverlap the same with
 * the observation itself, for the client to put in its results; retrievePublication a
 * publication; retrieveHPDPFullCatalog the catalogue of a processed data set (stubs/data/processed);
 * getObsFile the file an entry's button shows (stubs/data/obsfiles); getRequestStatus the
 * product requests the user submitted in this server's life.
 */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import model.DataFile;
import model.FileButton;
import model.fields.Coordinates;
import model.fields.FOV;
import model.fields.Field;
import model.user.UserRegistration;
import model.vector.FieldVector;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObserVector;
import model.vector.ResultsVector;
import model.vector.RetrieveVector;

class EntryCommands implements CommandGroup {

	/** The request log table of the answer of getRequestStatus */
	static final String REQUEST_LOG = "REQUEST_LOG";

	protected ArchiveData data;

	protected ObjectPool pool;

	protected Sessions sessions;

	protected File dataDir;

	EntryCommands(ArchiveData data, ObjectPool pool, Sessions sessions, File dataDir) {
		this.data = data;
		this.pool = pool;
		this.sessions = sessions;
		this.dataDir = dataDir;
	}

	public String[] commands() {
		return new String[] { "retrieveInfo", "retrieveChain", "retrieveOverlapping", "insertConcatChain", "insertOverlap",
				"retrievePublication", "retrieveHPDPFullCatalog", "getObsFile", "getRequestStatus" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("retrieveInfo")) {
			// [ObsList, RetrieveVector], or [position, ObsList, RetrieveVector, user] from the model
			int list = request.elementAt(1) instanceof Integer ? 2 : 1;
			answer.addElement(results((ObsList) request.elementAt(list), (RetrieveVector) request.elementAt(list + 1)));
		}
		else if (command.equals("retrieveChain")) {
			answer.addElement(chain((ObsKeys) request.elementAt(1), null));
		}
		else if (command.equals("retrieveOverlapping")) {
			answer.addElement(overlapping((ObsKeys) request.elementAt(1), null));
		}
		else if (command.equals("insertConcatChain") || command.equals("insertOverlap")) {
			// [position, user, keys]: the observation is replaced in the results of the position by
			// the answer, as model.Model.insertChain does in the client's
			UserRegistration user = (UserRegistration) request.elementAt(2);
			ObsKeys keys = (ObsKeys) request.elementAt(3);
			Vector inserted = command.equals("insertConcatChain") ? chain(keys, user) : overlapping(keys, user);
			int own = inserted.indexOf(keys);
			if (own >= 0)
				inserted.setElementAt(keys, own);
			else
				inserted.insertElementAt(keys, 0);
			ObsList results = sessions.get(user).list(((Integer) request.elementAt(1)).intValue());
			for (Enumeration e = inserted.elements(); e.hasMoreElements();) {
				ObsKeys member = (ObsKeys) e.nextElement();
				if (!member.equals(keys))
					results.remove(member);
			}
			int position = results.getPosition(keys);
			results.remove(keys);
			results.add(inserted, position);
			answer.addElement(inserted);
		}
		else if (command.equals("retrievePublication")) {
			answer.addElement(publication((String) request.elementAt(1)));
		}
		else if (command.equals("retrieveHPDPFullCatalog")) {
			answer.addElement(catalogue((String) request.elementAt(1), (ObsKeys) request.elementAt(2)));
		}
		else if (command.equals("getObsFile")) {
			FileButton button = (FileButton) request.elementAt(2);
			// the name the client computes for the file, from the button's filter and the keys
			String name = new DataFile((ObsKeys) request.elementAt(1), button, null).getName();
			File file = new File(new File(dataDir, "obsfiles"), name);
			if (!file.isFile())
				throw new ServerFailure("File not found (filter: " + button.getFilter() + "): " + name);
			answer.addElement(read(file));
		}
		else if (command.equals("getRequestStatus")) {
			answer.addElement(requestStatus((UserRegistration) request.elementAt(3)));
		}
		return answer;
	}

	/**
	 * The values of the retrieve vector's fields for the observations of its window (or of the
	 * whole list). The fields are those of the lines its descriptor selects, or the plain fields
	 * it holds, grouped by table.
	 */
	protected ResultsVector results(ObsList list, RetrieveVector rv) throws SQLException {
		if (rv.getDescriptor() != null)
			rv.sortBasket(pool.getViewTable().getTable());
		else
			rv.sortBasket();
		if (rv.getObsView() == null)
			rv.setSelection(list);
		ObserVector window = rv.getObsView() != null ? new ObserVector(list, rv.getObsView()) : new ObserVector(list);
		Vector tuplas = new Vector();
		for (Enumeration rows = rv.getRows(); rows.hasMoreElements();)
			tuplas.addElement(tupla(window, (FieldVector) rows.nextElement()));
		return new ResultsVector(list, rv, tuplas);
	}

	/**
	 * For each observation of the window that has records in the table of the row's fields: its
	 * keys followed by the values of the fields, once per record. Every table links its records
	 * to an observation by the column of the observation's key.
	 */
	protected Vector tupla(ObserVector window, FieldVector row) throws SQLException {
		StringBuffer columns = new StringBuffer();
		for (int i = 0; i < row.size(); i++)
			columns.append(i > 0 ? ", " : "").append(data.columnOf((Field) row.elementAt(i)));
		Vector tupla = new Vector();
		synchronized (data) {
			PreparedStatement statement = null;
			for (Enumeration e = window.elements(); e.hasMoreElements();) {
				ObsKeys keys = (ObsKeys) e.nextElement();
				Field key = (Field) keys.getKeyFields().firstElement();
				if (statement == null)
					statement = data.connection().prepareStatement("select " + columns + " from "
							+ data.tableOf((Field) row.firstElement()) + " where " + data.columnOf(key) + " = ?");
				statement.setObject(1, key.getValue());
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					tupla.addElement(keys);
					for (int i = 1; i <= row.size(); i++)
						tupla.addElement(rs.getObject(i));
				}
				rs.close();
			}
			if (statement != null)
				statement.close();
		}
		return tupla;
	}

	/** The observations of the chain the observation belongs to, in their order; none if in no chain */
	protected Vector chain(ObsKeys keys, UserRegistration user) throws SQLException {
		ObsKeys template = pool.getViewTable().getKeys();
		String obsid = data.columnOf((Field) template.getKeyFields().firstElement());
		String sql = "select " + template.SQLSelect() + " from " + template.SQLFrom() + ", " + ArchiveData.CHAINS + " c where "
				+ data.tableOf((Field) template.getKeyFields().firstElement()) + "." + obsid + " = c.obsid and c.chain_id = "
				+ "(select chain_id from " + ArchiveData.CHAINS + " where obsid = ?) order by c.seq";
		Vector chain = new Vector();
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement(sql);
			statement.setObject(1, ((Field) keys.getKeyFields().firstElement()).getValue());
			ResultSet rs = statement.executeQuery();
			while (rs.next())
				chain.addElement(newKeys(template, rs, user));
			statement.close();
		}
		return chain;
	}

	/**
	 * The other observations whose fields of view overlap the observation's: their pointings are
	 * closer than the sum of the halves of the larger sides of the two fields of view (those of
	 * fovDescriptor named by the aperture).
	 */
	protected Vector overlapping(ObsKeys keys, UserRegistration user) throws Exception {
		ObsKeys template = pool.getViewTable().getKeys();
		Object own = ((Field) keys.getKeyFields().firstElement()).getValue();
		Hashtable fovs = (Hashtable) pool.get("fovDescriptor");
		Vector others = new Vector();
		Vector radii = new Vector();
		Vector pointings = new Vector();
		Coordinates pointing = null;
		double radius = 0;
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select " + template.SQLSelect()
					+ ", ras, dec, aperture from " + template.SQLFrom() + template.orderBy());
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				FOV fov = (FOV) fovs.get(String.valueOf(rs.getString("aperture")));
				double r = fov == null ? 0 : Math.max(fov.getWz(), fov.getWy()) / 2.0;
				Coordinates c = new Coordinates(rs.getDouble("ras"), rs.getDouble("dec"));
				ObsKeys other = newKeys(template, rs, user);
				if (((Field) other.getKeyFields().firstElement()).getValue().equals(own)) {
					pointing = c;
					radius = r;
				}
				else {
					others.addElement(other);
					radii.addElement(new Double(r));
					pointings.addElement(c);
				}
			}
			statement.close();
		}
		Vector overlapping = new Vector();
		for (int i = 0; pointing != null && i < others.size(); i++)
			if (pointing.distance((Coordinates) pointings.elementAt(i)) < radius + ((Double) radii.elementAt(i)).doubleValue())
				overlapping.addElement(others.elementAt(i));
		return overlapping;
	}

	/** The keys of the current row, proprietary or not for the user when there is one */
	protected ObsKeys newKeys(ObsKeys template, ResultSet rs, UserRegistration user) throws SQLException {
		ObsKeys keys = template.newObsKeys(rs, true);
		if (user != null)
			keys.setPropietary(user);
		return keys;
	}

	/**
	 * The publication with this code: [code, journal, year, volume, url, title, keywords,
	 * start page, end page, authors], the authors a Vector of names.
	 */
	protected Vector publication(String code) throws Exception {
		Vector publication = new Vector();
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select code, journal, pub_year, volume, url, title,"
					+ " keywords, start_page, end_page, authors from " + ArchiveData.PUBLICATIONS + " where code = ?");
			statement.setString(1, code);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				for (int i = 1; i < 10; i++)
					publication.addElement(rs.getObject(i));
				Vector authors = new Vector();
				for (StringTokenizer names = new StringTokenizer(rs.getString(10), ";"); names.hasMoreTokens();)
					authors.addElement(names.nextToken().trim());
				publication.addElement(authors);
			}
			statement.close();
		}
		if (publication.isEmpty())
			throw new ServerFailure("The archive has no publication " + code);
		return publication;
	}

	/**
	 * The user's product requests, oldest first: each the request id followed by the fields of
	 * the request log (id, time submitted, status, number of items, size in MB).
	 */
	protected Vector requestStatus(UserRegistration user) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Vector rows = new Vector();
		for (ArchiveData.ProductRequest request : data.requestsOf(user.getUserID())) {
			Vector row = new Vector();
			row.addElement(request.id);
			row.addElement(new Field(REQUEST_LOG, "REQUEST_ID", (Object) request.id));
			row.addElement(new Field(REQUEST_LOG, "REQUEST_START_TIME", (Object) format.format(request.submitted)));
			row.addElement(new Field(REQUEST_LOG, "STATUS", (Object) request.status));
			row.addElement(new Field(REQUEST_LOG, "ITEMS", new Integer(request.items)));
			row.addElement(new Field(REQUEST_LOG, "SIZE_MB", new Double(request.sizeMB)));
			rows.addElement(row);
		}
		return rows;
	}

	/** The catalogue of this name of one of the observation's processed data sets */
	protected String catalogue(String name, ObsKeys keys) throws Exception {
		boolean listed;
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select catalogue from "
					+ ArchiveData.PROCESSED_DATA + " where catalogue = ? and obsid = ? and enabled = 1");
			statement.setString(1, name);
			statement.setObject(2, ((Field) keys.getKeyFields().firstElement()).getValue());
			listed = statement.executeQuery().next();
			statement.close();
		}
		if (!listed)
			throw new ServerFailure("The observation has no processed data catalogue " + name);
		return read(new File(new File(dataDir, "processed"), name));
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
