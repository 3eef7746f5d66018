/*
 * Builds the AOT part of a query form: three data-category checkboxes (standard, non-standard,
 * engineering) stacked above a per-instrument list element. Toggling a category checkbox calls
 * reconfigureDetailedSelectables. So does a parallel or serendipity checkbox inside the list
 * element, through its own handler. That method rebuilds the comma-separated AOT names for CAM,
 * LWS, PHT and SWS and pushes them into the list element with setOptions. getConstraints delegates
 * to the list element and rejects an empty result. getState and setState carry only the three
 * category flags as a Settings object.
 */
package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.StackLayout;

import ida.interfaces.CheckBoxAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Settings;
import model.vector.QueryVector;

public class AOTConstrainor extends Container implements ConstrainsQuery,
ActionListener {

	/**
	 * Comma-separated AOT names, one string per instrument and data category;
	 * reconfigureDetailedSelectables joins the groups whose checkboxes are on into each
	 * instrument's list.
	 */
	static final String CAM_STANDARD_AOTS = "CAM01,CAM03,CAM04";
	static final String LWS_STANDARD_AOTS = "LWS01,LWS02,LWS03,LWS04";
	static final String PHOT_STANDARD_AOTS = "PHT03,PHT04,PHT05,PHT17,PHT18,PHT19,PHT22,PHT25,PHT32,PHT37,PHT38,PHT39,PHT40";
	static final String SWS_STANDARD_AOTS = "SWS01,SWS02,SWS06,SWS07";
	static final String CAM_CALIBRATION_AOTS = "CAM05/CAM99POL,CAM99";
	static final String LWS_CALIBRATION_AOTS = "LWS99";
	static final String PHOT_CALIBRATION_AOTS = "PHT50,PHT51,PHT99";
	static final String SWS_CALIBRATION_AOTS = "SWS99";
	static final String CAM_ENGINEERING_AOTS = "CAM60,CAM61,CAM62,CAM63";
	static final String LWS_ENGINEERING_AOTS = "LWS22,LWS23,LWS70,LWS71,LWS72,LWS76,LWS||";
	static final String PHOT_ENGINEERING_AOTS = "PHT80,PHT81,PHT82,PHT83,PHT84";
	static final String SWS_ENGINEERING_AOTS = "SWS90,SWS91,SWS92,SWS93,SWS94,SWS95,SWS96,SWS97,SWS98";
	static final String CAM_PARALLEL_STARING_AOTS = "CAM//";
	static final String CAM_PARALLEL_SLEWING_AOTS = "CAM\\\\";
	static final String LWS_PARALLEL_STARING_AOTS = "LWS//";
	static final String LWS_PARALLEL_SLEWING_AOTS = "LWS\\\\";
	static final String PHT_SER_AOTNAME = "PHT77";
	/**
	 * Concatenation of every CAM group above; the other _ALL strings likewise join their
	 * instrument's groups into one string.
	 */
	static final String CAM_ALL_AOTS = "CAM01,CAM03,CAM04,CAM60,CAM61,CAM62,CAM63,"+
	"CAM05/CAM99POL,CAM99," +
	"CAM//,CAM\\\\";
	static final String LWS_ALL_AOTS = "LWS01,LWS02,LWS03,LWS04," +
								"LWS22,LWS23,LWS70,LWS71,LWS72,LWS76,"+
								"LWS||," +
								"LWS99," +
								"LWS//,LWS\\\\";
	static final String PHOT_ALL_AOTS = "PHT03,PHT04,PHT05,PHT17,PHT18,PHT19,PHT22,PHT25,PHT32,PHT37,PHT38,PHT39,PHT40," +
	                                    "PHT80,PHT81,PHT82,PHT83,PHT84,"+
									    "PHT50,PHT51,PHT99";
	static final String SWS_ALL_AOTS = "SWS01,SWS02,SWS06,SWS07,"+
	                                   "SWS90,SWS91,SWS92,SWS93,SWS94,SWS95,SWS96,"+
	                                   "SWS97,SWS98,SWS99";
	
	// Labels of the observation type checkboxes.
	static final String STANDARD_LABEL_STRING = "Standard Data";
	static final String CALIBRATION_LABEL_STRING = "Non-Standard Data";
	static final String ENG_LABEL_STRING = "Engineering Data";

	public static final String ANY = "Any";    
    protected Container primaryCheckboxPanel;
    protected CheckBoxAble standardCheckbox;
    protected CheckBoxAble calibrationCheckbox;
    protected CheckBoxAble engineeringCheckbox;
    /**
     * Per-instrument list element, created in the constructor; reconfigureDetailedSelectables
     * reads its parallel and serendipity checkboxes directly.
     */
    AllInstAOTListInElement listInput = null;
    protected boolean obsInListMode = false;
    protected String defaultValue = ANY;
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    protected LabeledInput labeled_input;
    
    /**
     * Creates the detailed interface elements, initialized with the standard
     * AOTs.
     */
    public AOTConstrainor(String tag) {
	super();
	setName("AOTConstrainor" + tag);
	primaryCheckboxPanel = LPanel.createPanel();
	// Standard starts checked and the other two unchecked, so the list element below is seeded
	// with only the standard groups. With the parallel and serendipity boxes also off,
	// reconfigureDetailedSelectables would produce those same four strings.
	standardCheckbox = ComponentFactory.createLCheckBox(STANDARD_LABEL_STRING, true, this);
		
	primaryCheckboxPanel.add((Component)standardCheckbox);
	calibrationCheckbox = ComponentFactory.createLCheckBox(CALIBRATION_LABEL_STRING, false, this);
	primaryCheckboxPanel.add((Component)calibrationCheckbox);
	engineeringCheckbox = ComponentFactory.createLCheckBox(ENG_LABEL_STRING, false, this);
	primaryCheckboxPanel.add((Component)engineeringCheckbox); 	
	// The three trailing trues enable the CAM parallel, LWS parallel and serendipity checkboxes.
	listInput = new AllInstAOTListInElement(this,
						CAM_STANDARD_AOTS,
						LWS_STANDARD_AOTS,
						PHOT_STANDARD_AOTS,
						SWS_STANDARD_AOTS,
						true,true,true);

	this.setLayout(new StackLayout(1, 0));
	this.add("Left Flush", new LabeledInput("Obs Type", "Obs Type", null, null, primaryCheckboxPanel));
	this.add("Left Flush", listInput);
    } 

    /**
     * Rebuilds the four per-instrument AOT lists from the current checkbox states. Enabled groups
     * are appended in the order standard, engineering, calibration, each followed by a comma, then
     * the parallel entries. Serendipity adds PHT77 with no comma. Example: with only Standard on,
     * camAots becomes "CAM01,CAM03,CAM04," and is trimmed to "CAM01,CAM03,CAM04". With no box on,
     * all four strings stay empty.
     */
    protected void reconfigureDetailedSelectables() {
	String camAots = "";
	String lwsAots = "";
	String photAots = "";
	String swsAots = "";
	// All three flags stay true on this path, so setOptions never disables the parallel or
	// serendipity checkboxes from here.
	boolean camParallelAllowed = true;
	boolean lwsParallelAllowed = true;
	boolean serendipityAllowed = true;
	if (standardCheckbox.getState()) {
	    camAots = CAM_STANDARD_AOTS + ",";
	    lwsAots = LWS_STANDARD_AOTS + ",";
	    photAots = PHOT_STANDARD_AOTS + ",";
	    swsAots = SWS_STANDARD_AOTS + ",";
	}	    
	if (engineeringCheckbox.getState()) {
	    camAots += CAM_ENGINEERING_AOTS + ",";
	    lwsAots += LWS_ENGINEERING_AOTS + ",";
	    photAots += PHOT_ENGINEERING_AOTS + ",";
	    swsAots += SWS_ENGINEERING_AOTS + ",";
	 }	    
	if (calibrationCheckbox.getState()) {
	    camAots += CAM_CALIBRATION_AOTS + ",";
	    lwsAots += LWS_CALIBRATION_AOTS + ",";
	    photAots += PHOT_CALIBRATION_AOTS + ",";
	    swsAots += SWS_CALIBRATION_AOTS + ",";
	}
	// The staring and slewing choices count only while the instrument's Inc Parallel box is on;
	// both may be added at once.
	if (listInput.camParallelCheckbox.getState()) {
	    if (listInput.camParallelStaring.getState())
		camAots += CAM_PARALLEL_STARING_AOTS + ",";
	    if (listInput.camParallelSlewing.getState())
		camAots += CAM_PARALLEL_SLEWING_AOTS + ",";

	}
	if (listInput.lwsParallelCheckbox.getState()) {
	    if (listInput.lwsParallelStaring.getState())
		lwsAots += LWS_PARALLEL_STARING_AOTS + ",";
	    if (listInput.lwsParallelSlewing.getState())
		lwsAots += LWS_PARALLEL_SLEWING_AOTS + ",";

	}
	if (listInput.serendipityCheckbox.getState()) {
	    photAots += PHT_SER_AOTNAME;
	}
	// Drops the single trailing comma left by the last appended group, so each list holds only
	// names.
	if (camAots.endsWith(","))
	    camAots = camAots.substring(0, camAots.length()-1);
	if (lwsAots.endsWith(","))
	    lwsAots = lwsAots.substring(0, lwsAots.length()-1);
	if (photAots.endsWith(","))
	    photAots = photAots.substring(0, photAots.length()-1);
	if (swsAots.endsWith(","))
	    swsAots = swsAots.substring(0, swsAots.length()-1);
	listInput.setOptions(camAots, lwsAots, photAots, swsAots, camParallelAllowed, lwsParallelAllowed, serendipityAllowed);
    }

    /**
     * Legacy AWT handler; returns true only for the three category checkboxes. The list element's
     * own checkboxes are handled by its action method, which calls back into
     * reconfigureDetailedSelectables.
     */
    public boolean action(Event evt, Object arg) {
	if (evt.target.equals(standardCheckbox) 
	    || evt.target.equals(calibrationCheckbox)
	    || evt.target.equals(engineeringCheckbox)) {
	    reconfigureDetailedSelectables();
	    return true;
	}
	return false;
    }

    public void actionPerformed(ActionEvent evt) { 
    	// Wraps the ActionEvent's source as the target of a legacy Event with id 0, so both event
    	// models share the test in action.
    	this.action(new Event(evt.getSource(), 0, null), null);
    }

    
    /**
     * Restores the constructor defaults: Standard only, with parallel and serendipity off in the
     * list element. All list entries are then selected and the lists are rebuilt from those
     * states.
     */
    public void clear() {
	standardCheckbox.setState(true); 
	calibrationCheckbox.setState(false);
	engineeringCheckbox.setState(false);
	listInput.clear();
	listInput.selectAllLists();
	reconfigureDetailedSelectables();
    }

    /**
     * Returns the AOT constraints of the detailed lists; fails if none is
     * selected.
     */
    public QueryVector getConstraints() throws MeaninglessQueryException {
	// The list element returns an empty QueryVector only when no constraint at all was collected
	// from its lists, and that case is reported as a meaningless query. The second call builds the
	// vector again from the lists.
	if (listInput.getConstraints().size() == 0)
		throw new MeaninglessQueryException("At least one AOT must be selected.");
        return listInput.getConstraints();
    }

    public void setState(Settings in) {
	// Reads the Boolean flags under the same keys that getState writes.
	standardCheckbox.setState(((Boolean)in.get("standardCheckbox")).booleanValue());
	calibrationCheckbox.setState(((Boolean)in.get("calibrationCheckbox")).booleanValue());  
	engineeringCheckbox.setState(((Boolean)in.get("engineeringCheckbox")).booleanValue());
	}
     
    public Settings getState() {
	// The Settings is named after this component, which the constructor named "AOTConstrainor"
	// plus the tag.
	Settings descript = new Settings(this.getName());
	descript.addProperty("standardCheckbox", new Boolean(standardCheckbox.getState()));
	descript.addProperty("calibrationCheckbox", new Boolean(calibrationCheckbox.getState()));
	descript.addProperty("engineeringCheckbox", new Boolean(engineeringCheckbox.getState()));
	return descript;
    }

    public void setModeObsInList() {
	obsInListMode = true;
    }

    public void setSaveRestoreNeeded(boolean needed) {
	saveRestoreNeeded = needed;
    }

    public boolean getSaveRestoreNeeded() {
	return saveRestoreNeeded;
    }

    public void setDescriptionInSettings(boolean needed) {
	setDescriptionInSettings = needed;
    }
}
