package ida;

import static org.junit.Assert.*;

import ida.interfaces.TextFieldAble;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;

import org.junit.Test;

import testing.Program;

/**
 * The account jobs of the Login/Register screen against the stand-in server: log in (the owner's
 * proprietary results open to him) and out, register, change the password, view and edit the
 * details, log in from the page's parameters; and what the forms and the server refuse.
 */
public class AccountTest {

	/** Logs in from the Login/Register screen, which then closes */
	static void login(String user, String password) throws Exception {
		Program.click("Login/Register");
		Program.type("User Name", user);
		Program.type("Password", password);
		Program.click("Login & proceed");
		// The user's name showing in the main window proves the login took effect.
		Program.waitFor("User: " + user, 20);
	}

	/** Logs out with the main window's Logout button, back to the guest */
	static void logout(String user) throws Exception {
		Program.click("Logout " + user);
		Program.waitFor("Not Logged In", 20);
	}

	/** Opens the registration form from the Login/Register screen and fills it in */
	static void fillRegistration(String user, String email, String surname) throws Exception {
		Program.click("Register As New User");
		for (String[] field : new String[][] { { "User Name", user }, { "Password", "comet9" },
				{ "Confirm Password", "comet9" }, { "e-mail", email }, { "Name", "Nina" }, { "Surname", surname },
				{ "Street Address", "Lake Street 2" }, { "City/Town", "Ogdenville" }, { "Country", "Nowhere" } })
			Program.type(field[0], field[1]);
	}

	/** Fills in the Change Password form and presses OK */
	static void changePassword(String old, String password, String again) throws Exception {
		Program.type("Old Password", old);
		Program.type("New Password", password);
		Program.type("New Password (again)", again);
		Program.click("OK");
	}

	/** Registers a user the way the registration form does */
	static void register(String user, String password) throws Exception {
		// This registers directly, not through the form, so a test can start from a known account.
		// The e-mail is the lower-cased name at localhost.
		new UserRegistration().register(user, password, "Ann", "Other", "", "Lake Street 2", "", "Ogdenville", "", "", "Nowhere",
				user.toLowerCase() + "@localhost", "", "");
	}

	/** Waits for the message that holds this text, returns it and dismisses it */
	static String message(String part) throws Exception {
		// The text is read before Dismiss closes the message.
		String text = Program.text(Program.waitForText(part, 20));
		Program.click("Dismiss");
		return text;
	}

	/**
	 * Waits until the latest results hold Cas A, a proprietary observation of JDOE, accessible or
	 * not as asked
	 */
	static void casA(ObsCat program, boolean accessible) throws Exception {
		// This polls for up to 30 s times SLOWNESS. Accessibility changes in the results already
		// shown, with no new query.
		for (int wait = 0; wait < 300 * Program.SLOWNESS; wait++) {
			ObsList list = program.resultsModel.getRetrievableList().getPrimaryList();
			for (int i = 0; i < list.filledSize(); i++)
				if (((ObsKeys) list.elementAt(i)).getIntValue() == 10301010 && ((ObsKeys) list.elementAt(i)).isAccessible() == accessible)
					return;
			Thread.sleep(100);
		}
		fail("Cas A is not " + (accessible ? "accessible" : "proprietary") + " in the results");
	}

	@Test
	public void loginShowsTheUserOpensHisResultsAndLogoutReturnsToTheGuest() throws Exception {
		// a fresh program, whose empty form finds all observations
		Program.exit();
		Program.start();
		ObsCat program = Program.obsCat();
		Program.click("Execute Query");
		Program.waitFor("Move All to Basket", 30);
		Program.waitUntilIdle();
		// Cas A must first show as proprietary, while the user is still the guest.
		casA(program, false);
		login("JDOE", "stars42");
		casA(program, true);
		logout("JDOE");
	}

	@Test
	public void aNewUserRegistersAndIsLoggedIn() throws Exception {
		Program.startAtTheForm();
		Program.click("Login/Register");
		fillRegistration("NEWBIE", "newbie@localhost", "Ewbie");
		Program.click("Register");
		message("Registration Completed Successfully.");
		Program.waitFor("User: NEWBIE", 20);
		logout("NEWBIE");
	}

	@Test
	public void aChangedPasswordWorksAtTheNextLogin() throws Exception {
		Program.startAtTheForm();
		register("PWUSER", "first1");
		login("PWUSER", "first1");
		Program.click("Login/Register");
		Program.click("Change Your Password");
		changePassword("first1", "second2", "second2");
		message("Password Change Completed Successfully.");
		// message() closed the message. This Dismiss closes the screen beneath it.
		Program.click("Dismiss");
		logout("PWUSER");
		login("PWUSER", "second2");
		logout("PWUSER");
	}

	@Test
	public void detailsShowTheQuotaAndASavedChangeShowsAgain() throws Exception {
		Program.startAtTheForm();
		register("DTUSER", "detail3");
		login("DTUSER", "detail3");
		Program.click("Login/Register");
		Program.click("View/Edit Current User's Details");
		Program.waitForText("Quota Remaining (MBytes): 500", 20);
		assertEquals("Ogdenville", ((TextFieldAble) Program.named("City/Town")).getText());
		Program.type("City/Town", "Shelbyville");
		Program.click("Save");
		message("Details successfully saved.");
		// Cancel leaves the form after Save, so the change must already be on the server.
		Program.click("Cancel");
		Program.click("Dismiss");
		logout("DTUSER");
		login("DTUSER", "detail3");
		Program.click("Login/Register");
		Program.click("View/Edit Current User's Details");
		// The value is read after logging out and back in, so it comes from the server.
		assertEquals("Shelbyville", ((TextFieldAble) Program.named("City/Town")).getText());
		Program.click("Cancel");
		Program.click("Dismiss");
		logout("DTUSER");
	}

	@Test
	public void pageParametersLogInAtStart() throws Exception {
		// The name is given in lower case and shows as JDOE.
		Program.restartWith("<param name=\"userName\" value=\"jdoe\"><param name=\"passWord\" value=\"stars42\">");
		try {
			Program.waitFor("User: JDOE", 20);
		}
		finally {
			// the next test starts the program from the plain page again
			Program.exit();
		}
	}

	@Test
	public void wrongPasswordsBadFormsAndTakenNamesAreRefused() throws Exception {
		Program.startAtTheForm();
		Program.click("Login/Register");
		Program.type("User Name", "JDOE");
		Program.type("Password", "wrong");
		// Login & stay here keeps the screen open for the registration that follows.
		Program.click("Login & stay here");
		assertTrue(message("Unknown user name or wrong password").contains("Login Failed"));

		// This form has two faults, a missing surname and an e-mail without @. They are reported
		// one at a time, surname first.
		fillRegistration("JDOE", "jdoe.localhost", "");
		Program.click("Register");
		message("Surname missing. This must be given.");
		Program.type("Surname", "Doe");
		Program.click("Register");
		message("Invalid e-mail address, it should have the @ character");
		Program.type("e-mail", "jon@localhost");
		Program.click("Register");
		// The taken name is refused only once the form itself is valid.
		message("The user name JDOE is already registered");
		Program.click("Cancel");

		Program.type("User Name", "JDOE");
		Program.type("Password", "stars42");
		Program.click("Login & stay here");
		Program.waitFor("User: JDOE", 20);
		Program.click("Change Your Password");
		// Mismatched new passwords are refused even though the old one is correct.
		changePassword("stars42", "moons7", "moons8");
		message("Versions of new password inconsistent");
		changePassword("wrong", "moons7", "moons7");
		assertTrue(message("Incorrect password").contains("Password Change Failed"));
		Program.click("Cancel");
		Program.click("Dismiss");
		logout("JDOE");
	}
}
