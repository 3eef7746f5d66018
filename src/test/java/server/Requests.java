package server;

import java.util.Date;

/** Puts product requests into the in-process server, as its submitRequest keeps them */
public class Requests {

	public static void add(ArchiveServer server, String id, String user, int items, double sizeMB) {
		server.data.addRequest(new ArchiveData.ProductRequest(id, user, new Date(), "Submitted", items, sizeMB));
	}
}
