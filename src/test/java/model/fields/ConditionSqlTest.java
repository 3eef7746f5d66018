/*
 * Checks that the SQL conditions built by Field, DoubleField and Position select the expected rows
 * of a three-row in-memory H2 table, and that ObsKeys compare by their field values. setUp first
 * swaps the static resolver metadata and field-of-view table for test ones and builds the table.
 * tearDown puts the program's own settings back. Each test renders a condition with SQLKey and
 * reads the matching obsno values through rows.
 */
package model.fields;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

/** The conditions the query form's constraints build, run against a small table (RA in hours). */
public class ConditionSqlTest {
	/**
	 * One connection stays open for the whole class, because an H2 in-memory database is dropped
	 * once its last connection closes.
	 */
	static Connection db;

	/** The resolver metadata and fields of view of the program, which this test replaces for a while */
	static CMDBInfoContainer programDbInfo;

	static Hashtable programFovs;

	@BeforeClass
	public static void setUp() throws Exception {
		programDbInfo = Field.dbInfo;
		programFovs = FOVCalculator.fovDescriptor;
		// Resolver metadata with no entries, so the fields are built from their arguments alone.
		Field.setHandlerResolver(new CMDBInfoContainer(new Hashtable(), new Hashtable()));
		Hashtable fov = new Hashtable();
		// Only CAM has a field of view, with zero sizes.
		fov.put("CAM", new FOV("CAM", Position.CIRCLE, 0f, 0f));
		FOVCalculator.setFovDescriptor(fov);
		db = DriverManager.getConnection("jdbc:h2:mem:conditions");
		Statement s = db.createStatement();
		s.execute("create table pointing (obsno int, target_name varchar, instrument varchar, exptime double,"
				+ " wl_min double, wl_max double, ras double, dec double, LII double, BII double)");
		s.execute("insert into pointing values (1, 'NGC 1068', 'CAM', 100, 2, 5, 2.7114, -0.01, 172.1, -51.9),"
				+ " (2, 'NGC 4151', 'SWS', 2000, 10, 20, 12.1757, 39.41, 155.1, 75.1),"
				+ " (3, 'M 31', 'LWS', 500, 40, 200, 0.7123, 41.27, 121.2, -21.6)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		db.close();
		Field.setHandlerResolver(programDbInfo);
		FOVCalculator.setFovDescriptor(programFovs);
	}

	/**
	 * Concatenates the matching obsno values in ascending order with no separator, so "13" means
	 * rows 1 and 3 and "" means none; this only reads unambiguously because every obsno is one
	 * digit.
	 */
	static String rows(String condition) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(
				"select obsno from pointing where " + condition + " order by obsno");
		StringBuilder b = new StringBuilder();
		while (rs.next())
			b.append(rs.getInt(1));
		return b.toString();
	}

	@Test
	public void fieldConditions() throws Exception {
		assertEquals("12", rows(new Field("pointing", "target_name", "NGC%").SQLKey()));
		assertEquals("3", rows(new Field("pointing", "target_name", "M 31").SQLKey()));
		// The quote inside the name must not break the statement; no row matches.
		assertEquals("", rows(new Field("pointing", "target_name", "Barnard's Star").SQLKey()));
		assertEquals("2", rows(new Field("pointing", "exptime", "1000", ">").SQLKey()));
		// Exposure times 100 and 500 match while 2000 does not, so both bounds count as inside.
		assertEquals("13", rows(new Field("pointing", "exptime", (Object) new Integer(100), (Object) new Integer(500)).SQLKey()));
		Vector either = new Vector();
		either.addElement("CAM");
		either.addElement("LWS");
		Field instrument = new Field("pointing", "instrument");
		// A Vector value matches any of its elements.
		instrument.setValue(either);
		assertEquals("13", rows(instrument.SQLKey()));
		// constraints are joined by the connector each SQLKey appends
		String both = new Field("pointing", "target_name", "NGC%").SQLKey("and")
				+ new Field("pointing", "exptime", "1000", "<").SQLKey();
		// Only row 1 is both NGC and under 1000 s; row 2 has 2000 s.
		assertEquals("1", rows(both));
	}

	@Test
	public void rangeOverlapConditions() throws Exception {
		// Within a wl_min–wl_max span, 15 falls only in row 2's 10–20.
		String one = new DoubleField("pointing", "wl_min", "wl_max", new Double(15)).SQLKey("");
		assertEquals("2", rows(one));
		// The range 4–12 overlaps 2–5 and 10–20 but not 40–200.
		String range = new DoubleField("pointing", "wl_min", "wl_max", new Double(4), new Double(12)).SQLKey("");
		assertEquals("12", rows(range));
		String inside = new DoubleField("pointing", "wl_min", "wl_max", new Double(1), new Double(300)).SQLKey("");
		assertEquals("123", rows(inside));
	}

	@Test
	public void positionConditions() throws Exception {
		Position cone = new Position(new Coordinates(12.1757, 39.4), new Float(600));
		assertEquals("2", rows(cone.SQLKey("")));
		// RA 0–3.5 h and dec −5 to 45 hold rows 1 (2.71 h) and 3 (0.71 h), not row 2 at 12.18 h.
		Position box = new Position(new Coordinates(0.0, -5.0), new Coordinates(3.5, 45.0));
		assertEquals("13", rows(box.SQLKey("")));
		// Galactic bounds go to the LII/BII columns: only row 2, at 155.1/75.1, lies in 150–160 by
		// 70–80.
		Position galactic = new Position(new Coordinates(150, 70, Coordinates.GALACTIC, Coordinates.EPOCH_2000),
				new Coordinates(160, 80, Coordinates.GALACTIC, Coordinates.EPOCH_2000));
		assertEquals("2", rows(galactic.SQLKey("")));
	}

	static ObsKeys keys(Object obsno, Object revno) {
		Vector prep = new Vector();
		prep.addElement(new Field("pointing", "obsno", obsno));
		prep.addElement(new Field("pointing", "revno", revno));
		return new ObsKeys(new Vector(), prep, new Vector(), new Vector(), new OrderedHashtable(),
				"Observations", 0, "", " ", false, false, true, false, false);
	}

	@Test
	public void obsKeysEquality() {
		assertEquals(keys(new Integer(7), new Integer(1)), keys(new Integer(7), new Integer(1)));
		assertFalse(keys(new Integer(7), new Integer(1)).equals(keys(new Integer(8), new Integer(1))));
		assertFalse(keys(new Integer(7), new Integer(1)).equals(keys(new Integer(7), new Integer(2))));
		// With equal revno, the larger obsno orders higher.
		assertTrue(keys(new Integer(8), new Integer(1)).greater(keys(new Integer(7), new Integer(1))));
	}
}
