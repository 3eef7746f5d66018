/*
 * Holds the AOT selection lists for CAM, LWS, PHT and SWS, each in its own boxed panel. CAM and
 * LWS each have an Inc Parallel checkbox that reveals Staring and Slewing choices, and PHT has an
 * Inc Serendipity checkbox. The owning AOTConstrainor feeds new list contents through setOptions,
 * and each toggle here calls the owner's reconfigureDetailedSelectables so the lists follow the
 * current choices. getConstraints merges the four lists' selections into one constraint vector,
 * rewriting certain CAM selections into combined constraints. getState and setState save and
 * restore only the seven checkbox flags, not the list selections.
 */
package form.elements;

import form.ConstrainsQuery;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.PanelInBox;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.CheckBoxAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Settings;
import model.fields.Field;
import model.vector.ConstraintVector;
import model.vector.QueryVector;

class AllInstAOTListInElement extends java.awt.Container
                             implements ConstrainsQuery,
		                        ActionListener{

	/**
	 * Owner whose reconfigureDetailedSelectables runs after each checkbox change; its name also
	 * forms part of this element's name.
	 */
	protected AOTConstrainor aotConstrainor;
	protected SingleInstAOTListInElement CAM_list;
	protected SingleInstAOTListInElement PHOT_list;
	protected SingleInstAOTListInElement LWS_list;
	protected SingleInstAOTListInElement SWS_list;
	protected Container camParPanel;
	protected Container lwsParPanel;

	/**
	 * These checkboxes are read directly by AOTConstrainor when it rebuilds the lists; they are
	 * null until the constructor creates them.
	 */
	CheckBoxAble serendipityCheckbox = null;
	public CheckBoxAble camParallelCheckbox = null;
	public CheckBoxAble camParallelStaring = null;
	public CheckBoxAble camParallelSlewing = null;
	public CheckBoxAble lwsParallelCheckbox = null;
	public CheckBoxAble lwsParallelStaring = null;
	public CheckBoxAble lwsParallelSlewing = null;


	static final String CAM_PAR_AOTNAME = "CAM//";
	static final String LWS_PAR_AOTNAME = "LWS//";
	static final String CAM_LABEL_STRING = "CAM";
	static final String LWS_LABEL_STRING = "LWS";
	static final String PHOT_LABEL_STRING = "PHT";
	static final String SWS_LABEL_STRING = "SWS";
	/**
	 * Visible row count passed to each single-instrument list.
	 */
	static final int NUM_AOTS_VISIBLE = 5; 
	
	public static final String ANY = "Any";
	
	protected boolean obsInListMode = false;
	protected String defaultValue = ANY;
	protected boolean saveRestoreNeeded = true;
	protected boolean setDescriptionInSettings = true;
	protected LabeledInput labeled_input;
	
	public AllInstAOTListInElement(AOTConstrainor aotConstrainor,
				       String CAMAots,
				       String LWSAots,
				       String PHOTAots,
				       String SWSAots,
				       boolean camParallelEnabled,
				       boolean lwsParallelEnabled,
				       boolean serendipityEnabled) {
		// Exceptions while building are printed and not rethrown, so the constructor still returns
		// an object.
		try {
		this.aotConstrainor = aotConstrainor;
		setName("AllInstAOTListInElement_"+aotConstrainor.getName());
		CAM_list = new SingleInstAOTListInElement(
						   	CAM_LABEL_STRING,
						   	CAM_LABEL_STRING,
						   	CAMAots,
						   	NUM_AOTS_VISIBLE);
		LWS_list = new SingleInstAOTListInElement(
						   	LWS_LABEL_STRING,
						   	LWS_LABEL_STRING,
						   	LWSAots,
						   	NUM_AOTS_VISIBLE);
		PHOT_list = new SingleInstAOTListInElement(
						    	PHOT_LABEL_STRING,
						    	PHOT_LABEL_STRING,
						    	PHOTAots,
						    	NUM_AOTS_VISIBLE);
		SWS_list = new SingleInstAOTListInElement(
						   	SWS_LABEL_STRING,
						   	SWS_LABEL_STRING,
						   	SWSAots,
						   	NUM_AOTS_VISIBLE);
		// Every entry of each list starts selected.
		selectAllLists();
		PanelInBox camPanel = new PanelInBox();
		camPanel.setLayout(new StackLayout(1));
		PanelInBox lwsPanel = new PanelInBox();
		lwsPanel.setLayout(new StackLayout(1));
		PanelInBox photPanel = new PanelInBox();
		photPanel.setLayout(new StackLayout(1));
		PanelInBox swsPanel = new PanelInBox();
		swsPanel.setLayout(new StackLayout(1));
		camPanel.add(CAM_list);
		lwsPanel.add(LWS_list);
		photPanel.add(PHOT_list);
		swsPanel.add(SWS_list);
		RigidPanel gridPanel = new RigidPanel();
		gridPanel.setLayout(new GridLayout());
		// Empty grid panel added under the SWS list with the Fill constraint.
		swsPanel.add("Fill", gridPanel);
		camParallelCheckbox = ComponentFactory.createLCheckBox("Inc Parallel", false, this);
		camParallelSlewing = ComponentFactory.createLCheckBox("Slewing", false, this);
		// Inc Parallel is enabled or disabled from the argument but always starts unchecked, so
		// its Staring/Slewing panel starts hidden below.
		camParallelCheckbox.enable(camParallelEnabled);
		camPanel.add((Component)camParallelCheckbox);
		// Staring starts checked and Slewing unchecked, so turning on Inc Parallel alone adds only
		// CAM_PARALLEL_STARING_AOTS; the LWS pair below starts the same way.
		camParallelStaring = ComponentFactory.createLCheckBox("Staring", true, this);
		camParPanel = LPanel.createPanel(new StackLayout(1));
		camParPanel.add("Top Right Wide", (Component) camParallelStaring);
		camParPanel.add("Top Right Wide", (Component) camParallelSlewing);
		camPanel.add(camParPanel);
		camParPanel.hide();
		
		lwsParallelCheckbox = ComponentFactory.createLCheckBox("Inc Parallel", false, this);
		lwsParallelCheckbox.enable(lwsParallelEnabled);
		lwsPanel.add((Component)lwsParallelCheckbox);
		lwsParallelStaring = ComponentFactory.createLCheckBox("Staring", true, this);
		lwsParallelSlewing = ComponentFactory.createLCheckBox("Slewing", false, this);
		lwsParPanel = LPanel.createPanel(new StackLayout(1));
		lwsParPanel.add("Top Right Wide",(Component)lwsParallelStaring);
		lwsParPanel.add("Top Right Wide",(Component) lwsParallelSlewing);
		lwsPanel.add(lwsParPanel);
		lwsParPanel.hide();

		serendipityCheckbox = ComponentFactory.createLCheckBox("Inc Serendipity", false, this);
		serendipityCheckbox.enable(serendipityEnabled);
		photPanel.add((Component)serendipityCheckbox);

		this.setLayout(new StackLayout(0));
		this.add("Top", camPanel);
		this.add("Top", lwsPanel);
		this.add("Top", photPanel);
		this.add("Top Fill", swsPanel);
		
		this.validate();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Replaces the four lists' contents and re-applies the enabled flags, forcing a disabled
	 * option unchecked. Example: camParallelEnabled false with the box checked gives camParallelOn
	 * false, so setState(false) runs before the box is disabled. setState is called only when the
	 * value actually changes.
	 */
	public void setOptions(String CAMAots, 
			       String LWSAots, 
			       String PHOTAots,
			       String SWSAots,
			       boolean camParallelEnabled,
			       boolean lwsParallelEnabled,
			       boolean serendipityEnabled) {
	    CAM_list.setContents(CAMAots);
	    LWS_list.setContents(LWSAots);
	    PHOT_list.setContents(PHOTAots);
	    SWS_list.setContents(SWSAots);
	    boolean camParallelOn = camParallelCheckbox.getState() && camParallelEnabled;
	    if (camParallelOn != camParallelCheckbox.getState())
		camParallelCheckbox.setState(camParallelOn);
	    camParallelCheckbox.enable(camParallelEnabled);

	    boolean lwsParallelOn = lwsParallelCheckbox.getState() && lwsParallelEnabled;
	    if (lwsParallelOn != lwsParallelCheckbox.getState())
		lwsParallelCheckbox.setState(lwsParallelOn);
	    lwsParallelCheckbox.enable(lwsParallelEnabled);

	    boolean serendipityOn = serendipityCheckbox.getState() && serendipityEnabled;
	    if (serendipityOn != serendipityCheckbox.getState())
		serendipityCheckbox.setState(serendipityOn);
	    serendipityCheckbox.enable(serendipityEnabled);
	}

	/**
	 * An Inc Parallel toggle shows or hides its Staring/Slewing panel, lays out the ancestors
	 * again and rebuilds the owner's lists; those branches then return false. The sub-option and
	 * serendipity boxes only trigger the rebuild and return true.
	 */
	public boolean action(Event evt, Object arg) {

	if (evt.target.equals(camParallelCheckbox)) {
	    if (camParallelCheckbox.getState()) {
		camParPanel.show();
	    }
	    else {
		camParPanel.hide();
	    }
	    parentValidate();
	    aotConstrainor.reconfigureDetailedSelectables();      
	}
	if (evt.target.equals(lwsParallelCheckbox)) {
	    if (lwsParallelCheckbox.getState())
		lwsParPanel.show();
	    else
		lwsParPanel.hide();
	    parentValidate();
	    aotConstrainor.reconfigureDetailedSelectables();   
	}
	if (evt.target.equals(camParallelStaring) 
	    || evt.target.equals(camParallelSlewing)
	    || evt.target.equals(lwsParallelStaring)
	    || evt.target.equals(lwsParallelSlewing)
	    || evt.target.equals(serendipityCheckbox)) {
	    aotConstrainor.reconfigureDetailedSelectables();
	    return true;
	}
	return false;
    } 

    // Validates the containers above this one's parent so that the
    // panels lay themselves out again after a show/hide.
    protected void parentValidate() {
	Container aParent = this.getParent();
	while ((aParent = aParent.getParent()) != null) 
	    aParent.validate();
    }

    public void actionPerformed(ActionEvent evt) { 
    	this.action(new Event(evt.getSource(), 0, null), null);
    }

    /**
     * Selects every entry in all four lists; called at construction and by AOTConstrainor.clear.
     */
    public void selectAllLists() {
        this.CAM_list.selectAll();
        this.LWS_list.selectAll();
        this.PHOT_list.selectAll();
        this.SWS_list.selectAll();
    }
    
    /**
     * Resets the checkboxes to their constructor defaults and hides both sub-panels. It leaves
     * list contents and selections alone; AOTConstrainor.clear handles those afterwards.
     */
    public void clear() {
	this.serendipityCheckbox.setState(false);
	this.camParallelCheckbox.setState(false);
	this.lwsParallelCheckbox.setState(false);
	this.camParallelStaring.setState(true);
	this.camParallelSlewing.setState(false);
	this.lwsParallelStaring.setState(true);
	this.lwsParallelSlewing.setState(false);
	camParPanel.hide();
	lwsParPanel.hide();
	parentValidate();	
    }

    // CAM values "CAM99" and 1 are folded into combined CAM05/CAM99 or
    // CAMPOL constraints; all other selections are passed through.
    public QueryVector getConstraints() {
	boolean camCal01Seen = false;
	boolean camCal99Seen = false;
	ConstraintVector accum = new ConstraintVector();
	ConstraintVector camCs = this.CAM_list.getConstraints();
	ConstraintVector lwsCs = this.LWS_list.getConstraints();
	ConstraintVector photCs = this.PHOT_list.getConstraints();
	ConstraintVector swsCs = this.SWS_list.getConstraints();
	// Each CAM field is sorted by value. "CAM99" sets camCal99Seen and an integer value of 1 sets
	// camCal01Seen. Any other integer, or a non-numeric value caught as NumberFormatException, is
	// copied to accum unchanged.
	for (int i = 0; i < camCs.size(); i++) {
	    try {
		Field constraint = (Field)camCs.elementAt(i);
		if (constraint.getValue().equals("CAM99")) 
		    camCal99Seen = true;
		else if ((new Integer(constraint.getValue().toString())).intValue() == 1) 
		    camCal01Seen = true;
		else 
		    accum.addElement(camCs.elementAt(i));
	    }
	    catch (java.lang.NumberFormatException e) {
		accum.addElement(camCs.elementAt(i));
	    }
	}
	// Example: both flags set gives AOTNAME_FIELD constraints CAM05 and CAM99; only the value 1
	// gives CAMPOL = 1. Only CAM99 gives AOTNAME_FIELD CAM99 here, plus a separate CAMPOL = 0
	// vector added after accum.
	if (camCal01Seen && camCal99Seen) {
	    accum.addElement(new Field("OBS_TABLE",
				       "AOTNAME_FIELD",
				       "CAM05"));
	    accum.addElement(new Field("OBS_TABLE",
				       "AOTNAME_FIELD",
				       "CAM99"));
	}
	else if (camCal01Seen && !camCal99Seen) 
	    accum.addElement(new Field("OBS_TABLE",
				       "CAMPOL",
				       "1"));
	else if (!camCal01Seen && camCal99Seen) 
	    accum.addElement(new Field("OBS_TABLE",
				       "AOTNAME_FIELD",
				       "CAM99"));
	// LWS, PHT and SWS selections are appended unchanged after the CAM ones.
	for (int i = 0; i < lwsCs.size(); i++)
	    accum.addElement(lwsCs.elementAt(i));
	for (int i = 0; i < photCs.size(); i++)
	    accum.addElement(photCs.elementAt(i));
	for (int i = 0; i < swsCs.size(); i++)
	    accum.addElement(swsCs.elementAt(i));
	QueryVector results = new QueryVector();
	// An empty accum is left out, so with nothing selected the result holds no vectors and
	// AOTConstrainor rejects the query.
	if (accum.size() > 0)
	    results.addElement(accum);
	// The CAM99-only case adds a second ConstraintVector, so results can hold two vectors. Here
	// accum is never empty, because CAM99 was added to it above.
	if (!camCal01Seen && camCal99Seen) {
	    ConstraintVector nonPolstuff = new ConstraintVector();
	    nonPolstuff.addElement(new Field("OBS_TABLE", "CAMPOL", "0"));
	    results.addElement(nonPolstuff);
	}
	return (results);
    }
    
    /**
     * Keys mirror those written by getState. Panel visibility is set here from the restored Inc
     * Parallel flags, as action would do on a click, and the ancestors are then laid out again.
     */
    public void setState(Settings in) {
	this.serendipityCheckbox.setState(((Boolean)in.get("serendipityCheckbox")).booleanValue());
	this.camParallelCheckbox.setState(((Boolean)in.get("camParallelCheckbox")).booleanValue());  
	this.lwsParallelCheckbox.setState(((Boolean)in.get("lwsParallelCheckbox")).booleanValue());
	this.camParallelStaring.setState(((Boolean)in.get("camParallelStaring")).booleanValue());  
	this.camParallelSlewing.setState(((Boolean)in.get("camParallelSlewing")).booleanValue());
	this.lwsParallelStaring.setState(((Boolean)in.get("lwsParallelStaring")).booleanValue());  
	this.lwsParallelSlewing.setState(((Boolean)in.get("lwsParallelSlewing")).booleanValue());
	if (camParallelCheckbox.getState()) {
	    camParPanel.show();
	}
	else {
	    camParPanel.hide();
	}
	if (lwsParallelCheckbox.getState()) {
	    lwsParPanel.show();
	}
	else {
	    lwsParPanel.hide();
	}
	this.parentValidate();
    }
     
    public Settings getState() {
	// Named "AllInstAOTListInElement_" plus the owner's name, as set in the constructor.
	Settings descript = new Settings(this.getName());
	descript.addProperty("serendipityCheckbox", new Boolean(serendipityCheckbox.getState()));
	descript.addProperty("camParallelCheckbox", new Boolean(camParallelCheckbox.getState()));
	descript.addProperty("lwsParallelCheckbox", new Boolean(lwsParallelCheckbox.getState()));
	descript.addProperty("camParallelStaring", new Boolean(camParallelStaring.getState()));
	descript.addProperty("camParallelSlewing", new Boolean(camParallelSlewing.getState()));
	descript.addProperty("lwsParallelStaring", new Boolean(lwsParallelStaring.getState()));
	descript.addProperty("lwsParallelSlewing", new Boolean(lwsParallelSlewing.getState()));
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
