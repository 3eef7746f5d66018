/*
 * Stand-in for the archive server, which is not here: the accounts of its users (protocol of
 * model.user.UserRegistration). The users of users.csv and those registered since live in the
 * server's memory (ArchiveData), their passwords as the DES crypt the client sends
 * (model.user.Jcrypt). loginUser answers the stored user when the crypt matches; registerUser
 * refuses a user name that is taken; changeUserPassword wants the old crypt; updateUserRegistration
 * stores the new details; getRemainingQuota answers the quota in MB less the requests submitted; logout ends the login.
 */
package server;

import java.util.Vector;

import model.user.UserRegistration;

class AccountCommands implements CommandGroup {

	/** The product quota in MB a newly registered user starts with */
	static final double NEW_USER_QUOTA = 500;

	/** What a login with an unknown user name or a wrong password gets */
	static final String LOGIN_REFUSED = "Unknown user name or wrong password";

	protected ArchiveData data;

	protected Sessions sessions;

	AccountCommands(ArchiveData data, Sessions sessions) {
		this.data = data;
		this.sessions = sessions;
	}

	public String[] commands() {
		return new String[] { "loginUser", "logout", "registerUser", "changeUserPassword", "updateUserRegistration",
				"getRemainingQuota" };
	}

	public synchronized Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("loginUser")) {
			// [UserRegistration, user name, crypt]
			UserRegistration user = data.getUser((String) request.elementAt(2));
			if (user == null || !user.getPassword().equals(request.elementAt(3)))
				throw new ServerFailure(LOGIN_REFUSED);
			sessions.get((UserRegistration) request.elementAt(1));
			answer.addElement(user);
		}
		else if (command.equals("logout")) {
			System.out.println("server:   session " + ((UserRegistration) request.elementAt(1)).getUniqueID()
					+ " logged out");
		}
		else if (command.equals("registerUser")) {
			UserRegistration user = (UserRegistration) request.elementAt(1);
			if (data.getUser(user.getUserID()) != null)
				throw new ServerFailure("The user name " + user.getUserID()
						+ " is already registered, please choose another one.");
			data.putUser(copy(user, user.getPassword(), NEW_USER_QUOTA));
		}
		else if (command.equals("changeUserPassword")) {
			// [user name, old crypt, new crypt, confirmation, hint]
			UserRegistration user = data.getUser((String) request.elementAt(1));
			if (user == null || !user.getPassword().equals(request.elementAt(2)))
				throw new ServerFailure("Incorrect password");
			data.putUser(copy(user, (String) request.elementAt(3), user.getQuota()));
		}
		else if (command.equals("updateUserRegistration")) {
			UserRegistration details = (UserRegistration) request.elementAt(1);
			UserRegistration user = data.getUser(details.getUserID());
			if (user == null)
				throw new ServerFailure("The user " + details.getUserID() + " is not registered");
			data.putUser(copy(details, user.getPassword(), user.getQuota()));
		}
		else if (command.equals("getRemainingQuota")) {
			// the quota less the size of the requests the user submitted
			UserRegistration user = data.getUser((String) request.elementAt(1));
			double remaining = user == null ? 0 : user.getQuota();
			for (ArchiveData.ProductRequest submitted : data.requestsOf((String) request.elementAt(1)))
				remaining -= submitted.sizeMB;
			answer.addElement(new Float(remaining));
		}
		return answer;
	}

	/**
	 * The user to store: the user name and details of this one, the password crypt and quota
	 * given. getName() is the title, a blank and the first name.
	 */
	protected static UserRegistration copy(UserRegistration details, String password, double quota) throws Exception {
		String name = details.getName().substring(String.valueOf(details.getTitle()).length() + 1);
		return new UserRegistration(details.getUserID(), password, details.getTitle(), name, details.getSurname(),
				details.getEmail(), details.getPhone(), details.getFax(), details.getAddress1(), details.getAddress2(), "",
				details.getCity(), details.getCountry(), quota, details.getOfrpQuota());
	}
}
