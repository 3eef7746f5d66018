package util;

import java.awt.Font;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import model.fields.Coordinates;
import model.fields.Field;
import model.server.ServerRequest;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.Offset;
import model.vector.RetrieveVector;

/**
Class FieldTools provides a number of utilities for manipulating vectors of
<code>Field</code>s.<br>
Methods are provided for searching for <code>Field</code>s in vectors and
manipulating them as well as a set of methods that will indentify
<code>Field</code>s within Vectors and then utilise those fields to produce
useful string constructs for display to the user, for example:
<table border="1" cellpadding="0" cellspacing="0">
  <tr><td width="159" bgcolor="#CCCCCC"><strong>Returned String</strong></td><td width="203" bgcolor="#CCCCCC"><strong>Method</strong></td></tr>
  <tr><td width="159">Orbital Information</td><td width="203">generateRevTDTOSNString()</td></tr>
  <tr><td width="159">Target Name</td><td width="203">generateTargetNameString()</td></tr>
  <tr><td width="159">Image instrument AOT</td><td width="203">generateInstAOTString()</td></tr>
</table>
These methods take a vector of <code>Field</code>s recieved from the server and
search for the information then extract the relevant information if present and
so the same information can be obtaned from either a retrieval vector
(<code>RetrieveVector</code>) or from a <code>Field</code> vector which has been
retrieved from one of the server's data servlets.
@see model.vector.RetrieveVector
@see model.fields.Field
*/
public class FieldTools extends AbstractFieldTools {


    /** The token to be displayed when no value can be retrieved
     */
    public static final String NOT_FOUND_TOKEN = "????";
    public static final String NOT_APPLICABLE = "Not applicable                 ";
    public static final String NO_WAVELENGTHS = "Wavelengths not recorded";
    public static final String WAVELENGTH_DARK = "Dark configuration";
    final public static String UNRECOGNISED_APPERTURE_ERROR = "An observation has been encountered which has an assosiated pointing record identifying an unrecognised apperture.";
    protected static Font proprietaryDateFont = null;
    protected static String aioURL = null;
    static String aladinLocation = null;
    static String AIOLocationEncoded = null;
    /**
     * The constants below are percent-encoded fragments used to build an Aladin script that
     * travels inside a URL parameter.
     */
    public static final String URL_SCRIPT = "&script=";
    public static final String GET_LOCAL = "get%20Local";
    public static final String ALADIN_SYNC = "sync";
    public static final String GET_VISIER = "get%20VizieR%28IX%2f10A%29%3b";
    public static final String OPEN_PARENTHESIS = "%28";
    public static final String CLOSE_PARENTHESIS = "%29";
    public static final String EQUALS = "%3D";
    public static final String AMPHERSAND = "%26";
    public static final String COMMA = "%2C";
    public static final String DOT = "%3B";
    public static final String SPACE = "%20";
    public static final String BACK_SLASH = "%2F";
    public static final String QUESTION_MARK = "%3F";
    public static final String SEMICOLON = "%3B";

    /** buildFieldList takes a string containing comma separated Field
    specifications and returns a <code>Vector</code> containing the <code>Field
    </code>s referenced.
    @param fieldStr The string containing the field specification (as above)
    */
    public static Vector buildFieldList(String fieldStr){
        Vector fieldList=new Vector();

        // Specs are separated by commas, tabs or line breaks, and each must have the form
        // TABLE.FIELD. A spec without a dot makes the second nextToken throw
        // NoSuchElementException. Parts after a second dot are ignored.
        StringTokenizer fieldSpecs=new StringTokenizer(fieldStr,",\t\n\r");

        //the while loop extracts the comma separated field specifications
        while (fieldSpecs.hasMoreTokens()){

            //get the next field specification
            String nextSpec=fieldSpecs.nextToken();

            //extract the component tokens
            StringTokenizer components=new StringTokenizer(nextSpec,".");

            String tableName=components.nextToken();
            String fieldName=components.nextToken();

            //make a Field object
            Field field=new Field(tableName,fieldName);

            // Fields are kept in the order they appear in the input, and duplicates are kept.
            fieldList.addElement(field);

        }
        return fieldList;
    }

    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param tableName the name of the table hosting the <code>Field</code>
    @param fieldName the name of the field to search for.
    @param fields Vector of <code>Fields</code> to be searched
    @param startIndex An index to specify where to begin the search within the
    <code>fields</code> vector
    @return the index at which the <code>Field</code> was located.
    */
    public static int findFieldIndex(String tableName,String fieldName,Vector fields, int startIndex){
        Field fieldTemplate = new Field(tableName, fieldName);
        return findFieldIndex(fieldTemplate, fields, startIndex);
    }


    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param fieldTemplate a template for the <code>field</code> to be found.
    @param fields Vector of <code>Fields</code> to be searched
    @param startIndex An index to specify where to begin the search within the
    <code>fields</code> vector
    @return the index at which the <code>Field</code> was located.
    */
    public static int findFieldIndex(Field fieldTemplate, Vector fields, int startIndex){
        // A null vector is treated like an empty one and reports not found rather than throwing.
        if (fields==null) { return -1; }

        // A Field matches when it is of the template's type. If the template also carries a value,
        // the whole Field must be equal to the template as well, so a valued template finds only
        // that exact value.
        for (int fieldCount=startIndex;fieldCount<fields.size(); fieldCount++) {
            if (((Field) fields.elementAt(fieldCount)).isTypeOf(fieldTemplate)){
                if (fieldTemplate.getValue()==null)
                    return fieldCount;
                else {
                    if (fieldTemplate.equals((Field)fields.elementAt(fieldCount)))
                        return fieldCount;
                }
            }
        }
        return -1;
    }

    /**
    Finds fields i.e with the passed field as a template that also have the passed value.
    @param fieldTemplate The field that the return field must be of that type.
    @param fields The fields being searched.
    @param value The value that the returned field must have.
    @param startIndex An index to specify where to begin the search within the
    <code>fields</code> vector
    @return the position of the first field of a matching name with the seecified value or -1.
    */
    public static int findFieldValue(Field fieldTemplate,Vector fields,String value, int startIndex){
        Field nextField;

        if (fields==null) {return -1;}//there are no fields in an empty table (the use of empty tables may be used to signal that information has not yet been retrived from the server)

        for (int fieldCount=startIndex;fieldCount<fields.size(); fieldCount++) {
            nextField=(Field)fields.elementAt(fieldCount);
            //just in case we induce a null pointer exception we do the value checkd from left to right
            if ((nextField.getValue()!=null)&&(nextField.isTypeOf(fieldTemplate))&&(nextField.getValue().toString().equals(value)))
                return fieldCount;
        }

        return -1;
    }

    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param fieldTemplate a template for the <code>field</code> to be found.
    @param fields Vector of <code>Fields</code> to be searched
    @return the first <code>Field</code> that matches the
    <code>fieldTemplate</code> or <code>null</code> if there is no match.
    */
    public static Field findField(Field fieldTemplate,Vector fields){
        int fieldIndex;

        //locate the field
        fieldIndex=findFieldIndex(fieldTemplate,fields,1);

        if (fieldIndex<0) return null;

        // When the template holds a value, the match found above is checked for equality once more
        // before it is returned.
        if (fieldTemplate.getValue()!=null){
            Field nextField=(Field)fields.elementAt(fieldIndex);
            if (fieldTemplate.equals(nextField))
                return nextField;
            else
                return null;
        }
        else
            return (Field) fields.elementAt(fieldIndex);
    }

    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param fieldTemplate a template for the <code>field</code> to be found.
    @param fields Vector of <code>Fields</code> to be searched
    @param startIndex An index to specify where to begin the search within the
    <code>fields</code> vector
    @return the first <code>Field</code> that matches the
    <code>fieldTemplate</code> or <code>null</code> if there is no match.
    */
    public static Field findField(Field fieldTemplate, Vector fields, int startIndex){
        int fieldIndex;

        //locate the field
        fieldIndex=findFieldIndex(fieldTemplate,fields, startIndex);

        if (fieldIndex<0) return null;

        // As in findField(Field, Vector), a valued template must equal the found element. Here the
        // template instance itself is what gets returned.
        if (fieldTemplate.getValue()!=null){
            Field nextField=(Field)fields.elementAt(fieldIndex);
            if (fieldTemplate.equals(nextField))
                return fieldTemplate;
            else
                return null;
        }
        else
            return (Field) fields.elementAt(fieldIndex);
    }

    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param tableName the name of the table hosting the <code>Field</code>
    @param fieldName the name of the field to search for.
    @param fields Vector of <code>Fields</code> to be searched
    @return the first <code>Field</code> that matches the
    <code>Field</code> descibed by <code>tableName</code> and <code>fieldName
    </code> or <code>null</code> if there is no match.
    */
    public static Field findField(String tableName,String fieldName,Vector fields) {
        Field template=new Field(tableName,fieldName);
        return findField(template,fields);
    }

    /** Utility for searching for <code>Field</code>s in
    <code>Vector</code>s of Fields.
    @param tableName the name of the table hosting the <code>Field</code>
    @param fieldName the name of the field to search for.
    @param fields Vector of <code>Fields</code> to be searched
    @param startIndex An index to specify where to begin the search within the
    <code>fields</code> vector
    @return the first <code>Field</code> that matches the
    <code>Field</code> descibed by <code>tableName</code> and <code>fieldName
    </code> or <code>null</code> if there is no match.
    */
    public static Field findField(String tableName,String fieldName,Vector fields, int startIndex){
        int fieldIndex;
        Field template;

        template=new Field(tableName,fieldName);

        //locate the field
        fieldIndex=findFieldIndex(template,fields,startIndex);

        if (fieldIndex<0) return null;

        return (Field) fields.elementAt(fieldIndex);

    }

    /** Utility for searching for fields in vectors of Fields.
    @param fieldTemplate a template for the <code>field</code> to be found.
    @param fields Vector of <code>Fields</code> to be searched
    @return <code>true</code> if the Field specified is found;
    <code>false</code> otherwise.
    */
    public static boolean fieldPresent(Field fieldTemplate, Vector fields) {
        Field field=findField(fieldTemplate,fields);

        if (field==null) return false;

        return true;
    }

    /** This utility returns the <code>true</code> if a particular field is set
    to <code>true</code>,
    i.e. the value field contains a <code>1</code>
    @param tableName the table hosting the field of concern
    @param fieldName the name of the field to be found
    @param fields the vector of <code>Field</code>s to be searched
    @return <code>true</code> if the field is set to <code>true</code>;
    <code>false</code> otherwise.
    */

    public static boolean fieldTrue(String tableName,String fieldName,Vector fields){
        // The value is compared as a string, so only a value whose toString() is exactly "1"
        // counts as true.
        return fieldValue(tableName,fieldName,"1",fields);
    }

    /** This utility returns a boolean true if a particular string value is
    found in a <code>Field</code>.
    @param fieldName the name of the field to be found
    @param tableName the table hosting the field of concern
    @param value the string value
    @param fields the vector of <code>Field</code>s to be searched
    @return <code>true</code> if a matching field holding the value is within
    the <code>Vector</code>; <code>false</code> otherwise.
    */

    public static boolean fieldValue(String tableName,String fieldName,String value,Vector fields){
        Field fieldTemplate=new Field(tableName,fieldName);
        int fieldIndex;

        // Each search resumes at fieldIndex+1 so the same occurrence is not found again. Every
        // occurrence of the field is tested until one holds the value.
        for (fieldIndex=findFieldIndex(fieldTemplate,fields,1);
             fieldIndex>=0;
             fieldIndex=findFieldIndex(fieldTemplate,fields,fieldIndex+1)
        ){
            if (((Field)fields.elementAt(fieldIndex)).getValue().toString().equals(value)){
                return true;
            }
        }
        return false;
    }

    /** This utility simply searches for a field identified by a table name and
    field name and returns a String literal representing the returned value.
    If no value is found then the value <code>null</code> is returned, if the
    field is found but contains no value, then an empty String is returned.
    @param fieldName the name of the field to be found
    @param tableName the table hosting the field of concern
    @param fields the vector of <code>Field</code>s to be searched
    @return <code>null</code> if field not found; an empty String if the field
    has no value; String value of field otherwise
    */
    public static String fieldString(String tableName, String fieldName, Vector fields){
        Field template=new Field(tableName,fieldName);
        Field field;

        //attempt to locate the field
        field=findField(template,fields);
        //test for field not found
        if (field==null) return null;
        //test if the field contains a value
        if (field.getValue()==null) return "";

        return field.getValue().toString();
    }


    /**
    Sets the spacecraft coordinates of the offset held by the first entry of the passed vector
    and returns the resulting offset as a formatted string.
    @return the formatted offset or a dashed placeholder if it cannot be calculated.
    */
    public static String generateOffsetString(Vector fields){
        String offsetText="----------";
        ObsKeys keys;
        Offset offset;
        Field raField;
        Field decField;

        //check that there is at least one field set within the table (validity checks prevent one without the other and will cope with tables with no rows)
        if (fields.size()>0){
            //get the assosiated offset object from the first field
            keys=(ObsKeys)fields.elementAt(0);
            offset=keys.getOffset();


            if (offset!=null){
                //set the spacecraft coordinates
                raField=AbstractFieldTools.findField(new Field("OBS_TABLE","RA_FIELD"),fields);
                decField=AbstractFieldTools.findField(new Field("OBS_TABLE","DEC_FIELD"),fields);
                if (raField!=null&&decField!=null){
                    // RA and Dec values must be Float objects, otherwise the cast throws
                    // ClassCastException.
                    offset.setCraft(new Coordinates((Float)raField.getValue(),(Float)decField.getValue()));
                    offsetText = formatOffset(offset.getOffsetValue());

                }
            }
        }
        return offsetText;
    }

    /**
    If the value passed is not a valid value i.e. less than 0 then spaces are returned so that the screan can be formatted nicely. Otherwise values up to 999 are shown in arcsec (up to 2 decimal places), values up to 36000 in whole arcmin and larger values in whole degrees.
    @param value The double precison number representing the arcsec angle to be displayed.
    @return an arcsec, arcmin or degree separation string depending on the scale of the passed value.
    */
    public static String formatOffset(double value){
        String retVal="";

        // A negative value means the offset could not be determined. Blanks keep the column width
        // in the display.
        if (value<0){
            retVal="           ";
        }
        else if (value<=999.0){
            // Rounding to two decimals via an integer scale: 12.3456 becomes 1234.56, then 1235,
            // then 12.35 arcsec.
            value=Math.round(value*100);
            value=value/100;
            retVal=Double.toString(value)+"arcsec";
        }
        else if (value<=36000){
        //convert to arc minutes
        value=value/60;
        // The integer cast truncates, so 1830 arcsec becomes 30.5, then "30arcmin". Anything up to
        // 36000 arcsec stays in arcmin, so 7200 shows as "120arcmin".
        retVal=Integer.toString((int)value)+"arcmin";
        }
        else{
        //convert to arc degree
        value=value/3600;
        // Above 36000 arcsec degrees are used and truncated, for example 72000 / 3600 gives
        // "20degree".
        retVal=Integer.toString((int)value)+"degree";
        }
        return retVal;
    }

    /**
     The use of this method is the same as generatePositionString(Vector, Field, Field), the difference being that native fields are assumed throughout ('RA_FIELD' and 'DEC_FIELD' respectively).
     @param fields The field values as return by server.
     @return the formatted string.
     */
    public static String generatePositionString(Vector fields){
        return generatePositionString(fields,new Field("OBS_TABLE","RA_FIELD"),new Field("OBS_TABLE","DEC_FIELD"));
    }

    /**
     Returns the target name held in the passed fields.
     @param fields The field values as return by server.
     @return the target name or NOT_FOUND_TOKEN if it is not present.
     */
    public static String generateTargetNameString(Vector fields){
        Field targetField=findField(new Field("OBS_TABLE","TARGET_NAME_FIELD"),fields);
        String targetName;
        if (targetField!=null && targetField.getValue()!=null)
            targetName=targetField.getValue().toString();
        else
            targetName=NOT_FOUND_TOKEN;
        return targetName;
    }

    /**
     Returns the object types of the observation separated by '|'.
     @param fields The field values as return by server.
     @return the object types or an empty string if none can be determined.
     */
    public static String generateObjectType(Vector fields){
        String retVal="";
        try{
            Integer obsid=(Integer)findField("OBJECT_TYPE_SINGLE","OBSID",fields).getValue();
            Field typeField=new Field("OBJECT_TYPE_SINGLE","OBJECT_TYPE");
            typeField.setSecondaryField(new Field("OBJECT_TYPE_SINGLE","OBSID",obsid));
            Enumeration types=typeField.getPossibleValues().elements();
            while (types.hasMoreElements()){
                retVal+=(String)types.nextElement()+" | ";
            }
            //strip the trailing separator
            if (retVal.indexOf("|")!=-1)
                retVal=retVal.substring(0,retVal.length()-2);
        }
        catch (Exception e){
            //no object type available
        }
        return retVal;
    }

    /**
     Returns the product quality flag held in the passed fields.
     @param fields The field values as return by server.
     @return the trimmed quality flag or a missing flag text.
     */
    public static String generateQualityString(Vector fields){
        Field qualityField=findField(new Field("OBS_TABLE","PRODUCT_QUALITY"),fields);
        if (qualityField!=null && qualityField.getValue()!=null)
            return qualityField.getValue().toString().trim();
        // A missing field or a null value shows the placeholder text.
        return "-- Flag Missing --";
    }

    /**
     Returns the string representation of a boolean field which if true implies that the observation has ancillillary information which is meaningfull to the user.
     The field in native format is 'COMMENT_AVAILABLE' from the OBS_TABLE.
     @param fields The field list to interigate.
     @return the one character string or a space if the field is set to false or not present.
     */
    public static String generateCommentAvailableString(Vector fields){
                //get the key field
                Field flag=findField(new Field("OBS_TABLE","COMMENT_AVAILABLE"),fields);
                if (flag!=null&&flag.getValue()!=null){
                    //check if the boolean value is set to true
                    if (((Integer)flag.getValue()).intValue()==1)
                        return "*";
                    else
                        return " ";
                }
                return " ";
    }

    /**
     This method simply returns a character code to represent the presence of USER data associated with this observation.
     There is only one character in the returned value i.e. either ' ' or 'U'.
     The presence of user data is determined by an 'ENABLED' field of the HPDP_FILES_TABLE set to 1.
     @param fields The field values as return by server.
     @return the formatted string.
     */
    public static String generateUserDataAvailableString(Vector fields){
                //get the key field
                Field keyField=new Field("HPDP_FILES_TABLE","ENABLED",new Integer(1));
                // The template holds Integer 1, so only an ENABLED field equal to 1 marks user
                // data.
                if (findField(keyField,fields)==null)
                    return " ";
                else
                    return "U";
    }

    public static String generateCommentString(Vector fields){
        String retVal=new String();
        //create search fields
        Field searchField = new Field("COMMENT_TABLE", "COMMENT_ENTRY");
        Field sourceField = new Field("COMMENT_TABLE", "COMMENT_SOURCE");

        //walk through the comment entries and their sources in step
        int index = findFieldIndex(searchField, fields, 1);
        int sourceIndex = findFieldIndex(sourceField, fields, 1);
        String lastSource = "";
        // Comment entries and their sources are walked in step, pairing the n-th entry with the
        // n-th source. The loop ends as soon as either list runs out.
        while (index >= 0 && sourceIndex >= 0) {
            Field entry = (Field) fields.elementAt(index);
            Field source = (Field) fields.elementAt(sourceIndex);

            //test to see if it is time to display the source
            if (!lastSource.equals(source.getValue().toString())){
              //assign flag
              lastSource = (String) source.getValue().toString();
              retVal += "Source of the Comment: "+source.getValue().toString() + "\n";
            }

            retVal += "\t" + entry.getValue().toString() + "\n";

            //bump up the index
            ++index;
            ++sourceIndex;
            //find next entry and source
            index = findFieldIndex(new Field("COMMENT_TABLE", "COMMENT_ENTRY"), fields, index);
            // The source template carries no value, so findFieldIndex moves on to the next
            // source whatever its value.
            sourceIndex = findFieldIndex(sourceField, fields, sourceIndex);
        }
        return retVal;
    }

    /** This utility locates the necessary information within the passed vector
    of fields to extract an appropritate instAOT text.
    @param fields The vector of fields to be searched for appropriate
    informations.
    @return The trimmed AOT name or NOT_FOUND_TOKEN if it is not present.
    */
    public static String generateInstAOTString(Vector fields){
        Field AOTfield=findField("OBS_TABLE","AOTNAME_FIELD",fields);
        // The token is returned only when the field is absent. A found field must have a value.
        if (AOTfield==null) return NOT_FOUND_TOKEN;
        return AOTfield.getValue().toString().trim();
    }


    /** This utility exracts the AOT instrument plus aot name descriptive string
    @param fields the vector of fields to be searched.
    @return the AOT instrument plus aot name descriptive string
    */
    public static String generateAOTDescrString(Vector fields){
        // The description is looked up by the trimmed AOT text, including the not-found token when
        // the AOT is absent.
        return (new DescriptionHash()).getDescr(generateInstAOTString(fields));
    }

    /**
    This utility exracts the full observation id from the passed fields.
    @param fields the vector of fields to be searched
    @return the full observation id as a string
     */
    public static String generateFullTDTString(Vector fields){
        Field obsidField=findField("OBS_TABLE","OBSID_FIELD",fields);
        if (obsidField==null) return NOT_FOUND_TOKEN;
        return obsidField.getValue().toString();
    }

    /** This utility exracts the human readable orbital info string from the
    appropriate fields.
    @param fields the vector of fields to be searched.
    @return the human readable String on success or a
    notfoundToken if no orbital info is available
    */
    public static String generateRevTDTOSNString(Vector fields){
        Field revField=findField("OBS_TABLE","REV_FIELD",fields);
        Field tdtField=findField("OBS_TABLE","TDT_FIELD",fields);
        Field osnField=findField("OBS_TABLE","OSN_FIELD",fields);

        // All three parts are required. If any one is missing the whole string is the not-found
        // token.
        if (revField==null || tdtField==null || osnField==null) return NOT_FOUND_TOKEN;

        String rev=revField.getValue().toString().trim();
        //pad with 0's  to cover 3 spaces
        while(rev.length()<3)
            rev="0"+rev;

        String tdt=tdtField.getValue().toString().trim();
        //pad with 0's  to cover 3 spaces
        while(tdt.length()<3)
            tdt="0"+tdt;

        String osn=osnField.getValue().toString().trim();
        //pad with 0's to cover 2 spaces
        while(osn.length()<2)
            osn="0"+osn;

        return rev+" "+tdt+" "+osn;
    }



    /** This utility exracts the Observer String
    @param fields the vector of fields to be searched.
    @return the Observer String
    */
    public static String generateObserverString(Vector fields){
        Field observerField=findField("OBS_TABLE","OBSRV_FIELD",fields);
        if (observerField==null) return NOT_FOUND_TOKEN;
        return observerField.getValue().toString().trim();
    }

    /** This utility exracts the proposal origins
    @param fields the vector of fields to be searched.
    @return the Proposal Origins
    */
    public static String generateProposalString(Vector fields){
        Field propField=findField("OBS_TABLE","PROP_FIELD",fields);
        if (propField==null) return NOT_FOUND_TOKEN;
        return propField.getValue().toString().trim();
    }

    /** This utility exracts the on source time in seconds.
    @param fields the vector of fields to be searched.
    @return the on source time string of NOT_FOUND_TOKEN on error
    */
    public static String generateOTTString(Vector fields){
        //get the fields for calculation and text output (we test for error here)
        Field utcStartField=findField("OBS_TABLE","UTC_START",fields);
        Field utcEndField=findField("OBS_TABLE","UTC_END",fields);
        if (utcStartField==null || utcEndField==null || utcStartField.getValue()==null || utcEndField.getValue()==null) return NOT_FOUND_TOKEN;
        // An unexecuted observation has no meaningful times, so the token is returned without
        // attempting any parse.
        if (utcStartField.getValue().toString().equals(DateTime.NEVER_EXECUTED) || utcEndField.getValue().toString().equals(DateTime.NEVER_EXECUTED)) return NOT_FOUND_TOKEN;

        try{
            //calculate the time difference in seconds (i.e. on source time)
            int startDate = DateTime.ISOEpochDate(utcStartField.getValue().toString());
            int endDate = DateTime.ISOEpochDate(utcEndField.getValue().toString());

            // The span is end minus start as returned by ISOEpochDate and is labelled in seconds.
            return Integer.toString(endDate - startDate) + " sec ";
        }
        catch (Exception e) {
            e.printStackTrace();
            Inform.error("Error calculatiog OTT :" + e.getMessage());
        }
        // A parse failure is reported to the user and shown with the same " sec " suffix as a
        // valid result.
        return NOT_FOUND_TOKEN + " sec ";
    }

    /** Utility for retriving the ISOCAM raster information
    @param fields vector of fields to be scanned for raster information
    @return A <code>RasterDimentions</code> instance or <code>null</code> if one
    does not exist within the passed Fields.
     */
    protected static RasterDimentions extractRasterDimentions(Vector fields){
        RasterDimentions rd;

        Field pointMode=findField("APH_TABLE","POINTING_MODE",fields);
        // A pointing mode of "Pointing" means a single position with no raster, so there are no
        // dimensions to report.
        if (pointMode==null || pointMode.getValue().equals("Pointing"))
            return null;
        Field mTemp=new Field("APH_TABLE","RASTER_M_FIELD");
        Field nTemp=new Field("APH_TABLE","RASTER_N_FIELD");
        Field dmTemp=new Field("APH_TABLE","RASTER_DM_FIELD");
        Field dnTemp=new Field("APH_TABLE","RASTER_DN_FIELD");

        Field m=findField(mTemp,fields);
        Field n=findField(nTemp,fields);
        Field dm=findField(dmTemp,fields);
        Field dn=findField(dnTemp,fields);

        if (m==null || n==null || dm==null || dn==null){
            return null;
        }
        else{
            // Each raster value must be an Integer. Auto-unboxing a null value here throws
            // NullPointerException.
            int mInt=(Integer) m.getValue();
            int nInt=(Integer) n.getValue();
            int dmInt=(Integer) dm.getValue();
            int dnInt=(Integer) dn.getValue();

            rd=new RasterDimentions(mInt,nInt,dmInt,dnInt);
            return rd;
        }
    }

    /** Utility for producing the Raster information in human readable form.
    @param fields Vector of the fields to be searched
    @return A human readable string containing the Raster information or
    <code>null</code> if the Fields appear not to convey Raster information.
     */
    public static String generateRasterString(Vector fields){
        RasterDimentions rd;
        rd=extractRasterDimentions(fields);
        if (rd!=null){
            String rasterInfo=new String();

            rasterInfo+="m = "+rd.m+"; ";
            rasterInfo+="n = "+rd.n+"; ";
            rasterInfo+="dm = "+rd.dm+"\"; ";
            rasterInfo+="dn = "+rd.dn+"\"";

            return rasterInfo;
        }

        return null;
    }

    /** generateAppertureList produces a <code>Vector</code> containing strings
    representing all of the apertures used within the fields.
    @param fields vector of fields to be searched.
    @return a vector of string elements representing the appertures used in the
    table.
    */
    public static Vector generateAppertureList(Vector fields){
        Field original=new Field("OBS_APERTURE_TABLE","APERTURE_ID");
        Field fantasy= new Field("OBS_APERTURE_TABLE","APERTURE_ID");
        String nextValue;

        Vector retVec=new Vector();

        int index;
        for (index=findFieldIndex(original,fields,1);index>=0; index=findFieldIndex(original,fields,index+1)){
            nextValue=((Field)fields.elementAt(index)).getValue().toString();
            // Vector.indexOf compares with equals, so each aperture string appears once, in
            // first-seen order.
            if (retVec.indexOf(nextValue)<0){
                retVec.addElement(nextValue);
            }
        }
        for (index=findFieldIndex(fantasy,fields,1);index>=0; index=findFieldIndex(fantasy,fields,index+1)){
            nextValue=((Field)fields.elementAt(index)).getValue().toString();
            if (retVec.indexOf(nextValue)<0){
                retVec.addElement(nextValue);
            }
        }


        return retVec;
    }
    /**
    This method returns a string containing the dimention information suitable for display to the user.
    @param fields A vector of field variables that hold the inforamtion associated with the observation in question.
    @return a string containing the dimention information.
    */
    public static String generateDimentionString(Vector fields){
        //define the return buffer
        String retVal;

        //get hold of a fov field for searching
        Field field = findField("OBS_TABLE", "FOV", fields);
        // A missing field and a null value both give the N/A text, keeping the "f.o.v." prefix.
        if (field == null || field.getValue() == null){
            retVal = "f.o.v. ------N/A------";
        }
        else{
            //append fov text and extracted information
            retVal = "f.o.v. ";
            retVal += field.getValue().toString();
        }
        return retVal;
    }

    /**
    This method attempts to extract the instrument configuration from the pased table and the returns a wavelength setup suitable for display to the user.
    @param fields The fields pertaining to this observation.
    @return a string representation of the wavelengths used throughout this observation i.e. "12.0 15.0 17.0" or a string indicating that the information is not present and returned in the return string.
    */
    public static String generateWavelengthString(Vector fields){
        String bufString = new String();
        Field lowerField;
        Field upperField;
        float lowerValue;
        float upperValue;
        String returnString;
        int index;
        int counter;

        String instAOT = generateInstAOTString(fields);


        // for camera the obsm mode is 'Obs' or 'Rep' so check
        // that you have a cam observation before you continue
        if (instAOT.equals("CAM//") || instAOT.equals("CAM\\") ){
            // The template carries the value "Obs", so only a CAM observation row in that mode
            // counts. With none present the observation is reported as a dark configuration.
            Field fantasyField = findField(new Field("CAM_COMPACT_TABLE", "CAM_OBS_MODE", "Obs"), fields);
            if (fantasyField == null) {
                return WAVELENGTH_DARK; //dark observation
            }
        }

        //goto the point where we should find the lower bounds
        Field lowerTemplate = new Field("WL_TABLE_DISPLAY", "WL_LOWERBOUND_FIELD");
        counter = 0;
        index = findFieldIndex(lowerTemplate, fields, 1);
        while (index >= 0) {
            //get the appropriate fields
            lowerField = (Field) fields.elementAt(index);
            // The upper bound is assumed to sit immediately after its lower bound in the vector. A
            // null upper value prints the lower bound alone.
            upperField = (Field) fields.elementAt(index + 1);
            lowerValue = ((Float)lowerField.getValue()).floatValue();
            if (upperField.getValue() != null){
                upperValue = ((Float)upperField.getValue()).floatValue();
                //construct the string
                returnString = StaticTools.floatString(lowerValue, 2) + "-" + StaticTools.floatString(upperValue, 2);
            }
            else{
                returnString = StaticTools.floatString(lowerValue, 2);
            }
            //increment the counter
            ++counter;
            //add a space if appropriate
            if (bufString.length() != 0)
                bufString += " ";
            //add the string
            bufString += returnString;

            //move the index on by two entries
            index += 2;
            // After moving two entries on, stop if fewer than two remain, so that index+1 can
            // never run past the end of the vector.
            if (index > fields.size() - 2)
                //run out of entries
                break;
            //find the next lower bound
            index = findFieldIndex(lowerTemplate, fields, index);
        }
        // No lower bound at all gives the not-recorded text. Otherwise the whole list gets a
        // single micron suffix, for example "<lower>-<upper> <lower>µm".
        if (counter == 0){
            bufString += NO_WAVELENGTHS;
        }else{
            bufString += "\u00B5m";
        }
        return bufString;
    }

    /** This utility exracts the Informient text that represents the
    scientifically validated flag.
    @param fields the vector of fields to be searched.
    @return the informant text on success or a
    not applicable text if the information is not contained within the <code>fields
    </code>
    */
    public static String generateScientificallyValidString(Vector fields){
        Field BKRPField=findField("OBS_TABLE","BKRP_VALID",fields);
        Field OFRPField=findField("OBS_TABLE","OFRP_VALID",fields);

        // The BKRP flag takes precedence. OFRP is considered only when BKRP is not "Y".
        if (BKRPField!=null && BKRPField.getValue() != null && BKRPField.getValue().toString().equals("Y")){
            return "  Scientifically Validated";
        }
        else if (OFRPField!=null && OFRPField.getValue() != null && OFRPField.getValue().toString().equals("Y")){
            return "Sci. Val.(Latest Processing)";
        }
        else if (BKRPField == null && OFRPField == null){
            return "Not applicable                 ";
        } else if ((BKRPField == null || BKRPField.getValue() == null) && (OFRPField == null || OFRPField.getValue() == null)){
            return "Not applicable                 ";
        } else {
            return "Not Scientifically Validated";
        }
    }

    /**
    This method returns an informant string if the observation identified by the fields passed is accessible.
    @param keys The key of the observation in question, this is used to determin accessibility to the observation.
    @param fields The fields containing the observation information for this whole table (not used for this method)
    @return a string informing of whether the target data from the current observation is currently available.
    */
    public static String getAvailable(ObsKeys keys, Vector fields) throws Exception{
        // keys must not be null. The fields argument is not read.
        if (!keys.isAccessible())
            return NOT_FOUND_TOKEN;
        else
            return "Available";
    }

    /**
    This method produces a string that represents the observation start date from the field passed
    @param fields The fields associated with the relevant table and observation.
    @return a string representation of the observation start date
    */
    public static String generateStartString(Vector fields){
        Field field=findField("OBS_TABLE","UTC_START",fields);
        if (field!=null && field.getValue() != null)
            return field.getValue().toString();
        else
            return NOT_FOUND_TOKEN;
    }

    /**
    This method produces a string that represents the observation end date from the field passed
    @param fields The fields associated with the relevant table and observation.
    @return a string representation of the observation end date
    */
    public static String generateEndString(Vector fields){
        Field field=findField("OBS_TABLE","UTC_END",fields);
        if (field!=null)
            return field.getValue().toString();
        else
            return NOT_FOUND_TOKEN;
    }

    /**
    This method produces an ICSR string from the passed record.
    @param fields The fields to be searched for ICSR informations.
    @return Returns a string containing the non comment ICSR.
    */
    public static String generateIcsrString(Vector fields){
        String retVal = new String();


        //create search fields
        Field namesField=new Field("POF_EXTRACT","ICS_NAME");
        Field clsField=new Field("POF_EXTRACT","ICS_COMMENT");


        //each name is followed by its associated entry
        int index=findFieldIndex(namesField,fields,1);
        while (index>=0){
            // Each ICSR name is assumed to be followed directly by its comment field, so entries
            // are read in pairs.
            retVal += ((Field)fields.elementAt(index)).getValue() + " ";
            retVal += ((Field) fields.elementAt(index + 1)).getValue() + "\n";

            //bump on in the sequence
            index += 2;
            // Stop if fewer than two entries remain, so that index+1 stays in range.
            if (index > fields.size() - 2)
                //run out of entries
                break;
            //get the next name
            index=findFieldIndex(namesField,fields,index);
        }

        return retVal;
    }

    /** 
	This method tests for the existance of HPDP data about this Field.
	  @param fields The fields to be searched.
	  @return Return true if the HPDP data exists. If not return false.
     */
    public static boolean hpdpAvailable(Vector fields){
    	// HPDP data counts as present when any HPDPID field exists, whatever its value.
    	return findField(new Field("HPDP_FILES_TABLE", "HPDPID"), fields) != null;
    }
    /**
    This method returns a text represntation of the earliest time to perfom pointing.
    @param fields The fields to be searched for the start time informations.
    @return the text representation of the pointing start time.
    */
    public static String generateRequestStartTime(Vector fields){
        return getTime(fields, new Field("PM_REQUEST_TABLE", "PM_START"));
    }

    /**
    This method returns a text represntation of the latest time to perfom pointing.
    @param fields The fields to be searched for the end time informations.
    @return the text representation of the pointing end time.
    */
    public static String generateRequestEndTime(Vector fields){
        return getTime(fields, new Field("PM_REQUEST_TABLE", "PM_END"));
    }

    /**
    This method generates a <code>SpectrumSet</code> object for use with VOSpec
         If the necessary classes are not found, the method resolves to null. It is
         therefore essential to check for non-null result!
    @param obsKeys The list of observations that VOSpec is interested in.
    */
    public static Object generateSpectrumSetForVOSpec(ObsList obsKeys){
        Object spectrumSet = null;

        try {

            // These Field classes are used in the extracton from the DB
            RetrieveVector req = new RetrieveVector();
            req.addElement(new Field("OBS_TABLE", "OBSID_FIELD"));
            req.addElement(new Field("OBS_TABLE", "RA_FIELD"));
            req.addElement(new Field("OBS_TABLE", "DEC_FIELD"));
            req.addElement(new Field("OBS_TABLE", "INSTRUMENT_FIELD"));
            req.addElement(new Field("OBS_TABLE", "AOTNAME_FIELD"));
            req.addElement(new Field("OBS_TABLE", "TARGET_NAME_FIELD"));
            req.addElement(new Field("OBS_TABLE", "DEFAULT_VO_PRODUCT"));
            // These objects generated in VOSpec must be created by reflection, as VOSpec may not be in the CLASSPATH
            Class iso_spectrum = Class.forName("esavo.vospec.spectrum.Spectrum");
            spectrumSet = Class.forName("esavo.vospec.spectrum.SpectrumSet").newInstance();
            Method setMethod =
                spectrumSet.getClass().getMethod("addSpectrum", new Class[] {Integer.TYPE, iso_spectrum});


            // This is where the work is done, pass the obslist to the server and return a set of fields for each obsid
            Vector v = new ServerRequest().retrieveInfo(obsKeys, req);

            int j = 0;
            for(Enumeration e = v.elements(); e.hasMoreElements();) {
                Vector vect = (Vector) e.nextElement();
                // Each row vector is read positionally. First comes the ObsKeys entry, then one
                // Field per element of req, in the order they were added above. Adding, removing
                // or reordering a request field means changing these nextElement reads to match,
                // or every later cast picks up the wrong field.
                for(Enumeration fields = vect.elements(); fields.hasMoreElements();) {
                    Object newSpectrum = iso_spectrum.newInstance();
                    ObsKeys ok = (ObsKeys) fields.nextElement();

                    Field obsidField = (Field) fields.nextElement();
                    Field raField = (Field) fields.nextElement();
                    Field decField = (Field) fields.nextElement();
                    Field instField = (Field) fields.nextElement();
                    Field aotField = (Field) fields.nextElement();
                    Field targetField = (Field) fields.nextElement();

                    Field f = (Field) fields.nextElement();
                    if (f != null && f.getValue() != null) {
                        String voProduct = f.getValue().toString();

                        String wlCol, fluxCol, units, wlDimension, fluxDimension, mantissa;
                        // depending on product, the units are different
                        if (voProduct.equals("lsan")) {
                            wlCol = "LSANWAV";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "LSANFLX";
                            mantissa = "1.E+10";
                            fluxDimension = "ML-1T-3";
                        } else if (voProduct.equals("swaa")) {
                            wlCol = "SWAAWAVE";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "SWAAFLUX";
                            mantissa = "1.E-26";
                            fluxDimension = "MT-2";
                        } else if (voProduct.equals("ssph")) {
                            wlCol = "WAVE";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX";
                            mantissa = "1.E-26";
                            fluxDimension = "MT-2";
                        } else if (voProduct.equals("lsp")) {
                            wlCol = "WAVE";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX";
                            mantissa = "1.E+10";
                            fluxDimension = "ML-1T-3";
                        } else if (voProduct.equals("lsph")) {
                            wlCol = "WAVE";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX";
                            mantissa = "1.E+10";
                            fluxDimension = "ML-1T-3";
                        } else if (voProduct.equals("psp")) {
                            wlCol = "LAMBDA";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX_SRC";
                            mantissa = "1.E-26";
                            fluxDimension = "MT-2";
                        } else if (voProduct.equals("psph")) {
                            wlCol = "LAMBDA";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX_SRC";
                            mantissa = "1.E-26";
                            fluxDimension = "MT-2";
                        } else if (voProduct.equals("psp/P40")) {
                            // The P40 variants request the base product name in the URL but keep
                            // their own flux mantissa and dimension, so the name is rewritten here
                            // while the units stay distinct.
                            voProduct = "psp";
                            wlCol = "LAMBDA";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX_SRC";
                            mantissa = "1.E+6";
                            fluxDimension = "ML-1T-3";
                        } else if (voProduct.equals("psph/P40")) {
                            voProduct = "psph";
                            wlCol = "LAMBDA";
                            units = "1.E-6";
                            wlDimension = "L";
                            fluxCol = "FLUX_SRC";
                            mantissa = "1.E+6";
                            fluxDimension = "ML-1T-3";
                        } else {
                            // An unrecognised or missing product skips the row without touching j,
                            // so the indexes passed to addSpectrum stay contiguous over the
                            // spectra actually built.
                            continue;
                        }
                        StringBuffer buffer = new StringBuffer();
                        // The archive base URL is prefixed directly, so it must already end where
                        // the query parameters begin.
                        buffer.append(getAioURL());
                        buffer.append("obsno");
                        buffer.append("=");
                        buffer.append(obsidField.getValue().toString());
                        buffer.append("&protocol=HTTP");
                        buffer.append("&name=");
                        buffer.append(voProduct);
                        buffer.append("&level=Custom");
                        Class _stringClass;
                        // classForName turns ClassNotFoundException into NoClassDefFoundError.
                        // That is an Error, so the catch (Exception) below would not catch it. For
                        // java.lang.String the lookup always succeeds.
                        Class[] params = new Class[] {
                            (_stringClass = classForName("java.lang.String")) == null ? (_stringClass =
                            classForName("java.lang.String")) : _stringClass
                        };

                        Method m = iso_spectrum.getMethod("setUrl", params);
                        m.invoke(newSpectrum, new Object[]{buffer.toString()});
                        System.out.println("Spectrum URL="+buffer.toString());

                        m =
                            iso_spectrum.getMethod("setWaveLengthColumnName", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {wlCol});

                        m =
                            iso_spectrum.getMethod("setFluxColumnName", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {fluxCol});

                        Class iso_unit = Class.forName("esavo.vospec.spectrum.Unit");
                        Constructor constructor =
                            iso_unit.getConstructor(new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass, (_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass, (_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass, (_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        Object unit =
                            constructor.newInstance(new Object[] {wlDimension, units, fluxDimension, mantissa});
                        m = iso_spectrum.getMethod("setUnits", new Class[] {iso_unit});
                        m.invoke(newSpectrum, new Object[] {unit});

                        m =
                            iso_spectrum.getMethod("setTitle", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {"ISO " + aotField.getValue().toString() + " Spectrum Target: " + targetField.getValue().toString()});

                        m =
                            iso_spectrum.getMethod("setRa", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {raField.getValue().toString()});

                        m =
                            iso_spectrum.getMethod("setDec", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {decField.getValue().toString()});

                        m =
                            iso_spectrum.getMethod("setFormat", new Class[] {(_stringClass = classForName("java.lang.String")) == null ? (_stringClass = classForName("java.lang.String")) : _stringClass});
                        m.invoke(newSpectrum, new Object[] {"spectrum/fits"});

                        // j counts only spectra that were fully configured, so it starts at 0 and
                        // rises by one for each spectrum added to the set.
                        setMethod.invoke(spectrumSet, new Object[] {new Integer(j), newSpectrum});
                        j++;
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return spectrumSet;
    }

    /** Utility to get the AIO URL from the server.
     * The lookup is done once and the result stored.
     * @return the URL of the ISO Archive
     */
    private static String getAioURL(){
        // The URL is fetched lazily and cached in a static field. If the fetch fails the value
        // stays null and is requested again on the next call.
        if (aioURL == null) {
            try{
                aioURL = (new ServerRequest()).getProperty("aioURL");
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return aioURL;
    }

    /**
     * Create the whole URL script to be send to ALADIN
     *  @param obsKeys The list of ObsKeys to generate the script for use with ALADIN.
     *  @return the ALADIN URL including the script
     */
    public static String generateURLToAladin(ObsList obsKeys){
        StringBuffer strBuffer = new StringBuffer();
        ObsList obsList = new ObsList();


        // Both locations are fetched once and cached. A failed fetch leaves the value null and it
        // is retried on the next call.
        if (aladinLocation == null){
            try {
                aladinLocation = (new ServerRequest()).getProperty("aladinLocation");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AIOLocationEncoded == null){
            try {
                AIOLocationEncoded = (new ServerRequest()).getProperty("AIOLocationEncoded");
            } catch (Exception e){
                e.printStackTrace();
            }
        }


        strBuffer.append(aladinLocation);
        try{

            // With no keys, the URL is just the Aladin location without a script parameter.
            if (obsKeys != null && obsKeys.size() > 0 ){

                strBuffer.append(URL_SCRIPT);

                Enumeration obsEnum = obsKeys.elements();
                while (obsEnum.hasMoreElements()){
                    ObsKeys obsKey = (ObsKeys)obsEnum.nextElement();
                    // Only keys whose id equals "obsKeys", ignoring case, are turned into image
                    // requests.
                    if (obsKey.getId().equalsIgnoreCase("obsKeys"))
                        obsList.add(obsKey);
                }
                if (obsList.size() >0){
                    strBuffer.append(generateObsLocalURL(obsList));
                }
                // always append the sync and VizieR commands
                strBuffer.append(ALADIN_SYNC);
                strBuffer.append(SEMICOLON);
                strBuffer.append(GET_VISIER);


            }

        } catch (Exception e){
            e.printStackTrace();
        }
        Inform inform = null;
        System.out.println("===> ALADIN URL: " + strBuffer.toString());
        return strBuffer.toString();
    }

    /**
     * Generate the script to ask Aladin to retrieve all images from ObsKeys list.
     *
     * @param obsKeys The list of ObsKeys to generate the script for use with Aladin.
     * @return the URL encoded script
     */


    public static String generateObsLocalURL(ObsList obsKeys) {
        StringBuffer strBuffer = new StringBuffer();

        try{
            // selected attributes
            RetrieveVector req = new RetrieveVector();
            req.addElement(new Field("OBS_TABLE", "OBSNO"));

            ServerRequest server = new ServerRequest();
            Vector v = server.retrieveInfo(obsKeys, req);

            String obsno = null;
            for(Enumeration e = v.elements(); e.hasMoreElements();) {
                Vector vect = (Vector)e.nextElement();
                for(Enumeration fields = vect.elements(); fields.hasMoreElements();) {
                    ObsKeys ok = (ObsKeys)fields.nextElement();
                    // The single requested field, OBSNO, follows the ObsKeys entry in each row.
                    // Its value is cast to String.
                    Field f = (Field)fields.nextElement();

                    obsno = (String)f.getValue();
                    // The script is embedded in a URL parameter, so its punctuation uses the
                    // percent-encoded constants rather than literal characters.
                    strBuffer.append(GET_LOCAL);
                    strBuffer.append(OPEN_PARENTHESIS);
                    strBuffer.append(AIOLocationEncoded);
                    strBuffer.append(QUESTION_MARK);
                    strBuffer.append("obsno");
                    strBuffer.append(EQUALS);
                    strBuffer.append(obsno);
                    strBuffer.append(AMPHERSAND);
                    strBuffer.append("name");
                    strBuffer.append(EQUALS);
                    strBuffer.append("OIMAGE");
                    strBuffer.append(AMPHERSAND);
                    strBuffer.append("level");
                    strBuffer.append(EQUALS);
                    strBuffer.append("PPS");
                    strBuffer.append(AMPHERSAND);
                    strBuffer.append("extension");
                    strBuffer.append(EQUALS);
                    strBuffer.append("FTZ");
                    strBuffer.append(AMPHERSAND);
                    strBuffer.append("protocol");
                    strBuffer.append(EQUALS);
                    strBuffer.append("HTTP");
                    strBuffer.append(COMMA);
                    strBuffer.append("XMM");
                    strBuffer.append(SPACE);
                    strBuffer.append(obsno);
                    strBuffer.append(COMMA);
                    strBuffer.append("ESA");
                    strBuffer.append(CLOSE_PARENTHESIS);
                    strBuffer.append(DOT);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return strBuffer.toString();
    }


    /**
     * Generate the script to ask Aladin to retrieve all images from ObsKeys list.
     *
     * @param obsKeys The list of ObsKeys to generate the script for use with Aladin.
     * @return the script
     */

    public static String generateImagesForAladin(ObsList obsKeys) {
        StringBuffer retStrBuffer = new StringBuffer();
        ObsList obsList = new ObsList();

        try{

            // A null or empty list gives an empty script.
            if (obsKeys != null && obsKeys.size() > 0 ){

                Enumeration obsEnum = obsKeys.elements();
                while (obsEnum.hasMoreElements()){
                    ObsKeys obsKey = (ObsKeys)obsEnum.nextElement();
                    if (obsKey.getId().equalsIgnoreCase("obsKeys"))
                        obsList.add(obsKey);
                }
                if (obsList.size() >0){
                    retStrBuffer.append(generateObsLocal(obsList));
                }


            }

        } catch (Exception e){
            e.printStackTrace();
        }
        Inform inform = null;
        System.out.println("===> ALADIN URL: " + retStrBuffer.toString());
        return retStrBuffer.toString();
    }

    /**
     * Generate the list of images to be loaded into Aladin.
     * @param obsKeys
     * @return Strign containing script to be sent to aladin
     */
    public static String generateObsLocal(ObsList obsKeys) {
        StringBuffer retStrBuffer = new StringBuffer();

        try {
            // selected attributes
            RetrieveVector req = new RetrieveVector();
            req.addElement(new Field("OBS_TABLE", "OBSNO"));
            req.addElement(new Field("OBS_TABLE", "DEFAULT_VO_PRODUCT"));

            ServerRequest server = new ServerRequest();
            Vector v = server.retrieveInfo(obsKeys, req);

            String obsno = null;
            for(Enumeration e = v.elements(); e.hasMoreElements();) {
                Vector vect = (Vector)e.nextElement();
                for(Enumeration fields = vect.elements(); fields.hasMoreElements();) {
                    ObsKeys ok = (ObsKeys)fields.nextElement();
                    Field f = (Field)fields.nextElement();

                    obsno = (String)f.getValue();
                    // DEFAULT_VO_PRODUCT is read second because it was added second to the
                    // request.
                    f = (Field)fields.nextElement();
                    String voProduct = (String)f.getValue();

                    // Only "csli" products produce a load command. Other products add nothing to
                    // the script. A null product also adds nothing.
                    if("csli".equals(voProduct)) {
                        retStrBuffer.append("get local");
                        retStrBuffer.append("(");
                        retStrBuffer.append(getAioURL());
                        retStrBuffer.append("obsno");
                        retStrBuffer.append("=");
                        retStrBuffer.append(obsno);
                        retStrBuffer.append("&");
                        retStrBuffer.append("protocol");
                        retStrBuffer.append("=");
                        retStrBuffer.append("HTTP");
                        retStrBuffer.append("&");
                        retStrBuffer.append("name");
                        retStrBuffer.append("=");
                        retStrBuffer.append("csli");
                        retStrBuffer.append("&");
                        retStrBuffer.append("level");
                        retStrBuffer.append("=");
                        retStrBuffer.append("Custom");
                        retStrBuffer.append(",");
                        retStrBuffer.append("ISO");
                        retStrBuffer.append(" ");
                        retStrBuffer.append(obsno);
                        retStrBuffer.append(",");
                        retStrBuffer.append("ESA");
                        retStrBuffer.append(")");
                        retStrBuffer.append(";");
                        }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return retStrBuffer.toString();
    }

    /**
     * Used to build reflective parameter type arrays. A missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
