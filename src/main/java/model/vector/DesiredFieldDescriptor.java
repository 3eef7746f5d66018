/*
 * Holds one view's choice of catalogue lines. Each line name maps to a vector of fields in one of
 * four tables (plain fields, constraints, labels, label buttons), while vectors record which names
 * the user may select, which are selected by default and which carry an image field. The add
 * methods fill these structures while the descriptor is built. Then setDefaultSelection,
 * setSelectedItems or selectedAllConstraints must fill selectedLines, because isSelected, equals,
 * copyNoImage, getUnSelectedLines and the description getters read it with no null check. After
 * emptyFieldsForRetrieve the add methods, isImage and getLineDescriptors fail, since the tables
 * they use are gone.
 */
package model.vector;

import interfaces.ui.AbstractDescriptor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Field;

// contains fields and table names that the user wants to appear in his new descriptor
public class DesiredFieldDescriptor extends AbstractDescriptor implements Serializable, Cloneable{
/**
 * Compared in equals and hashed in hashCode together with selectedLines; equals calls it directly,
 * so it must not be null there.
 */
protected String viewName;
/**
 * The two-argument constructor sets it to -1.
 */
protected int color;
protected ObsKeys keys;
// The keys to be used to condition  a join, they are not to be shown
protected OrderedHashtable keysTable;
// contains the catalogues to be read from the observation catalogue and the main keys fields to be used for an inner join
protected OrderedHashtable sortTable;
// contains the keys for the sorting of the output-file
protected OrderedHashtable labelHash;
// a field is used as the label for this catalogue the Label hash contains the desired labels
protected OrderedHashtable labelButtonHash;
// a field is used as the label for this catalogue the Label hash contains the desired labels
protected transient OrderedHashtable fieldHash;
// a field are given to be fetched for a selection
protected OrderedHashtable constrainHash;
// a field that contains constrains to be applied
protected Vector incompatibilityVector;
// names of incompatible lines
protected Vector selectableLevels;
// lines subject of selection by the user
protected Vector defaultSelection;
// lines selected by default
protected Vector imageLineVector;
// lines holding at least one image field
    protected boolean centerPosition = false;
/**
 * Changed only through includePositionOffset and read through includesPositionOffset; false until
 * then.
 */
protected boolean positionOffset = false;
/**
 * Defaults to true here, but both constructors overwrite it.
 */
protected boolean selectable = true;
// is the Descriptor selectable
protected boolean selected = false;
// was the descriptor selected by the user
protected boolean hasFitsCat = false;
// does the descriptor involve a fits catalogue
protected String[] selectedLines;
// the user selected fields from the observation catalogue, from the
// selectable channels,
// this array is normally initialised with the default selection
// but it also contains the user entered values
protected OrderedHashtable buttonGroups;
// button groups keyed by descriptor name plus suffix
public DesiredFieldDescriptor(String viewName,ObsKeys keys){
    // Delegates with no keys table, selectable true, selected false, color -1 and no FITS
    // catalogue; selectedLines stays null until a selection is set.
    this( viewName,  null, keys,
          true, false,  -1, false);
}
/**
 * Keeps keys, keysTable, sortTable, constrainHash and selectedLines but drops the display tables,
 * so any later call that reads labelHash, fieldHash, selectableLevels or imageLineVector throws
 * NullPointerException.
 */
public void emptyFieldsForRetrieve(){
    labelHash = null;
    labelButtonHash = null;
    fieldHash = null;
    incompatibilityVector = null;
    imageLineVector = null;
    selectableLevels = null;
    defaultSelection = null;
    buttonGroups = null;
    buttonGroups = null;
}
public DesiredFieldDescriptor(String viewName,
                              OrderedHashtable keysTable,ObsKeys keys
                              ,boolean selectable,boolean selected,
                              int color,boolean hasFitsCat){
    // Every table and vector starts empty so the add methods can append at once; selectedLines is
    // not set here.
    fieldHash     = new OrderedHashtable();
    constrainHash = new OrderedHashtable();
    labelHash     = new OrderedHashtable();
    labelButtonHash = new OrderedHashtable();
    selectableLevels = new Vector();
    defaultSelection = new Vector();
    imageLineVector = new Vector();
    incompatibilityVector = new Vector();
    this.selectable = selectable;
    this.selected   = selected;
    this.hasFitsCat = hasFitsCat;
    this.viewName = viewName;
    this.color   = color;
    this.keysTable = keysTable;
    this.keys = keys;
    buttonGroups = new OrderedHashtable();
}

/**
 * Takes a fresh array built from defaultSelection, so keys added to defaultSelection later count
 * only after this is called again.
 */
public void setDefaultSelection(){
    this.selectedLines = this.getDefaultLineDescriptors();
}
public DesiredFieldDescriptor copy(){
    return (DesiredFieldDescriptor)this.clone();
}
/**
 * Keeps the selected lines that are not registered as image lines, in their order, and gives the
 * clone a new array; selected {"fixed","img","a"} with "img" holding an image field yields
 * {"fixed","a"}.
 */
public DesiredFieldDescriptor copyNoImage(){
    Vector end = new Vector();
    DesiredFieldDescriptor descriptor
        = (DesiredFieldDescriptor)this.clone();
    for (int k = 0; k < selectedLines.length; k ++) {
        if (!isImage(selectedLines[k])) end.addElement(selectedLines[k]);
    }
    String[] copy = new String[end.size()];
    for (int k = 0; k < end.size(); k ++) {
        copy[k] = (String)end.elementAt(k);
    }
    end = null;
    descriptor.setSelectedItems(copy);
    return descriptor;
}
public void setSortTable(OrderedHashtable sortTable){
    this.sortTable = sortTable;
}
public OrderedHashtable getSortTable(){
    return sortTable;
}
/**
 * A repeated key replaces its earlier fields but is appended to selectableLevels and
 * defaultSelection only once. Each element of theFields must be a Field. The key goes into
 * imageLineVector once per call if any field is an image, so repeated calls can list it twice;
 * isImage only tests presence.
 */
public void addField(String key,boolean defaultSelection,
                     boolean selectable,Vector theFields){
    fieldHash.put(key,theFields);
    if (selectable && selectableLevels.indexOf(key)==-1)
        selectableLevels.addElement(key);
    if (defaultSelection && this.defaultSelection.indexOf(key)==-1)
        this.defaultSelection.addElement(key);
    Enumeration en = theFields.elements();
    while (en.hasMoreElements()){
        if (((Field)en.nextElement()).isImage()){
            imageLineVector.addElement(key);
            break;
        }
    }
}
/**
 * Same registration as addField, but into constrainHash, which is the table isConstrain checks; no
 * image scan is done.
 */
public void addConstrain(String key,boolean defaultSelection,
                         boolean selectable,Vector theFields){
    constrainHash.put(key,theFields);
    if (selectable && selectableLevels.indexOf(key)==-1)
        selectableLevels.addElement(key);
    if (defaultSelection && this.defaultSelection.indexOf(key)==-1)
        this.defaultSelection.addElement(key);
}
/**
 * Same registration into labelHash; label keys also become selectable or default lines when
 * flagged.
 */
public void addLabel(String key,boolean defaultSelection,
                     boolean selectable,Vector theFields){
    labelHash.put(key,theFields);
    if (selectable && selectableLevels.indexOf(key)==-1)
        selectableLevels.addElement(key);
    if (defaultSelection && this.defaultSelection.indexOf(key)==-1)
        this.defaultSelection.addElement(key);
}
/**
 * Same registration into labelButtonHash.
 */
public void addLabelButton(String key,boolean defaultSelection,
                           boolean selectable,Vector theFields){
    labelButtonHash.put(key,theFields);
    if (selectable && selectableLevels.indexOf(key)==-1)
        selectableLevels.addElement(key);
    if (defaultSelection && this.defaultSelection.indexOf(key)==-1)
        this.defaultSelection.addElement(key);
}

/**
 * The key is descriptorName followed by suffix, so addButtonGroup("cat", "fixed", v) stores
 * "catfixed", which getObservationButtonGroups("cat") builds as well.
 */
public void addButtonGroup(String descriptorName,
                           String suffix,Vector theFields){
    buttonGroups.put(descriptorName+suffix,theFields);
}

public void addIncompatibility(String value){
    incompatibilityVector.addElement(value);
}
public Vector getIncompatibility(){
    return incompatibilityVector ;
}
public Vector getButtonGroups(String key){
    return (Vector)buttonGroups.get(key);
}
public String getViewName(){
    return viewName;
}
public ObsKeys getKeys(){
    return keys;
}
public OrderedHashtable getKeysTable(){
    return keysTable;
}
public Vector getObservationButtonGroups(String suf){
    return getButtonGroups(suf+FIXED);
}
public Vector getFullDescriptionButtonGroups(String suf){
    // Looks up suf followed by "fullDescription", the only element of getFullDescriptionItems.
    return getButtonGroups(suf+getFullDescriptionItems()[0]);
}
public boolean getSelectable(){
    return selectable;
}
public boolean getSelected() {
    return selected;
}
public void setSelected(boolean selected){
    this.selected = selected;
}
public boolean getHasFitsCatalogue(){
    return hasFitsCat;
}
/**
 * Puts key first, then each selectable level that is both a constraint and currently selected, in
 * selectableLevels order; levels {"a","b"} with "b" a selected constraint give {key,"b"}.
 */
public String[] getLevelWithConstraints(String key){
    Vector vec = new Vector();
    vec.addElement(key);
    Enumeration en = selectableLevels.elements();
    while (en.hasMoreElements()){
        String item = (String)en.nextElement();
        if (isConstrain(item) && isSelected(item)){
            vec.addElement(item);
        }
    }
    String[] result = new String[vec.size()];
    for (int k = 0; k < vec.size(); k ++){
        result[k] = (String)vec.elementAt(k);
    }
    return result;
}
public String[] getFullDescription(){
    return getLevelWithConstraints(DesiredFieldDescriptor.FULL_DESCRIPTION);
}
public String[] getRelationDescription(){
    return getLevelWithConstraints(DesiredFieldDescriptor.RELATIONS_DESCRIPTION);
}
public String[] getPublicationDescription(){
    return getLevelWithConstraints(DesiredFieldDescriptor.PUBLICATIONS_DESCRIPTION);
}

public String[] getReducedDataItems(){
    String result[] = {REDUCED_DATA_DESCRIPTION};
    return result;
}

public void setSelectedItems(String[] values){
    selectedLines = values;
}
/**
 * Replaces selectedLines with FIXED followed by every selectable level that is already selected or
 * is a constraint, so constraint levels become selected even if the user left them out.
 * selectedLines must already be set because isSelected reads it.
 */
public void selectedAllConstraints(){
    Vector vec = new Vector();
    vec.addElement(getFixed());
    for (int k = 0; k< selectableLevels.size() ; k ++ ){
        String level = (String)selectableLevels.elementAt(k);
        if (isSelected(level) || isConstrain(level)){
            vec.addElement(level);
        }
    }
    String[] values = new String[vec.size()];
    for (int k = 0; k < vec.size(); k ++) {
        values[k] = (String)vec.elementAt(k);
    }
    this.setSelectedItems(values);
}
public String getFixed(){
    return FIXED;
}

public int getColor(){
    return color;
}
public void setColor(int color){
    this.color = color;
}
public OrderedHashtable getFieldHash(){
    return fieldHash;
}
public OrderedHashtable getConstrainHash(){
    return constrainHash;
}
public String[] getSelectedLines(){
    return selectedLines;
}
/**
 * Returns, in getLineDescriptors order, each line that isSelected does not find.
 */
public Vector getUnSelectedLines(){
    Vector vector = new Vector();
    String[] values = getLineDescriptors();
    for (int k = 0; k < values.length; k ++) {
        if (!isSelected(values[k])) vector.addElement(values[k]);
    }
    return vector;
}
public boolean isSelected(String descr){
    int k;
    // The loop stops at the first equal entry, so k reaches selectedLines.length only when nothing
    // matches.
    for (k = 0; k < selectedLines.length &&
             !selectedLines[k].equals(descr); k ++);
    return (k != selectedLines.length)?true:false;
}
public boolean isConstrain(String key){
    return (constrainHash.get(key)!=null)?true:false;
}
/**
 * Equal when view names match and selectedLines hold equal strings in the same order; color, flags
 * and field tables are ignored.
 */
public boolean equals(Object object){
    if (object instanceof DesiredFieldDescriptor){
        DesiredFieldDescriptor descriptor = (DesiredFieldDescriptor )object;
        if (!this.viewName.equals(descriptor.getViewName())) return false;
        if (selectedLines.length!=descriptor.getSelectedLines().length) return false;
        boolean result = true;
        for (int k = 0; k < selectedLines.length; k ++){
            if (!selectedLines[k].equals(descriptor.getSelectedLines()[k])){
                result = false;
                break;
            }
        }
        return result;
    }else
        return false;
}
public Vector getDefaultSelection(){
    return defaultSelection;
}
public static String[] getFullDescriptionItems(){
    String result[] = {FULL_DESCRIPTION};
    return result;
}
public String[] getDefaultLineDescriptors(){
    String[] result = new String[defaultSelection.size()];
    for (int k = 0; k < defaultSelection.size(); k ++){
        result[k] = (String )defaultSelection.elementAt(k);
    }
    return result;
}
/**
 * Length is 1 + constraints + selectable levels: FIXED in slot 0, selectable levels from slot 1,
 * then constraint keys in their stored order. With two levels and one constraint, the constraint
 * lands in slot 3, since k equals the level count after the first loop.
 */
public String[] getLineDescriptors(){
    String[] descriptor = new String[1+constrainHash.size()+selectableLevels.size()];
    descriptor[0] = FIXED;
    int k;
    for (k = 0; k < selectableLevels.size(); k ++) {
        descriptor[k+1] =  (String)selectableLevels.elementAt(k);
    }
    for (int m = 0; m < constrainHash.size(); m ++) {
        descriptor[k+m+1] = (String )constrainHash.getOrderedKeys().elementAt(m);
    }
    return descriptor;
}
public Enumeration getSelectableDescriptors(){
    return selectableLevels.elements();
}
public Vector getSelectableDescriptorsVector(){
    return selectableLevels;
}
public OrderedHashtable getLabelHash(){
    return labelHash;
}
public OrderedHashtable getLabelButtonHash(){
    return labelButtonHash;
}
/**
 * Linear search of imageLineVector, which only addField fills.
 */
public boolean isImage(String level){
    return (imageLineVector.indexOf(level)!=-1)?true:false;
}

public void includeCenterPosition(boolean flag){
    this.centerPosition = flag;
}

public boolean includesCenterPosition(){
    return centerPosition;
}

public void includePositionOffset(boolean flag){
    this.positionOffset = flag;
}
public boolean includesPositionOffset(){
    return positionOffset;
}

// Overridden hashCode method.
public int hashCode(){
    // equals compares the view name and the selected lines, so only they are hashed; the lines
    // hash by content, so two descriptors with equal lines in the same slots give equal totals.
    int total = (viewName != null) ? viewName.hashCode() : 0;
    // A descriptor with no selected lines hashes by view name alone.
    if (selectedLines != null)
        total += arrayHashCode(selectedLines);
    return total;
}
/**
 * Sums element hashes with int wraparound, counting null as zero, so element order does not change
 * the total.
 */
public int arrayHashCode(Object[] array){
    int total = 0;
    for (int k = 0; k < array.length; k ++){
        total += (array[k]!=null)?array[k].hashCode():0;
    }
    return total;
}
/**
 * Sums, over every key, the key's hash plus its value's hash, zero for a null value; the total
 * does not depend on enumeration order.
 */
public int hashTableHashCode(Hashtable table){
    int total = 0;
    Enumeration en = table.keys();
    while (en.hasMoreElements()){
        Object object = en.nextElement();
        total += object.hashCode()+
            ((table.get(object)!=null)?table.get(object).hashCode():0);
    }
    return total;
}

/**
 * Fixed so serialized descriptors of this class stay readable while the class changes; fieldHash
 * is transient and comes back null.
 */
static final long serialVersionUID = -3331789937479763532L;
/**
 * FIXED is slot 0 of getLineDescriptors and the first entry from selectedAllConstraints; the
 * description names below are the first entry of their getters.
 */
static final String FIXED = "fixed";
static final String FULL_DESCRIPTION = "fullDescription";
static final String RELATIONS_DESCRIPTION = "relationsDescription";
static final String PUBLICATIONS_DESCRIPTION = "publicationsDescription";
static final String REDUCED_DATA_DESCRIPTION = "userReducedDataDescription";
}
