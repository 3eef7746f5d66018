package model.server;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import model.fields.Coordinates;
import model.fields.DoubleField;
import model.fields.Field;
import model.fields.Position;
import model.user.UserRegistration;
import model.vector.ConstraintVector;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObsView;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;
import model.vector.ResultsVector;
import model.vector.RetrieveVector;
import model.vector.ViewVector;
import testing.Program;

/**
 * How the archive server evaluates a query the program sends (retrieveObservations): the fields
 * of a constraint ORed, the constraints ANDed, positions as cone or box, and the proprietary
 * flag of each observation for the user who asks. Observation ids of stubs/data/observations.csv.
 */
public class RetrieveObservationsTest {
	static final String T = "OBS_TABLE";

	static UserRegistration guest;

	static UserRegistration owner;

	@BeforeClass
	public static void setUp() throws Exception {
		Program.start();
		guest = new UserRegistration();
		guest.login("guest", "");
		owner = new UserRegistration("JDOE", "", "Dr", "Jane", "Doe", "", "", "", "", "", "", "", "", 500d, 0);
		owner.setUniqueID("owner's session");
	}

	static ConstraintVector or(Field... fields) {
		ConstraintVector constraint = new ConstraintVector();
		for (Field f : fields)
			constraint.addElement(f);
		return constraint;
	}

	static QueryVector and(ConstraintVector... constraints) {
		QueryVector query = new QueryVector();
		for (ConstraintVector c : constraints)
			query.add(c);
		return query;
	}

	/** The ids of the observations that match, in the order shown; "*" marks a proprietary one */
	static String ids(QueryVector query, UserRegistration user) throws Exception {
		query.resolveTargets();
		OrderedHashtable views = (OrderedHashtable) new ServerRequest().readViewTable();
		ViewVector view = new ViewVector();
		view.addElement(new RetrieveVector(new ObsView(0, 24, 1), (DesiredFieldDescriptor) views.getOrderedValues().firstElement()));
		Vector results = new ServerRequest().retrieveObservations(90, query, view, view, user, true);
		ObsList list = ((ResultsVector) results.firstElement()).getObsList();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.filledSize(); i++) {
			ObsKeys keys = (ObsKeys) list.elementAt(i);
			ids.append(keys.getFieldValue("obsid")).append(keys.isAccessible() ? " " : "* ");
		}
		return ids.toString().trim();
	}

	static String ids(QueryVector query) throws Exception {
		return ids(query, owner).replace("*", "");
	}

	@Test
	public void wildcardRangeAndInequality() throws Exception {
		// the form lower-cases what is typed
		assertEquals("10300404 10401111", ids(and(or(new Field(T, "TARGET_NAME_FIELD", "ngc%")))));
		assertEquals("10100101 10100808 10400505 10401111",
				ids(and(or(new Field(T, "exptime", (Object) new Integer(2000), (Object) new Integer(3000))))));
		assertEquals("10101313 10300404 10300707 10301010", ids(and(or(new Field(T, "exptime", "5000", ">")))));
		// dates: the observations that overlap a period, or that cover an instant
		assertEquals("10100808 10200909 10300707 10301010",
				ids(and(or(new DoubleField(T, "UTC_START", "UTC_END", "1997-01-01 00:00:00", "1997-12-31 23:59:59")))));
		assertEquals("10100808", ids(and(or(new DoubleField(T, "UTC_START", "UTC_END", "1997-04-22 05:30:00")))));
	}

	@Test
	public void fieldsOfAConstraintAreOredAndConstraintsAnded() throws Exception {
		ConstraintVector instruments = or(new Field(T, "INSTRUMENT_FIELD", "IMAGER"), new Field(T, "INSTRUMENT_FIELD", "PHOTOMETER"));
		assertEquals("10100101 10100202 10100808 10101313 10200303 10200909 10201212", ids(and(instruments)));
		assertEquals("10100202 10200303 10200909", ids(and(instruments, or(new Field(T, "exptime", "2000", "<")))));
		// an empty constraint (a type list with nothing chosen) holds for all
		assertEquals("10100202 10200303 10200909", ids(and(instruments, new ConstraintVector(), or(new Field(T, "exptime", "2000", "<")))));
	}

	@Test
	public void coneAndBox() throws Exception {
		// 15 degrees around M42, nearest first
		QueryVector cone = and(or(new Position(new Coordinates(5.588139, -5.39111), new Float(15 * 3600))));
		cone.setSortCriteriaField(new Position());
		assertEquals("10100202 10400606", ids(cone));
		cone = and(or(new Position(new Coordinates(5.6, 3.0), new Float(15 * 3600))));
		cone.setSortCriteriaField(new Position());
		assertEquals("10400606 10100202", ids(cone));
		assertEquals("10100202 10400606", ids(and(or(new Position(new Coordinates(5.0, -10.0), new Coordinates(6.0, 10.0))))));
		assertEquals("10100202", ids(and(or(new Position(new Coordinates(200, -25, Coordinates.GALACTIC, Coordinates.EPOCH_2000),
				new Coordinates(215, -15, Coordinates.GALACTIC, Coordinates.EPOCH_2000))))));
	}

	@Test
	public void proprietaryFlagForGuestAndOwner() throws Exception {
		assertEquals("10100101 10100202 10100808* 10101313 10200303 10200909 10201212* 10300404 10300707 10301010* "
				+ "10301414 10400505 10400606* 10401111", ids(new QueryVector(), guest));
		assertEquals("10100101 10100202 10100808* 10101313 10200303 10200909 10201212* 10300404 10300707 10301010 "
				+ "10301414 10400505 10400606 10401111", ids(new QueryVector(), owner));
		// "Observations Accessible to me": public, or the user's own
		assertEquals("10100101 10100202 10101313 10200303 10200909 10300404 10300707 10301010 10301414 10400505 10400606 10401111",
				ids(and(or(new Field(T, "daysAfterProprietary", new Integer(0), ">"), new Field(T, "OBSRV_FIELD", "JDOE")))));
	}
}
