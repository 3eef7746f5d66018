/*
 * Stand-in for the archive server, which is not here: its database. The data files of stubs/data
 * (observations.csv, object_types.csv, targets.csv, and what the buttons of an entry show:
 * chains.csv, publications.csv, publication_observations.csv, processed_data.csv) are loaded at
 * start into an in-memory H2 database, with the files of each observation worked out from them, where the queries of later command groups run on SQL built
 * by the project's own builders; users.csv becomes the registered users, and the product requests
 * submitted in this server's life are kept here. It also answers the "all T.C" choice values
 * and "minmax T.C" ranges of the query form, and the resolver metadata that maps the tables and
 * columns the client names (pointing.ras, target_table.target_name, ...) to the database.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.CMDBInfoContainer;
import model.fields.Field;
import model.fields.resolvers.Resolver;
import model.user.UserRegistration;
import model.vector.CustomDescriptor;
import model.vector.CustomItem;

class ArchiveData {

	/** The table of observations, one row per observation */
	static final String OBSERVATIONS = "observations";

	/** Object types and their class codes, asked for by the target type list of the form */
	static final String OBJECT_TYPES = "OBJECT_TYPE_LIST";

	/** The latest version of the client, which the client compares with its own at start */
	static final String ARCHIVE_VERSION = "archive_version";

	/** Names and positions the name resolvers answer */
	static final String TARGETS = "targets";

	/** Chains of concatenated observations */
	static final String CHAINS = "chains";

	/** Publications, and the observations each used */
	static final String PUBLICATIONS = "PUBLICATIONS";

	static final String PUBLICATION_OBS = "PUBLICATION_OBS";

	/** Processed data sets of the observations, under the table name util.FieldTools knows */
	static final String PROCESSED_DATA = "HPDP_FILES_TABLE";

	/**
	 * The files of the observations, the second key level (loadFiles): columns named as the
	 * client's fields name them
	 */
	static final String FILES = "OBS_FILES";

	/**
	 * Column types other than text; every other column is VARCHAR. The position is REAL, as
	 * model.vector.Offset reads it as Float.
	 */
	static final String[][] COLUMN_TYPES = {
		{ OBSERVATIONS, "obsid", "INT PRIMARY KEY" },
		{ OBSERVATIONS, "ras", "REAL" },
		{ OBSERVATIONS, "dec", "REAL" },
		{ OBSERVATIONS, "lii", "DOUBLE" },
		{ OBSERVATIONS, "bii", "DOUBLE" },
		{ OBSERVATIONS, "exptime", "DOUBLE" },
		{ OBSERVATIONS, "daysAfterProprietary", "INT" },
		{ OBSERVATIONS, "size_mb", "DOUBLE" },
		{ OBJECT_TYPES, "class1", "INT" },
		{ OBJECT_TYPES, "class2", "INT" },
		{ OBJECT_TYPES, "class3", "INT" },
		{ OBJECT_TYPES, "class4", "INT" },
		{ TARGETS, "ra_deg", "DOUBLE" },
		{ TARGETS, "dec_deg", "DOUBLE" },
		{ CHAINS, "seq", "INT" },
		{ CHAINS, "obsid", "INT" },
		{ PUBLICATIONS, "pub_year", "INT" },
		{ PUBLICATIONS, "volume", "INT" },
		{ PUBLICATIONS, "start_page", "INT" },
		{ PUBLICATIONS, "end_page", "INT" },
		{ PUBLICATION_OBS, "obsid", "INT" },
		{ PROCESSED_DATA, "hpdpid", "INT" },
		{ PROCESSED_DATA, "obsid", "INT" },
		{ PROCESSED_DATA, "enabled", "INT" },
	};

	/** The table the client's fields name; its columns are those of the observations table */
	static final String OBS_TABLE = "OBS_TABLE";

	/**
	 * Tables the client names whose columns are columns of the observations table here: {client
	 * table, client column, database column}. OBS_TABLE names all of them, under the column names
	 * util.FieldTools looks for where it has one.
	 */
	static final String[][] ALIASES = {
		{ OBS_TABLE, "OBSID_FIELD", "obsid" },
		{ OBS_TABLE, "TARGET_NAME_FIELD", "target_name" },
		{ OBS_TABLE, "object_type", "object_type" },
		{ OBS_TABLE, "RA_FIELD", "ras" },
		{ OBS_TABLE, "DEC_FIELD", "dec" },
		{ OBS_TABLE, "lii", "lii" },
		{ OBS_TABLE, "bii", "bii" },
		{ OBS_TABLE, "INSTRUMENT_FIELD", "instrument" },
		{ OBS_TABLE, "AOTNAME_FIELD", "aotname" },
		{ OBS_TABLE, "UTC_START", "start_time" },
		{ OBS_TABLE, "UTC_END", "end_time" },
		{ OBS_TABLE, "exptime", "exptime" },
		{ OBS_TABLE, "OBSRV_FIELD", "observer" },
		{ OBS_TABLE, "daysAfterProprietary", "daysAfterProprietary" },
		{ OBS_TABLE, "aperture", "aperture" },
		{ OBS_TABLE, "size_mb", "size_mb" },
		{ OBS_TABLE, "DEFAULT_VO_PRODUCT", "default_vo_product" },
		{ OBS_TABLE, "BKRP_VALID", "bkrp_valid" },
		{ OBS_TABLE, "OFRP_VALID", "ofrp_valid" },
		// the images of an observation (ImageCommands)
		{ "POSTCARDS", "stamp", "stamp" },
		{ "POSTCARDS", "postcard", "postcard" },
		{ "pointing", "ras", "ras" },
		{ "pointing", "dec", "dec" },
		{ "pointing", "LII", "lii" },
		{ "pointing", "BII", "bii" },
		{ "pointing", "aperture", "aperture" },
		{ "obs_pointing", "ras", "ras" },
		{ "obs_pointing", "dec", "dec" },
		{ "target_table", "target_name", "target_name" },
		{ "OBJECT_TYPE_COMPLETE", "OBJECT_TYPE", "object_type" },
	};

	protected Connection db;

	/** Registered users by user name (upper case) */
	protected Hashtable<String, UserRegistration> users = new Hashtable<String, UserRegistration>();

	protected CMDBInfoContainer resolverHandler;

	/**
	 * A product request: its id (which starts with the user id), the user, when it was
	 * submitted, its status, how many items it holds and their size in MB.
	 */
	static class ProductRequest {

		final String id;

		final String user;

		final Date submitted;

		String status;

		final int items;

		final double sizeMB;

		ProductRequest(String id, String user, Date submitted, String status, int items, double sizeMB) {
			this.id = id;
			this.user = user;
			this.submitted = submitted;
			this.status = status;
			this.items = items;
			this.sizeMB = sizeMB;
		}
	}

	/** The product requests submitted in this server's life, oldest first */
	protected Vector<ProductRequest> requests = new Vector<ProductRequest>();

	ArchiveData(File dataDir) throws Exception {
		// A private in-memory database that lives as long as this connection; text compares
		// without regard to case, as the client lower-cases what users type
		db = DriverManager.getConnection("jdbc:h2:mem:;IGNORECASE=TRUE");
		loadTable(OBSERVATIONS, new File(dataDir, "observations.csv"));
		loadTable(OBJECT_TYPES, new File(dataDir, "object_types.csv"));
		loadTable(TARGETS, new File(dataDir, "targets.csv"));
		loadTable(ARCHIVE_VERSION, new File(dataDir, "archive_version.csv"));
		loadTable(CHAINS, new File(dataDir, "chains.csv"));
		loadTable(PUBLICATIONS, new File(dataDir, "publications.csv"));
		loadTable(PUBLICATION_OBS, new File(dataDir, "publication_observations.csv"));
		loadTable(PROCESSED_DATA, new File(dataDir, "processed_data.csv"));
		loadUsers(new File(dataDir, "users.csv"));
		resolverHandler = buildResolverHandler();
	}

	/**
	 * Fills the files table: the files the custom definitions list for each observation's
	 * instrument, numbered in their order, each with the item and standard subset that list it and
	 * an even share of the observation's size_mb, as the basket works out a product's size; the
	 * observer and proprietary days are the observation's.
	 */
	void loadFiles(CustomDescriptor custom) throws SQLException {
		Statement statement = db.createStatement();
		statement.execute("create table " + FILES + " (OBSID_FIELD INT, FILE_NO INT, FILE_NAME VARCHAR(200), CONTENT VARCHAR(200),"
				+ " SUBSET VARCHAR(200), SIZE_MB DOUBLE, OBSRV_FIELD VARCHAR(200), daysAfterProprietary INT)");
		ResultSet rs = statement.executeQuery("select obsid, instrument, size_mb, observer, daysAfterProprietary from " + OBSERVATIONS);
		PreparedStatement insert = db.prepareStatement("insert into " + FILES + " values (?, ?, ?, ?, ?, ?, ?, ?)");
		int rows = 0;
		while (rs.next()) {
			Vector items = (Vector) custom.get(rs.getString(2));
			if (items == null)
				continue;
			Vector files = BasketCommands.files(items, null);
			int no = 0;
			for (int i = 0; i < items.size(); i++) {
				CustomItem item = (CustomItem) items.elementAt(i);
				for (int f = 0; f < item.getValue().size(); f++) {
					Object file = item.getValue().elementAt(f);
					insert.setObject(1, rs.getObject(1));
					insert.setInt(2, ++no);
					insert.setObject(3, file);
					insert.setString(4, item.getName());
					insert.setString(5, item.getSet());
					insert.setDouble(6, Math.round(rs.getDouble(3) / files.size() * 100) / 100.0);
					insert.setObject(7, rs.getObject(4));
					insert.setObject(8, rs.getObject(5));
					insert.executeUpdate();
					rows++;
				}
			}
		}
		insert.close();
		statement.close();
		System.out.println("server: " + rows + " files of the observations in table " + FILES);
	}

	/** The connection to the database; callers synchronize on this object */
	Connection connection() {
		return db;
	}

	protected void loadTable(String table, File file) throws IOException, SQLException {
		Csv csv = new Csv(file);
		StringBuffer create = new StringBuffer("create table ").append(table).append(" (");
		StringBuffer insert = new StringBuffer("insert into ").append(table).append(" values (");
		for (int i = 0; i < csv.columns.length; i++) {
			if (i > 0) {
				create.append(", ");
				insert.append(", ");
			}
			create.append(csv.columns[i]).append(" ").append(columnType(table, csv.columns[i]));
			insert.append("?");
		}
		create.append(")");
		insert.append(")");
		Statement statement = db.createStatement();
		statement.execute(create.toString());
		statement.close();
		PreparedStatement rows = db.prepareStatement(insert.toString());
		for (String[] row : csv.rows) {
			for (int i = 0; i < row.length; i++)
				rows.setString(i + 1, row[i].length() == 0 ? null : row[i]);
			rows.executeUpdate();
		}
		rows.close();
		System.out.println("server: " + csv.rows.size() + " rows of " + file.getName() + " in table " + table);
	}

	protected static String columnType(String table, String column) {
		for (int i = 0; i < COLUMN_TYPES.length; i++)
			if (COLUMN_TYPES[i][0].equals(table) && COLUMN_TYPES[i][1].equalsIgnoreCase(column))
				return COLUMN_TYPES[i][2];
		return "VARCHAR(200)";
	}

	protected void loadUsers(File file) throws Exception {
		Csv csv = new Csv(file);
		for (String[] u : csv.rows) {
			// user_name,password,title,name,surname,email,phone,fax,address1,address2,address3,city,country,quota_mb
			UserRegistration user = new UserRegistration(u[0].toUpperCase(), u[1], u[2], u[3], u[4], u[5], u[6], u[7],
					u[8], u[9], u[10], u[11], u[12], Double.parseDouble(u[13]), 0);
			users.put(user.getUserID(), user);
		}
		System.out.println("server: " + users.size() + " registered users");
	}

	/**
	 * The resolver metadata: the schema maps the client's tables and columns onto the
	 * observations table (tables it does not list keep their names), and every value resolves to
	 * itself.
	 */
	protected CMDBInfoContainer buildResolverHandler() {
		Hashtable schema = new Hashtable();
		for (int i = 0; i < ALIASES.length; i++) {
			Hashtable columns = (Hashtable) schema.get(ALIASES[i][0]);
			if (columns == null) {
				columns = new Hashtable();
				columns.put(ALIASES[i][0], OBSERVATIONS);
				schema.put(ALIASES[i][0], columns);
			}
			columns.put(ALIASES[i][1], ALIASES[i][2]);
		}
		Hashtable resolvers = new Hashtable();
		resolvers.put(OBS_TABLE + ".INSTRUMENT_FIELD", new Resolver());
		return new CMDBInfoContainer(resolvers, schema);
	}

	CMDBInfoContainer getResolverHandler() {
		return resolverHandler;
	}

	/** The database table a client field is read from */
	String tableOf(Field field) {
		return resolverHandler.getTableName(field.getUITableName(), field.getUIName());
	}

	/** The database column a client field is read from */
	String columnOf(Field field) {
		return resolverHandler.getColumnName(field.getUITableName(), field.getUIName());
	}

	/**
	 * The distinct values of the field's column, in order, among the rows that match its
	 * secondary fields: the answer to "all T.C".
	 */
	synchronized Field allValues(Field field) throws SQLException {
		String column = columnOf(field);
		Vector params = new Vector();
		String sql = "select distinct " + column + " from " + tableOf(field) + " where " + column + " is not null"
				+ secondaryConditions(field, params) + " order by " + column;
		Vector values = new Vector();
		ResultSet rs = run(sql, params);
		while (rs.next())
			values.addElement(rs.getObject(1));
		rs.getStatement().close();
		Field answer = new Field(field.getUITableName(), field.getUIName());
		answer.setPossibleValues(values);
		return answer;
	}

	/**
	 * The lowest and highest value of the field's column among the rows that match its secondary
	 * fields, 0 for none: the answer to "minmax T.C".
	 */
	synchronized Field minMax(Field field) throws SQLException {
		String column = columnOf(field);
		Vector params = new Vector();
		String sql = "select min(" + column + "), max(" + column + ") from " + tableOf(field) + " where 1=1"
				+ secondaryConditions(field, params);
		ResultSet rs = run(sql, params);
		Vector range = new Vector();
		rs.next();
		range.addElement(rs.getObject(1) == null ? new Integer(0) : rs.getObject(1));
		range.addElement(rs.getObject(2) == null ? new Integer(0) : rs.getObject(2));
		rs.getStatement().close();
		Field answer = new Field(field.getUITableName(), field.getUIName());
		answer.setMinMAxValues(range);
		return answer;
	}

	/** " and col = ?" for each secondary field, its value added to params */
	protected String secondaryConditions(Field field, Vector params) {
		StringBuffer conditions = new StringBuffer();
		Vector secondary = field.getAllSecondaryField();
		if (secondary != null) {
			for (int i = 0; i < secondary.size(); i++) {
				Field s = (Field) secondary.elementAt(i);
				conditions.append(" and ").append(columnOf(s)).append(" = ?");
				params.addElement(s.getValue());
			}
		}
		return conditions.toString();
	}

	protected ResultSet run(String sql, Vector params) throws SQLException {
		PreparedStatement statement = db.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
			statement.setObject(i + 1, params.elementAt(i));
		return statement.executeQuery();
	}

	UserRegistration getUser(String userName) {
		return userName == null ? null : users.get(userName.toUpperCase());
	}

	synchronized void addRequest(ProductRequest request) {
		requests.addElement(request);
	}

	/** The requests of this user (any case), oldest first */
	synchronized Vector<ProductRequest> requestsOf(String userName) {
		Vector<ProductRequest> found = new Vector<ProductRequest>();
		for (ProductRequest request : requests)
			if (request.user.equalsIgnoreCase(userName))
				found.addElement(request);
		return found;
	}

	/** Registers the user or replaces the one of that user name */
	void putUser(UserRegistration user) {
		users.put(user.getUserID(), user);
	}

	void close() {
		try {
			db.close();
		}
		catch (SQLException e) {
		}
	}
}
