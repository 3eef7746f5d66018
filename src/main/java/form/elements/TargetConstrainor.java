/*
 * Builds an AWT form section for choosing how a sky target is searched: by name, by object type
 * (loaded by reflection), or by equatorial, galactic or ecliptic coordinates, either as a point
 * with a radius or as a box. It then turns that choice into a QueryVector. The constructor lays
 * out a radio-style selector above a CardLayout entry panel with one card per mode, plus a
 * target-list file row. action receives every checkbox, button and choice event, swaps cards and
 * enables or disables the point, box and field-of-view options. getConstraints reads the active
 * card, or the file through getTargetListConstraints, and builds Position objects through
 * createPositionField, whose concrete class is fixed by name at construction. getState and
 * setState save and restore every checkbox state, enabled flag and the last card shown through a
 * Settings object.
 */
package form.elements;

import form.ConstrainsQuery;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.PanelInBox;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.CheckBoxGroupAble;
import ida.interfaces.ChoiceAble;
import ida.interfaces.FileDialogAble;
import ida.interfaces.TextFieldAble;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import model.Settings;
import model.fields.Coordinates;
import model.fields.Position;
import model.server.ServerRequest;
import model.vector.ConstraintVector;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;

import netscape.security.PrivilegeManager;

import util.AbstractFieldTools;
import util.Config;
import util.Inform;
import util.Parser;
import util.StaticTools;

/**
 * One instance listens to its own checkboxes and button. actionPerformed and itemStateChanged both
 * forward into the deprecated action method, so all reaction to user input lives in that one
 * place.
 */
public class TargetConstrainor extends Container implements ActionListener, ConstrainsQuery, ItemListener {

    /**
     * These label strings are not final because the static block may trim them and the constructor
     * may overwrite the name label. The panel-name constants below copy them once at class load,
     * so a later change alters checkbox text but never the CardLayout keys.
     */
    private static String TARGET_NAME_LABEL_STRING;
    private static String TARGET_TYPE_LABEL_STRING;
    private static String EQUATORIAL_LABEL_STRING;
    private static String GALACTIC_LABEL_STRING;
    private static String ECLIPTIC_LABEL_STRING;
    /**
     * Static, so the frame found by the first instance that calls getParentFrame successfully is
     * returned to every instance afterwards.
     */
    protected static Container parentFrame = null;
    static final String POINT_LABEL_STRING = "Radius";
    static final String BOX_LABEL_STRING = "Box";
    static final String TARGET_INSIDE_FOV = "Target In FOV";
    static final String IGNORE_FOV = "Ignore FOV";
    /**
     * Size of the single buffer the target-list file is read into: 100 * 1024 = 102400 bytes.
     * Content beyond that is not read.
     */
    static final int MAX_FILE_SIZE = 100 * 1024; // 100K.

    static {
        TARGET_NAME_LABEL_STRING = "Name      ";
        TARGET_TYPE_LABEL_STRING = "Type";
        EQUATORIAL_LABEL_STRING = "Equatorial";
        GALACTIC_LABEL_STRING = "Galactic  ";
        ECLIPTIC_LABEL_STRING = "Ecliptic  ";
        if (Config.satelliteAcronym().equals("XSA")) {
            TARGET_NAME_LABEL_STRING = TARGET_NAME_LABEL_STRING.trim();
            EQUATORIAL_LABEL_STRING = EQUATORIAL_LABEL_STRING.trim();
            GALACTIC_LABEL_STRING = GALACTIC_LABEL_STRING.trim();
            ECLIPTIC_LABEL_STRING = ECLIPTIC_LABEL_STRING.trim();
        }
    }
    /**
     * Card keys for the CardLayout. They are also saved as lastCardShown, so renaming any of them
     * stops older saved settings from restoring the right card.
     */
    static final String TARGET_NAME_PANEL_NAME = TARGET_NAME_LABEL_STRING;
    static final String TARGET_TYPE_PANEL_NAME = TARGET_TYPE_LABEL_STRING;
    /**
     * Each key joins a coordinate label to "Radius" or "Box". For example, "Equatorial" + "Radius"
     * gives "EquatorialRadius", and with padding "Galactic  " + "Box" gives "Galactic  Box".
     */
    static final String EQUATORIAL_POINT_PANEL_NAME = EQUATORIAL_LABEL_STRING + POINT_LABEL_STRING;
    static final String EQUATORIAL_BOX_PANEL_NAME = EQUATORIAL_LABEL_STRING + BOX_LABEL_STRING;
    static final String GALACTIC_POINT_PANEL_NAME = GALACTIC_LABEL_STRING + POINT_LABEL_STRING;
    static final String GALACTIC_BOX_PANEL_NAME = GALACTIC_LABEL_STRING + BOX_LABEL_STRING;
    static final String ECLIPTIC_POINT_PANEL_NAME = ECLIPTIC_LABEL_STRING + POINT_LABEL_STRING;
    static final String ECLIPTIC_BOX_PANEL_NAME = ECLIPTIC_LABEL_STRING + BOX_LABEL_STRING;
    /**
     * Bounds of the whole galactic sky. In getConstraints, a galactic box equal to exactly these
     * four values adds no constraint at all.
     */
    static final double l_min = 0.0, l_max = 360.0, b_min = -90.0, b_max = 90.0;
    //the following variables are initialized in the constructor
    protected PanelInBox nameOrCoordPanel;//left panel with text or point coord
    protected PanelInBox pointOrRangePanel1;//left rigth panel with no fov
    protected PanelInBox pointOrRangePanel2;//rigth panel with fov
    protected Container selectionPanel;//contains the top part in target by
    protected Container pointOrRangePanel;//contains the part with radius and fov
    protected CheckBoxAble nameCheckbox, typeCheckbox,
            equatorialCheckbox, galacticCheckbox, eclipticCheckbox,
            rangeCheckbox, pointCheckbox, targetFOVCheckbox, ignoreFOVCheckbox;
    /**
     * Holds one card per search mode, shown through entryPanelLayoutMgr. The name card is added
     * first, so CardLayout shows it initially.
     */
    protected Container entryPanel;
    protected CardLayout entryPanelLayoutMgr;
    /**
     * Updated only inside displayCard. getState falls back to the name card when this is still
     * null.
     */
    protected String lastCardShown;
    protected TextFieldAble nameTextField;
    protected NameResolverChoice nameInterpretChoice;
    protected RADecPointInElement equatorialPointInElement;
    protected GalacticPointInElement galacticPointInElement;
    protected EclipticPointInElement eclipticPointInElement;
    protected RADecBoxInElement equatorialBoxInElement;
    protected GalacticBoxInElement galacticBoxInElement;
    protected EclipticBoxInElement eclipticBoxInElement;
    /**
     * commonRegion points at the radius input of the point card in use. On each non-choice event,
     * action copies its value into all four radius inputs, so a radius typed on one card carries
     * over after a switch.
     */
    protected RegionSizeInElement commonRegion,//point on sky radius input component selected
            nameRadiusInput,
            equatorialRadiusInput,
            galacticRadiusInput,
            eclipticRadiusInput;
    /**
     * A new dialog is created each time the Locate File button is pressed.
     */
    protected FileDialogAble fdialog = null;
    protected TextFieldAble file_tf;
    protected ButtonAble chooseButton;
    /**
     * Passed to every ConstraintVector that is built. Only setModeObsInList sets it, so it affects
     * only vectors created after that call.
     */
    protected boolean obsInListMode = false;
// fields used in reflection !!!
    protected Container typePointPanel;
    /**
     * These reflection fields are filled only when the acronym is "IDA". Elsewhere they stay null,
     * and the type checkbox is never placed on the panel.
     */
    protected Class SSO;
    protected Constructor consSSO;
    protected Object ssoConstrainor;
    protected Method methodSSO;
//...up to here

    protected Container filePanel;
    /**
     * Fully qualified name of the Position class that createPositionField instantiates. It must
     * have a public no-argument constructor plus the two-argument constructors looked up there.
     */
    protected String positionClass;
    /**
     * Static, so it is shared by every instance and replaced through setSortCriteria.
     */
    protected static Vector sortCriteria = null;
    /**
     * Server-provided table whose keys, in the table's iteration order, become the entries of
     * instrFOV.
     */
    protected OrderedHashtable fovDescriptor;
    /**
     * Non-null only when createInstrumentFOV ran in the constructor. Every use checks for null
     * first.
     */
    protected ChoiceAble instrFOV;
    protected ChoiceAble coordinatesUnits;
    protected LabeledInput labeledCoorUnits;
    protected String targetConstrainorName;
    /**
     * Static registry of the units choice of every instance built with units. The units listener
     * walks it so that all of these choices show the same selection.
     */
    protected static Vector theChoices = new Vector();
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    public static final String DECIMAL_DEGREES = "Decimal Degrees";
    public static final String SEXAGESIMAL = "Sexagesimal";
    public static final String COORDINATES_UNITS = "Coordinates Display";


    /**
     * Fills a multiple-choice with the keys of the field-of-view table read from the server. On
     * any failure the error is reported and the choice is still returned, possibly empty, while
     * fovDescriptor may stay null. The constructor calls this only under "ISDA" when the position
     * class carries a non-zero aperture.
     */
    private ChoiceAble createInstrumentFOV() {
        instrFOV = ComponentFactory.createMultipleChoice();
        instrFOV.setFont(FontSet.FIXED);
        try {
            fovDescriptor = (OrderedHashtable) new ServerRequest().readFovDescriptor();
            for (Enumeration e = fovDescriptor.keys(); e.hasMoreElements();) {
                instrFOV.add((String) e.nextElement());
            }
        } catch (Exception e) {
            Inform.error("Failed to initialise Instrument Field Of Views Selector");
        }
        return instrFOV;
    }

    /**
     * Defaults to model.fields.Position, with no coordinates-units selector.
     */
    public TargetConstrainor() {
        this("model.fields.Position", false);
    }

    public TargetConstrainor(String position) {
        this(position, false);
    }

    /**
     * position names the Position class used for every constraint, and isCoordinatesUnitsUsed adds
     * a units selector to the file row. The whole body catches RuntimeException and only prints
     * it, so a failure partway leaves the fields after that point null.
     */
    public TargetConstrainor(String position, boolean isCoordinatesUnitsUsed) {
        super();
        try {
            positionClass = position;
            setLayout(new StackLayout(1, 0));
            // For the default arguments this yields "TargetConstrainormodel.fields.Positionfalse".
            // getSettingsForCoordinatesSearch hard-codes that exact name, and it prefixes the
            // names of the child components below.
            targetConstrainorName = "TargetConstrainor" + position + new Boolean(isCoordinatesUnitsUsed).toString();
            setName(targetConstrainorName);
            //PANEL TOP---------------------------
            //TOP LEFT PANEL---------------------------
            selectionPanel = LPanel.createPanel();
            nameOrCoordPanel = new PanelInBox(5, 5, 5, 5);
            nameOrCoordPanel.setBorderEffect(true);
            // One checkbox group makes name, type and the three coordinate systems mutually
            // exclusive, like radio buttons, with name selected at the start.
            CheckBoxGroupAble topSelectorCBG = ComponentFactory.createCheckBoxGroup();
            // This assigns the static label, so it changes the checkbox text and getState
            // description keys of this and every later instance. TARGET_NAME_PANEL_NAME keeps the
            // value it received at class load.
            if (Config.satelliteAcronym().equals("IDA")) {
                TARGET_NAME_LABEL_STRING = "Name";
            }
            nameCheckbox = ComponentFactory.createCheckBox(TARGET_NAME_LABEL_STRING, topSelectorCBG, true);
            nameCheckbox.setFont(FontSet.FIXED);
            nameCheckbox.addItemListener(this);
            if(Config.satelliteAcronym().equals("ISDA"))
                nameOrCoordPanel.setLayout(new GridLayout(2,2,0,0));
            else
                nameOrCoordPanel.setLayout(new FlowLayout(FlowLayout.LEFT,10,0));
            nameOrCoordPanel.add((Component) nameCheckbox);
            
            //--------------------- Type CheckBox Here-----------------------------**
            typeCheckbox = ComponentFactory.createCheckBox(TARGET_TYPE_LABEL_STRING, topSelectorCBG, false);
            typeCheckbox.setFont(FontSet.FIXED);
            typeCheckbox.addItemListener(this);
            if(Config.satelliteAcronym().equals("IDA"))
                nameOrCoordPanel.add((Component) typeCheckbox);
            //-------------Type CheckBox ends Here
            
            equatorialCheckbox = ComponentFactory.createCheckBox(EQUATORIAL_LABEL_STRING, topSelectorCBG, false);
            equatorialCheckbox.setFont(FontSet.FIXED);
            equatorialCheckbox.addItemListener(this);
            galacticCheckbox = ComponentFactory.createCheckBox(GALACTIC_LABEL_STRING, topSelectorCBG, false);
            galacticCheckbox.addItemListener(this);
            galacticCheckbox.setFont(FontSet.FIXED);
            nameOrCoordPanel.add((Component) equatorialCheckbox);
            nameOrCoordPanel.add((Component) galacticCheckbox);
            eclipticCheckbox = ComponentFactory.createCheckBox(ECLIPTIC_LABEL_STRING, topSelectorCBG, false);
            eclipticCheckbox.addItemListener(this);
            eclipticCheckbox.setFont(FontSet.FIXED);
            nameOrCoordPanel.add((Component) eclipticCheckbox);
            //TOP RIGHT PANEL---------------------------
            pointOrRangePanel = LPanel.createPanel();
            pointOrRangePanel1 = new PanelInBox(5, 5, 5, 5);//left rigth panel with no fov
            pointOrRangePanel1.setBorderEffect(true);
            pointOrRangePanel1.setLayout(new GridLayout(0, 1));
            pointOrRangePanel2 = new PanelInBox(5, 5, 5, 5);//rigth panel with fov
            pointOrRangePanel2.setBorderEffect(true);
            pointOrRangePanel2.setLayout(new StackLayout(1, 0));
            // Point and box form their own group. Box starts disabled because the name card shows
            // first, and box search needs a coordinate system.
            CheckBoxGroupAble bottomSelectorCBG1 = ComponentFactory.createCheckBoxGroup();
            pointCheckbox = ComponentFactory.createCheckBox(POINT_LABEL_STRING, bottomSelectorCBG1, true);
            pointCheckbox.addItemListener(this);
            pointCheckbox.setFont(FontSet.FIXED);
            pointOrRangePanel1.add("Left", (Component) pointCheckbox);
            rangeCheckbox = ComponentFactory.createCheckBox(BOX_LABEL_STRING, bottomSelectorCBG1, false);
            rangeCheckbox.addItemListener(this);
            rangeCheckbox.setFont(FontSet.FIXED);
            rangeCheckbox.setEnabled(false);
            pointOrRangePanel1.add("Left", (Component) rangeCheckbox);
            // Target-in-FOV and ignore-FOV are not grouped. action keeps them exclusive by
            // clearing one when the other is checked.
            targetFOVCheckbox = ComponentFactory.createCheckBox(TARGET_INSIDE_FOV, false);
            targetFOVCheckbox.addItemListener(this);
            targetFOVCheckbox.setFont(FontSet.FIXED);
            Container northTFOV = LPanel.createPanel();
            northTFOV.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            northTFOV.add("Left", (Component) targetFOVCheckbox);
            // This replaces the StackLayout set a few lines earlier, so the checkbox row and the
            // ignore checkbox stack in one column.
            pointOrRangePanel2.setLayout(new GridLayout(0, 1));
            pointOrRangePanel2.add("Left", northTFOV);
            ignoreFOVCheckbox = ComponentFactory.createCheckBox(IGNORE_FOV, false);
            ignoreFOVCheckbox.addItemListener(this);
            ignoreFOVCheckbox.setFont(FontSet.FIXED);
            pointOrRangePanel2.add("Left", (Component) ignoreFOVCheckbox);
            // Builds a throwaway Position only to read the name of its aid field. A non-null name
            // other than "aperture_zero" means the class supports instrument apertures. Under
            // "ISDA" that case locks point mode, checks target-in-FOV and adds the instrument
            // choice. ignoreFOVCheckbox must already exist here, because createPositionField reads
            // it.
            if ( Config.satelliteAcronym().equals("ISDA") &&
                    createPositionField(null, new Float(0)).getAidField().getName() !=null &&
                    !createPositionField(null, new Float(0)).getAidField().getName().equals("aperture_zero")){
                 pointCheckbox.setState(true);
                 pointCheckbox.setEnabled(false);
                 targetFOVCheckbox.setState(true);
                 northTFOV.add("Left", (Component) createInstrumentFOV());
            }else{
                 pointCheckbox.setState(true);
                 targetFOVCheckbox.setState(false);
            }
            // Minimum sizes keep the three boxes of the selector row from collapsing under the two
            // layouts chosen above.
            if(Config.satelliteAcronym().equals("ISDA")){
                   nameOrCoordPanel.setMinimumSize(new Dimension(200,60));
                   pointOrRangePanel1.setMinimumSize(new Dimension(80,60));
                   pointOrRangePanel2.setMinimumSize(new Dimension(320,60));
            }else{
                   pointOrRangePanel1.setMinimumSize(new Dimension(90,60));
                   pointOrRangePanel2.setMinimumSize(new Dimension(140,60));
            }
            pointOrRangePanel.add(pointOrRangePanel1);
            // The same aperture test, now for every acronym, decides whether the field-of-view
            // panel is shown at all.
            if( createPositionField(null, new Float(0)).getAidField().getName() !=null &&
                !createPositionField(null, new Float(0)).getAidField().getName().equals("aperture_zero")){
                pointOrRangePanel.add(pointOrRangePanel2);
            }
            selectionPanel.add(nameOrCoordPanel);
            selectionPanel.add(pointOrRangePanel);
            //PANEL BOTTOM---------------------------
            entryPanel = LPanel.createPanel();
            entryPanelLayoutMgr = new CardLayout();
            entryPanel.setLayout(entryPanelLayoutMgr);
            Color entryPCLColor = ColorSet.defaultLabelColor;
            Container nameP, equatorialPointP, equatorialBoxP;
            Container galacticPointP, galacticBoxP, eclipticPointP, eclipticBoxP;
            // Only the default Position class gets the default resolver choice. Any other class
            // gets the two-flag variant.
            if (position.equals("model.fields.Position")) {
                nameInterpretChoice = new NameResolverChoice();
            } else {
                nameInterpretChoice = new NameResolverChoice(false, true);
            }
            nameInterpretChoice.setName(targetConstrainorName + "_nameInterpretChoice");
            nameTextField = ComponentFactory.createTextField(20);
            Container nameEntryPanel = LPanel.createPanel();
            nameEntryPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            nameEntryPanel.add(nameInterpretChoice);
            nameEntryPanel.add((Component) nameTextField);
            LabeledInput nameLabeledInput = new LabeledInput("Name", "Name", null, entryPCLColor, nameEntryPanel);
            nameLabeledInput.setFindableText("Search by Target");
            nameLabeledInput.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            Container nEPNorth = LPanel.createPanel();
            nEPNorth.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            nameP = new CardInTargetConstrainor("Search By Target Name", TARGET_NAME_PANEL_NAME, this);
            nameP.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
            nameP.add(nameLabeledInput);
            nameRadiusInput = new RegionSizeInElement(entryPCLColor);
            nameRadiusInput.setName(targetConstrainorName + "_nameRadiusInput");
            Container westP=LPanel.createPanel();
            westP.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            westP.add(nameRadiusInput);
            nameP.add(westP);
            nEPNorth.add(nameP);
            // Starts on the name radius input, because the name card is the one shown first.
            commonRegion = nameRadiusInput;
            commonRegion.setName(targetConstrainorName + "_commonRegion");
            equatorialPointInElement = new RADecPointInElement(entryPCLColor,targetConstrainorName+"_equatorialPointInElement");
            Container ePPNorth = LPanel.createPanel();
            ePPNorth.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            equatorialPointP = new CardInTargetConstrainor("Search By Coordinates (Equatorial)", EQUATORIAL_POINT_PANEL_NAME, this);
            equatorialPointP.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            equatorialPointP.add(equatorialPointInElement);
            equatorialRadiusInput = new RegionSizeInElement(entryPCLColor);
            equatorialPointP.add(equatorialRadiusInput);
            ePPNorth.add(equatorialPointP);
            equatorialRadiusInput.setName(targetConstrainorName + "_equatorialRadiusInput");
            equatorialBoxInElement = new RADecBoxInElement(entryPCLColor,targetConstrainorName+"_equatorialBoxInElement");
            Container eBPNorth = LPanel.createPanel();
            eBPNorth.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            equatorialBoxP = new CardInTargetConstrainor("Search By Range of Coordinates (Equatorial)", EQUATORIAL_BOX_PANEL_NAME, this);
            equatorialBoxP.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            equatorialBoxP.add(equatorialBoxInElement);
            eBPNorth.add(equatorialBoxP);
            galacticPointInElement = new GalacticPointInElement(entryPCLColor);
            galacticPointInElement.setName(targetConstrainorName + "_galacticPointInElement");
            Container gPPNorth = LPanel.createPanel();
            gPPNorth.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            galacticPointP = new CardInTargetConstrainor("Search By Coordinates (Galactic)", GALACTIC_POINT_PANEL_NAME, this);
            galacticPointP.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            galacticPointP.add(galacticPointInElement);
            galacticRadiusInput = new RegionSizeInElement(entryPCLColor);
            galacticPointP.add(galacticRadiusInput);
            gPPNorth.add(galacticPointP);
            galacticRadiusInput.setName(targetConstrainorName + "_galacticRadiusInput");
            galacticBoxInElement = new GalacticBoxInElement(entryPCLColor);
            galacticBoxInElement.setName(targetConstrainorName + "_galacticBoxInElement");
            Container gBPNorth = LPanel.createPanel();
            gBPNorth.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            galacticBoxP = new CardInTargetConstrainor("Search By Range of Coordinates (Galactic)", GALACTIC_BOX_PANEL_NAME, this);
            galacticBoxP.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            galacticBoxP.add(galacticBoxInElement);
            gBPNorth.add(galacticBoxP);
            eclipticPointInElement = new EclipticPointInElement(entryPCLColor);
            eclipticPointInElement.setName(targetConstrainorName + "_eclipticPointInElement");
            Container ePPNorth2 = LPanel.createPanel();
            ePPNorth2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            eclipticPointP = new CardInTargetConstrainor("Search By Coordinates (Ecliptic)", ECLIPTIC_POINT_PANEL_NAME, this);
            eclipticPointP.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            eclipticPointP.add(eclipticPointInElement);
            eclipticRadiusInput = new RegionSizeInElement(entryPCLColor);
            eclipticPointP.add(eclipticRadiusInput);
            eclipticRadiusInput.setName(targetConstrainorName + "_eclipticRadiusInput");
            ePPNorth2.add(eclipticPointP);
            eclipticBoxInElement = new EclipticBoxInElement(entryPCLColor);
            eclipticBoxInElement.setName(targetConstrainorName + "_eclipticBoxInElement");
            Container eBPNorth2 = LPanel.createPanel();
            eBPNorth2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            eclipticBoxP = new CardInTargetConstrainor("Search By Range of Coordinates (Ecliptic)", ECLIPTIC_BOX_PANEL_NAME, this);
            eclipticBoxP.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            eclipticBoxP.add(eclipticBoxInElement);
            eBPNorth2.add(eclipticBoxP);
            // Added first, so the CardLayout shows it at start-up, which matches the name checkbox
            // being checked by default.
            entryPanel.add(TARGET_NAME_PANEL_NAME, nEPNorth);
            // The type constrainor is instantiated by name through its public no-argument
            // constructor. Its card is not added here; action adds it each time the type checkbox
            // is picked and removes it when another mode is chosen. A failure only prints the
            // trace and leaves these fields null.
            if(Config.satelliteAcronym().equals("IDA")){
                try{
                     SSO = Class.forName("form.elements.SSOConstrainor");
                     consSSO = SSO.getConstructor();
                     ssoConstrainor = consSSO.newInstance();
                     typePointPanel = LPanel.createPanel();
                     typePointPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
                }catch (Exception un){
                     un.printStackTrace();
                }
            }
            entryPanel.add(EQUATORIAL_POINT_PANEL_NAME, ePPNorth);
            entryPanel.add(EQUATORIAL_BOX_PANEL_NAME, eBPNorth);
            entryPanel.add(GALACTIC_POINT_PANEL_NAME, gPPNorth);
            entryPanel.add(GALACTIC_BOX_PANEL_NAME, gBPNorth);
            entryPanel.add(ECLIPTIC_POINT_PANEL_NAME, ePPNorth2);
            entryPanel.add(ECLIPTIC_BOX_PANEL_NAME, eBPNorth2);
            // Any non-blank path typed here makes getConstraints ignore the other inputs and read
            // the file instead.
            file_tf = ComponentFactory.createTextField(31);
            chooseButton = ComponentFactory.createButton("Locate File", this);
            filePanel = LPanel.createPanel();
            filePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            LabeledInput fileLabeledInput = new LabeledInput("File With Target List", "Target List", null, null, (Component) file_tf);
            filePanel.add(fileLabeledInput);
            filePanel.add((Component) chooseButton);
            // The units selector is built only on request. Otherwise coordinatesUnits stays null,
            // and getState and setState skip it or rely on its absence.
            if(isCoordinatesUnitsUsed){
                    coordinatesUnits = ComponentFactory.createMultipleChoice();
                    coordinatesUnits.add(SEXAGESIMAL);
                    coordinatesUnits.add(DECIMAL_DEGREES);
                    coordinatesUnits.setMultiple(false);
                    // On each selection, this switches the global degree flag in
                    // AbstractFieldTools to match the chosen item, changing it only when it
                    // differs. It then copies the item into the other registered choices.
                    ItemListener chcoorUnits = new ItemListener(){
                      public void itemStateChanged(ItemEvent e) {
                          if (e.getStateChange() == e.SELECTED) {
                            if ((e.getSource() == coordinatesUnits) &&
                                (
                                (coordinatesUnits.getSelectedItemString()== SEXAGESIMAL)
                                &&
                                AbstractFieldTools.getUseCoordinatesInDegrees())
                                ) {
                                AbstractFieldTools.setUseCoordinatesInDegrees(false);
                            }
                            else{
                                if ((e.getSource() == coordinatesUnits) &&
                                    (
                                    (coordinatesUnits.getSelectedItemString()== DECIMAL_DEGREES)
                                    &&
                                    !AbstractFieldTools.getUseCoordinatesInDegrees())
                                    ) {
                                    AbstractFieldTools.setUseCoordinatesInDegrees(true);
                                }
                            }
                            //Synchronize choices
                            Enumeration en = theChoices.elements();
                            while(en.hasMoreElements()){
                                Object obj = en.nextElement();
                                if(
                                    ! ((ChoiceAble)obj == coordinatesUnits)
                                    &&
                                    !(((ChoiceAble)obj).getSelectedIndex() == coordinatesUnits.getSelectedIndex())
                                )
                                    ((ChoiceAble)obj).select(coordinatesUnits.getSelectedItemString());
                            }
                          }
                        }
                    };
                    // Registered statically, so choices created later by other instances are kept
                    // in step as well.
                    theChoices.addElement(coordinatesUnits);
                    coordinatesUnits.addItemListener(chcoorUnits);
                    labeledCoorUnits = new LabeledInput(COORDINATES_UNITS,COORDINATES_UNITS,null,ColorSet.defaultLabelColor,(Component) coordinatesUnits);
                    filePanel.add(labeledCoorUnits);            
            }
            // Final arrangement: the selector row on top, the card panel stretched wide, and the
            // file row beneath, all padded left and right by rigid panels.
            PanelInBox thePanelInBox = new PanelInBox();
            thePanelInBox.setLayout(new StackLayout(1));
            LabeledInput selectorPanelLabeledInput = new LabeledInput("Search Target By", "Search Target By", null, null, selectionPanel);
            selectorPanelLabeledInput.setFindableText("Search by Coordinates");
            thePanelInBox.add("Left Flush", selectorPanelLabeledInput);
            thePanelInBox.add("Wide", entryPanel);
            thePanelInBox.add("Left", filePanel);
            Container cnt = LPanel.createPanel(new StackLayout(0));
            cnt.add(new RigidPanel(20, 5));
            cnt.add(thePanelInBox);
            cnt.add(new RigidPanel(20, 5));
            this.add(cnt);
            // Run last so that radius-input visibility matches the initial point and FOV states,
            // including the "ISDA" case where target-in-FOV starts checked.
            hideShowRadiusInput();
            this.validate();
        } catch (RuntimeException aPException) {
            aPException.printStackTrace();
        }
    }

    public static void setSortCriteria(Vector sortCrit) {
        sortCriteria = sortCrit;
    }

    /**
     * Wraps the source in an old-style Event with id 0. action's return value is not used here.
     */
    public void actionPerformed(ActionEvent aActionEvent) {
        action(new Event(aActionEvent.getSource(), 0, null), null);
    }

    public void itemStateChanged(ItemEvent aItemEvent) {
        action(new Event(aItemEvent.getSource(), 0, null), null);
    }


    /**
     * Dispatches on the event target and returns true when a branch handled it, false otherwise.
     * Before dispatching, it re-shows both point/FOV panels, which the type branch hides. Unless
     * the source is a ChoiceAble, it also copies commonRegion's radius into all four radius
     * inputs.
     */
    @SuppressWarnings("deprecation")
    public boolean action(Event anEvent, Object parameter) {
        pointOrRangePanel1.show();
        pointOrRangePanel2.show();
        this.invalidate();
        if (!(anEvent.target instanceof ChoiceAble)) {
            if (nameRadiusInput != null) {
                nameRadiusInput.synchronize(commonRegion);
            }
            if (equatorialRadiusInput != null) {
                equatorialRadiusInput.synchronize(commonRegion);
            }
            if (galacticRadiusInput != null) {
                galacticRadiusInput.synchronize(commonRegion);
            }
            if (eclipticRadiusInput != null) {
                eclipticRadiusInput.synchronize(commonRegion);
            }
        }
        // Resolving by plain name (USE_NAME) uses no radius, which matches getConstraints sending
        // 0 in that case. Other resolvers show the radius input.
        if (anEvent.target == nameInterpretChoice) {
            if (nameInterpretChoice.getResolver() == Position.USE_NAME) {
                nameRadiusInput.hide();
                this.invalidate();
            } else {
                nameRadiusInput.show();
                this.invalidate();
            }
            return true;
        } else if (anEvent.target.equals(nameCheckbox)) {
            filePanel.show();
            this.validate();
            // Removing the type card here, and in each coordinate branch, lets the type branch add
            // it fresh on every selection without holding duplicates. Container.remove ignores a
            // component that is not a child.
            if(Config.satelliteAcronym().equals("IDA"))
                entryPanel.remove(typePointPanel);
            commonRegion = nameRadiusInput;
            displayCard(TARGET_NAME_PANEL_NAME);
            rangeCheckbox.setState(false);
            rangeCheckbox.setEnabled(false);
            if(  !targetFOVCheckbox.getState() ){
                pointCheckbox.setState(true);
                hideShowRadiusInput();
            }
            return true;
        }
        //----------Type CheckBox here---------------**
        else if  (anEvent.target.equals(typeCheckbox)) {
                typePointPanel.add((Component)ssoConstrainor);
                entryPanel.add(TARGET_TYPE_PANEL_NAME, typePointPanel);
                displayCard(TARGET_TYPE_PANEL_NAME);
                filePanel.hide();
                this.validate();
                pointOrRangePanel1.hide();
                pointOrRangePanel2.hide();
                this.invalidate();
                getParentFrame().invalidate();
                getParentFrame().validate();
                return true;
        }
        //----------Type CheckBox here---------------**
        else if (anEvent.target.equals(equatorialCheckbox)) {
            filePanel.show();
            this.validate();
            if(Config.satelliteAcronym().equals("IDA"))
                entryPanel.remove(typePointPanel);
            // With both point and FOV unchecked, the box (range) was chosen, so the box card is
            // shown. Otherwise the point card is shown, and its radius input becomes the shared
            // one. Box is offered only when FOV is off.
            if ( !pointCheckbox.getState() && !targetFOVCheckbox.getState()  ) {
                displayCard(EQUATORIAL_BOX_PANEL_NAME);
            }
            else {
                commonRegion = equatorialRadiusInput;
                displayCard(EQUATORIAL_POINT_PANEL_NAME);
                hideShowRadiusInput();
            }
            if ( !targetFOVCheckbox.getState() ) {
                rangeCheckbox.setEnabled(true);
            }
            return true;
        } else if (anEvent.target.equals(galacticCheckbox)) {
            filePanel.show();
            this.validate();
           //-----Type check box-----------
            if(Config.satelliteAcronym().equals("IDA"))
                entryPanel.remove(typePointPanel);
            if ( !pointCheckbox.getState() && !targetFOVCheckbox.getState()  ) {
                displayCard(GALACTIC_BOX_PANEL_NAME);
            }
            else {
                commonRegion = galacticRadiusInput;
                displayCard(GALACTIC_POINT_PANEL_NAME);
                hideShowRadiusInput();
            }
            if ( !targetFOVCheckbox.getState() ) {
                rangeCheckbox.setEnabled(true);
            }
            return true;
        } else if (anEvent.target.equals(eclipticCheckbox)) {
            filePanel.show();
            this.validate();
            //-----Type check box-----------
            if(Config.satelliteAcronym().equals("IDA"))
                entryPanel.remove(typePointPanel);
            rangeCheckbox.setState(false);
            rangeCheckbox.setEnabled(false);
            if ( pointCheckbox.getState() || targetFOVCheckbox.getState()) {
                commonRegion = eclipticRadiusInput;
                displayCard(ECLIPTIC_POINT_PANEL_NAME);
                hideShowRadiusInput();
            }
            return true;
        } else {
            // && binds tighter than ||, so this reads as "point clicked, or FOV clicked and now
            // checked". An FOV click that unchecks it falls through to the next test instead.
            if (anEvent.target.equals(pointCheckbox)|| anEvent.target.equals(targetFOVCheckbox) && targetFOVCheckbox.getState()) {
                hideShowRadiusInput();
                // Re-shows the point card of whichever coordinate system is active. In name mode
                // none of these is checked, so the card stays as it is.
                if (equatorialCheckbox.getState()) {
                    commonRegion = equatorialRadiusInput;
                    displayCard(EQUATORIAL_POINT_PANEL_NAME);
                    hideShowRadiusInput();
                } else if (galacticCheckbox.getState()) {
                    commonRegion = galacticRadiusInput;
                    displayCard(GALACTIC_POINT_PANEL_NAME);
                    hideShowRadiusInput();
                } else if (eclipticCheckbox.getState()) {
                    commonRegion = eclipticRadiusInput;
                    hideShowRadiusInput();
                    displayCard(ECLIPTIC_POINT_PANEL_NAME);
                }
                // Checking target-in-FOV clears ignore-FOV and disables point and box, because an
                // FOV search sends radius 0 at a single point and lets the instrument aperture
                // define the area.
                if(anEvent.target.equals(targetFOVCheckbox)){
                    if(instrFOV != null){
                            instrFOV.setEnabled(true);
                    }
                    if(targetFOVCheckbox.getState()){
                        ignoreFOVCheckbox.setState(false);
                        pointCheckbox.setEnabled(false);
                        rangeCheckbox.setEnabled(false);
                    }
                    hideShowRadiusInput();
                }
                return true;
            }
            // Unchecking target-in-FOV re-enables point, and box too outside name and type modes.
            // It then calls action once more as if point or range had been clicked, so the
            // matching card returns. That nested call never targets the FOV checkbox, so it cannot
            // loop.
            if( anEvent.target.equals(targetFOVCheckbox) && !targetFOVCheckbox.getState()){
                    pointCheckbox.setEnabled(true);
                    if( !nameCheckbox.getState() && !typeCheckbox.getState())
                        rangeCheckbox.setEnabled(true);
                    if(pointCheckbox.getState()){
                        action(new Event(pointCheckbox, 0, null), null);
                    }
                    else if(rangeCheckbox.getState()){
                        action(new Event(rangeCheckbox, 0, null), null);
                    }
                    hideShowRadiusInput();
                    return true;
            }
            else if (anEvent.target.equals(rangeCheckbox)) {
                if (equatorialCheckbox.getState()) {
                    displayCard(EQUATORIAL_BOX_PANEL_NAME);
                } else if (galacticCheckbox.getState()) {
                    displayCard(GALACTIC_BOX_PANEL_NAME);
                }
                    return true;
            } else if(anEvent.target.equals(ignoreFOVCheckbox)){
                if(ignoreFOVCheckbox.getState()){
                    targetFOVCheckbox.setState(false);

                    if (rangeCheckbox.getState()){
                        if (equatorialCheckbox.getState()) {
                            displayCard(EQUATORIAL_BOX_PANEL_NAME);
                        } else if (galacticCheckbox.getState()) {
                            displayCard(GALACTIC_BOX_PANEL_NAME);
                        }
                    }
                    if(instrFOV != null){
                       instrFOV.setEnabled(false);
                    }
                    pointCheckbox.setEnabled(true);
                    if( !nameCheckbox.getState() && !typeCheckbox.getState())
                       rangeCheckbox.setEnabled(true);
                    if(eclipticCheckbox.getState()){
                        rangeCheckbox.setState(false);
                        rangeCheckbox.setEnabled(false);
                    }
                }
                else if(instrFOV != null){
                    instrFOV.setEnabled(true);
                }
                hideShowRadiusInput();
                return true;
            } else if (anEvent.target.equals(chooseButton)) {
                // The chosen path is directory plus file name. When the dialog returns no file, as
                // on cancel, the text field is left unchanged.
                fdialog = ComponentFactory.createFileDialog(getParentFrame(), "Load List File", ComponentFactory.FILE_DIALOG_LOAD);
                fdialog.show();
                if (fdialog.getFile() != null) {
                    file_tf.setText(fdialog.getDirectory() + fdialog.getFile());
                }
                return true;
            }
        }
        return false;
    } //end method action

    /**
     * Walks up the parent chain to the first Frame and caches it in the static field. When no
     * Frame ancestor exists, the result is null and the cache stays empty, so the next call
     * searches again.
     */
    public Frame getParentFrame() {
        if (parentFrame == null) {
            parentFrame = this.getParent();
            while (parentFrame != null) {
                if (!(parentFrame instanceof Frame)) {
                    parentFrame = parentFrame.getParent();
                } else {
                    break;
                }
            }
        }
        return (Frame) parentFrame;
    } //end of method getParentFrame

    /**
     * Empties the file path, the name, every coordinate and box input and all four radius inputs,
     * but leaves checkbox states and the visible card untouched. For "IDA" the type constrainor's
     * clear is called by reflection, and any exception is dropped.
     */
    public void clear() {
        file_tf.setText("");
        nameTextField.setText("");
        equatorialPointInElement.clear();
        equatorialBoxInElement.clear();
        galacticPointInElement.clear();
        galacticBoxInElement.clear();
        eclipticPointInElement.clear();
        eclipticBoxInElement.clear();
        nameRadiusInput.clear();
        equatorialRadiusInput.clear();
        galacticRadiusInput.clear();
        eclipticRadiusInput.clear();
        if(Config.satelliteAcronym().equals("IDA")){
             try{
                 methodSSO = SSO.getMethod("clear");
                 methodSSO.invoke(ssoConstrainor);
             }catch (Exception ex){
             }
         }

    } //end of method clear

    /**
     * A non-blank file path takes precedence. Otherwise exactly one branch runs for the selected
     * mode, wrapping one Position in a ConstraintVector. When the mode's input is blank or unset,
     * for example an empty name or an unset point, the QueryVector comes back empty.
     */
    public QueryVector getConstraints() {
        Coordinates tmpCoordinates;
        QueryVector queryVector = new QueryVector();
        if (file_tf.getText().trim().length() != 0) {
            return getTargetListConstraints();
        }
        if (nameCheckbox.getState()) {
            float radius = 0f;
            String name = nameTextField.getText().trim();
            if (name.length() != 0) {
                if (nameInterpretChoice.getResolver() == Position.USE_NAME) {
                    // Turns the name into a pattern: wildcards first, then blanks become "%". A
                    // "%" is then inserted before the first digit when non-digits precede it. If
                    // the result of the first step is "ABC12", the loop stops at k = 3 and gives
                    // "ABC%12". All-digit names and names without digits stay as they are.
                    name = StaticTools.replaceAll(StaticTools.setWildCards(name), " ", "%");
                    int k;
                    for (k = 0; k < name.length() && !Character.isDigit(name.charAt(k)); ++k) {
                    };
                    if (k > 0 && k < name.length()) { // pad with a '%'
                        name = name.substring(0, k) + "%" + name.substring(k, name.length());
                    }
                    radius = 0f;
                } else if (targetFOVCheckbox.getState()){
                    radius = 0f;
                } else {
                    radius = (float) nameRadiusInput.getRadius();
                }
                ConstraintVector cVector = new ConstraintVector(obsInListMode);

                Position np = createPositionField(name, new Float(radius));
                // Ignore-FOV forces a zero aperture. Otherwise the selected instrument's aperture
                // applies when the choice exists. createPositionField already applied the same
                // rule.
                if(ignoreFOVCheckbox.getState()){
                    np.setApertureZero();
                }
                else if(instrFOV != null){
                   np.setAperture(false, instrFOV.getSelectedItemString());
                }
                np.setResolveCriteria(nameInterpretChoice.getResolver());

                cVector.addElement(np);
                queryVector.addElement(cVector);
            }
        }
        //gets the query parameters for an sso type
        else if (typeCheckbox.getState()){
                try{
                     methodSSO = SSO.getMethod("getConstraints");
                     queryVector = (QueryVector)methodSSO.invoke(ssoConstrainor);
                }catch (Exception ex){
                      ex.printStackTrace();
                      Inform.error("Unable to load type checkbox.");
                }
                return queryVector;
        }
        else if (equatorialCheckbox.getState() && (pointCheckbox.getState() || targetFOVCheckbox.getState()) &&
                equatorialPointInElement.isSet()) {
            float radius = 0F;
            if( targetFOVCheckbox.getState()){
                radius = 0;
            }
            else{
                radius = (float) equatorialRadiusInput.getRadius();
            }
            tmpCoordinates = equatorialPointInElement.getCoordinates();
            ConstraintVector cVector = new ConstraintVector(obsInListMode);

            Position np = createPositionField( tmpCoordinates, new Float(radius));
            if(ignoreFOVCheckbox.getState()){
                np.setApertureZero();
            }
            else if(instrFOV != null){
                np.setAperture(false, instrFOV.getSelectedItemString());
            }
            cVector.addElement(np);
            queryVector.addElement(cVector);
        } else if (equatorialCheckbox.getState() && rangeCheckbox.getState() && equatorialBoxInElement.isSet()) {
            Coordinates rect1 = new Coordinates(equatorialBoxInElement.getRALower(), equatorialBoxInElement.getDecLower(),
                    Coordinates.EQUATORIAL, equatorialBoxInElement.getEquinox());
            Coordinates rect2 = new Coordinates(equatorialBoxInElement.getRAUpper(), equatorialBoxInElement.getDecUpper(),
                    Coordinates.EQUATORIAL, equatorialBoxInElement.getEquinox());
            ConstraintVector cVector = new ConstraintVector(obsInListMode);
            Position np = createPositionField( rect1, rect2);
            if(ignoreFOVCheckbox.getState()){
                np.setApertureZero();
            }
            else if(instrFOV != null){
                np.setAperture(false, instrFOV.getSelectedItemString());
            }
            cVector.addElement(np);
            queryVector.addElement(cVector);
        } else if (galacticCheckbox.getState() && (pointCheckbox.getState() || targetFOVCheckbox.getState())
                          && galacticPointInElement.isSet()) {
            float radius = 0F;
            if( targetFOVCheckbox.getState()){
                    radius = 0;
            }
            else
                radius = pointCheckbox.getState() ? (float) galacticRadiusInput.getRadius() : 0f;
            tmpCoordinates = galacticPointInElement.getCoordinates();
            ConstraintVector cVector = new ConstraintVector(obsInListMode);
            Position np = createPositionField( tmpCoordinates, new Float(radius));
            if(ignoreFOVCheckbox.getState()){
                np.setApertureZero();
            }
            else if(instrFOV != null){
                np.setAperture(false, instrFOV.getSelectedItemString());
            }
            cVector.addElement(np);
            queryVector.addElement(cVector);
        } else if (galacticCheckbox.getState() && rangeCheckbox.getState()
                && galacticBoxInElement.isSet()) {
            // A box covering the whole sky (l 0 to 360, b -90 to 90) adds no constraint and is
            // skipped. If any one bound differs, the two corners are built in galactic coordinates
            // with EPOCH_1950.
            if (galacticBoxInElement.getLongitudeLower() != l_min || galacticBoxInElement.getLongitudeUpper() != l_max
                    || galacticBoxInElement.getLatitudeLower() != b_min || galacticBoxInElement.getLatitudeUpper() != b_max) {
                Coordinates rect1 = new Coordinates(galacticBoxInElement.getLongitudeLower(),
                        galacticBoxInElement.getLatitudeLower(),
                        Coordinates.GALACTIC, Coordinates.EPOCH_1950);
                Coordinates rect2 = new Coordinates(galacticBoxInElement.getLongitudeUpper(),
                        galacticBoxInElement.getLatitudeUpper(),
                        Coordinates.GALACTIC, Coordinates.EPOCH_1950);
                ConstraintVector cVector = new ConstraintVector(obsInListMode);
                Position np = createPositionField( rect1, rect2);
                // For galactic boxes, the aperture is zero unless target-in-FOV is checked and
                // ignore-FOV is not. Only then does the selected instrument's aperture apply.
                if(ignoreFOVCheckbox.getState()){
                    np.setApertureZero();
                } else if ( ! targetFOVCheckbox.getState()){
                    np.setApertureZero();
                }
                else if(instrFOV != null){
                    np.setAperture(false, instrFOV.getSelectedItemString());
                }
                cVector.addElement(np);
                queryVector.addElement(cVector);
            }
        } else if (eclipticCheckbox.getState() && (pointCheckbox.getState() || targetFOVCheckbox.getState())
           && eclipticPointInElement.isSet()) {
            // Same radius rule as the galactic point: 0 under target-in-FOV, otherwise the
            // ecliptic radius input when point is checked.
            float radius = 0F;
            if( targetFOVCheckbox.getState()){
                    radius = 0;
            }
            else
                radius = pointCheckbox.getState() ? (float) eclipticRadiusInput.getRadius() : 0f;
            tmpCoordinates = eclipticPointInElement.getCoordinates();
            ConstraintVector cVector = new ConstraintVector(obsInListMode);
        Position np = createPositionField( tmpCoordinates, new Float(radius) );
            if(ignoreFOVCheckbox.getState()){
                np.setApertureZero();
        }
        else if(instrFOV != null){
            np.setAperture(false, instrFOV.getSelectedItemString());
        }
            cVector.addElement(np);
            queryVector.addElement(cVector);
        } else if (eclipticCheckbox.getState() && rangeCheckbox.getState() && eclipticBoxInElement.isSet()) {
            // Ecliptic box corners always use EPOCH_2000, unlike the equatorial box, which reads
            // its equinox from the element.
            Coordinates rect1 = new Coordinates(eclipticBoxInElement.getLongitudeLower(),
                    eclipticBoxInElement.getLatitudeLower(), Coordinates.ECLIPTIC, Coordinates.EPOCH_2000);
            Coordinates rect2 = new Coordinates(eclipticBoxInElement.getLongitudeUpper(),
                    eclipticBoxInElement.getLatitudeUpper(), Coordinates.ECLIPTIC, Coordinates.EPOCH_2000);
            ConstraintVector cVector = new ConstraintVector(obsInListMode);
        Position np = createPositionField( rect1, rect2 );
            if(ignoreFOVCheckbox.getState()){
                np.setApertureZero();
        }
        else if(instrFOV != null){
            np.setAperture(false, instrFOV.getSelectedItemString());                }
            cVector.addElement(np);
            queryVector.addElement(cVector);
        }
        return queryVector;
    } //end of method getConstraints

    /**
     * Class objects cached lazily by the conditional expressions in createPositionField, so each
     * name is looked up at most once per successful load.
     */
    static Class coordinatesClass, floatClass, objectClass;
    /**
     * Instantiates positionClass through its no-argument constructor only to obtain its runtime
     * class. It then selects a public constructor by exact parameter types: (Coordinates,
     * Coordinates) for a box, (Coordinates, Float) for a point, otherwise (Object, Float) for a
     * name or null. For example, ("ABC", 2f) takes the last form. Reflection failures are
     * reported, and np keeps whatever was last assigned.
     */
    public Position createPositionField(Object a, Object b ) {
        Position np = null;
        try {
            if (sortCriteria != null) {
                for (Enumeration e = sortCriteria.elements(); e.hasMoreElements();) {
                    Object o = e.nextElement();
                    if (o instanceof Position) {
                        np = (Position) o;
                    }
                }
            }
            np = (Position) Class.forName(positionClass).newInstance();
            // getConstructor matches the declared parameter types exactly, so the target class
            // must declare these very signatures, not narrower ones such as (String, Float).
            if( a instanceof Coordinates && b instanceof Coordinates) {
                Constructor semiblankConstructor = np.getClass().getConstructor
                    ( new Class[]{coordinatesClass == null ? coordinatesClass = classForName("model.fields.Coordinates") : coordinatesClass,
                    coordinatesClass == null ? coordinatesClass = classForName("model.fields.Coordinates") : coordinatesClass });
                np = (Position)semiblankConstructor.newInstance( new Object[] { a, b });
            } else if( a instanceof Coordinates) {
              Constructor semiblankConstructor = np.getClass().getConstructor
                    ( new Class[]{coordinatesClass == null ? coordinatesClass = classForName("model.fields.Coordinates") : coordinatesClass,
                    floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass });
                np = (Position)semiblankConstructor.newInstance( new Object[] { a, b });
            } else {
                 Constructor semiblankConstructor = np.getClass().getConstructor
                    ( new Class[]{ objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass,
                    floatClass == null ? floatClass = classForName("java.lang.Float") : floatClass });
                 np = (Position)semiblankConstructor.newInstance( new Object[] { a, b });
            }
        } catch(Throwable e) {
             if(e instanceof InvocationTargetException){
                    e = ((InvocationTargetException)e).getTargetException();
             }
             Inform.error(e);
        }

        // The aperture is applied here for every caller, including the file-list path, which never
        // sets it itself.
        if(ignoreFOVCheckbox.getState()){
            np.setApertureZero();
        }
        else if(instrFOV != null){
            np.setAperture(false, instrFOV.getSelectedItemString());
        }
        return np;
    }

    /**
     * Reads the file into one buffer, splits it on newlines and builds one Position per non-blank
     * line. All of them go into a single ConstraintVector inside the returned QueryVector. The
     * selected mode decides whether lines are names or coordinates. Every read failure reaches the
     * caller as IllegalArgumentException, and some are reported to the user first.
     */
    public QueryVector getTargetListConstraints() {
        float radius = 0f;
        QueryVector queryVector = new QueryVector();
        String tFileName = file_tf.getText().trim();
        if (tFileName.length() == 0) {
            return queryVector;
        }
        // The buffer is zero-filled beyond the bytes read. String.trim strips every character up
        // to U+0020, so the trailing NUL run becomes an empty token and is skipped.
        byte buffer[] = new byte[MAX_FILE_SIZE];
        try {
            // On runtimes that are not Java 2, file-read privilege is requested through
            // netscape.security before the file is opened.
            if( !Config.isJava2() ) {
              PrivilegeManager.enablePrivilege("UniversalFileRead");
            }
            (new FileInputStream(tFileName)).read(buffer);
        } catch (FileNotFoundException anFnFException) {
            throw new IllegalArgumentException("Failed to find Target list file.");
        } catch (IOException anIOException) {
            Inform.error("Failure reading Target list file.\n\nException raised: \n" + anIOException.getMessage());
            throw new IllegalArgumentException("Failed to read Target/TDT list file.");
        } catch(Exception anyEx){
            Inform.error("Exception when attempting to open/read Target list file. File Read not allowed?\n\nException raised: \n" + anyEx.getMessage());
            throw new IllegalArgumentException("Failed to read Target list file.");
        }
        String targetData = new String(buffer);
        StringTokenizer targetTokens = new StringTokenizer(targetData, "\n");
        int metric;
        int equinox;
        // Picks the coordinate system, equinox and default radius for the lines. The default
        // radius is 0 under target-in-FOV and otherwise read from a radius input. Name mode falls
        // back to equatorial EPOCH_2000 with the name radius input.
        if (equatorialCheckbox.getState()) {
            metric = Coordinates.EQUATORIAL;
            equinox = equatorialBoxInElement.getEquinox();
            radius = targetFOVCheckbox.getState() ? 0f : (float) equatorialRadiusInput.getRadius();
        } else if (galacticCheckbox.getState()) {
            metric = Coordinates.GALACTIC;
            equinox = Coordinates.EPOCH_1950;
            radius = targetFOVCheckbox.getState() ? 0f : (float) equatorialRadiusInput.getRadius();
        } else if (eclipticCheckbox.getState()) {
            metric = Coordinates.ECLIPTIC;
            equinox = Coordinates.EPOCH_2000;
            radius = targetFOVCheckbox.getState() ? 0f : (float) equatorialRadiusInput.getRadius();
        } else {
            metric = Coordinates.EQUATORIAL;
            equinox = Coordinates.EPOCH_2000;
            radius = targetFOVCheckbox.getState() ? 0f : (float) nameRadiusInput.getRadius();
        }
        Coordinates tmpCoordinates = null;
        ConstraintVector cVector = new ConstraintVector(obsInListMode);
        if (nameCheckbox.getState()) {
            Float radiusF;
            String targetName;
            while (targetTokens.hasMoreTokens()) {
                targetName = targetTokens.nextToken().trim();
                if (targetName.length() == 0) {
                    continue;
                }
                // A radius found by Parser.getRadius overrides the default for that line.
                // Everything from the first lowercase "radius" onward is then cut without
                // re-trimming, so "ABC radius 5" would leave the name "ABC " with its blank.
                if( (radiusF = Parser.getRadius(targetName)) == null ) {
                    radiusF = new Float(radius);
                } else {
                    targetName = targetName.substring(0,targetName.indexOf("radius"));
                }
            Position np = createPositionField(targetName, radiusF);
                np.setResolveCriteria(nameInterpretChoice.getResolver());
                cVector.addElement(np);
            }
            queryVector.addElement(cVector);
        } else {
            String targetRADec = null;
            Float radiusF = null;
            while (targetTokens.hasMoreTokens()) {
                targetRADec = targetTokens.nextToken().trim();
                if (targetRADec.length() == 0) {
                    continue;
                }
                if( (radiusF = Parser.getRadius(targetRADec)) == null ) {
                    radiusF = new Float(radius);
                } else {
                    targetRADec = targetRADec.substring(0,targetRADec.indexOf("radius"));
                }
                StringTokenizer raDecTokens = new StringTokenizer(targetRADec);
                if ( metric == Coordinates.EQUATORIAL) {
                    String targetRA = "", targetDec = "";
                    // Exactly six tokens are read as RA h m s and Dec d m s. For example, "10 20
                    // 30 -40 50 60" gives RA "10 20 30" and Dec "-40 50 60".
                    if ( raDecTokens.countTokens() == 6)  {
                            targetRA = raDecTokens.nextToken() + " " + raDecTokens.nextToken() + " " + raDecTokens.nextToken();
                            targetDec = raDecTokens.nextToken() + " " + raDecTokens.nextToken() + " " + raDecTokens.nextToken();
                    } else { // Dec starts at a sign or at the word holding a 'd'

                        int t = 0;
                        // Otherwise the Dec starts at the first '-', or, when there is none, at
                        // the first '+'. For "10:20:30 -40:50:60", t = 9, so RA is substring(0, 8)
                        // = "10:20:30" and Dec is "-40:50:60". The character just before the sign
                        // is assumed to be the separating blank.
                        if( (t = targetRADec.indexOf("-")) == -1 && (t = targetRADec.indexOf("+") ) == -1 ) {

                           // With no sign, the first 'd' in any case marks the Dec word. For
                           // "10h20m30s 40d50m60s", t starts at 12 and the loop exits after
                           // reading the blank at 9 with t = 8. RA is then substring(0, 9) and Dec
                           // is substring(10).
                           if( (t = targetRADec.toLowerCase().indexOf("d")) != -1 ) {
                                // walk back to the blank in front of the Dec word
                                do {
                                } while( !Character.isWhitespace(targetRADec.charAt(t--)) && t >= 0 );
                                // When no blank precedes the 'd' word, the error is reported and
                                // RA and Dec stay empty strings, which are still handed to the
                                // parser below.
                                if( t < 0 ) {
                                    Inform.error( "Coudln't parse "+targetRADec+"into Coordinates");
                                } else {
                                    targetRA = targetRADec.substring(0,t+1);
                                    targetDec = targetRADec.substring(t+2,targetRADec.length());
                                }
                          }
                        } else {
                            targetRA = targetRADec.substring(0,t-1);
                            targetDec = targetRADec.substring(t,targetRADec.length());
                        }
                    }
                    tmpCoordinates = new Coordinates(Parser.parseRA(targetRA), Parser.parseDec(targetDec), metric, equinox);
                } else {
                    // Galactic and ecliptic lines must start with two numbers, longitude then
                    // latitude. The Float constructor throws NumberFormatException for any other
                    // text, and it is not caught here.
                    if (raDecTokens.hasMoreTokens()) {
                        tmpCoordinates = new Coordinates(new Float(raDecTokens.nextToken().trim()).floatValue(),
                                new Float(raDecTokens.nextToken().trim()).floatValue(),
                                metric, equinox);
                    }
                }

            Position np =  createPositionField( tmpCoordinates, radiusF);
                cVector.addElement(np);
            }
            queryVector.addElement(cVector);
        }
        return queryVector;
    } //end of method getTargetListConstraints


    /**
     * Target-in-FOV hides all four radius inputs, and point shows them. In box mode, with neither
     * checked, visibility is left as it was. Each input is null-checked because this can run
     * during construction.
     */
    public void hideShowRadiusInput() {

        if( targetFOVCheckbox.getState()){
            if( nameRadiusInput != null) nameRadiusInput.hide();
            if( equatorialRadiusInput != null) equatorialRadiusInput.hide();
            if( galacticRadiusInput != null) galacticRadiusInput.hide();
            if( eclipticRadiusInput != null) eclipticRadiusInput.hide();
        }
        else if( pointCheckbox.getState() ) {
            if( nameRadiusInput != null) nameRadiusInput.show();
            if( equatorialRadiusInput != null) equatorialRadiusInput.show();
            if( galacticRadiusInput != null)  galacticRadiusInput.show();
            if( eclipticRadiusInput != null) eclipticRadiusInput.show();
        }
        this.validate();
    } //end of method hideShowRadiusInput



    /**
     * The single place that updates lastCardShown. Switching cards any other way would make
     * getState save the wrong card.
     */
    public void displayCard(String cardName) {
        entryPanelLayoutMgr.show(entryPanel, cardName);
        lastCardShown = cardName;
    } //end of method displayCard

    /**
     * Shows the given card and sets the checkboxes to match it.
     */
    public void displayCardAndReconfigure(String cardName) {
        // Checks the mode checkbox for the card and adjusts point, box and FOV around it. If the
        // card's radius input reports needsToBeShown, point mode is forced, FOV is cleared and
        // that input becomes commonRegion. Otherwise, if FOV is on, point and box are locked. Box
        // cards force range and clear FOV. Any other key, such as the type card, is only
        // displayed.
        if (cardName.equals(TARGET_NAME_PANEL_NAME)) {
            nameCheckbox.setState(true);
            rangeCheckbox.setEnabled(false);
            if(nameRadiusInput.needsToBeShown()){
                    pointCheckbox.setEnabled(true);
                    pointCheckbox.setState(true);
                    targetFOVCheckbox.setState(false);
                    commonRegion = nameRadiusInput;
            }
            else if(targetFOVCheckbox.getState() ){
                    pointCheckbox.setState(true);
                    pointCheckbox.setEnabled(false);
                    targetFOVCheckbox.setState(true);
            }
            hideShowRadiusInput();
        } else if (cardName.equals(EQUATORIAL_POINT_PANEL_NAME)) {
            equatorialCheckbox.setState(true);
            if(equatorialRadiusInput.needsToBeShown()){
                pointCheckbox.setEnabled(true);
                pointCheckbox.setState(true);
                rangeCheckbox.setEnabled(true);
                rangeCheckbox.setState(false);
                targetFOVCheckbox.setState(false);
                commonRegion = equatorialRadiusInput;
            }
            else if( targetFOVCheckbox.getState() ){
                    pointCheckbox.setEnabled(false);
                    rangeCheckbox.setEnabled(false);
                    targetFOVCheckbox.setState(true);
            }
            hideShowRadiusInput();
        } else if (cardName.equals(EQUATORIAL_BOX_PANEL_NAME)) {
            equatorialCheckbox.setState(true);
            pointCheckbox.setEnabled(true);
            pointCheckbox.setState(false);
            rangeCheckbox.setEnabled(true);
            rangeCheckbox.setState(true);
            targetFOVCheckbox.setState(false);
        } else if (cardName.equals(GALACTIC_POINT_PANEL_NAME)) {
            galacticCheckbox.setState(true);
            if(galacticRadiusInput.needsToBeShown()){
                pointCheckbox.setEnabled(true);
                pointCheckbox.setState(true);
                rangeCheckbox.setEnabled(true);
                rangeCheckbox.setState(false);
                targetFOVCheckbox.setState(false);
                commonRegion = galacticRadiusInput;
            }
            else if( targetFOVCheckbox.getState() ){
                    pointCheckbox.setEnabled(false);
                    rangeCheckbox.setEnabled(false);
                    targetFOVCheckbox.setState(true);
            }
            hideShowRadiusInput();
        } else if (cardName.equals(GALACTIC_BOX_PANEL_NAME)) {
            galacticCheckbox.setState(true);
            pointCheckbox.setEnabled(true);
            pointCheckbox.setState(false);
            rangeCheckbox.setEnabled(true);
            rangeCheckbox.setState(true);
            targetFOVCheckbox.setState(false);
        } else if (cardName.equals(ECLIPTIC_POINT_PANEL_NAME)) {
            eclipticCheckbox.setState(true);
            if(eclipticRadiusInput.needsToBeShown()){
                    targetFOVCheckbox.setState(false);
                    pointCheckbox.setEnabled(true);
                    pointCheckbox.setState(true);
                    rangeCheckbox.setEnabled(false);
                    rangeCheckbox.setState(false);
                    commonRegion = eclipticRadiusInput;
            }
            else if( targetFOVCheckbox.getState() ){
                    pointCheckbox.setEnabled(false);
                    rangeCheckbox.setEnabled(false);
                    targetFOVCheckbox.setState(true);
            }
            hideShowRadiusInput();
        }
        displayCard(cardName);
    } //end of method displayCardAndReconfigure

    /**
     * Affects only ConstraintVectors built after this call; existing ones keep the value they were
     * given.
     */
    public void setModeObsInList() {
        obsInListMode = true;
    }
    public void setDescriptionInSettings(boolean setDiS) {
        setDescriptionInSettings = setDiS;
    }

    @SuppressWarnings("deprecation")
    public Settings getState() {
        Settings constrainorState = new Settings(this.getName());
        if (lastCardShown == null) {
            lastCardShown = TARGET_NAME_PANEL_NAME;
        }
        if (file_tf.getText().length() > 0) {
            constrainorState.setDescription("File With Target List", file_tf.getText());
        }
        // The key joins the active mode label with the option labels. With equatorial and an
        // enabled point checked, it reads "Equatorial - Radius". With target-in-FOV and an
        // instrument chosen, it gains " - Target In FOV" and the instrument name.
        StringBuffer descrKey = new StringBuffer();
        descrKey.append(nameCheckbox.getState() ? nameCheckbox.getLabel() : "");
        descrKey.append(equatorialCheckbox.getState() ? equatorialCheckbox.getLabel() : "");
        descrKey.append(galacticCheckbox.getState() ? galacticCheckbox.getLabel() : "");
        descrKey.append(eclipticCheckbox.getState()  ? eclipticCheckbox.getLabel() : "");
        descrKey.append(typeCheckbox.getState() ? typeCheckbox.getLabel() : "");

        // Point and box count only while enabled, so in FOV mode, where both are disabled,
        // "Radius" is not listed.
        descrKey.append((pointCheckbox.getState() && pointCheckbox.isEnabled() )? " - " + pointCheckbox.getLabel() : "");
        descrKey.append((rangeCheckbox.getState() && rangeCheckbox.isEnabled()) ? " - " + rangeCheckbox.getLabel() : "");
        descrKey.append(targetFOVCheckbox.getState()  ? " - " + targetFOVCheckbox.getLabel() : "");
        descrKey.append(instrFOV != null && targetFOVCheckbox.getState() ? " " + instrFOV.getSelectedItemString() : "" );
        descrKey.append(ignoreFOVCheckbox.getState()? " - " + ignoreFOVCheckbox.getLabel() : "");
        // Every coordinate element's description flag is cleared first. The branches below then
        // set it again only on the element belonging to the active mode.
        equatorialPointInElement.setDescriptionInSettings(false);
        equatorialBoxInElement.setDescriptionInSettings(false);
        galacticPointInElement.setDescriptionInSettings(false);
        galacticBoxInElement.setDescriptionInSettings(false);
        eclipticPointInElement.setDescriptionInSettings(false);
        eclipticBoxInElement.setDescriptionInSettings(false);
        eclipticPointInElement.setDescriptionInSettings(false);
        eclipticBoxInElement.setDescriptionInSettings(false);
        if(Config.satelliteAcronym().equals("IDA"))
            ((ConstrainsQuery)ssoConstrainor).setDescriptionInSettings(false);
        // The name search is described only when a name was typed. Its entry key is the name label
        // followed by the selected resolver.
        if (nameCheckbox.getState()) {
            if(nameTextField.getText().length() > 0){
                constrainorState.setDescription("Search Target By", descrKey.toString());
                constrainorState.setDescription(TARGET_NAME_LABEL_STRING + " " + nameInterpretChoice.getChoiceAble().getSelectedItemString(),
                        nameTextField.getText());
                constrainorState.setDescription(nameRadiusInput.getLabelText(), nameRadiusInput.getValue() + " " + nameRadiusInput.getUnits());
            }
        }
        // When both the point and the box element are set, the point element is the one marked for
        // description.
        if (equatorialCheckbox.getState() &&
                (equatorialPointInElement.isSet() ||
                    equatorialBoxInElement.isSet()) ) {
            constrainorState.setDescription("Search Target By", descrKey.toString());
            constrainorState.setDescription(equatorialRadiusInput.getLabelText(), equatorialRadiusInput.getValue() + " " + equatorialRadiusInput.getUnits());
            if (equatorialPointInElement.isSet()) {
                equatorialPointInElement.setDescriptionInSettings(true);
            } else {
                equatorialBoxInElement.setDescriptionInSettings(true);
            }
        }
        if (galacticCheckbox.getState() &&
                (galacticPointInElement.isSet() ||
                    galacticBoxInElement.isSet()) ) {
            constrainorState.setDescription("Search Target By", descrKey.toString());
            constrainorState.setDescription(equatorialRadiusInput.getLabelText(), equatorialRadiusInput.getValue() + " " + equatorialRadiusInput.getUnits());
            if (galacticPointInElement.isSet()) {
                galacticPointInElement.setDescriptionInSettings(true);
            } else {
                galacticBoxInElement.setDescriptionInSettings(true);
            }
        }
        if (eclipticCheckbox.getState() &&
                (eclipticPointInElement.isSet() ||
                    eclipticBoxInElement.isSet()) ) {
            constrainorState.setDescription("Search Target By", descrKey.toString());
            constrainorState.setDescription(galacticRadiusInput.getLabelText(), galacticRadiusInput.getValue() + " " + equatorialRadiusInput.getUnits());
            if (eclipticPointInElement.isSet()) {
                eclipticPointInElement.setDescriptionInSettings(true);
            } else {
                eclipticBoxInElement.setDescriptionInSettings(true);
            }
        }
        //type
        if(typeCheckbox.getState()){
            ((ConstrainsQuery)ssoConstrainor).setDescriptionInSettings(true);
            constrainorState.setDescription("Search Target By", descrKey.toString());
        }

        // One property per checkbox state and enabled flag, plus the card and texts, under the
        // keys setState reads.
        constrainorState.addProperty("lastCardShown", lastCardShown);
        constrainorState.addProperty("targetListFile", file_tf.getText());
        constrainorState.addProperty("nameTextField", nameTextField.getText());
        constrainorState.addProperty("nameCheckbox", new Boolean(nameCheckbox.getState()));
        constrainorState.addProperty("nameCheckbox_enable", new Boolean(nameCheckbox.isEnabled()));
        constrainorState.addProperty("typeCheckbox", new Boolean(typeCheckbox.getState()));
        constrainorState.addProperty("typeCheckbox_enable", new Boolean(typeCheckbox.isEnabled()));
        constrainorState.addProperty("equatorialCheckbox", new Boolean(equatorialCheckbox.getState()));
        constrainorState.addProperty("equatorialCheckbox_enable", new Boolean(equatorialCheckbox.isEnabled()));
        constrainorState.addProperty("galacticCheckbox", new Boolean(galacticCheckbox.getState()));
        constrainorState.addProperty("galacticCheckbox_enable", new Boolean(galacticCheckbox.isEnabled()));
        constrainorState.addProperty("eclipticCheckbox", new Boolean(eclipticCheckbox.getState()));
        constrainorState.addProperty("eclipticCheckbox_enable", new Boolean(eclipticCheckbox.isEnabled()));
        constrainorState.addProperty("rangeCheckbox", new Boolean(rangeCheckbox.getState()));
        constrainorState.addProperty("rangeCheckbox_enable", new Boolean(rangeCheckbox.isEnabled()));
        constrainorState.addProperty("pointCheckbox", new Boolean(pointCheckbox.getState()));
        constrainorState.addProperty("pointCheckbox_enable", new Boolean(pointCheckbox.isEnabled()));
        constrainorState.addProperty("targetFOVCheckbox", new Boolean(targetFOVCheckbox.getState()));
        constrainorState.addProperty("targetFOVCheckbox_enable", new Boolean(targetFOVCheckbox.isEnabled()));
        constrainorState.addProperty("ignoreFOVCheckbox", new Boolean(ignoreFOVCheckbox.getState()));
        constrainorState.addProperty("ignoreFOVCheckbox_enable", new Boolean(ignoreFOVCheckbox.isEnabled()));

        if(instrFOV != null){
            constrainorState.addProperty("instrFOV_enable", new Boolean(instrFOV.isEnabled()));
            constrainorState.addProperty("instrFOV", instrFOV.getSelectedItemString());
        }

        if(coordinatesUnits != null){
            constrainorState.addProperty("coordinatesUnits", coordinatesUnits.getSelectedItemString());
        }
        return constrainorState;
    } //end of method getState

    public void setState(Settings constrainorSettings)
        //restores the state saved by getState
     {
        // The card is shown first through displayCard, which also updates lastCardShown. The keys
        // read without a null check must be present: lastCardShown, nameTextField and the enabled
        // flags of name, type and the three coordinate systems. Otherwise toString or unboxing
        // fails.
        displayCard(constrainorSettings.get("lastCardShown").toString());
        if (constrainorSettings.get("targetListFile") != null) {
            file_tf.setText(constrainorSettings.get("targetListFile").toString());
        } else {
            file_tf.setText("");
        }
        nameTextField.setText(constrainorSettings.get("nameTextField").toString());
        nameCheckbox.setEnabled((Boolean) constrainorSettings.get("nameCheckbox_enable"));
        typeCheckbox.setEnabled((Boolean) constrainorSettings.get("typeCheckbox_enable"));
        equatorialCheckbox.setEnabled((Boolean) constrainorSettings.get("equatorialCheckbox_enable"));
        galacticCheckbox.setEnabled((Boolean) constrainorSettings.get("galacticCheckbox_enable"));
        eclipticCheckbox.setEnabled((Boolean) constrainorSettings.get("eclipticCheckbox_enable"));
        // These enabled flags and states are optional, and a missing key leaves the current value
        // unchanged. Enabled flags are restored before states, and hideShowRadiusInput runs last
        // to match radius visibility to the restored state.
        if(constrainorSettings.get("rangeCheckbox_enable") != null)
            rangeCheckbox.setEnabled((Boolean) constrainorSettings.get("rangeCheckbox_enable"));
        if(constrainorSettings.get("pointCheckbox_enable") != null)
            pointCheckbox.setEnabled((Boolean) constrainorSettings.get("pointCheckbox_enable"));
        if(constrainorSettings.get("targetFOVCheckbox_enable") != null)
            targetFOVCheckbox.setEnabled((Boolean) constrainorSettings.get("targetFOVCheckbox_enable"));
        if(constrainorSettings.get("ignoreFOVCheckbox_enable") != null)
            ignoreFOVCheckbox.setEnabled((Boolean) constrainorSettings.get("ignoreFOVCheckbox_enable"));
        if ( instrFOV != null ){
                if( constrainorSettings.get("instrFOV_enable") != null){
                    if( ((Boolean)constrainorSettings.get("instrFOV_enable")).booleanValue() ){
                            instrFOV.setEnabled(true);
                    }
                    else{
                            instrFOV.setEnabled(false);
                    }
                }
                if ( constrainorSettings.get("instrFOV") != null) {
                    instrFOV.select( (String)constrainorSettings.get("instrFOV"));
                }
        }
        if (constrainorSettings.get("nameCheckbox") != null) {
            nameCheckbox.setState((Boolean) constrainorSettings.get("nameCheckbox"));
        }
        if (constrainorSettings.get("typeCheckbox") != null) {
            typeCheckbox.setState((Boolean) constrainorSettings.get("typeCheckbox"));
        }
        if (constrainorSettings.get("equatorialCheckbox") != null) {
            equatorialCheckbox.setState((Boolean) constrainorSettings.get("equatorialCheckbox"));
        }
        if (constrainorSettings.get("galacticCheckbox") != null) {
            galacticCheckbox.setState((Boolean) constrainorSettings.get("galacticCheckbox"));
        }
        if (constrainorSettings.get("eclipticCheckbox") != null) {
            eclipticCheckbox.setState((Boolean) constrainorSettings.get("eclipticCheckbox"));
        }
        if (constrainorSettings.get("rangeCheckbox") != null) {
            rangeCheckbox.setState((Boolean) constrainorSettings.get("rangeCheckbox"));
        }
        if (constrainorSettings.get("pointCheckbox") != null) {
            pointCheckbox.setState((Boolean) constrainorSettings.get("pointCheckbox"));
        }
        if (constrainorSettings.get("targetFOVCheckbox") != null) {
            targetFOVCheckbox.setState((Boolean) constrainorSettings.get("targetFOVCheckbox"));
        }
        if (constrainorSettings.get("ignoreFOVCheckbox") != null) {
            ignoreFOVCheckbox.setState((Boolean) constrainorSettings.get("ignoreFOVCheckbox"));
        }
        // Requires this instance to have been built with the units selector whenever the saved
        // settings contain this key.
        if(constrainorSettings.get("coordinatesUnits")!= null){
            coordinatesUnits.select(constrainorSettings.get("coordinatesUnits").toString());
        }
        hideShowRadiusInput();
    } //end of method setState

    /**
     * A preset for an equatorial point search, addressed to the default constructor's component
     * name. The enabled flags of point, box and both FOV checkboxes are left out, so setState
     * keeps the current ones.
     */
    public static Settings getSettingsForCoordinatesSearch(String keyword) {
        Settings state = new Settings("TargetConstrainormodel.fields.Positionfalse");
        state.setDescription("Search Target By", "Equatorial");
        state.addProperty("lastCardShown", EQUATORIAL_POINT_PANEL_NAME);
        state.addProperty("targetListFile", "");
        state.addProperty("nameTextField", "");
        state.addProperty("nameCheckbox", new Boolean(false));
        state.addProperty("nameCheckbox_enable", new Boolean(true));
        state.addProperty("typeCheckbox", new Boolean(false));
        state.addProperty("typeCheckbox_enable", new Boolean(true));
        state.addProperty("equatorialCheckbox", new Boolean(true));
        state.addProperty("equatorialCheckbox_enable", new Boolean(true));
        state.addProperty("galacticCheckbox", new Boolean(false));
        state.addProperty("galacticCheckbox_enable", new Boolean(true));
        state.addProperty("eclipticCheckbox", new Boolean(false));
        state.addProperty("eclipticCheckbox_enable", new Boolean(true));
        state.addProperty("rangeCheckbox", new Boolean(false));
        state.addProperty("pointCheckbox", new Boolean(true));
        return state;
    }

    public void setSaveRestoreNeeded(boolean saveRes){
             saveRestoreNeeded = saveRes;
    }
    public boolean getSaveRestoreNeeded(){
            return saveRestoreNeeded;
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so lookups can
     * sit inside the constructor-argument expressions. createPositionField's catch of Throwable
     * then reports it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} //end of Class TargetConstrainor
