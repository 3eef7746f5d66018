/*
 * Stand-in for the archive server, which is not here: its view table, the "displayController" of
 * the object pool. The first key level, "Observations", over the observations table: the ObsKeys
 * template (key field, tags the client reads, order), the lines of a result entry with the
 * fields fetched for them (fieldHash, which stays on the server) and the LabelData that show
 * them (the image line shows the postage stamp), the lines the panels of the entry buttons show
 * (details, related observations, publications, processed data), the entry buttons for the
 * handlers of ida.ObsCat this deployment offers, and the sort criteria of the query form. The
 * level has a FITS catalogue (Save Results as FITS). A second key level, "Files", holds the files
 * of an observation (ArchiveData.loadFiles); its view is not selectable, and the entry button
 * "Files" expands an entry into it (ObsCat.showExpandKeys).
 */
package server;

import java.util.Vector;

import model.FileButton;
import model.FileButtonGroup;
import model.LabelData;
import model.fields.Field;
import model.fields.Position;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;
import model.vector.SortVector;

class ViewTable {

	static final String T = ArchiveData.OBS_TABLE;

	/** The key level id, and the name of its view and of its ObsKeys description */
	static final String KEYS_ID = "obsKeys";

	static final String VIEW = "Observations";

	/** The second key level: its id, and the name of its view, of its ObsKeys and of the entry button expanding into it */
	static final String FILE_KEYS_ID = "fileKeys";

	static final String FILES = "Files";

	/** The line always shown */
	static final String FIXED = "fixed";

	static final String TIMES = "Observation Times";

	static final String TARGET = "Target Details";

	/** The image line: the postage stamp of the observation */
	static final String STAMP = "Postage Stamp";

	/** The lines of the panels of the entry buttons (named as model.vector.DesiredFieldDescriptor names them) */
	static final String FULL_DESCRIPTION = "fullDescription";

	static final String RELATIONS = "relationsDescription";

	static final String PUBLICATIONS = "publicationsDescription";

	static final String REDUCED_DATA = "userReducedDataDescription";

	/** The observations table of the descriptor, with the server's fieldHash */
	protected OrderedHashtable table = new OrderedHashtable();

	protected ObsKeys keys;

	protected ObsKeys fileKeys;

	ViewTable() {
		keys = buildKeys();
		fileKeys = buildFileKeys();
		OrderedHashtable keysTable = new OrderedHashtable();
		keysTable.put(KEYS_ID, keys);
		keysTable.put(FILE_KEYS_ID, fileKeys);
		DesiredFieldDescriptor descriptor = new DesiredFieldDescriptor(VIEW, keysTable, keys, true, true, 0xC8DCF0, true);

		descriptor.addField(FIXED, false, false, fields(new String[] { "OBSID_FIELD", "TARGET_NAME_FIELD", "RA_FIELD",
				"DEC_FIELD", "INSTRUMENT_FIELD", "AOTNAME_FIELD", "exptime", "OBSRV_FIELD", "daysAfterProprietary" }));
		Vector labels = new Vector();
		labels.addElement(new LabelData("Observation Id", fields(new String[] { "OBSID_FIELD" }), "generateFullTDTString", 10));
		labels.addElement(new LabelData("Target Name", fields(new String[] { "TARGET_NAME_FIELD" }), "generateTargetNameString", 16));
		labels.addElement(new LabelData("Position (RA Dec J2000)", fields(new String[] { "RA_FIELD", "DEC_FIELD" }),
				"generatePositionString", 26));
		labels.addElement(new LabelData("Instrument", fields(new String[] { "INSTRUMENT_FIELD" }), null, 11));
		labels.addElement(new LabelData("Observing Mode", fields(new String[] { "AOTNAME_FIELD" }), "generateInstAOTString", 6));
		labels.addElement(new LabelData("Exposure Time (s)", fields(new String[] { "exptime" }), null, 7));
		labels.addElement(new LabelData("Observer", fields(new String[] { "OBSRV_FIELD" }), "generateObserverString", 8));
		descriptor.addLabel(FIXED, false, false, labels);

		descriptor.addField(TIMES, true, true, fields(new String[] { "UTC_START", "UTC_END" }));
		labels = new Vector();
		labels.addElement(new LabelData("Start Time", fields(new String[] { "UTC_START" }), "generateStartString", 19));
		labels.addElement(new LabelData("End Time", fields(new String[] { "UTC_END" }), "generateEndString", 19));
		descriptor.addLabel(TIMES, true, true, labels);

		descriptor.addField(TARGET, false, true, fields(new String[] { "object_type", "lii", "bii" }));
		labels = new Vector();
		labels.addElement(new LabelData("Object Type", fields(new String[] { "object_type" }), null, 18));
		labels.addElement(new LabelData("Galactic Position (l b)", fields(new String[] { "lii", "bii" }), null, 20));
		descriptor.addLabel(TARGET, false, true, labels);

		// proprietary: the stamp of an observation the user may not have is not sent
		Vector stamp = new Vector();
		stamp.addElement(new Field("POSTCARDS", "stamp", true, true, null, true));
		descriptor.addField(STAMP, true, true, stamp);
		labels = new Vector();
		labels.addElement(new LabelData("Postage Stamp", stamp, null, 12, ImageCommands.STAMP_SIZE, ImageCommands.STAMP_SIZE));
		descriptor.addLabel(STAMP, true, true, labels);

		addPanelLines(descriptor);
		descriptor.addButtonGroup(VIEW, FIXED, entryButtons());
		descriptor.setSortTable(sortTable());
		descriptor.setSelectedItems(new String[] { FIXED, TIMES, STAMP });
		table.put(VIEW, descriptor);

		DesiredFieldDescriptor files = new DesiredFieldDescriptor(FILES, keysTable, fileKeys, false, false, 0xE6E6C8, false);
		Vector fileFields = fields(ArchiveData.FILES, new String[] { "FILE_NAME", "CONTENT", "SUBSET", "SIZE_MB" });
		files.addField(FIXED, false, false, fileFields);
		labels = new Vector();
		labels.addElement(new LabelData("File", new Vector(fileFields.subList(0, 1)), null, 20));
		labels.addElement(new LabelData("Content", new Vector(fileFields.subList(1, 2)), null, 16));
		labels.addElement(new LabelData("Product", new Vector(fileFields.subList(2, 3)), null, 14));
		labels.addElement(new LabelData("Size (MB)", new Vector(fileFields.subList(3, 4)), null, 9));
		files.addLabel(FIXED, false, false, labels);
		files.setSelectedItems(new String[] { FIXED });
		table.put(FILES, files);
	}

	/**
	 * The lines the panels of the entry buttons fetch and show, none of them selectable in the
	 * results: all the fields of an observation (Details), those of its related observations
	 * (Related, as the fixed line), the publications that used it and its processed data sets, whose fields come
	 * from the tables that list them by observation.
	 */
	protected void addPanelLines(DesiredFieldDescriptor descriptor) {
		descriptor.addField(FULL_DESCRIPTION, false, false, fields(new String[] { "OBSID_FIELD", "TARGET_NAME_FIELD",
				"object_type", "RA_FIELD", "DEC_FIELD", "lii", "bii", "INSTRUMENT_FIELD", "AOTNAME_FIELD", "aperture", "UTC_START",
				"UTC_END", "exptime", "OBSRV_FIELD", "size_mb" }));
		Vector labels = new Vector();
		labels.addElement(new LabelData("Observation Id", fields(new String[] { "OBSID_FIELD" }), "generateFullTDTString", 10));
		labels.addElement(new LabelData("Target Name", fields(new String[] { "TARGET_NAME_FIELD" }), "generateTargetNameString", 30));
		labels.addElement(new LabelData("Object Type", fields(new String[] { "object_type" }), null, 30));
		labels.addElement(new LabelData("Position (RA Dec J2000)", fields(new String[] { "RA_FIELD", "DEC_FIELD" }),
				"generatePositionString", 30));
		labels.addElement(new LabelData("Galactic Position (l b)", fields(new String[] { "lii", "bii" }), null, 30));
		labels.addElement(new LabelData("Instrument", fields(new String[] { "INSTRUMENT_FIELD" }), null, 30));
		labels.addElement(new LabelData("Observing Mode", fields(new String[] { "AOTNAME_FIELD" }), "generateInstAOTString", 30));
		labels.addElement(new LabelData("Aperture", fields(new String[] { "aperture" }), null, 30));
		labels.addElement(new LabelData("Start Time", fields(new String[] { "UTC_START" }), "generateStartString", 30));
		labels.addElement(new LabelData("End Time", fields(new String[] { "UTC_END" }), "generateEndString", 30));
		labels.addElement(new LabelData("Exposure Time (s)", fields(new String[] { "exptime" }), null, 30));
		labels.addElement(new LabelData("Observer", fields(new String[] { "OBSRV_FIELD" }), "generateObserverString", 30));
		labels.addElement(new LabelData("Product Size (MB)", fields(new String[] { "size_mb" }), null, 30));
		descriptor.addLabel(FULL_DESCRIPTION, false, false, labels);

		// the related observations are shown as the results show them
		descriptor.addField(RELATIONS, false, false, (Vector) descriptor.getFieldHash().get(FIXED));
		descriptor.addLabel(RELATIONS, false, false, (Vector) descriptor.getLabelHash().get(FIXED));

		Vector codes = new Vector();
		codes.addElement(new Field(ArchiveData.PUBLICATION_OBS, "CODE"));
		descriptor.addField(PUBLICATIONS, false, false, codes);
		labels = new Vector();
		labels.addElement(new LabelData("Publication", codes, null, 10));
		descriptor.addLabel(PUBLICATIONS, false, false, labels);

		String[] sets = { "HPDPID", "TITLE", "AUTHORS", "DESCRIPTION", "CATALOGUE" };
		Vector processed = new Vector();
		for (int i = 0; i < sets.length; i++)
			processed.addElement(new Field(ArchiveData.PROCESSED_DATA, sets[i]));
		descriptor.addField(REDUCED_DATA, false, false, processed);
		labels = new Vector();
		labels.addElement(new LabelData("Processed Data Set", new Vector(processed.subList(1, 2)), null, 40));
		labels.addElement(new LabelData("Authors", new Vector(processed.subList(2, 3)), null, 40));
		labels.addElement(new LabelData("Description", new Vector(processed.subList(3, 4)), null, 70));
		descriptor.addLabel(REDUCED_DATA, false, false, labels);
	}

	/** The key level: the observation id is the key; the tags are the fields the client reads */
	protected ObsKeys buildKeys() {
		Field obsid = new Field(T, "OBSID_FIELD");
		Field observer = new Field(T, "OBSRV_FIELD");
		Field days = new Field(T, "daysAfterProprietary");
		Field instrument = new Field(T, "INSTRUMENT_FIELD");
		Field aotname = new Field(T, "AOTNAME_FIELD");
		Field voProduct = new Field(T, "DEFAULT_VO_PRODUCT");
		Vector fieldList = new Vector();
		fieldList.addElement(obsid);
		fieldList.addElement(observer);
		fieldList.addElement(days);
		fieldList.addElement(instrument);
		fieldList.addElement(aotname);
		fieldList.addElement(voProduct);
		Vector fieldListPrep = new Vector();
		fieldListPrep.addElement(obsid);
		Vector fieldOrderByTime = new Vector();
		fieldOrderByTime.addElement(new Field(T, "UTC_START"));
		OrderedHashtable tagTable = new OrderedHashtable();
		tagTable.put("obsid", obsid);
		tagTable.put("observer", observer);
		tagTable.put("daysAfterProprietary", days);
		tagTable.put("instrument", instrument);
		tagTable.put("aotname", aotname);
		tagTable.put("defaultVOProduct", voProduct);
		// the observation number the sky atlas is sent (ida.ObsCat.openIconsWithAladin)
		tagTable.put("obsno", obsid);
		return new ObsKeys(fieldList, fieldListPrep, new Vector(), fieldOrderByTime, tagTable, KEYS_ID, 0, VIEW, "-",
				true, false, true, true, false);
	}

	/**
	 * The files level: an observation's files by number, with the observer and proprietary days
	 * of the observation; not retrievable on their own (the basket takes observations)
	 */
	protected ObsKeys buildFileKeys() {
		Vector fieldList = fields(ArchiveData.FILES, new String[] { "OBSID_FIELD", "FILE_NO", "OBSRV_FIELD", "daysAfterProprietary" });
		Vector fieldListPrep = new Vector(fieldList.subList(0, 2));
		OrderedHashtable tagTable = new OrderedHashtable();
		tagTable.put("obsid", fieldList.elementAt(0));
		tagTable.put("observer", fieldList.elementAt(2));
		tagTable.put("daysAfterProprietary", fieldList.elementAt(3));
		return new ObsKeys(fieldList, fieldListPrep, new Vector(), new Vector(fieldList.subList(1, 2)), tagTable, FILE_KEYS_ID, 1,
				FILES, "-", true, false, false, true, false);
	}

	/**
	 * The buttons of an entry, in two rows: the panels of its details, related observations,
	 * publications and processed data (ObsCat.showDetails, showRelated, showPublications,
	 * showHPDP); its observation log shown in a window (ObsCat.showObsFile, the file named by the
	 * filter), the same log as a page in the browser and a quick-look page
	 * (ObsCat.showObsHtmlFile, as a file under the property linkAndViewableURL and as a URL
	 * template), and the search of other archives for the target (ObsCat.searchOtherAchives).
	 */
	protected Vector entryButtons() {
		Vector panels = new Vector();
		panels.addElement(button("Details", "showDetails", "Show all the details of this observation"));
		panels.addElement(button("Related", "showRelated", "Show the observations concatenated with or overlapping this one"));
		panels.addElement(button("Publications", "showPublications", "Show the publications that used this observation"));
		panels.addElement(button("Processed Data", "showHPDP", "Show the processed data sets made from this observation"));
		FileButton expand = button(FILES, "showExpandKeys", "Show the files of this observation; press again to close them");
		expand.setExpandKeys(fileKeys);
		expand.setMemoryAndToggle(true, true);
		panels.addElement(expand);
		Vector files = new Vector();
		FileButton viewLog = button("View Log", "showObsFile", "Show the observation log in a window");
		viewLog.setFile("text", "obslog_" + T + ".OBSID_FIELD.txt", null, FileButton.OBSERVATION);
		files.addElement(viewLog);
		FileButton log = button("Log Page", "showObsHtmlFile", "Show the observation log in the browser");
		log.setFile("html", "obslog_" + T + ".OBSID_FIELD.html", null, FileButton.OBSERVATION);
		files.addElement(log);
		FileButton quickLook = button("Quick Look", "showObsHtmlFile", "Show the quick-look page of this observation in the browser");
		quickLook.setFile("url", "http://localhost/archive/quicklook?obsid=" + T + ".OBSID_FIELD", null, FileButton.OBSERVATION);
		files.addElement(quickLook);
		FileButton others = new FileButton("Other Archives", "ida.ObsCat.searchOtherAchives", new Vector());
		others.setToolTipText("Search other archives for this target");
		files.addElement(others);
		Vector groups = new Vector();
		groups.addElement(new FileButtonGroup("horizontal", panels));
		groups.addElement(new FileButtonGroup("horizontal", files));
		return groups;
	}

	/** A button of an entry calling the handler of ida.ObsCat for the observation id */
	protected static FileButton button(String label, String handler, String toolTip) {
		FileButton button = new FileButton(label, "ida.ObsCat." + handler, fields(new String[] { "OBSID_FIELD" }));
		button.setToolTipText(toolTip);
		return button;
	}

	/** The sort criteria; the first is the default and "Distance" sorts by distance from the query position */
	protected OrderedHashtable sortTable() {
		OrderedHashtable sort = new OrderedHashtable();
		sort.put("Observation Id", sortVector(new Field(T, "OBSID_FIELD"), true));
		sort.put("Distance", sortVector(new Position(), true));
		sort.put("Target Name", sortVector(new Field(T, "TARGET_NAME_FIELD"), true));
		sort.put("Instrument", sortVector(new Field(T, "INSTRUMENT_FIELD"), true));
		sort.put("Start Time", sortVector(new Field(T, "UTC_START"), true));
		sort.put("Exposure Time", sortVector(new Field(T, "exptime"), false));
		return sort;
	}

	protected static SortVector sortVector(Field field, boolean ascending) {
		SortVector sort = new SortVector(ascending);
		sort.addElement(field);
		return sort;
	}

	protected static Vector fields(String[] columns) {
		return fields(T, columns);
	}

	protected static Vector fields(String table, String[] columns) {
		Vector fields = new Vector();
		for (int i = 0; i < columns.length; i++)
			fields.addElement(new Field(table, columns[i]));
		return fields;
	}

	/** The view table as the client gets it (fieldHash is not serialized) */
	OrderedHashtable getTable() {
		return table;
	}

	ObsKeys getKeys() {
		return keys;
	}

	ObsKeys getFileKeys() {
		return fileKeys;
	}
}
