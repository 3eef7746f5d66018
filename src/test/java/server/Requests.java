package server;

import java.util.Date;

import model.user.UserRegistration;

/** The product requests of the in-process server, as its submitRequest keeps them, and its users */
public class Requests {

	public static void add(ArchiveServer server, String id, String user, int items, double sizeMB) {
		server.data.addRequest(new ArchiveData.ProductRequest(id, user, new Date(), "Submitted", items, sizeMB));
	}

	public static UserRegistration user(ArchiveServer server, String userName) {
		return server.data.getUser(userName);
	}
}
