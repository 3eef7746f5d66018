/*
 * Stand-in for the archive server, which is not here: the query form it describes to the client.
 * "queryPanelDefs" lists the folding sections (model.FileFoldingSection); each names its section
 * of the help (the help key of its title) and the pool id
 * of its panel, a Vector of model.FileCriteriaInPanel whose model.FileContainers name the
 * constrainor classes of form.elements and their constructor arguments, from which
 * guiElements.CreateGuiComponents builds them. The Target section (TargetConstrainor) is open at
 * start; the Observation section holds text, choice, number, date-range and availability
 * constrainors over the columns of the observations.
 */
package server;

import java.util.Hashtable;
import java.util.Vector;

import model.FileContainer;
import model.FileCriteriaInPanel;
import model.FileFoldingSection;

class QueryPanels {

	static final String T = ArchiveData.OBS_TABLE;

	static final String TARGET_PANEL = "targetPanel";

	static final String OBSERVATION_PANEL = "observationPanel";

	/** Where each element goes in the panel's column */
	static final String POSITION = "Top Left";

	/** Puts queryPanelDefs and the panels it names into the pool */
	static void addTo(Hashtable pool) {
		Vector sections = new Vector();
		sections.addElement(new FileFoldingSection("Target", "Target", TARGET_PANEL, true, false, new Vector(), true,
				null, true));
		sections.addElement(new FileFoldingSection("Observation", "Observation", OBSERVATION_PANEL, true, false,
				new Vector(), true, null, false));
		pool.put("queryPanelDefs", sections);

		Vector target = new Vector();
		target.addElement(new FileContainer("form.elements.TargetConstrainor", new Vector(), POSITION));
		pool.put(TARGET_PANEL, panel(target));

		Vector observation = new Vector();
		observation.addElement(new FileContainer("form.elements.WildStringCostrainor",
				args(new Object[] { T, "OBSRV_FIELD", "Observer", new Integer(0), new Integer(12), "Observer" }), POSITION));
		observation.addElement(new FileContainer("form.elements.ChoiceConstrainor",
				args(new Object[] { T, "INSTRUMENT_FIELD", "Instrument", "Instrument" }), POSITION));
		observation.addElement(new FileContainer("form.elements.NumberConstrainor",
				args(new Object[] { T, "exptime", "Exposure Time (s)", new Integer(0), new Integer(8), "Exposure Time",
						Boolean.TRUE }), POSITION));
		observation.addElement(new FileContainer("form.elements.TwinDateConstrainor",
				args(new Object[] { T, "UTC_START", "UTC_END", "Observation Date", new Integer(20), "Observation Date",
						null, null, null }), POSITION));
		observation.addElement(new FileContainer("form.elements.ProprietaryConstrainor", new Vector(), POSITION));
		pool.put(OBSERVATION_PANEL, panel(observation));
	}

	/** A panel of the given elements, stacked in a column (the CriteriaInPanel's own layout) */
	protected static Vector panel(Vector containers) {
		Vector panel = new Vector();
		panel.addElement(new FileCriteriaInPanel(true, true, false, null, null, containers, null));
		return panel;
	}

	protected static Vector args(Object[] values) {
		Vector args = new Vector();
		for (int i = 0; i < values.length; i++)
			args.addElement(values[i]);
		return args;
	}
}
