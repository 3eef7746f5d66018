/*
 * Stand-in for the archive server, which is not here: the marks of the results, the shopping
 * basket and the product requests, on the state of the client's session. The marks of a query
 * stack position's results are kept on its ObsKeys (mark, markAll, removeMarked, ...); the marked
 * entries the user may have move to the session's basket, which has marks of its own (the "SB"
 * commands) and a product choice per key level and per entry. getProductSize answers the size in
 * MB of the chosen products: an observation's size_mb (observations.csv) is shared evenly among
 * the files the custom definitions list for its instrument, and a product takes the files of the
 * standard subset of its name ("Custom" those the user chose, "Default" the default product's,
 * any other all of them). submitRequest answers a request id that starts with the user id and
 * keeps the request for the Request Monitor (getRequestStatus); a direct download's request goes
 * on to DownloadCommands with the files of its chosen products.
 */
package server;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Field;
import model.products.ProductSpecification;
import model.products.ProductVector;
import model.user.UserRegistration;
import model.vector.CustomDescriptor;
import model.vector.CustomItem;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.ObserVector;
import model.vector.ProductDescriptor;
import model.vector.RetrieveVector;
import model.vector.ViewVector;

class BasketCommands implements CommandGroup {

	/** The messages on the entries a move to the basket refuses, as the client words them */
	static final String DUPLICATED = "Some of the items that you attemped to move to your shopping basket were already there. They will not be duplicated.\n\n";

	static final String PROPRIETARY = "Some of the observations that you attemped to move to the Shopping Basket are propietary.\n\n"
			+ "You are not allowed to retrieve these observations until\nthey become public.\n\n";

	/** The products of an entry sent without a choice of its own */
	static final Vector DEFAULT = new Vector(Arrays.asList(new String[] { "Default" }));

	/** The size of the answer to getBandWidth, in bytes: enough for the client to time it */
	static final int BANDWIDTH_SAMPLE = 8 * 1024 * 1024;

	/** The basket of a session: its entries (with their marks and products) and the product choice per key level */
	static class Basket {

		final ObsList list = new ObsList();

		final Hashtable<String, ProductVector> common = new Hashtable<String, ProductVector>();
	}

	protected ObjectPool pool;

	protected ArchiveData data;

	protected Sessions sessions;

	protected QueryCommands queries;

	protected DownloadCommands downloads;

	/** The number of requests submitted, which numbers the next */
	protected int submitted;

	BasketCommands(ObjectPool pool, ArchiveData data, Sessions sessions, QueryCommands queries, DownloadCommands downloads) {
		this.pool = pool;
		this.data = data;
		this.sessions = sessions;
		this.queries = queries;
		this.downloads = downloads;
	}

	public String[] commands() {
		return new String[] { "mark", "unMark", "markAll", "unMarkAll", "removeMarked", "removeObsFromList",
				"moveNoPropietaryMarked", "retrieveSetWithMiscObsList", "markSB", "unMarkSB", "markAllSB", "unMarkAllSB",
				"removeMarkedSB", "removeObsFromListSB", "getSBUsedKeys", "setCommonSpecification", "setProductLevel",
				"getProductSize", "getBandWidth", "submitRequest" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("getBandWidth")) {
			// the client times the reading of a large answer itself
			answer.addElement(new byte[BANDWIDTH_SAMPLE]);
			return answer;
		}
		// the results commands name the stack position before the user, the others start with
		// the user (retrieveSetWithMiscObsList: after the views)
		boolean results = request.elementAt(1) instanceof Integer;
		int argument = results || command.equals("retrieveSetWithMiscObsList") ? 3 : 2;
		UserRegistration user = (UserRegistration) request.elementAt(argument - 1);
		Sessions.Session session = sessions.get(user);
		synchronized (session) {
			Basket basket = basket(session);
			ObsList list = results ? session.list(((Integer) request.elementAt(1)).intValue()) : basket.list;
			if (command.equals("mark") || command.equals("markSB") || command.equals("unMark") || command.equals("unMarkSB")) {
				// the entry of the same key level: a file's keys equal its observation's
				int at = list.getPositionWithClass((ObsKeys) request.elementAt(argument));
				ObsKeys keys = at == -1 ? null : (ObsKeys) list.elementAt(at);
				boolean mark = command.startsWith("mark");
				if (keys != null && keys.isMarked() != mark)
					list.mark(keys, mark);
			}
			else if (command.equals("markAll") || command.equals("markAllSB"))
				list.markAll();
			else if (command.equals("unMarkAll") || command.equals("unMarkAllSB"))
				list.unMarkAll();
			else if (command.equals("removeMarked") || command.equals("removeMarkedSB")) {
				list.removeMarked();
				answer.addAll(sizes(list, results));
			}
			else if (command.equals("removeObsFromList") || command.equals("removeObsFromListSB")) {
				// one Vector of ObsKeys per key level
				for (Enumeration e = ((Vector) request.elementAt(argument)).elements(); e.hasMoreElements();)
					list.remove((Vector) e.nextElement());
			}
			else if (command.equals("moveNoPropietaryMarked"))
				answer = move(list, basket, user);
			else if (command.equals("getSBUsedKeys")) {
				// an entry of each key level the basket has
				Vector used = new Vector();
				for (Enumeration e = levels().elements(); e.hasMoreElements();) {
					String level = ((ObsKeys) e.nextElement()).getId();
					for (Enumeration k = basket.list.elements(); k.hasMoreElements();) {
						ObsKeys keys = (ObsKeys) k.nextElement();
						if (keys.getId().equals(level)) {
							used.addElement(keys);
							break;
						}
					}
				}
				answer.addElement(used);
			}
			else if (command.equals("retrieveSetWithMiscObsList")) {
				// [views, user]: the views of the basket's entries, and the entries the first view shows
				ViewVector views = (ViewVector) request.elementAt(1);
				answer.addElement(queries.results(basket.list, views, user));
				ObsList shown = new ObsList();
				shown.prepare(new ObserVector(basket.list, ((RetrieveVector) views.firstElement()).getObsView()), basket.list.size());
				answer.addElement(shown);
			}
			else if (command.equals("setCommonSpecification")) {
				// [user, products, keys of the level]: the products of the level's entries
				ProductVector products = (ProductVector) request.elementAt(2);
				String level = ((ObsKeys) request.elementAt(3)).getId();
				basket.common.put(level, products);
				for (Enumeration e = basket.list.elements(); e.hasMoreElements();) {
					ObsKeys keys = (ObsKeys) e.nextElement();
					if (keys.getId().equals(level))
						keys.setProductLevelServer(products);
				}
			}
			else if (command.equals("setProductLevel")) {
				// [user, keys with the products of that entry]
				ObsKeys chosen = (ObsKeys) request.elementAt(2);
				ObsKeys keys = basket.list.getObsKeys(chosen);
				if (keys != null)
					keys.setProductLevelServer(chosen.getProductLevel());
			}
			else if (command.equals("getProductSize"))
				// [user, medium, format, custom file list]
				answer.addElement(new Double(size(basket.list, (Vector) request.lastElement())));
			else if (command.equals("submitRequest")) {
				// [user, medium, format, ..., custom file list, size] for the basket, [user, entries,
				// "DIRECT", format, ..., custom file list] for a download
				boolean direct = request.elementAt(2) instanceof ObsList;
				ObsList entries = direct ? (ObsList) request.elementAt(2) : basket.list;
				double size = direct ? size(entries, (Vector) request.lastElement()) : ((Number) request.lastElement()).doubleValue();
				String id = submit(user, entries, size);
				if (direct)
					downloads.submitted(id, user, directFiles(entries, (Vector) request.lastElement()));
				answer.addElement(id);
			}
		}
		return answer;
	}

	/** The basket of a session, made on first use */
	protected Basket basket(Sessions.Session session) {
		Basket basket = (Basket) session.state.get("basket");
		if (basket == null) {
			basket = new Basket();
			session.state.put("basket", basket);
		}
		return basket;
	}

	/** The key levels of the view table, in order */
	protected Vector levels() {
		DesiredFieldDescriptor first = (DesiredFieldDescriptor) pool.getViewTable().getTable().getOrderedValues().firstElement();
		return first.getKeysTable().getOrderedValues();
	}

	/**
	 * The number of entries of the list in each key level, each followed by its number of marked
	 * entries when asked for
	 */
	protected Vector sizes(ObsList list, boolean marked) {
		Vector sizes = new Vector();
		for (Enumeration e = levels().elements(); e.hasMoreElements();) {
			ObsKeys level = (ObsKeys) e.nextElement();
			sizes.addElement(new Integer(list.getNelementsMiscList(level)));
			if (marked) {
				int n = 0;
				for (Enumeration k = list.elements(); k.hasMoreElements();) {
					ObsKeys keys = (ObsKeys) k.nextElement();
					if (keys.isMarked() && keys.getId().equals(level.getId()))
						n++;
				}
				sizes.addElement(new Integer(n));
			}
		}
		return sizes;
	}

	/**
	 * Moves the marked entries of the results the user may have (public, or the user's own) to
	 * the basket, unmarked, with the products chosen for their level; the others stay, unmarked.
	 * Answers the sizes of the results' levels, of the basket's levels, the basket's size and,
	 * if some were refused, those and the reason.
	 */
	protected Vector move(ObsList results, Basket basket, UserRegistration user) throws Exception {
		ObsList refused = new ObsList();
		String message = "";
		Vector marked = new Vector();
		for (Enumeration e = results.elements(); e.hasMoreElements();) {
			ObsKeys keys = (ObsKeys) e.nextElement();
			if (keys.isMarked())
				marked.addElement(keys);
		}
		for (Enumeration e = marked.elements(); e.hasMoreElements();) {
			ObsKeys keys = (ObsKeys) e.nextElement();
			keys.setPropietary(user);
			String reason = !keys.isAccessible() ? PROPRIETARY : basket.list.contains(keys) ? DUPLICATED : null;
			if (reason == null) {
				results.removeElement(keys);
				keys.unMark();
				ProductVector products = basket.common.get(keys.getId());
				keys.setProductLevelServer(products != null ? products : new ProductVector(new ProductSpecification(keys)));
				basket.list.add(keys, true);
			}
			else {
				results.mark(keys, false);
				refused.addElement(keys);
				if (message.indexOf(reason) == -1)
					message += reason;
			}
		}
		Vector answer = sizes(results, false);
		answer.addAll(sizes(basket.list, false));
		answer.addElement(new Integer(basket.list.size()));
		if (refused.size() > 0) {
			answer.addElement(refused);
			answer.addElement(message);
		}
		return answer;
	}

	/** The size in MB of the chosen products of the entries */
	protected double size(ObsList entries, Vector customFiles) throws Exception {
		CustomDescriptor files = (CustomDescriptor) pool.get("customDefinitionFile");
		Vector sizeField = new Vector();
		sizeField.addElement(new Field(ArchiveData.OBS_TABLE, "size_mb"));
		double size = 0;
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			ObsKeys keys = (ObsKeys) e.nextElement();
			Vector items = (Vector) files.get(keys.getFieldValue("instrument"));
			Number total = (Number) queries.values(keys, sizeField).firstElement();
			if (items == null || total == null)
				continue;
			size += total.doubleValue() * chosenFiles(keys, items, customFiles).size() / files(items, null).size();
		}
		return size;
	}

	/** The entries of a direct download, each followed by the files of its chosen products */
	protected Vector directFiles(ObsList entries, Vector customFiles) throws Exception {
		CustomDescriptor files = (CustomDescriptor) pool.get("customDefinitionFile");
		Vector entriesAndFiles = new Vector();
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			ObsKeys keys = (ObsKeys) e.nextElement();
			Vector items = (Vector) files.get(keys.getFieldValue("instrument"));
			entriesAndFiles.addElement(keys);
			entriesAndFiles.addElement(items == null ? new Vector() : chosenFiles(keys, items, customFiles));
		}
		return entriesAndFiles;
	}

	/** The files of the products chosen for an observation, among the custom items of its instrument */
	protected Vector chosenFiles(ObsKeys keys, Vector items, Vector customFiles) throws Exception {
		Vector chosen = new Vector();
		Vector products = keys.getProductLevel() != null ? keys.getProductLevel().getValue() : DEFAULT;
		for (Enumeration p = products.elements(); p.hasMoreElements();)
			for (Enumeration f = files(items, subset((String) p.nextElement(), keys, customFiles)).elements(); f.hasMoreElements();) {
				Object file = f.nextElement();
				if (!chosen.contains(file))
					chosen.addElement(file);
			}
		return chosen;
	}

	/**
	 * The names of the custom items a product takes for an observation: the items the user chose
	 * for its instrument for "Custom", those of the default product's subset for "Default", those
	 * of the product's subset otherwise; null for all of them.
	 */
	protected Vector subset(String product, ObsKeys keys, Vector customFiles) throws Exception {
		// the value of ProductSpecification.CUSTOM, which is only made with a first ProductSpecification
		if (product.equals("Custom")) {
			// pairs of instrument and the names chosen for it
			int i = customFiles.indexOf(keys.getFieldValue("instrument"));
			return i == -1 ? new Vector() : (Vector) customFiles.elementAt(i + 1);
		}
		if (product.equals("Default"))
			product = (String) ((ProductDescriptor) pool.get("productDefinitions")).getDefault(keys);
		Vector set = (Vector) ((CustomDescriptor) pool.get("customDefinitionFile")).getDataSets().get(product);
		if (set == null)
			return null;
		Vector names = new Vector();
		for (Enumeration e = set.elements(); e.hasMoreElements();)
			names.addElement(((CustomItem) e.nextElement()).getName());
		return names;
	}

	/** The files of the items of these names (null: of all), without repeats */
	protected static Vector files(Vector items, Vector names) {
		Vector files = new Vector();
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			CustomItem item = (CustomItem) e.nextElement();
			if (names == null || names.contains(item.getName()))
				for (Enumeration f = item.getValue().elements(); f.hasMoreElements();) {
					Object file = f.nextElement();
					if (!files.contains(file))
						files.addElement(file);
				}
		}
		return files;
	}

	/**
	 * A request of the basket's products, or of a direct download of the entries sent, kept for
	 * the Request Monitor: its id
	 */
	protected synchronized String submit(UserRegistration user, ObsList entries, double size) {
		submitted++;
		String id = user.getUserID() + "_" + (100000 + submitted);
		data.addRequest(new ArchiveData.ProductRequest(id, user.getUserID(), new Date(), "Submitted", entries.size(), size));
		System.out.println("server:   request " + id + " of " + entries.size() + " entries, " + size + " MB");
		return id;
	}
}
