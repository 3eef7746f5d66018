/*
 * Builds and fills an AWT panel that shows one observation as rows of fixed-width labels and
 * buttons, plus an area of postage-stamp icons, and turns the shown values into plain text or HTML
 * tables. The constructor walks the selected columns of a DesiredFieldDescriptor. Image columns go
 * into the icon box, and every other non-empty, unconstrained column becomes its own LinePanel row
 * kept in smryLines. displayObservation later walks the same columns in the same order to refill
 * those rows. The text exporters share the static newLine and separator settings, so changing them
 * affects the output of every instance.
 */
package list.entries;

import guiElements.FieldLabel;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.ObservationButton;

import image.PostageStampViewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import model.FileButton;
import model.LabelData;
import model.LabelExtendedData;
import model.Model;
import model.fields.Field;
import model.server.ServerRequest;
import model.vector.DesiredFieldDescriptor;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

import util.Config;
import util.StaticTools;


/**
 * Container whose rows (smryLines) are stacked in a one-column grid inside summaryPanel, next to
 * postageStampBox; both sit in wrapperPanel, the only child added to this component.
 */
public class ObsSummary extends Container {

    protected Container wrapperPanel;
    /**
     * Default vertical gap between the stacked components of a LinePanel; the short ObsSummary
     * constructor passes it on as gridGap.
     */
    protected final static int VGAP = 1;
    protected final static int HGAP = 3;
     
    // for save results in file    
    protected static String newLine = "\n";
    /**
     * Appended after every exported cell; an empty string means no separator. separatorSet() also
     * gates extended detail values, so they are written only when a separator is set and newLine
     * is empty. newLine is either "\n" or "", ends each exported row, and when set makes every
     * label count as saved.
     */
    protected static String separator = "";
    /**
     * Set only by getHeadersDescriptors: true when the label passed is not "Observations" and no
     * header list was given.
     */
    protected static boolean obsSeparatorSet = false;
    /**
     * A PanelInBox when built withBox, otherwise a plain panel; setBorderEffect and setBoxEffect
     * act only in the first case.
     */
    protected Container summaryPanel;
    // if false add to right side (default)
    protected boolean addLabelAlwaysLeft = false;


    /**
     * Minimum Java version read from the server and cached for all instances; it stays null while
     * the request fails, so the next checkIconCheckBoxNeed call asks again.
     */
    private static Float VOSpecMinJVM=null;
       

    // to emulate a JPanel with Borderlayout for add to left, right and intermediate
    // layouts
    static class LinePanel extends Container {
        /**
         * One row holding a column's labels and buttons. The add helpers map to the StackLayout
         * constraints "Left", "Center" and "Right", and the exporters read the children back by
         * getComponent index, which follows the order they were added.
         */
        private final ObsSummary ownFather;
        public LinePanel(ObsSummary papi) {
            super();
            ownFather = papi;
            // The one-argument form uses VGAP; ObsSummary itself builds rows with the second form
            // and its gridGap.
            setLayout(new StackLayout(0, VGAP));
        }
        public LinePanel(ObsSummary papi, int vgap) {
            super();
            ownFather = papi;
            setLayout(new StackLayout(0, vgap));
        }
        public Dimension getPreferredSize() {
            return super.getPreferredSize();
        }
        public void addFirst(Component label) {
            add("Left", label);
        }
        public void addIntermediate(Component label) {
            add("Center", label);
        }
        public void addLast(Component label) {
            add("Right", label);
        }
    }
   
    final static Color defaultColor = Color.white;
    /**
     * One LinePanel per displayed non-image column, in descriptor column order; displayObservation
     * depends on this order matching the descriptor's columns.
     */
    protected Vector smryLines = new Vector();

    // these boxes contain icons and radiobuttons.
    protected Container postageStampBox;

    // list with all icon checkbuttons in the summary panel 
    protected Vector iconCheckBoxes = null;
 

    /**
     * Creates a FieldLabel in the fixed-width font with the given text, width in characters,
     * colour and help text; the help text is what the exporters below use as the label's column
     * name.
     */
    public static FieldLabel createLabel(String labelContents, int
                                         maxNumChars, boolean
                                         actionregistered, Color color, String
                                         help) {
        FieldLabel returnLabel = new FieldLabel(labelContents,
                                                 maxNumChars,
                                                 actionregistered, color,
                                                 false, 1,
                                                 FontSet.FIXED, help,
                                                 null);
        return returnLabel;
    }

    /**
     * Invisible canvas of the given width and zero height, usable as horizontal padding in a row.
     */
    protected Canvas spacer(int width) {
        Canvas can = new Canvas();
        can.resize(width, 0);
        return can;
    }


    // events to set properties of this component
    public static void setNewLine(boolean nl) {
        // Switching newLine on also makes getString and the header methods include every label,
        // not only those flagged to be saved, and stops extended detail values from being written.
        newLine = (nl == true ? "\n" : "");
    }


    /**
     * True when rows end with a line feed; the exporters also use this as their "include every
     * label" switch.
     */
    public static boolean newLineSet() {
        return newLine.equals("\n");
    }

    public static boolean obsSeparatorSet() {
        return obsSeparatorSet;
    }


    /**
     * Turning separators on keeps any separator already set by setSeparator(String) and falls back
     * to "|" only when none is set. Turning them off clears it, which also disables extended-data
     * output.
     */
    public static void setSeparator(boolean sp) {
        if (sp) 
            separator = (separator.equals("") ? "|" : separator);   // default separator
        else 
            separator= "";
    }

    /**
     * Any string is accepted; an empty one has the same effect as setSeparator(false).
     */
    public static void setSeparator(String sep) {
        separator= sep;
    }

    public static boolean separatorSet() {
        return !separator.equals("");
    }





    // return the list of labels as a string created from headerLabels
    public String getString(Vector headersLabels) {
        // Builds one text row for this observation. With headersLabels null, each saved label is
        // padded to its width and followed by the separator, in on-screen order. Otherwise each
        // value is stored at the index of its column name in headersLabels, and the slots are
        // appended in that order after all rows are read, so columns follow the template and
        // unknown names are dropped.
        StringBuffer toReturn = new StringBuffer();
        String[] valuesLabels = null;
        
	// get contents of this component (filenames or values)
	// depending on newLine flag
        Enumeration se=smryLines.elements();
        while (se.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)se.nextElement();
            // The slot array is created on the first row, so with no rows nothing is collected and
            // only newLine is returned.
            if(headersLabels!=null && valuesLabels==null) {
                valuesLabels= new String[headersLabels.size()];
            }
            // Only FieldLabel children are exported; buttons and other components in a row are
            // passed over.
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {            
                Component componente =(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    // 177 is the plus-minus sign separating value and error
                    if(((FieldLabel)componente).getText().indexOf(177)>-1  &&  (newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag()))  {
                        // A value containing the plus-minus sign is written as two columns, value
                        // and error, split at the first occurrence of the sign.
                        int pos_posibles_errores= ((FieldLabel)componente).getText().indexOf(177);                    
                        if(headersLabels==null) {
                            // The two halves share the label width plus two, and the value gets
                            // the larger half. For getMaxNumChars 11 the total is 13, giving 7
                            // characters for the value and 6 for the error; for 10 both get 6.
                            toReturn.append(StaticTools.fixStringSize(((FieldLabel)componente).getText().substring(0,pos_posibles_errores),(((FieldLabel)componente).getMaxNumChars()+2)/2+(((FieldLabel)componente).getMaxNumChars()+2)%2,false));
                            toReturn.append(separator);
                            toReturn.append(StaticTools.fixStringSize(((FieldLabel)componente).getText().substring(pos_posibles_errores+1),(((FieldLabel)componente).getMaxNumChars()+2)/2,false));
                            toReturn.append(separator);
                        } else {
                            // In template mode the value column is matched by the trimmed help
                            // text and the error column by the same name plus " Error", which are
                            // the names getHeadersDescriptorList produces.
                            int headIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                            if(headIdx!=-1) {
                                StringBuffer eachObs= new StringBuffer();
                                eachObs.append(((FieldLabel)componente).getText().substring(0,pos_posibles_errores).trim());
                                eachObs.append(separator);
                                valuesLabels[headIdx]= eachObs.toString();
                            }
                            int headErrIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim()+" Error");
                            if(headErrIdx!=-1) {
                                StringBuffer eachObsErr= new StringBuffer();
                                eachObsErr.append(((FieldLabel)componente).getText().substring(pos_posibles_errores+1).trim());
                                eachObsErr.append(separator);
                                valuesLabels[headErrIdx]= eachObsErr.toString();
                            }  
                        }
                    } else {
                        // Plain labels are written whole at their full width; when newLine is set
                        // every label counts, otherwise only those flagged to be saved.
                        if(newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag())  {
                            if(headersLabels==null) {
                                toReturn.append(StaticTools.fixStringSize(((FieldLabel)componente).getText(),((FieldLabel)componente).getMaxNumChars(),false));
                                toReturn.append(separator);
                            } else {
                                int headIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                                if(headIdx!=-1) {
                                    StringBuffer eachObs= new StringBuffer();
                                    eachObs.append(StaticTools.fixStringSize(((FieldLabel)componente).getText(),((FieldLabel)componente).getMaxNumChars(),false));
                                    eachObs.append(separator);
                                    valuesLabels[headIdx]= eachObs.toString();
                                }
                            }
                        }
                    }

                    // Extended details are written only in single-line mode with a separator set.
                    // Each detail value becomes one cell, with line feeds replaced by spaces and a
                    // width of at least 10 characters.
                    if(separatorSet() && !newLineSet() && ((FieldLabel)componente).getSaveExtendedDataInResults()) {
                        Vector fileDetails=((FieldLabel)componente).getDetailsValues();  
                        if(fileDetails!=null) {
                            if(headersLabels==null) {
                                Enumeration en= fileDetails.elements();
                                while(en.hasMoreElements()) {
                                    toReturn.append(StaticTools.fixStringSize(StaticTools.replaceAll(((Object)en.nextElement()).toString(), "\n", " "),Math.max(((FieldLabel)componente).getMaxNumChars(),10),false));
                                    toReturn.append(separator);
                                }
                            } else {                        // in case of fixed size template
                                Vector fileHelpDetails=((FieldLabel)componente).getDetailsLabels();
                                Enumeration enVal= fileDetails.elements();
                                Enumeration enLab= fileHelpDetails.elements();
                                // Values and their labels are paired by position; when the two
                                // vectors differ in length, the extra entries of the longer one
                                // are ignored.
                                while(enVal.hasMoreElements() && enLab.hasMoreElements()) {
                                    String nameVal= (String)(enLab.nextElement().toString());
                                    String value= (String)(enVal.nextElement().toString());
                                    int headIdx= headersLabels.indexOf(nameVal.trim());
                                    if(headIdx!=-1) {
                                        StringBuffer eachObs= new StringBuffer();
                                        eachObs.append(StaticTools.replaceAll(value, "\n", " ").trim());
                                        eachObs.append(separator);
                                        valuesLabels[headIdx]= eachObs.toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Template slots that no label filled stay null and are skipped, adding nothing for that
        // column.
        if(valuesLabels!=null) {
            for(int br=0;br<valuesLabels.length;br++) {
                if(valuesLabels[br]!=null)
                    toReturn.append(valuesLabels[br]);
            }
            valuesLabels=null;
        }

        // The row ends with newLine; with newLine empty, the rows of successive calls run together
        // on one line.
        toReturn.append(newLine);      // add a new line
        return toReturn.toString();
    }








    /**
     * The int is read as 0xRRGGBB with alpha ignored, and the colour is applied to every
     * FieldLabel in every row; buttons keep their colour.
     */
    public void setColor(int rgb) {
        Color color=new Color(rgb); // from RGB

        Enumeration e=smryLines.elements();
        while (e.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e.nextElement();
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    ((FieldLabel)componente).setColor(color);
                }
            }
        }
    }


    /**
     * Renders each row as an HTML table with one cell per FieldLabel. Each cell's width is
     * proportional to the label's character width and its background comes from the label's used
     * colour. The label "Exposures" gets a 65% wide table and any other label an 80% one.
     */
    public String getHtmlString(String label) {
        String toReturn="";
        toReturn+="<P> "+label.trim();


        int maxNumChars=0; 
        Enumeration e=smryLines.elements(); // get maximum number of characters
        while (e.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e.nextElement();

            // maxNumChars is reset for each row, so after the loop it holds the summed widths of
            // the last row, and every row's percentages are computed against that total. If the
            // last row has widths 10 and 30, the total is 40 and a 10-character label gets
            // 10*100/40 = 25%.
            maxNumChars=0;
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) 
                    maxNumChars+=((FieldLabel)componente).getMaxNumChars();
            }
         
        }

        // Second pass: one table per row, built in smryLines order.
        Enumeration e2=smryLines.elements(); // paint
        while (e2.hasMoreElements()) {
            LinePanel smryLine=(LinePanel) e2.nextElement();
            if(label.trim().equals("Exposures")==true)
                toReturn= toReturn+"\n<TABLE border=1 width=65%>\n<TR>";
            else
                toReturn= toReturn+"\n<TABLE  border=1 width=80%>\n<TR>";
         
            for(int ee=0;ee<smryLine.getComponentCount();ee++) 
                {
                    Component componente=(Component)smryLine.getComponent(ee);
                    if(componente instanceof FieldLabel) 
                        {
                            toReturn += "\n<TD ";
                            toReturn += "width=";

                            toReturn += ""+((FieldLabel)componente).getMaxNumChars()*100/(maxNumChars)+"% "; 

                            toReturn += "BGCOLOR=\"#";
                            // Each channel is appended as lowercase hex, so white (255,255,255)
                            // yields #ffffff.
                            toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getRed());
                            toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getGreen());
                            toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getBlue());
			 
			 
                            toReturn +="\">";

                            // TOOLTIP System 
                            String details = ((FieldLabel)componente).getDetails();
			 
                            // Labels with details become links that call a page-side openpopup
                            // function with the details text, the cell colour and a 500 by 200
                            // size.
                            if (details != null && details.length() > 0)
                                {
                                    StringBuffer text = new StringBuffer(details);
                                    int count = 0;
                                    for (int i=0; i<details.length(); i++) 
                                        if (details.charAt(i) == '\n')
                                            {
                                                count++;
                                                // Inserts "<BR>" right after each line feed; count
                                                // tracks the characters already inserted, so
                                                // positions in details map correctly into text. For
                                                // "a\nb" the feed is at index 1, count becomes 1 and
                                                // the tag goes at index 2; count then becomes 4, the
                                                // tag's length.
                                                text.insert(i+count, "<BR>");
                                                count +=3;
                                            }
                                    details = text.toString();
                                    toReturn += "<a href=\"javascript:openpopup('";
                                    toReturn += details;
                                    toReturn += "' ,";
                                    toReturn += "'#";
                                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getRed());
                                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getGreen());
                                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getBlue());
                                    toReturn += "', 500,200)\">";
                                }

                        
                            // The cell text is the label text cut or padded to its width and then
                            // trimmed, so an empty label gives an empty string; realColElements
                            // keeps that trimmed length for the padding below.
                            String columnCell = StaticTools.fixStringSize((((FieldLabel) componente).getText()
                                                                           .trim()
                                                                           .length() > 0
                                                                           ?
                                                                           ((FieldLabel) 
                                                                            componente)
                                                                           .getText()
                                                                           :
                                                                           ""), 
                                                                          ((FieldLabel) 
                                                                           componente).
                                                                          getMaxNumChars(), 
                                                                          false).trim();
                            int realColElements = columnCell.length();

                            // The plus-minus sign is replaced by the HTML entity. The value part
                            // comes from the trimmed cell and the error part from the label's full
                            // text.
                            if(((FieldLabel)componente).getText().indexOf(177)>-1)  
                                {
                                    int pos_posibles_errores= columnCell.indexOf(177);

                                    columnCell= columnCell.substring(0,pos_posibles_errores)+"&plusmn;"+((FieldLabel)componente).getText().substring(pos_posibles_errores+1);
                                    columnCell.trim();
                                }


                            // use &nbsp; as space
                            for(int spaces = realColElements;
                                spaces <= ((FieldLabel) componente).getMaxNumChars(); spaces++)
                                columnCell += "&nbsp;";
                        
                        

                            // Padding adds one &nbsp; for each step from the trimmed length up to
                            // the width inclusive: length 3 and width 5 give three. The separator
                            // follows each cell.
                            toReturn+=columnCell+separator;
                            if(details != null && details.length() > 0)
                                toReturn+="</a>";



                        }

                }

            // Each row is closed as its own table, followed by newLine.
            toReturn+="\n</TABLE>";
            toReturn+=newLine;      // add a new line
        }


        return toReturn;

    }

    // return the headers for each column constructed from label if construction
    // is with FieldLabel(s) or Fields a more complex structure
    public String getHeaders(String label, Vector headersLabels) {
        // Produces the header row matching getString. Without a header list, the names are the
        // first three characters of label plus a running counter (label "Observations" gives Obs1,
        // Obs2, ...), sized like the values; a label shorter than three characters makes substring
        // throw. With a header list, each matched column name is placed at its index and output in
        // that order.
        int hc=0;
        StringBuffer toReturn = new StringBuffer();
        String[] valuesLabels = null;


        // get headers labels
        Enumeration se=smryLines.elements();
        while (se.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)se.nextElement();
            if(headersLabels!=null && valuesLabels==null) {
                valuesLabels= new String[headersLabels.size()];
            }
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {            
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    if(((FieldLabel)componente).getText().indexOf(177)>-1  &&  (newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag()) ) {
                        if(headersLabels==null) {
                            // A value-with-error label takes two counter numbers, using the same
                            // width split as getString so header and data columns line up.
                            toReturn.append(StaticTools.fixStringSize(label.substring(0,3)+(++hc), (((FieldLabel)componente).getMaxNumChars()+2)/2+(((FieldLabel)componente).getMaxNumChars()+2)%2,false));
                            toReturn.append(separator);
                            toReturn.append(StaticTools.fixStringSize(label.substring(0,3)+(++hc), (((FieldLabel)componente).getMaxNumChars()+2)/2,false));
                            toReturn.append(separator);
                        } else {
                            int headIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                            if(headIdx!=-1) {
                                StringBuffer eachObs= new StringBuffer();
                                eachObs.append(((FieldLabel)componente).getHelp().trim());
                                eachObs.append(separator);
                                valuesLabels[headIdx]= eachObs.toString();
                            }
                            int headErrIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim()+" Error");
                            if(headErrIdx!=-1) {
                                StringBuffer eachObsErr= new StringBuffer();
                                eachObsErr.append(((FieldLabel)componente).getHelp().trim()+" Error");
                                eachObsErr.append(separator);
                                valuesLabels[headErrIdx]= eachObsErr.toString();
                            }

                        }
                    } else {
                        if(newLineSet() ||((FieldLabel)componente).getSaveInResultsFlag())
                            if(headersLabels==null) {
                                // Labels without an error part take one counter number at the
                                // label's full width.
                                toReturn.append(StaticTools.fixStringSize(label.substring(0,3)+(++hc),((FieldLabel)componente).getMaxNumChars(),false));
                                toReturn.append(separator);
                            } else {
                                int headIdx= headersLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                                if(headIdx!=-1) {
                                    StringBuffer eachObs= new StringBuffer();
                                    eachObs.append(((FieldLabel)componente).getHelp().trim());
                                    eachObs.append(separator);
                                    valuesLabels[headIdx]= eachObs.toString();
                                }
                            }                      
                    }

                    // Each extended detail header takes one counter number and the same minimum
                    // width of 10 used for the values.
                    if(separatorSet() && !newLineSet() && ((FieldLabel)componente).getSaveExtendedDataInResults()) {
                        Vector fileHelpDetails=((FieldLabel)componente).getDetailsLabels();
                        if(fileHelpDetails!=null) {
                            if(headersLabels==null) {
                                for(int gg=0;gg<fileHelpDetails.size();gg++) {
                                    toReturn.append(StaticTools.fixStringSize(label.substring(0,3)+(++hc),Math.max(((FieldLabel)componente).getMaxNumChars(),10),false));
                                    toReturn.append(separator);
                                }
                            } else {
                                Enumeration enLab= fileHelpDetails.elements();
                                while(enLab.hasMoreElements()) {
                                    String nameVal= (String)(enLab.nextElement().toString().trim());
                                    int headIdx= headersLabels.indexOf(nameVal);
                                    if(headIdx!=-1) {
                                        StringBuffer eachObs= new StringBuffer();
                                        eachObs.append(nameVal);
                                        eachObs.append(separator);
                                        valuesLabels[headIdx]= eachObs.toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A line ending is added only in template mode with at least one row; in counter mode the
        // caller gets the header cells without newLine.
        if(valuesLabels!=null) {
            for(int br=0;br<valuesLabels.length;br++) {
                if(valuesLabels[br]!=null)
                    toReturn.append(valuesLabels[br]);
            }
            valuesLabels=null;
            toReturn.append(newLine);     // add a new line         
        }



        return toReturn.toString();
    }










    /**
     * Writes a legend with one "Xyz<n> = <column name>" line per exported column, using the same
     * numbering as getHeaders. In template mode the number is the column's position in
     * headerLabels plus one. The result always ends with an extra "\n".
     */
    public String getHeadersDescriptors(String label, Vector headerLabels) {
        int numHeader=0;
        // Records in the static obsSeparatorSet whether this legend was built without a template
        // for a label other than "Observations"; the flag is readable through obsSeparatorSet().
        obsSeparatorSet = ((label.equals("Observations")==false) && (headerLabels==null));

        StringBuffer toReturn = new StringBuffer();
        String[] valuesLabels = null;

        if(headerLabels!=null) {
            // Unlike getString, the slot array is created up front whenever a header list is
            // given, so the final loop can index it even when there are no rows.
            valuesLabels= new String[headerLabels.size()];
        }
        Enumeration se=smryLines.elements();
        while (se.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)se.nextElement();


            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    if(((FieldLabel)componente).getText().indexOf(177)>-1  &&  (newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag()) ) {

                        if(headerLabels==null) {
                            // Value-with-error labels get two legend entries, the second with "
                            // Error" appended, matching the two header cells getHeaders writes.
                            toReturn.append(label.substring(0,3)+(++numHeader)+" = "+((FieldLabel)componente).getHelp().trim());
                            toReturn.append("\n");
                            toReturn.append(label.substring(0,3)+(++numHeader)+" = "+((FieldLabel)componente).getHelp().trim()+" Error");
                            toReturn.append("\n");
                        } else {
                            int headIdx= headerLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                            if(headIdx!=-1) {
                                StringBuffer eachObs= new StringBuffer();
                                eachObs.append(label.substring(0,3)+(headIdx+1)+" = "+((FieldLabel)componente).getHelp().trim());
                                eachObs.append("\n");
                                valuesLabels[headIdx]= eachObs.toString();
                            }
                            int headErrIdx= headerLabels.indexOf(((FieldLabel)componente).getHelp().trim()+" Error");
                            if(headErrIdx!=-1) {
                                StringBuffer eachObsErr= new StringBuffer();
                                eachObsErr.append(label.substring(0,3)+(headErrIdx+1)+" = "+((FieldLabel)componente).getHelp().trim()+" Error");
                                eachObsErr.append("\n");
                                valuesLabels[headErrIdx]= eachObsErr.toString();
                            }

                        }


                    } else {
                        if(newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag())
                            if(headerLabels==null) {
                                toReturn.append(label.substring(0,3)+(++numHeader)+" = "+((FieldLabel)componente).getHelp().trim());
                                toReturn.append("\n");
                            } else {
                                int headIdx= headerLabels.indexOf(((FieldLabel)componente).getHelp().trim());
                                if(headIdx!=-1) {
                                    StringBuffer eachObs= new StringBuffer();
                                    eachObs.append(label.substring(0,3)+(headIdx+1)+" = "+((FieldLabel)componente).getHelp().trim());
                                    eachObs.append("\n");
                                    valuesLabels[headIdx]= eachObs.toString();
                                }
                            }
                    }
                    if(separatorSet() && !newLineSet() && ((FieldLabel)componente).getSaveExtendedDataInResults()) {
                        Vector fileHelpDetails=((FieldLabel)componente).getDetailsLabels();
                        if(fileHelpDetails!=null) {
                            Enumeration enLab= fileHelpDetails.elements();
                            while(enLab.hasMoreElements()) {
                                String nameVal= (String)(enLab.nextElement().toString().trim());
                                if(headerLabels==null) {
                                    toReturn.append(label.substring(0,3)+(++numHeader)+" = "+nameVal);
                                    toReturn.append("\n");
                                } else {
                                    int headIdx= headerLabels.indexOf(nameVal.trim());
                                    if(headIdx!=-1) {
                                        StringBuffer eachObs= new StringBuffer();
                                        eachObs.append(label.substring(0,3)+(headIdx+1)+" = "+nameVal);
                                        eachObs.append("\n");
                                        valuesLabels[headIdx]= eachObs.toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Filled slots are emitted in header order; header names that nothing matched produce no
        // line.
        if(headerLabels!=null) {
            for(int br=0;br<valuesLabels.length;br++) {
                if(valuesLabels[br]!=null)
                    toReturn.append(valuesLabels[br]);
            }
            valuesLabels=null;
        }
        toReturn.append("\n");      // add a new line
        return toReturn.toString();
    }


    // returns the labels of headers extracted from the component
    public Vector getHeadersDescriptorList(String label)
    {
        // Lists column names in export order: each saved label's help text, followed by the same
        // text plus " Error" for value-with-error labels, then the detail labels when extended
        // output is on. These are the names the other exporters look up when given a header list.
        Vector toReturn= new Vector();
        int numHeader=0;
        Enumeration se=smryLines.elements();
        while (se.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)se.nextElement();
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    // Uses the same inclusion tests as getString, in the same row and component
                    // order.
                    if(((FieldLabel)componente).getText().indexOf(177)>-1  &&  (newLineSet() ||((FieldLabel)componente).getSaveInResultsFlag()) ) {   
                        toReturn.add(((FieldLabel)componente).getHelp().trim());
                        toReturn.add(((FieldLabel)componente).getHelp().trim()+" Error");
                    } else {
                        if(newLineSet() || ((FieldLabel)componente).getSaveInResultsFlag())
                            toReturn.add(((FieldLabel)componente).getHelp().trim());
                    }
                    if(separatorSet() && !newLineSet()  && ((FieldLabel)componente).getSaveExtendedDataInResults()) {
                        Vector fileHelpDetails=((FieldLabel)componente).getDetailsLabels();
                        if(fileHelpDetails!=null) {
                            Enumeration enLab= fileHelpDetails.elements();
                            while(enLab.hasMoreElements()) {
                                String nameVal= (String)(enLab.nextElement().toString());
                                toReturn.add(nameVal.trim());
                            }
                        }    
                    }
                }
            }
        }
        return toReturn;    
    }







    /**
     * HTML form of the template: one table per row whose cells hold the quoted help text of each
     * FieldLabel. It follows the width and colour rules of getHtmlString, including widths
     * computed against the last row's total.
     */
    public String getHtmlHeaders(String label) {
        String toReturn="";
        toReturn+="<P> Template for "+label.trim();



        int maxNumChars=0;
        Enumeration e=smryLines.elements(); // get maximum number of characters
        while (e.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e.nextElement();

            maxNumChars=0;
            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) 
                    maxNumChars+=((FieldLabel)componente).getMaxNumChars();
            }
         
        }

        Enumeration e2=smryLines.elements(); // paint
        while (e2.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e2.nextElement();
	 
            if(label.trim().equals("Exposures")==true)
                toReturn += "<TABLE  border=1 width=65%><TR>";
            else 
                toReturn += "<TABLE  border=1 width=80%><TR>"; 
                    

            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
	         
                    toReturn += "\n<TD ";
                    toReturn += "width=";
                    // For a row total of 40, a 10-character label gets 25% here too.
                    toReturn += ""+((FieldLabel)componente).getMaxNumChars()*100/(maxNumChars)+"% "; 


                    toReturn += "BGCOLOR=\"#";
                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getRed());
                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getGreen());
                    toReturn += Integer.toHexString(((FieldLabel)componente).getBgusedColor().getBlue());
	         
	         
                    toReturn +="\">";
                    // The opening quote comes after the TD tag is closed, so each cell shows the
                    // column name in double quotes, followed by the separator.
                    toReturn +="\"";
	         
                    toReturn += ((FieldLabel)componente).getHelp();

                    toReturn +="\"";

                    toReturn+=separator;
                }
            }
            toReturn+="</TABLE>";
         
            toReturn+="\n";
            toReturn+=newLine;      // add a new line
        }
        
        return toReturn;

    }






    // to specify positioning for the panels
    protected void setLeftAddPosition(boolean position) {
        addLabelAlwaysLeft= position;
    }





    /* 
       Displays the data of an observation in the lines already built
       by the constructor:
       - Icons
       - Labels
       - Buttons
    */

    public void displayObservation(DesiredFieldDescriptor dfd, Vector vect) {
        // Passes null as the keys to the three-argument form, which hands them on to addIcon and
        // to the row buttons.
        displayObservation(null,dfd,vect);
    }

    /**
     *Shows component with disabled appearance
     */

    public void showDisabledAppearance() 
    {
        // Darkens the current colour of every FieldLabel, so repeated calls darken further;
        // showEnabledAppearance restores the labels through resetColor.
        Enumeration e=smryLines.elements();

        while (e.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e.nextElement();

            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    ((FieldLabel)componente).setColor(((FieldLabel)componente).getColor().darker());
                }
            }
        }
    }

    /**
     *Shows component with enabled appearance
     */

    public void showEnabledAppearance() 
    {

        Enumeration e=smryLines.elements();

        while (e.hasMoreElements()) {
            LinePanel smryLine=(LinePanel)e.nextElement();

            for(int ee=0;ee<smryLine.getComponentCount();ee++) {
                Component componente=(Component)smryLine.getComponent(ee);
                if(componente instanceof FieldLabel) {
                    ((FieldLabel)componente).resetColor();
                }
            }
        }

    }

    /**
     * Puts a new observation's values into the rows built by the constructor. It walks the
     * selected columns with the same filters as the constructor, so each non-image column takes
     * the next LinePanel from smryLines. If the descriptor yields more text columns than there are
     * rows, nextElement throws NoSuchElementException. Image columns are rebuilt in
     * postageStampBox, which is emptied first.
     */
    public void displayObservation(ObsKeys modelObsKeys, 
                                   DesiredFieldDescriptor dfd,
                                   Vector vect) {
        String[] columnNames=
                            dfd.getSelectedLines();
        OrderedHashtable hContents= dfd.getLabelHash();
        OrderedHashtable hButtonsContents=dfd.getLabelButtonHash();

        // the elements of smryLines will be coverted into actual strings
        Enumeration e=smryLines.elements();
        // The icon box is cleared on each call because addIcon appends fresh components; without
        // this, icons of earlier observations would pile up.
        postageStampBox.removeAll();

        // restore the default cursor
        postageStampBox.setCursor(Cursor.getDefaultCursor());

        for(int r=0;r<columnNames.length;r++) 
	    if(!dfd.isConstrain(columnNames[r]))
            {
                Vector columnLabels= (Vector)hContents.get(columnNames[r]);
                Vector columnButtons= (Vector)hButtonsContents.get(columnNames[r]);
                // Columns with no labels are skipped here as in the constructor, so they never
                // take a row.
                if(columnLabels!=null && columnLabels.size()!=0)  { // adds only non-empty fields
                    if(dfd.isImage(columnNames[r])){
                        addIcon(modelObsKeys, columnLabels, vect);
                    }
                    else {
                        LinePanel smryLine=(LinePanel)e.nextElement();
                        // Labels are matched to components by position, stopping at whichever list
                        // is shorter; this works because the constructor adds a row's labels
                        // before its buttons.
                        for(int ee=0;ee<columnLabels.size() && ee<smryLine.getComponentCount();ee++) {
                        
                            Component componente= (Component) smryLine.getComponent(ee);
                        
                        

                            if(componente instanceof FieldLabel) {
                                // getLabel may return a Vector holding the text and an optional
                                // LabelExtendedData for the details popup, or any other object
                                // whose toString becomes the text. A null result or an empty
                                // Vector leaves the label unchanged.
                                Object finalContents=((LabelData)columnLabels.elementAt(ee)).getLabel(vect);
                                if(finalContents instanceof Vector) {
                                    if(((Vector)finalContents).size()>1) {
                                        ((FieldLabel)componente).setText(((Vector)finalContents).elementAt(0).toString());
                                        ((FieldLabel)componente).setDetails((LabelExtendedData)((Vector)finalContents).elementAt(1));
                                    }
                                    else {
                                        if(((Vector)finalContents).size()>0) 
                                            ((FieldLabel)componente).setText(((Vector)finalContents).elementAt(0).toString());
                                    }
                                }else 
                                    if(finalContents!=null) 
                                        ((FieldLabel)componente)
                                            .setText(finalContents.toString());
                            }
                            
                        }



                        if(columnButtons!=null) {
                            // Buttons follow the labels in each row, so the scan covers labels
                            // plus buttons and updates only the ObservationButton components with
                            // the new keys and values.
                            for(int ee2=0;ee2<columnLabels.size()+columnButtons.size() && ee2<smryLine.getComponentCount();ee2++) {
                                Component componente=(Component)smryLine.getComponent(ee2);
                                if(componente instanceof ObservationButton) {
                                    ((ObservationButton)componente).setObsKeys(modelObsKeys);
                                    ((ObservationButton)componente).updateStatus(vect);
                                }
                            }
                        
                        }

                    }                            
                }

            }
	        
    }

    /**
     * Adds the icon of a column's first label to postageStampBox. A Field icon becomes a
     * PostageStampViewer sized by the absolute values of the label's width and height, stacked
     * with an optional selection checkbox. A String icon is shown as text in the label's own
     * FieldLabel.
     */
    protected void addIcon(ObsKeys obsKeys, Vector columnLabels, Vector headers)
    {
        LabelData labelData = (LabelData) columnLabels.firstElement();       
        // The icon lookup gets the keys and the values vector; the type of its result decides
        // whether a viewer or a text label is shown.
        Object basicIcon = labelData.getIcon(obsKeys, headers);
        if (basicIcon instanceof Field) {
            // get icon dimensions for this column
            int iconW = labelData.getWidth() < 0 
                ?
                -(labelData.getWidth())
                :
                labelData.getWidth();
            int iconH = labelData.getHeight() < 0 
                ?
                -(labelData.getHeight())
                :
                labelData.getHeight();
	            
            // For keys with id "expKeys", or when the configured satellite acronym is "IDA", the
            // keys' retrieve fields are filled from headers before the viewer is built.
            if(obsKeys.getId().equals("expKeys") 
               || Config.satelliteAcronym().equals("IDA")) 
                obsKeys.fillRetrieveFields(1, headers);

            PostageStampViewer icon = new PostageStampViewer(obsKeys, 
                                                             (Field) basicIcon, 
                                                             iconW, iconH);
            
            // Finding charts for keys with id "slewKeys" get a tooltip describing the four image
            // quadrants; all other icons get a generic hint.
            if( obsKeys.getId().equals("slewKeys") && ((Field)basicIcon).getTableName().equals("SLEW_FINDING_CHARTS"))
            {
                String contents = "";
                contents += "- Top left hand corner is the Digital Sky Survey (DSS) image\n";
                contents +="- The blue circle represents a 20 arcsecond radius circle centred on the source\n";
                contents +="- Top right hand is the X-ray total band (0.2-12 keV) image\n";
                contents +="- Bottom left is the X-ray soft band (0.2-2 keV) image\n";
                contents +="- Bottom right is the hard band (2-12 keV) image\n";
                contents +="\rClick on the Image to enlarge\n";
                icon.setToolTipText(contents);
            }
            else
                icon.setToolTipText("Click on the Image to enlarge or Rigth-Mouse click for options");
            postageStampBox.setLayout(
                                      new StackLayout(0,1));
            icon.setName("icon_"+obsKeys.getIntValue());
            Container iconAndButton = LPanel.createPanel(new StackLayout(1, 0));
            
            iconAndButton.add("Top",icon);		    
            // The checkbox starts in the state Model reports for these keys and field. It is
            // disabled when daysAfterProprietary is present and zero or negative.
            if(checkIconCheckBoxNeed((Field) basicIcon, headers))
            {
                
                //check the state of the check box with Model method
                IconCheckBox checkboxh = new IconCheckBox(obsKeys,(Field)basicIcon,
                                                          null,Model.isIconSelected(obsKeys,
                                                                                    (Field)basicIcon));
                iconAndButton.add(checkboxh);
                if(obsKeys.getFieldValue("daysAfterProprietary")!=null && ((Integer)obsKeys.getFieldValue("daysAfterProprietary")).intValue()<= 0 )
		    checkboxh.setEnabled(false);		
		else 	
		    checkboxh.setEnabled(true);   
	  
                // Every checkbox created is kept so deselectAllIcons can clear them; the vector is
                // created on first use.
                if(iconCheckBoxes==null) 
                    iconCheckBoxes= new Vector();
                iconCheckBoxes.addElement(checkboxh);

            }
            postageStampBox.add("Top", iconAndButton);

        } 
        else if (basicIcon instanceof String) {
            String str = (String)basicIcon;
            FieldLabel label = labelData.getLabel();
            label.setText(str);
            // Help text is set only for the two known strings; any other string keeps the help the
            // label already had.
            if(str.equals("Proprietary"))
                label.setHelp("Proprietary");
            else
                if(str.equals("Icon N.A."))
                    label.setHelp("Icon Not Available");
		
            postageStampBox.setLayout(new StackLayout(0,1));
            postageStampBox.add(label);
         
      
        }
    }
    /**
     * Decides whether an image field gets a selection checkbox. For "IDA", the running Java
     * version must be at least the server's minimum when one is known. The field must then allow
     * checkboxes and, when it checks for image fields, getImageFields(headers) must find at least
     * one.
     */
    public boolean checkIconCheckBoxNeed(Field basicIcon, Vector headers){
        // for IDA, no check box when the Java version is below the server's VOSpecMinJVM
       if(Config.satelliteAcronym().equals("IDA")){ 
		if(VOSpecMinJVM==null){ 
		 try{
		    // Any failure, including a missing or non-numeric property, is printed and leaves the
		    // cached value null.
		    VOSpecMinJVM=new Float(new ServerRequest().getProperty("VOSpecMinJVM"));
		}catch(Exception e){e.printStackTrace();}
		}
		
		// With no minimum known, the version check imposes no restriction.
		if(VOSpecMinJVM!=null && Config.javaVersionAsFloat() < VOSpecMinJVM)return false;
        } 
	if(!basicIcon.isImageWithCheckBox() || (basicIcon.checkImageFieldPresence() && basicIcon.getImageFields(headers).size()<=0) )
            return false;
        else
            return true;
    }
    /**
     * Unticks every checkbox created by addIcon; does nothing before the first one exists.
     */
    public void deselectAllIcons(){
        if(iconCheckBoxes!=null)
	    {
		Enumeration ev=iconCheckBoxes.elements();
                
		while (ev.hasMoreElements())
		    ((IconCheckBox)ev.nextElement()).setState(false);
	    }
    
    }

	
    /**
     * Has an effect only when the summary was built with a box.
     */
    public void setBorderEffect(boolean isBorder) {
        if (summaryPanel instanceof PanelInBox) {
            ((PanelInBox) summaryPanel).setBorderEffect(isBorder);
        }
    }
	
        
    public void setBoxEffect(boolean isEffect) {
        if (summaryPanel instanceof PanelInBox) {
            ((PanelInBox) summaryPanel).setBoxEffect(isEffect);
        }
    } 
        
	
	
    /**
     * Defaults: VGAP as the row gap, a boxed summaryPanel, and removeEmptyColums false.
     */
    public ObsSummary(DesiredFieldDescriptor dfd, Vector vec, Object obsButtonsFather) {

        this(dfd, vec, obsButtonsFather, 
             VGAP, 
             true           // withBox
             , 
             false          // removeEmptyColums
             );
    }

    /**
     * Builds the layout and one LinePanel per displayed text column, filling it with labels made
     * by each LabelData from the given values. Image columns go into postageStampBox through
     * addIcon with fresh ObsKeys. A column's buttons become ObservationButtons tied to
     * obsButtonsFather.
     */
    public ObsSummary(DesiredFieldDescriptor dfd, Vector vec, Object obsButtonsFather, 
                      int gridGap, boolean withBox, boolean removeEmptyColums) {

        super();
        setLayout(new StackLayout(0, 0));
		
        // Intermediate components
        wrapperPanel = LPanel.createPanel();      // used to hold all in the same panel
        wrapperPanel.setLayout(new StackLayout(0, 0));	

        if (withBox) {
            summaryPanel = new PanelInBox();
        } else {
            summaryPanel = LPanel.createPanel();
        }
        ((Container) summaryPanel).setLayout(new GridLayout(0,   // rows
                                                            1,   // columns
                                                            0,   // hgap
                                                            0)); // vgap


        wrapperPanel.add(summaryPanel);
        // Icons and icon text labels are stacked in this box, placed after summaryPanel inside
        // wrapperPanel.
        postageStampBox = LPanel.createPanel(new StackLayout(0, 1));

        wrapperPanel.add(postageStampBox);

        add(wrapperPanel);
        // End intermediate components

        String[] columnNames=dfd.getSelectedLines();
        OrderedHashtable hContents= dfd.getLabelHash();
        OrderedHashtable hButtonsContents=dfd.getLabelButtonHash();

        postageStampBox.removeAll();

        for(int r=0;r<columnNames.length;r++) {
            // constrained columns are not displayed
            if (dfd.isConstrain(columnNames[r]) == false)
                {

                    Vector columnLabels= (Vector) hContents.get(columnNames[r]);
                    Vector columnButtons=(Vector) hButtonsContents.get(columnNames[r]);
              
                    // Columns without labels get no row, keeping the column-to-row mapping that
                    // displayObservation expects.
                    if(columnLabels!=null && columnLabels.size()!=0) {  // adds only non-empty fields
   
                        if(dfd.isImage(columnNames[r])) {

                            addIcon(new ObsKeys(), columnLabels, vec);
                        
                        } else {

                            // Each row uses gridGap as its vertical gap.
                            LinePanel smryLine=new LinePanel(this, gridGap);
                            smryLines.addElement(smryLine);
                  	
                            for(int re=0;re<columnLabels.size();re++) {
                                // The first label, or every label when removeEmptyColums is true,
                                // goes "Left". Otherwise the last label goes "Center" and those in
                                // between go "Right": four labels give Left, Right, Right, Center,
                                // and two give Left, Center.
                                if(re==0 || removeEmptyColums==true) 
                                    smryLine.addFirst(((LabelData)columnLabels.elementAt(re)).getFilledLabel(vec));
                                else {  // new line
             	                          
                                    if(re == columnLabels.size()-1)   // last element
                                        smryLine.addIntermediate(((LabelData)columnLabels.elementAt(re)).getFilledLabel(vec));
                                    else                              // others
                                        smryLine.addLast(((LabelData)columnLabels.elementAt(re)).getFilledLabel(vec));
                 	
                                }
                            }
                            if(columnButtons!=null) {
                                for(int relB=0;relB<columnButtons.size();relB++) {
                                    // Buttons are appended after the labels with "Right", which
                                    // displayObservation's scan relies on. They start with no
                                    // Model and get keys only when an observation is displayed.
                                    smryLine.addLast(new ObservationButton(
                                                                           obsButtonsFather, 
                                                                           (Model) null, 
                                                                           null, 
                                                                           (FileButton)columnButtons.elementAt(relB)
                                                                           ));
                                }
                            
                            }
                        }
                    }
                }
        
        }

        // now we locate the String in the smryLine
        Enumeration enu=smryLines.elements();
        // Rows are added to the one-column grid only after all columns are read, so grid order
        // equals smryLines order.
        while (enu.hasMoreElements()) {
            // now this will be set as a 2D table where everything is drawn
            // in its corresponding line
            summaryPanel.add((LinePanel)enu.nextElement());
        }
    }
}
