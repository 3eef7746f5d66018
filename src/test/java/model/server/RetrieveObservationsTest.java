package model.server;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import model.user.UserRegistration;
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
 * The proprietary flag of each observation the archive server answers (retrieveObservations) for
 * the user who asks. Observation ids of stubs/data/observations.csv.
 */
public class RetrieveObservationsTest {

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

	/** The ids of the observations that match, in the order shown; "*" marks a proprietary one */
	static String ids(QueryVector query, UserRegistration user) throws Exception {
		query.resolveTargets();
		OrderedHashtable views = (OrderedHashtable) new ServerRequest().readViewTable();
		ViewVector view = new ViewVector();
		// One view, built from the first field descriptor of the server's view table, is passed as
		// both view arguments.
		view.addElement(new RetrieveVector(new ObsView(0, 24, 1), (DesiredFieldDescriptor) views.getOrderedValues().firstElement()));
		Vector results = new ServerRequest().retrieveObservations(90, query, view, view, user, true);
		ObsList list = ((ResultsVector) results.firstElement()).getObsList();
		StringBuilder ids = new StringBuilder();
		// Only the filled entries of the list are read.
		for (int i = 0; i < list.filledSize(); i++) {
			ObsKeys keys = (ObsKeys) list.elementAt(i);
			// An inaccessible entry gets "* " appended, so 10100808 reads "10100808*". The trim at
			// the end drops the last space.
			ids.append(keys.getFieldValue("obsid")).append(keys.isAccessible() ? " " : "* ");
		}
		return ids.toString().trim();
	}

	@Test
	public void proprietaryFlagForGuestAndOwner() throws Exception {
		assertEquals("10100101 10100202 10100808* 10101313 10200303 10200909 10201212* 10300404 10300707 10301010* "
				+ "10301414 10400505 10400606* 10401111", ids(new QueryVector(), guest));
		// Compared with the guest, 10301010 and 10400606 lose their star for the owner, while
		// 10100808 and 10201212 keep theirs.
		assertEquals("10100101 10100202 10100808* 10101313 10200303 10200909 10201212* 10300404 10300707 10301010 "
				+ "10301414 10400505 10400606 10401111", ids(new QueryVector(), owner));
	}
}
