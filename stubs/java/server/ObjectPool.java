/*
 * Stand-in for the archive server, which is not here: its object pool, the configuration the
 * client reads through model.server.ServerRequest.readObject. Level 1 is a Hashtable built here
 * (view table, product definitions, custom definitions, query form, menus, fields of view, help,
 * other archives and the String properties); levels 2 and 3 are empty. The help is read from
 * stubs/data/help.html in a thread of its own, as building a HelpContent takes a while.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import ida.interfaces.ObjectLoader;
import model.FileMenuItem;
import model.fields.FOV;
import model.fields.Position;
import model.help.HelpContent;
import model.products.ProductLevel;
import model.vector.CustomDescriptor;
import model.vector.CustomItem;
import model.vector.OrderedHashtable;
import model.vector.ProductDescriptor;

class ObjectPool implements ObjectLoader {

	/** Menu labels whose item opens the page named by the property of the same label */
	static final String HOME_PAGE = "Archive Home Page";

	static final String NEWS = "Archive News";

	/**
	 * The form whose page (publication.jsp) gets the observations listed on the results or the
	 * basket, which the client uploads with writeFile
	 */
	static final String PUBLICATION_FORM = "Publications Submission Form";

	/** The file of the data folder whose text is the administration's status message, if any */
	static final String STATUS_MESSAGE_FILE = "status_message.txt";

	/** Views (classes of ida.ObsCat's screens) in which the results menu items are disabled */
	static final String[] NO_RESULTS_VIEWS = { "velnoRo.VelnoRoPanel", "login.LoginOrRegisterForm" };

	protected Hashtable level1 = new Hashtable();

	protected ViewTable viewTable = new ViewTable();

	protected Thread helpReader;

	ObjectPool(final File dataDir) throws IOException {
		helpReader = new Thread("help reader") {
			public void run() {
				try {
					String html = new String(Files.readAllBytes(new File(dataDir, "help.html").toPath()), StandardCharsets.UTF_8);
					HelpContent help = new HelpContent(html);
					synchronized (level1) {
						level1.put("HelpFile", help);
					}
					System.out.println("server: help read, " + help.size() + " entries");
				}
				catch (Exception e) {
					System.out.println("server: cannot read the help: " + e);
				}
			}
		};
		helpReader.start();

		synchronized (level1) {
			level1.put("displayController", viewTable.getTable());
			level1.put("productDefinitions", productDefinitions());
			level1.put("customDefinitionFile", customDefinitions());
			QueryPanels.addTo(level1);
			level1.put("menuDescriptor", menus());
			level1.put("fovDescriptor", fieldsOfView());
			level1.put("archiveList", archiveList());
			addProperties(level1, dataDir);
		}
	}

	/** The pool of the given level: level 1 once the help is read, empty ones for the others */
	Hashtable level(int level) throws InterruptedException {
		if (level != 1)
			return new Hashtable();
		helpReader.join();
		return level1;
	}

	/** An object of the level-1 pool, or null */
	Object get(String name) throws InterruptedException {
		return level(1).get(name);
	}

	/**
	 * The pool of a level as model.server.ServerRequest reads it from a stream named
	 * "confobjects/objectPool" + level: the model classes the server uses read their
	 * configuration (view table, fields of view) from a copy of its own pool.
	 */
	public InputStream getObjectStream(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(level(Integer.parseInt(name.substring(name.length() - 1))));
		out.close();
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	ViewTable getViewTable() {
		return viewTable;
	}

	/** Help entries on processed data, added to the help by the client (retrieveHPDPHelp) */
	Hashtable getProcessedDataHelp() {
		Hashtable help = new Hashtable();
		help.put("Processed Data Products", "Processed data products are made from the raw data of an observation\n"
				+ "by the archive's standard processing. Choose them in the product list of an\n"
				+ "entry of the Shopping Basket.");
		return help;
	}

	/**
	 * The products of the key level, by ObsKeys id: the standard subsets of the custom
	 * definitions (the basket's "Retrieve Other" chooses Basic_Science), all files, and a custom
	 * choice of files
	 */
	protected ProductDescriptor productDefinitions() {
		ProductDescriptor products = new ProductDescriptor();
		Vector levels = new Vector();
		levels.addElement(new ProductLevel("Basic_Science", "Calibrated data and quality report from the standard processing"));
		levels.addElement(new ProductLevel("Raw_Data", "The telemetry of the observation as received"));
		levels.addElement(new ProductLevel("All_Data", "Every file of the observation"));
		levels.addElement(new ProductLevel("Custom", "The files chosen with Define Custom"));
		products.put(ViewTable.KEYS_ID, levels);
		products.setDefault(ViewTable.KEYS_ID, "Basic_Science");
		return products;
	}

	/**
	 * The files a custom product can be made of, per instrument, each in a standard subset; the
	 * client selects the subset "Basic_Science" at start.
	 */
	protected CustomDescriptor customDefinitions() {
		String[] instruments = { "IMAGER", "PHOTOMETER", "SHORT-SPEC", "LONG-SPEC" };
		String[] prefixes = { "img", "pht", "sps", "lsp" };
		CustomDescriptor custom = new CustomDescriptor();
		for (int i = 0; i < instruments.length; i++) {
			custom.addItem(instruments[i], new CustomItem("Raw Data", prefixes[i] + "_raw.fits", "Raw_Data"));
			custom.addItem(instruments[i], new CustomItem("Calibrated Data", prefixes[i] + "_cal.fits", "Basic_Science"));
			custom.addItem(instruments[i], new CustomItem("Quality Report", prefixes[i] + "_quality.txt", "Basic_Science"));
			// the long-slit spectrograph has a third housekeeping file: more than an opened entry shows at once
			custom.addItem(instruments[i], new CustomItem("Housekeeping", prefixes[i] + "_hk.fits, " + prefixes[i]
					+ "_pointing.fits" + (prefixes[i].equals("lsp") ? ", lsp_temperature.fits" : ""), "Others"));
		}
		return custom;
	}

	/**
	 * The menus: each item names the method of ida.ObsCat (taking the label, answering a
	 * Boolean) that handles it; other entries are separators.
	 */
	protected OrderedHashtable menus() {
		Vector noResults = new Vector();
		for (int i = 0; i < NO_RESULTS_VIEWS.length; i++)
			noResults.addElement(NO_RESULTS_VIEWS[i]);

		OrderedHashtable file = new OrderedHashtable();
		item(file, "Load Configuration", "loadConfiguration", null, false);
		item(file, "Save Configuration", "saveConfiguration", null, false);
		item(file, "Save Configuration and Results", "saveConfigurationAndResults", noResults, false);
		file.put("separator1", "-");
		item(file, "Save Results", "saveResults", noResults, false);
		item(file, "Save Results (One Line per Entry)", "saveResultsLine", noResults, false);
		item(file, "Save Results (Chosen Columns)", "saveResultsLineCustom", noResults, false);
		item(file, "Save Results as HTML", "saveResultsHTML", noResults, false);
		item(file, "Save Results as FITS Table", "saveResultsFITS", noResults, false);
		file.put("separator2", "-");
		item(file, "Print Results", "printResults", noResults, false);
		item(file, "Cancel Save/Print", "cancelSavePrint", null, true);
		file.put("separator3", "-");
		item(file, "Exit", "exit", null, false);

		OrderedHashtable tools = new OrderedHashtable();
		item(tools, "List Fields", "listFields", null, false);
		item(tools, "Find Field", "findField", null, false);

		OrderedHashtable links = new OrderedHashtable();
		item(links, HOME_PAGE, "showUrl", null, false);
		item(links, NEWS, "showUrl", null, false);
		item(links, PUBLICATION_FORM, "showUrl", null, false);

		OrderedHashtable menus = new OrderedHashtable();
		menus.put("File", file);
		menus.put("Tools", tools);
		menus.put("Links", links);
		return menus;
	}

	protected static void item(OrderedHashtable menu, String label, String method, Vector viewsDisable,
			boolean cancelSavePrint) {
		menu.put(label, new FileMenuItem(label, "ida.ObsCat." + method, viewsDisable == null ? new Vector()
				: viewsDisable, cancelSavePrint));
	}

	/** The fields of view of the instruments' apertures, sizes in arcsec */
	protected OrderedHashtable fieldsOfView() {
		OrderedHashtable fovs = new OrderedHashtable();
		fovs.put("IMG_FOV", new FOV("IMG_FOV", Position.CIRCLE, 180f, 180f));
		fovs.put("PHT_FOV", new FOV("PHT_FOV", Position.CIRCLE, 120f, 120f));
		fovs.put("SPS_SLIT", new FOV("SPS_SLIT", Position.TRAPEZ, 14f, 20f));
		fovs.put("LSP_SLIT", new FOV("LSP_SLIT", Position.CIRCLE, 80f, 80f));
		return fovs;
	}

	/**
	 * Other archives an entry's target can be searched in: the name of the archive's applet
	 * on the page, and the page that queries it by position otherwise.
	 */
	protected OrderedHashtable archiveList() {
		OrderedHashtable archives = new OrderedHashtable();
		archives.put("Sky Atlas", "http://localhost/atlas/query");
		archives.put("Spectra Archive", "http://localhost/spectra/query");
		return archives;
	}

	/**
	 * The String properties the client reads (getProperty). The administration's status message is
	 * the text of status_message.txt in the data folder; without that file there is none, and the
	 * client then does not poll for one.
	 */
	protected void addProperties(Hashtable pool, File dataDir) throws IOException {
		File status = new File(dataDir, STATUS_MESSAGE_FILE);
		pool.put("statusMessage", status.exists() ? new String(Files.readAllBytes(status.toPath()),
				StandardCharsets.UTF_8).trim() : "");
		// the lowest Java version for the spectra viewer and the sky atlas
		pool.put("VOSpecMinJVM", "1.5");
		// the page the spectra viewer gets an observation's spectrum from (obsno=...&name=...)
		pool.put("aioURL", "http://localhost/archive/product?");
		// the sky atlas's page and the parameters it is sent the icons with
		pool.put("aladinLocation", "http://localhost/atlas/aladin?from=archive");
		// what ds9 is started with for each FITS file, "fileName" standing for the file
		pool.put("ds9Options", "-zscale fileName");
		pool.put("queriesSaveInStack", "20");
		pool.put("serverTimeZone", "UTC");
		// where the files of the entry buttons of type other than "url" are shown
		pool.put("linkAndViewableURL", "http://localhost/archive/files/");
		pool.put(HOME_PAGE, "http://localhost/archive/");
		pool.put(NEWS, "http://localhost/archive/news.html");
		pool.put(PUBLICATION_FORM, "http://localhost/archive/publication.jsp");
	}
}
