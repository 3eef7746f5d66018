package image;

import guiElements.AwaitsImage;
import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.HelpWindow;
import guiElements.ImageCanvas;
import guiElements.LPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.DetailsDescriptor;
import ida.interfaces.FileDialogAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.PopupMenuAble;
import ida.interfaces.ScrollPaneAble;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import model.Model;
import model.fields.Field;
import model.products.ProductSpecification;
import model.products.ProductVector;
import model.server.ServerRequest;
import model.vector.ObsKeys;
import model.vector.ObsList;
import model.vector.RetrieveVector;

import netscape.security.PrivilegeManager;

import products.DirectRetrieve;

import util.AbstractFieldTools;
import util.Config;
import util.Inform;
import util.WriteFile;

/**
 * A component that displays a postage stamp image and opens a full sized postcard window for it.
*/
public class PostageStampViewer extends ImageCanvas implements ActionListener {
   /* Statics */

   //menu items
   private static final String OPEN = "Enlarge Image";
   private static final String OPEN_WITH_DS9 = "Open with ds9";
   private static final String DOWNLOAD_SOURCE_IMAGES = "Download Source/Location Images";
   private static final String OPEN_WITH_FITS = "Open with Interactive Image Analysis Tool";
   private static final String OPEN_WITH_VIS_TOOL = "Open with Visualization Tool";
   private static final String OPEN_WITH_ALADIN = "Load this image into Aladin";
   private static final String OPEN_WITH_ALADIN_ISO = "Display and save CAM VO compatible product";
   private static final String OPEN_SELECTED_WITH_ALADIN = "Load selected Icons into Aladin";
   private static final String DESELECT_ICONS = "Deselect all selected Icons";
   private static final String OPEN_SELECTED_WITH_VOSPEC = "Load selected spectra into VOSpec";
   private static final String OPEN_WITH_VOSPEC = "Load this spectrum into VOSpec";

   public static String fitsEnabled = null;
   public static boolean loadedSPDTJar = false;
   public static boolean loadedVisToolJar = false;
   public static boolean dialogCreationAttempted = false;
   public static boolean shownPrintWarning = false;

   public static HelpWindow  helpFrame = null;
   public static String archiveName = ""; //name of the archive for use in the spdt frame title
   public static String  fitsDisabled; //tables for which the fits image cannot be displayed
   public static String  visToolDisabled;
   public static String  downSourceImgDisabled; //tables for which source images cannot be downloaded
   public static String  ds9Disabled;

   public static String ds9;
   public String []ds9Options;

   public static ObsCatSessionCoordinator messageCoordinator; // Used to load additional jars.
   public static Properties lastPrintSetting = null;

   //Printing state kept between print jobs
   public static Object attributes = null; //java 2
   public static Object printer = null; //java 2
   public static Object printerJob = null; //java 2
   public static Object format = null; //java 2
   public static Object paper = null; //java 2
   // END OF STATICS

   private PopupMenuAble popupMenu;

   private MenuItemAble openSelectedWithAladin;
   private MenuItemAble deselectIconsMenuItem;

   private MenuItemAble openSelectedWithVOSpec;

   // NON STATIC

   protected Object irasPanel;

   /* fileCounter is used for creating unique temporary file names
   which are deleted after ds9, etc. exits.
   */
   static  int fileCounter = 0;
   public ObsKeys obsn;
   public Field iconField;
   public String postcardTable;
   public PostCardWindow postCard;

   public static int i=0;
   static Class vectorClass, stringClass, paperClass, pageFormatClass, componentClass, objectClass;

   public PostageStampViewer(ObsKeys obsn, Field iconField, boolean autoLoad){
      this.obsn =obsn;
      this.iconField =iconField;
      if(autoLoad){
         postCard = new PostCardWindow(this, obsn, this.iconField);
      }
   }

   public PostageStampViewer(ObsKeys obsn, Field iconField, int width, int height) {
      super(((Image)iconField.getValue()), width, height, true, true, null);
      this.obsn =obsn;
      this.iconField =iconField;

      if (Config.satelliteAcronym().equals("IDA")){
         postcardTable = "POSTCARDS";
      }
      else
         postcardTable = iconField.getUITableName();

      // For PSA every list is reset to empty on each construction, so no tool is disabled there by
      // table name.
      if (Config.satelliteAcronym().equals("PSA")){
         fitsDisabled = "";
         visToolDisabled = "";
         ds9Disabled = "";
         downSourceImgDisabled = "";
      }
      else{
         // The disable lists are static and fetched from the server only once, by the first viewer
         // built; a failed request leaves an empty list, which disables nothing.
         if (fitsDisabled == null) {
            try{
               fitsDisabled = new ServerRequest().getProperty("fitsDisabled");
            }catch (Exception e){
               fitsDisabled = ""; //that is, don't disable any products
            }
         }

         if (ds9Disabled == null) {
            try{
               ds9Disabled = new ServerRequest().getProperty("ds9Disabled");
            }catch (Exception e){
               ds9Disabled = ""; //that is, don't disable any products
            }
         }

         if (visToolDisabled == null) { //on ISDA
            try{
               visToolDisabled = new ServerRequest().getProperty("visToolDisabled");
            }catch (Exception e){
               visToolDisabled = ""; //that is, don't disable any products
            }
         }

         if (downSourceImgDisabled == null) { //on XSA
            try{
               downSourceImgDisabled = new ServerRequest().getProperty("downSourceImgDisabled");
            }catch (Exception e){
               downSourceImgDisabled = ""; //that is, don't disable any products
            }
         }
      }

      // ds9Options is only filled when ds9 is not disabled for this table, so buildDs9 relies on
      // the ds9 menu item and button being offered only in that case.
      if ( !Config.satelliteAcronym().equals("PSA") && ds9Disabled.indexOf(iconField.getUITableName())==-1){
         // retrieve the command options for ds9
         try {
               // check if there are specific options for this field
               ServerRequest  serverRequest = new ServerRequest();
               String prop = serverRequest.getProperty("ds9Options " + iconField.getUITableName());
               // This reply string marks a missing table-specific entry, and the general
               // "ds9Options" entry is used instead.
               if (prop.equals("Property not found in table")){
                  ServerRequest  serverRequest2 = new ServerRequest();
                  prop = serverRequest2.getProperty("ds9Options");
               }
               // The options split on whitespace, so no single option can contain a space.
               java.util.StringTokenizer st = new java.util.StringTokenizer(prop);
               ds9Options = new String[st.countTokens()];
               for(int j=0; j<ds9Options.length;++j){
                  ds9Options[j] = st.nextToken();
               }
         }
         catch(Exception e){
            // just ignore errors and substitute an array of two null options
            ds9Options = new String[2];
         }
      }
      //create new menu components
      createComponentsForCommon();
      if (Config.satelliteAcronym().equals("ISDA"))
         createComponentsForVisTool();
      if (Config.satelliteAcronym().equals("XSA")){
         createComponentsForAladin();
         createComponentsForDownloadSourceImages();
      }
      try {
         // The VOSpec and Aladin items need a JVM at least as new as the server's "VOSpecMinJVM"
         // value; a failed lookup or number parse skips both.
         if (Config.satelliteAcronym().equals("IDA") && (Config.javaVersionAsFloat() >= new Float(new ServerRequest().getProperty("VOSpecMinJVM").toString()).floatValue()) ){
            // createComponentsForVOSpec replaces the popup menu built by
            // createComponentsForCommon, so it has to run before createComponentsForAladin, which
            // adds to the current menu.
            createComponentsForVOSpec();
            createComponentsForAladin();
         }
      }catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void createComponentsForCommon(){
      popupMenu = ComponentFactory.createPopupMenu();

      /* Create and add on OPEN menu item, later set up an action to perform upon that. */
      MenuItemAble item = ComponentFactory.createMenuItem(OPEN);
      item.addActionListener(this);
      popupMenu.add(item);

      /* Add in the Open with FITS menu item if not disabled */
      if ((!Config.satelliteAcronym().equals("PSA")) && fitsDisabled.indexOf(iconField.getUITableName())==-1){
         item = ComponentFactory.createMenuItem(OPEN_WITH_FITS);
         item.addActionListener(this);
         popupMenu.add(item);
      }

      /* Add in the Open with DS9 menu item if not disabled */
      if (ds9Disabled.indexOf(iconField.getUITableName())==-1){
         item =ComponentFactory.createMenuItem(OPEN_WITH_DS9);
         item.addActionListener(this);
         if (Config.satelliteAcronym().equals("XSA")){
            // RGS instruments on XSA get no ds9 item; a missing instrument value still gets one.
            if ( obsn.getFieldValue("instrument") ==null || !((String) obsn.getFieldValue("instrument")).startsWith("RGS"))
               popupMenu.add(item);
         }else if (Config.satelliteAcronym().equals("IDA")){
            if (obsn.getFieldValue("aotname")==null || !(((String) obsn.getFieldValue("aotname")).startsWith("LWS") || ((String) obsn.getFieldValue("aotname")).startsWith("SWS") || ((String) obsn.getFieldValue("aotname")).startsWith("PHT40")))
               popupMenu.add(item);
         }else if (!Config.satelliteAcronym().equals("PSA"))
            popupMenu.add(item);
      }

      deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_ICONS);
      deselectIconsMenuItem.addActionListener(this);

      openSelectedWithAladin = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_ALADIN);
      openSelectedWithAladin.addActionListener(this);

      // Older runtimes need the popup attached to the component before it can be shown.
      if (Config.javaVersionAsFloat()<1.3f)  this.add((PopupMenu)popupMenu);
   }//enf of the method

   public void createComponentsForVisTool(){
      /* Add in the VisTool menu item if not disabled */
      if(Config.satelliteAcronym().equals("ISDA")){
         if(visToolDisabled.indexOf(iconField.getUITableName())==-1){
            MenuItemAble item = ComponentFactory.createMenuItem(OPEN_WITH_VIS_TOOL);
            item.addActionListener(this);
            popupMenu.add(item);
         }
      }
   }

   public void createComponentsForDownloadSourceImages(){
      /* Add in the DownloadSourceImages menu item if not disabled */
      if(Config.satelliteAcronym().equals("XSA")){
         if(downSourceImgDisabled.indexOf(iconField.getUITableName())==-1){
            MenuItemAble item = ComponentFactory.createMenuItem(DOWNLOAD_SOURCE_IMAGES);
            item.addActionListener(this);
            popupMenu.add(item);
         }
      }
   }

   public void createComponentsForAladin(){
      //in the search results for images, put in an option to view the image in Aladin
      if( iconField.isImageWithCheckBox() ){
         if (!Config.satelliteAcronym().equals("IDA")){
            MenuItemAble item = ComponentFactory.createMenuItem(OPEN_WITH_ALADIN);
            item.addActionListener(this);
            // The item is added only when the proprietary days are unknown or positive; a value of
            // zero or below hides it.
            if(obsn.getFieldValue("daysAfterProprietary")==null || ((Integer)obsn.getFieldValue("daysAfterProprietary")).intValue() >0 )
               popupMenu.add(item);
         }else{
            // An IDA entry without a "defaultVOProduct" gets no Aladin item.
            if ("csli".equals(obsn.getFieldValue("defaultVOProduct"))){
               MenuItemAble item = ComponentFactory.createMenuItem(OPEN_WITH_ALADIN_ISO);
               item.addActionListener(this);
               if(obsn.getFieldValue("daysAfterProprietary")==null || ((Integer)obsn.getFieldValue("daysAfterProprietary")).intValue() >0 )
                  popupMenu.add(item);
            }
         }
      }
   }

   public void createComponentsForVOSpec(){
      // This discards the menu from createComponentsForCommon and builds a fresh one with its own
      // rules.
      popupMenu = ComponentFactory.createPopupMenu();

      /* Create and add on OPEN menu item */
      MenuItemAble item = ComponentFactory.createMenuItem(OPEN);
      item.addActionListener(this);
      popupMenu.add(item);

      if ((!Config.satelliteAcronym().equals("PSA")) && fitsDisabled.indexOf(iconField.getUITableName())==-1){
         item = ComponentFactory.createMenuItem(OPEN_WITH_FITS);
         item.addActionListener(this);
         popupMenu.add(item);
      }
      // The ds9 item here is gated by the FITS disable list and not by the ds9 one.
      if (fitsDisabled.indexOf(iconField.getUITableName())==-1){
         item = ComponentFactory.createMenuItem(OPEN_WITH_DS9);
         item.addActionListener(this);
         if ( ((String) obsn.getFieldValue("instrument")==null) || (!((String) obsn.getFieldValue("instrument")).startsWith("RGS"))){
            popupMenu.add(item);
         }
      }

      String prod = (String)obsn.getFieldValue("defaultVOProduct");

      // prod comes from "defaultVOProduct"; an entry without one gets no VOSpec item.
      if (iconField.isImageWithCheckBox() && prod!=null && ( prod.equals("lsan") || prod.equals("lsp") || prod.equals("lsph") || prod.equals("psp") || prod.equals("psp/P40") || prod.equals("psph") || prod.equals("psph/P40") || prod.equals("swaa") || prod.equals("ssph") ) ){
         item =ComponentFactory.createMenuItem(OPEN_WITH_VOSPEC);
         item.addActionListener(this);
         if(obsn.getFieldValue("daysAfterProprietary")==null || ((Integer)obsn.getFieldValue("daysAfterProprietary")).intValue() >0 )
            popupMenu.add(item);
      }

      deselectIconsMenuItem = ComponentFactory.createMenuItem(DESELECT_ICONS);
      deselectIconsMenuItem.addActionListener(this);

      openSelectedWithVOSpec = ComponentFactory.createMenuItem(OPEN_SELECTED_WITH_VOSPEC);
      openSelectedWithVOSpec.addActionListener(this);

      if (Config.javaVersionAsFloat()<1.3f)  this.add((PopupMenu)popupMenu);
   }


   public PostageStampViewer(ObsKeys obsn, int width, int height) {
      this(obsn,null,width,height);
   }


  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
     super.imageUpdate(img, flags, x, y, w, h);

      // if the image size is completely known then resize the canvas around it
      if ((flags & ImageObserver.ALLBITS) != 0) {
         //make the imageCanvas preferred size equal to that of its image
         this.sizeToImage();
         // repaint the parent so it reflects the new size
         this.getParent().repaint();
      }

      // Returning true asks AWT to keep sending updates for this image.
      return true;
   }

   /** Required override for overriding awt.Canvas's paint. */
   public void paint(Graphics g) {
      if (img != null) g.drawImage(img, 0, 0, this);
   }

   private void displayFits() {
      // The extra jar is loaded only once per session, because the flag is static and shared by
      // every viewer and postcard window.
      if (!loadedSPDTJar) {
         setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
         messageCoordinator.loadSecondJar("spdt","spdt.SPDisplayTool");
         loadedSPDTJar = true;
         setCursor(Cursor.getDefaultCursor());
      }

      try {
         Frame spDisplayTool;
         if (!Config.isJava2()) {
            spDisplayTool = (Frame)(Class.forName("spdt.SPDisplayTool").newInstance());
         }
         else {
            // give each instance of the SPDisplayTool its own copy of the title
            String archiveNameTemp = new String(archiveName.getBytes());
            Class shellType = Class.forName("spdt.SPDisplayTool");
            // The String class is looked up once and kept in a static field for later calls.
            Class[ ] argType = new Class[ ] { (stringClass==null)?(stringClass = loadClass("java.lang.String")):stringClass };
            Object[ ] paramType = new Object[ ] { archiveNameTemp };
            java.lang.reflect.Constructor ct = shellType.getConstructor(argType);
            spDisplayTool = (Frame)ct.newInstance(paramType);
         }

         ((DisplaysFitsFiles)spDisplayTool).setHelpFrame(helpFrame);
         ((DisplaysFitsFiles)spDisplayTool).setUserRegistration(messageCoordinator.getCurrentUser());
         ((DisplaysFitsFiles)spDisplayTool).displayObservation(obsn,iconField);

      } catch (Exception e) {
         Inform.error(e.getMessage());
         e.printStackTrace();
      }
   }

   private void displayVisTool() {
      if (!loadedVisToolJar) {
         setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
         messageCoordinator.loadSecondJar("visTool","org.esa.integral.ivt.Ivt");
         loadedVisToolJar = true;
         setCursor(Cursor.getDefaultCursor());
      }

      try {
         Applet visTool;

         if (!Config.isJava2()) {
            Frame frame = (Frame)(Class.forName("org.esa.integral.ivt.Ivt").newInstance());
         }
         else {

            String archiveNameTemp = new String(archiveName.getBytes());
            Class shellType = Class.forName("org.esa.integral.ivt.Ivt");
            Object[ ] ivtArgs = new Object[]{ null }; //These arguments are no longer used, that is why we just pass null.

            if (obsn==null) {
            }
            ServerRequest req = new ServerRequest();
            //prepare args for launching Ivt
            String ivtObsn = obsn.getFormattedValue();
            // The last character of the formatted key is dropped.
            ivtObsn=ivtObsn.substring(0,ivtObsn.length()-1);
            ivtArgs = new Object[]{null};
            //Request data from server
            Vector ivtArgsFromServer = (Vector)req.readComplexFits(obsn, iconField);

            //Write temporary files
            File tempFile = null;
            // The first element of the server reply is taken as the image; if it is not a byte
            // array no file is written and the tool is launched with null.
            Object element0 = ivtArgsFromServer.elementAt(0);
            byte[] bytes;

            /* Write img to file */
            if (element0 instanceof byte[]) {
               bytes = (byte[])element0;
               // fileCounter gives each temporary file a distinct numbered name in the user's home
               // directory.
               tempFile = new java.io.File(System.getProperty("user.home") + java.io.File.separator + (fileCounter++) +".ivt") ;
               FileOutputStream fileOutput = new java.io.FileOutputStream(tempFile);
               fileOutput.write(bytes);
               fileOutput.flush();
               fileOutput.close();
            }

            //Here the visTool is loaded:
            Class[ ] argType = new Class[ ] { (objectClass==null)?(objectClass = loadClass("java.lang.Object")):objectClass };
            Object[ ] paramType = new Object[ ] { tempFile  };

            Method launchMethod = shellType.getMethod("launch",argType);
            visTool = (Applet) launchMethod.invoke(null,paramType);

         }

      }
      catch (Exception e) {
         Inform.error(e.getMessage());
         e.printStackTrace();
      }
   }


   private void downloadSourceLocationImages(){
      System.out.println(" Here is pressed to do ");
   }

   /**
    * Handles display of FITS files in the ds9 FITS viewer.
    *
    */
   private void displayFITSds9() {
      // ds9 runs on its own thread because waitFor blocks until the viewer exits, and the GUI must
      // stay responsive meanwhile.
      new Thread( new Runnable() {
         public void run() {
            setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
            Handlers.activityIndicator.indicateBusy(true,"Retrieving File...");
            try {
            /* Note that ds9 must be present on the system for this to work. */

               Vector workingFiles = new Vector();

               String args = "";
               String fileQuote ="";
               //Windows OS will require a single quote around filenames containing spaces.
               if(System.getProperty("os.name")!=null && (System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1))
                  fileQuote="\'";

               File file;
               // "xidKeys" entries are fetched by direct download rather than through
               // readFitsBinary.
               if (obsn.getId().equals("xidKeys")){
                  Vector v=directDownloadFits(System.getProperty("user.home")+File.separator+(fileCounter++)+".FTZ");
                  workingFiles.addElement(new File((String)v.firstElement()));
               }else{
                  ServerRequest req = new ServerRequest();
                  Vector  returned   = (Vector)req.readFitsBinary(obsn,iconField);

                  byte bytes[] = null;
                  Enumeration e = returned.elements();
                  while ( e.hasMoreElements() ) {
                     Object element =  e.nextElement();
                     // Only byte-array elements of the reply become files; any other element is
                     // skipped.
                     if (element instanceof byte[]) {
                        bytes = (byte[]) element;
                        file = new File(System.getProperty("user.home")+File.separator+(fileCounter++)+".FTZ");
                        workingFiles.addElement(file);
                        args += file.getAbsolutePath()+" ";
                        FileOutputStream fis = new FileOutputStream(file);
                        fis.write(bytes);
                        fis.close();
                     }
                  }
               }
               Handlers.activityIndicator.indicateBusy(false);
               setCursor(Cursor.getDefaultCursor());

                /* cmdLine[0] is the ds9 command; the ds9 options follow once per file,
                   with each 'fileName' token replaced by the path of the matching file.
                */
               String[] cmdLine = buildDs9("ds9", workingFiles);
               try {
                  Process p = Runtime.getRuntime().exec( cmdLine);
                  p.waitFor();
               } catch (Exception e) {
                  // When the first launch fails and no path is known yet, the user is asked once
                  // for the ds9 path, which is then kept in the static ds9 field for later
                  // launches.
                  if ( ds9 == null) {
                     // ds9 could not be started, so ask the user for its path.
                     Component targ = (Component) messageCoordinator;
                     while (targ!=null && !( (targ = targ.getParent()) instanceof Frame)) ;
                     if (targ == null) targ = new Frame();
                     FileDialogAble fd = ComponentFactory.createFileDialog((Frame)(targ), "Please Locate ds9", ComponentFactory.FILE_DIALOG_LOAD);
                     fd.show();
                     if (fd.getFile() != null) ds9 = fd.getDirectory()+fd.getFile();
                  }

                  if ( ds9 != null) {
                     cmdLine[0] = ds9;
                     Process p = Runtime.getRuntime().exec( cmdLine);
                     p.waitFor();
                  }
               } // end of generating ds9 external process

                // remove all the files used
               Enumeration e = workingFiles.elements();
               while (e.hasMoreElements()) ((File)(e.nextElement())).delete();

            } catch (Exception e) {
               Inform.error(e);
            }
            setCursor(Cursor.getDefaultCursor());
         } // end of run
      }
      ).start();
   }

   /*
    * Constructs a cmdLine:String[] to pass to ds9
    * using the ds9 options retrieved from the server.
    */
   private String[] buildDs9(String command, Vector tmpWorkingFiles){
      // The array holds the command plus one full copy of the option list per file, so its length
      // is options × files + 1; with two options and three files that is 7 slots.
      String[] cmdLine = new String[ds9Options.length*tmpWorkingFiles.size()+1];
      cmdLine[0]=command;

      String fileQuote ="";
      //Windows OS will require a single quote around filenames containing spaces.
      if(System.getProperty("os.name")!=null && (System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1))
         fileQuote="\'";
      // Now add, for each file, the list of options
      int index = 1;
      for(int k=0; k<tmpWorkingFiles.size(); k++){
         for(int j=0; j< ds9Options.length; j++){
            cmdLine[index++] = ds9Options[j];
         }
      }
      // we need to enclose the parameters of fileNames inside '
      index=0;
      for(int j=0; j< cmdLine.length; j++){
         // Every slot must be non-null here; the fallback options array from the constructor holds
         // two nulls, and those make this call throw.
         if(cmdLine[j].equals("fileName")){
            // Each "fileName" token takes the next file in order, so the options must hold at most
            // one "fileName" token per copy or this runs past the end of the file list.
            cmdLine[j] = fileQuote+ ((File)tmpWorkingFiles.elementAt(index++)).getAbsolutePath()+fileQuote;
         }
      }
      return cmdLine;
   }


    /**
    * Download method for downloading the image or spectrum file.
    */
   private Vector directDownloadFits(String localSaveFile) throws Exception{
      ProductVector listOfProd = new ProductVector();
      listOfProd.addElement(new ProductSpecification(obsn));
      obsn.setProductLevel(listOfProd);
      String listOfFiles = Model.requestDirectDownload(obsn,"LOOSE");
      Component targ = (Component) messageCoordinator;
      while (targ!=null &&  !( (targ = targ.getParent()) instanceof Frame)) ;
      if (targ == null) targ = new Frame();
      DirectRetrieve directRetrieve = new DirectRetrieve((Frame)(targ),messageCoordinator.getCurrentUser(), obsn, listOfFiles, localSaveFile, false, false);
      Vector v=new Vector();
      v.addElement(directRetrieve.getLocalFile());
      //poll until the download has finished
      while(directRetrieve.isDownloading()) {
         try {
            Thread.sleep(1000);
         } catch (InterruptedException e){};
      }
      directRetrieve.dispose();
      return v;

   }


   /*******
    * ActionListener method. Respond to popup menu selections.
    * Basically check for the Open item and if selected pop up a full sized image display window.
   *******/
   public void actionPerformed(ActionEvent ae){
      if(ae.getSource() instanceof MenuItemAble){
         // Labels are compared by reference with the constants; this works only while the menu
         // items return the same String objects they were created with.
         if(((MenuItemAble)ae.getSource()).getLabel()==OPEN){
            mouseDown(new Event(this,0,null),0,0);
         }else if (((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_FITS){
            displayFits();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_VIS_TOOL){
            displayVisTool();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==this.DOWNLOAD_SOURCE_IMAGES){
            downloadSourceLocationImages();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_DS9){
            displayFITSds9();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==DESELECT_ICONS){
            messageCoordinator.deselectAllIcons();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_ALADIN || ((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_ALADIN_ISO){
            ObsList list= new ObsList();
            list.add((ObsKeys) obsn);
            messageCoordinator.openIconsWithAladin(list);
         }else if(openSelectedWithAladin!=null && ((MenuItemAble)ae.getSource()).getLabel()==openSelectedWithAladin.getLabel()){
            messageCoordinator.openSelectedIconsWithAladin();
         }else if (((MenuItemAble)ae.getSource()).getLabel()==OPEN_WITH_VOSPEC){
            ObsList list= new ObsList();
            list.add((ObsKeys) obsn);
            messageCoordinator.openIconsWithVOSpec(list,true);
         }else if(openSelectedWithVOSpec!=null && ((MenuItemAble)ae.getSource()).getLabel()==openSelectedWithVOSpec.getLabel()){
            messageCoordinator.openSelectedIconsWithVOSpec(true);
         }
      }
   }

   /**
   * Method to process mouse events.  Here, we intercept a mouse press indicating we want to popup a menu.
   */
   public void processMouseEvent(MouseEvent mo) {
      super.processMouseEvent(mo);
      switch(mo.getID()) {
         case MouseEvent.MOUSE_PRESSED:
            if ( mo.isPopupTrigger() && popupMenu!=null ) {
               // Items for acting on the selected icons are added only while icons are selected
               // and taken out again otherwise, each time the menu opens.
               if(Model.areIconsSelected()){
                  if(Config.satelliteAcronym().equals("XSA")){
                     // The count is put into the label, for example "Load selected Icons into
                     // Aladin (3 images)".
                     openSelectedWithAladin.setText(OPEN_SELECTED_WITH_ALADIN+" ("+Model.getNumberIconsSelected()+" images)");
                     popupMenu.add(openSelectedWithAladin);
                     popupMenu.add(deselectIconsMenuItem);
                  }else if(Config.satelliteAcronym().equals("IDA")) {
                     int n=Model.getNumberIconsSelected();
                     // One selected entry reads "(1 spectrum)", and more read "(2 spectra)" and so
                     // on.
                     if (openSelectedWithVOSpec!=null){
                        openSelectedWithVOSpec.setText(OPEN_SELECTED_WITH_VOSPEC+" ("+n + ((n>1)?(" spectra)"):(" spectrum)")));
                        popupMenu.add(openSelectedWithVOSpec);
                     }
                     popupMenu.add(deselectIconsMenuItem);
                     openSelectedWithAladin.setText(OPEN_SELECTED_WITH_ALADIN+" ("+Model.getNumberIconsSelected()+" images)");
                     popupMenu.add(openSelectedWithAladin);
                     popupMenu.add(deselectIconsMenuItem);
                  }
               }else{
                  if(Config.satelliteAcronym().equals("XSA")){
                     popupMenu.remove(openSelectedWithAladin);//open selected with Aladin
                     popupMenu.remove(deselectIconsMenuItem);
                  }else if(Config.satelliteAcronym().equals("IDA")){
                     if (openSelectedWithVOSpec!=null) popupMenu.remove(openSelectedWithVOSpec);
                     popupMenu.remove(openSelectedWithAladin);//open selected with Aladin
                     popupMenu.remove(deselectIconsMenuItem);
                  }

               }
               popupMenu.show(mo.getComponent(), mo.getX(), mo.getY());
            }else if(mo.getModifiers()==MouseEvent.BUTTON1_MASK){
               postCard = new PostCardWindow(this, obsn, iconField);
            }
            break;

         case MouseEvent.MOUSE_RELEASED:
            // Popup triggers come on press on some platforms and on release on others, so both
            // events are handled the same way.
            if ( (mo.isPopupTrigger()) && (popupMenu!=null)) {
               if(Model.areIconsSelected()){
                  if(Config.satelliteAcronym().equals("XSA")){
                     openSelectedWithAladin.setText(OPEN_SELECTED_WITH_ALADIN+" ("+Model.getNumberIconsSelected()+" images)");
                     popupMenu.add(openSelectedWithAladin);
                     popupMenu.add(deselectIconsMenuItem);
                  }else if(Config.satelliteAcronym().equals("IDA")){
                     int n=Model.getNumberIconsSelected();
                     if (openSelectedWithVOSpec!=null){
                        openSelectedWithVOSpec.setText(OPEN_SELECTED_WITH_VOSPEC+" ("+n + ((n>1)?(" spectra)"):(" spectrum)")));
                        popupMenu.add(openSelectedWithVOSpec);
                     }
                     openSelectedWithAladin.setText(OPEN_SELECTED_WITH_ALADIN+" ("+Model.getNumberIconsSelected()+" images)");
                     popupMenu.add(openSelectedWithAladin);
                     popupMenu.add(deselectIconsMenuItem);
                  }
               }else{
                  if(Config.satelliteAcronym().equals("XSA")){
                     popupMenu.remove(openSelectedWithAladin);//open selected with Aladin
                     popupMenu.remove(deselectIconsMenuItem);
                  }else if (Config.satelliteAcronym().equals("IDA")){
                     if (openSelectedWithVOSpec!=null) popupMenu.remove(openSelectedWithVOSpec);
                     popupMenu.remove(openSelectedWithAladin);//open selected with Aladin
                     popupMenu.remove(deselectIconsMenuItem);
                  }

               }
               popupMenu.show(mo.getComponent(), mo.getX(), mo.getY());
            }
            break;
      }
   }

   /*****
    * Open a full sized image window when you click on the PostageStampViewer image.
   *****/
    public boolean mouseDown(Event evt, int x, int y) {
        postCard = new PostCardWindow(this, obsn, iconField);
        return true;
    }

    public static void setArchiveName(String name) {
        archiveName = name;
    }

    public static void setHelpWindow (HelpWindow hw) {
        helpFrame = hw;
    }
    
   public static void setSessionCoordinator(ObsCatSessionCoordinator coordinator) {
      messageCoordinator = coordinator;
   }


   /*******
   * Window showing the full sized postcard image with buttons to
   * save, print or close it and to open it in external tools.
   *******/
   static class PostCardWindow extends CloseAbleFrame implements AwaitsImage, Runnable, ActionListener{
      private final PostageStampViewer viewer;
      protected ObsKeys obsn;
      protected Field iconField;
      protected String postcardTable;
      protected Field imageField;

      protected ImageCanvas postCardCanvas;
      protected ScrollPaneAble scrollPane;

      protected Container buttonPanel;
      protected ButtonAble saveButton;
      protected ButtonAble printButton;
      protected ButtonAble fitsButton;
      protected ButtonAble ds9Button;
      protected ButtonAble visToolButton;
      protected ButtonAble irasButton;
      protected ButtonAble dismissButton;
      protected Image img;

      protected Frame spDisplayTool;



      public PostCardWindow(PostageStampViewer viewer, ObsKeys obsn, final Field iconField){
         super(obsn.getFormattedValue());
         this.viewer = viewer;
         // Sets the event mask to allow the component to receive mouse events.
         this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
         move(20,20);

         this.obsn=obsn;
         this.iconField=iconField;

         if (Config.satelliteAcronym().equals("IDA")){
            postcardTable = "POSTCARDS";
         }else
            postcardTable = iconField.getUITableName();

         // The fetch goes to a worker thread so the caller is not held up by the server request.
         Thread thrd = new Thread(this);
         thrd.start();
      }

      /** This thread displays a wait cursor, gets a postcard and then displays it.
      */
      public synchronized void run() {
         setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
         Handlers.activityIndicator.indicateBusy(true,"Retrieving Postcard...");
         Vector vec=null;
         try{
            /* Retrieve the postcard itself */
            RetrieveVector retrPostcardVec = new RetrieveVector();
            Field field = new Field(postcardTable,"postcard",true);

            field.setSecondaryField(iconField.getSecondaryField());
            retrPostcardVec.addElement(field);
            //Retrieving some fields from obs_table in order to create validity and aotname label
            if(Config.satelliteAcronym().equals("IDA")){
               retrPostcardVec.addElement(new Field("OBS_TABLE","BKRP_VALID"));
               retrPostcardVec.addElement(new Field("OBS_TABLE","OFRP_VALID"));
               retrPostcardVec.addElement(new Field("OBS_TABLE","AOTNAME_FIELD"));
            }else if (Config.satelliteAcronym().equals("XSA") && obsn.getId().equals("expKeys")){
               retrPostcardVec.addElement(new Field("EXPOSURES","INST"));
            }

            if (Config.satelliteAcronym().equals("PSA")){
               vec = new ServerRequest().retrievePostcard(obsn, retrPostcardVec);
               // For PSA the first element returned replaces the keys, and its "productSetId"
               // becomes the window title.
               obsn = (ObsKeys)vec.firstElement();  //reset obsn with the keys returned along with the postcard
               setTitle(obsn.getFieldValue("productSetId").toString());
            }else
               vec = new ServerRequest().retrieveInfo(obsn, retrPostcardVec);
         }catch(Exception ex){
            String mess= "Internal error on attempting to display postcard image: \n"+ex.getMessage();
            System.out.println(mess);
            Inform.error(mess);
            setCursor(Cursor.getDefaultCursor());
            // After a failed request vec stays null, and the window is disposed below because no
            // postcard field can be found.
            dispose();
            Handlers.activityIndicator.indicateBusy(false);
         }

         //extract postcard image field
         imageField = AbstractFieldTools.findField(postcardTable,"postcard",vec);

         if (imageField!=null){
            img = (Image)imageField.getValue();

            //iterate a few times until both imageWidth and Height are available
            for(int i=0; (img.getWidth(this)<0 || img.getHeight(this)<0 || img.getWidth(this)!=img.getWidth(this) || img.getHeight(this)!=img.getHeight(this)) && i<1000; i++){
               try{wait(200);}catch(InterruptedException ix){}
            }

            setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
            saveButton = ComponentFactory.createButton("Save graphical product",this);
            printButton = ComponentFactory.createButton("Print",this);
            ds9Button =  ComponentFactory.createButton(OPEN_WITH_DS9,this);
            fitsButton = ComponentFactory.createButton("Interactive Image Analysis",this);
            if(Config.satelliteAcronym().equals("ISDA"))
               visToolButton = ComponentFactory.createButton("Open with Vis Tool",this);

            if (!Config.satelliteAcronym().equals("PSA")){
               // These buttons are checked against the disable lists by postcard table, not by
               // icon table.
               fitsButton.setEnabled(viewer.fitsDisabled.indexOf(postcardTable)==-1);
               ds9Button.setEnabled(viewer.ds9Disabled.indexOf(postcardTable)==-1);
               if(Config.satelliteAcronym().equals("ISDA"))
                  visToolButton.setEnabled(viewer.visToolDisabled.indexOf(postcardTable)==-1);
            }

            //added to handle rgs images (on server site they cannot be downloaded)
            if (Config.satelliteAcronym().equals("XSA")){
               Field ff = new Field("EXPOSURES", "INST");
               ff=AbstractFieldTools.findField(ff,vec);
               // RGS exposures on XSA cannot be shown in ds9, so that button is turned off.
               if(ff !=null && ff.getValue().toString().startsWith("RGS"))
                  ds9Button.setEnabled(false);
            }

            //added to handle images that cannot be downloaded (on IDA)
            if (Config.satelliteAcronym().equals("IDA")){
               Field ff = new Field("OBS_TABLE", "AOTNAME_FIELD");
               ff=AbstractFieldTools.findField(ff,vec);
               if(ff!=null && (ff.getValue().toString().startsWith("SWS") || ff.getValue().toString().startsWith("LWS")|| ff.getValue().toString().startsWith("PHT40")))
                  ds9Button.setEnabled(false);
            }


            irasButton = ComponentFactory.createButton("Access to IRAS",this);

            dismissButton = ComponentFactory.createButton("Dismiss",this);
            buttonPanel = LPanel.createPanel(new  StackLayout(0) );
            buttonPanel.add((Component)saveButton);
            buttonPanel.add((Component)printButton);
            buttonPanel.add((Component)dismissButton);
            if (!Config.satelliteAcronym().equals("PSA")){
               buttonPanel.add((Component)ds9Button);
               buttonPanel.add((Component)fitsButton);
               if(Config.satelliteAcronym().equals("ISDA"))
                  buttonPanel.add((Component)visToolButton);
            }
            if (Config.satelliteAcronym().equals("IDA")) buttonPanel.add((Component)irasButton);

            //Create imageCanvas.
            if (Config.satelliteAcronym().equals("PSA")){
               // For PSA the canvas is built with one more false argument than for the other
               // archives.
               postCardCanvas = new ImageCanvas(img, img.getWidth(this), img.getHeight(this), true, false, this, false);
            }
            else
               postCardCanvas = new ImageCanvas(img, img.getWidth(this), img.getHeight(this), true, false, this);
            postCardCanvas.resize(postCardCanvas.getImageSize());

            scrollPane  = ComponentFactory.createScrollPane(null, ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setVUnitIncrement(10);
            scrollPane.setHUnitIncrement(10);
            scrollPane.setDoubleBuffered(true);

            scrollPane.addComponentToScroll(postCardCanvas);

            setLayout(new BorderLayout(0,0));
            if (Config.satelliteAcronym().equals("IDA")){
               try {
                  // The label builder is reached by reflection, so a missing class shows an error
                  // instead of stopping the window.
                  Object nn = Class.forName("util.FieldTools").getMethod("generateScientificallyValidString",(vectorClass==null)?(vectorClass= loadClass("java.util.Vector")):vectorClass).invoke(null, vec) ;
                  LabelAble l = ComponentFactory.createLabel(((String) nn), ComponentFactory.CENTER);
                  l.setFont(FontSet.SEMIPROMINENT);
                  l.setBackground(Color.white);
                  this.add("North", (Component)l);
               }catch (Exception e) {
                  Inform.error(e.getMessage());
               }
            }
            this.add("Center", (Container)scrollPane);
            this.add("South",buttonPanel);

            setResizable(true);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

            // The extra 20 and 65 pixels leave room for borders and the button row around the
            // image and scrollbars.
            Dimension newd = new Dimension(Math.max(postCardCanvas.getSize().width+ (scrollPane.getVerticalScrollBarSize().width+20),buttonPanel.getPreferredSize().width),
                  postCardCanvas.getSize().height+(scrollPane.getHorizontalScrollBarSize().height+buttonPanel.getSize().height )+65 );

            // The scroll pane never asks for more than the screen size minus 200 pixels in either
            // direction.
            scrollPane.setMinimumSize(new Dimension(Math.min((d.width-200),newd.width),Math.min((d.height-200),newd.height)));
            pack();

            setCursor(Cursor.getDefaultCursor());
            Handlers.activityIndicator.indicateBusy(false);
            show();
         }else dispose();


      }

      /** Refine the size of the frame as the image comes in.
      */
      public void imageLoaded(Image img, int infoFlags) {
         // As more of the image arrives the canvas is resized and the frame repacked to fit it.
         postCardCanvas.sizeToImage();
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension newd = new Dimension(Math.max(postCardCanvas.getSize().width+(scrollPane.getVerticalScrollBarSize().width),buttonPanel.getPreferredSize().width)+40,postCardCanvas.getSize().height +(scrollPane.getHorizontalScrollBarSize().height+buttonPanel.getSize().height)+65);
         scrollPane.setMinimumSize(new Dimension(Math.min((d.width-200),preferredSize().width),Math.min((d.height-200), preferredSize().height)));
         scrollPane.invalidate();
         pack();

      }


      public boolean handleEvent(Event e){
         //dispose the window when it is closed
         if(e.id == Event.WINDOW_DESTROY) {
             dispose();
         }
         return super.handleEvent(e);
      }


      /*******
      * Called when an action is performed on a button.
      * Save gif file or print it out or close the window
      *******/
      public boolean action(Event evt, Object arg) {
         if (evt.target.equals(dismissButton)) {
            dispose();
            return true;
         }
         else if (evt.target.equals(fitsButton)) {
            if (!loadedSPDTJar) {
               setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
               messageCoordinator.loadSecondJar("spdt","spdt.SPDisplayTool");
               loadedSPDTJar = true;
               setCursor(Cursor.getDefaultCursor());
            }

            try {
               if (!Config.isJava2()) {
               spDisplayTool = (Frame)(Class.forName("spdt.SPDisplayTool").newInstance());
            }
            else {
               // give each instance of the SPDisplayTool its own copy of the title
               String archiveNameTemp = new String(archiveName.getBytes());
               Class shellType = Class.forName("spdt.SPDisplayTool");
               Class[ ] argType = new Class[ ] { (viewer.stringClass==null)?(viewer.stringClass = viewer.loadClass("java.lang.String")):viewer.stringClass };
               Object[ ] paramType = new Object[ ] { archiveNameTemp };
               java.lang.reflect.Constructor ct = shellType.getConstructor(argType);
               spDisplayTool = (Frame)ct.newInstance(paramType);
            }

               ((DisplaysFitsFiles)spDisplayTool).setHelpFrame(viewer.helpFrame);
               ((DisplaysFitsFiles)spDisplayTool).setUserRegistration(viewer.messageCoordinator.getCurrentUser());
               ((DisplaysFitsFiles)spDisplayTool).displayObservation(obsn,iconField);

            } catch (Exception e) {
               Inform.error(e.getMessage());
               e.printStackTrace();
            }
         }
         // view in ds9
         else if (evt.target.equals(ds9Button)) {
            displayFITSds9();
         }
         // view in VisTool
         else if (evt.target.equals(visToolButton)) {
            viewer.displayVisTool();
         }
         // Add IRAS
         else if (evt.target.equals(irasButton)) {
            try {
               viewer.irasPanel=Class.forName("image.IrasPanel").newInstance();
               ((DetailsDescriptor) viewer.irasPanel).newDescription(obsn,messageCoordinator);
            }catch (Exception e) {
               Inform.error(e.getMessage());
               e.printStackTrace();
            }
         }else if(evt.target.equals(printButton)) {
            if(Config.isJava2()){
               this.printInJava2();
               // This print path returns false rather than true.
               return false;
            }else{
               // Java 1 printing inside Netscape needs this privilege before a print job can be
               // opened.
               PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
               this.printInJava1();
            }
         }else if(saveButton != null && evt.target.equals(saveButton)){
            try{
               WriteFile wf;
               if (Config.satelliteAcronym().equals("PSA")){
                  wf = new WriteFile(this,obsn.getFieldValue("productSetId").toString());
               }else{
                  String name= obsn.getFormattedValue()+".gif";
                  // Spectra and light curves get a prefix, for example "spectrum_" followed by the
                  // key and ".gif".
                  if(iconField.getTableName().equals("SOURCE_SPECTRUM")){
                     name="spectrum_"+name;
                  }else if(iconField.getTableName().equals("SOURCE_LIGHT_CURVE")){
                     name="light_curve_"+name;
                  }
                  wf= new WriteFile(this,name);
               }

               // A null stream means the user cancelled the save dialog, so nothing is written.
               if(wf.getFileOutputStream()!=null){
                  // The raw bytes of the postcard field are written, not the decoded image.
                  wf.getFileOutputStream().write(imageField.getRawData());
                  wf.close();
               }
            }catch(Exception x){
               x.printStackTrace();
               /* Try to discriminate between instantiation errors and writing permission
               */
               if(x instanceof java.io.IOException){
                  Inform.error("Error opening file: \n\n" + x.getMessage());
               }else{
                  Inform.warning("Failed to create a FileDialog object.\n\n"+
                  "Most probably it is not implemented in your Java environment (in your browser).\n\n"+
                  "This means that it will not be possible to save files.");
               }
            }
            return true;
         }
         return false;
      }

      /**
       * Handles display of FITS files in the ds9 FITS viewer.
       * This code is a copy of the displayFITSds9 code in the general PostageStampViewer
       * object.
       *
       */
      private void displayFITSds9(){
         new Thread( new Runnable() {
            public void run() {
               setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
               try {
               /* Note that ds9 must be present on the system for this to work. */

                  Vector workingFiles = new Vector();

                  String args = "";
                  String fileQuote ="";
                  //Windows OS will require a single quote around filenames containing spaces.
                  if(System.getProperty("os.name")!=null && (System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1))
                     fileQuote="\'";

                  File file;
                  if (obsn.getId().equals("xidKeys")){
                     Vector v=directDownloadFits(System.getProperty("user.home")+File.separator+(fileCounter++)+".FTZ");
                     workingFiles.addElement(new File((String)v.firstElement()));
                  }else{
                     ServerRequest req = new ServerRequest();
                     Vector returned = (Vector)req.readFitsBinary(obsn,iconField);

                     byte bytes[] = null;
                     Enumeration e = returned.elements();
                     while ( e.hasMoreElements() ) {
                        Object element = e.nextElement();
                        if (element instanceof byte[]) {
                           bytes = (byte[]) element;
                           file = new File(System.getProperty("user.home")+File.separator+(fileCounter++)+".FTZ");
                           workingFiles.addElement(file);
                           args += file.getAbsolutePath()+" ";
                           FileOutputStream fis = new FileOutputStream(file);
                           fis.write(bytes);
                           fis.close();
                        }
                     }
                  }
                  setCursor(Cursor.getDefaultCursor());

                  //Create the command array, one argument per element so that file names are not split up by spaces
                  String[] cmdLine = buildDs9("ds9",workingFiles);

                  //Actually run ds9.
                  try {
                     Process p = Runtime.getRuntime().exec( cmdLine);
                     p.waitFor();
                  }
                  catch (Exception e) {
                     if ( viewer.ds9 == null) {
                        // ds9 could not be started, so ask the user for its path.
                        FileDialogAble fd = ComponentFactory.createFileDialog((Frame)(getParent() ),
                        "Please Locate ds9",
                        ComponentFactory.FILE_DIALOG_LOAD);
                        fd.show();
                        if (fd.getFile() != null) viewer.ds9 = fd.getDirectory()+fd.getFile();
                     }

                     if ( viewer.ds9 != null) {
                        cmdLine[0] = viewer.ds9;
                        Process p = Runtime.getRuntime().exec( cmdLine);
                        p.waitFor();
                     }
                  }

                  Enumeration e = workingFiles.elements();
                  while (e.hasMoreElements()) ((File)(e.nextElement())).delete();
               }
            catch (Exception e) {
                  Inform.error(e);
               }
               setCursor(Cursor.getDefaultCursor());
            } // end of run
         }
         ).start();
      }

      /**
      *Constructs a cmdLine:String[] to pass to ds9
      *using the ds9 options retrieved from the server.
      */
      final String[] buildDs9(String command, Vector tmpWorkingFiles){
         // The size is the option count times the file count plus one for the command; with no
         // files only the command remains.
         String[] cmdLine = new String[viewer.ds9Options.length*tmpWorkingFiles.size()+1];
         cmdLine[0]=command;
         String fileQuote ="";
         //Windows OS will require a single quote around filenames containing spaces.
         if(System.getProperty("os.name")!=null && (System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1))
            fileQuote="\'";
         // Now add, for each file, the list of options
         int index = 1;
         for(int k=0; k<tmpWorkingFiles.size(); k++){
            for(int j=0; j< viewer.ds9Options.length; j++){
               cmdLine[index++] = viewer.ds9Options[j];
            }
         }
         // we need to enclose the parameters of fileNames inside '
         index=0;
         for(int j=0; j< cmdLine.length; j++){
            // Every slot must be non-null here, as in the outer buildDs9; a "fileName" token takes
            // the next file in the list, one per copy of the options.
            if(cmdLine[j].equals("fileName")){
               cmdLine[j] = fileQuote+ ((File)tmpWorkingFiles.elementAt(index++)).getAbsolutePath()+fileQuote;
            }
         }
         return cmdLine;
      }

      /**
      * Download method for downloading the image or spectrum file.
      */
      final Vector directDownloadFits(String localSaveFile) throws Exception{
         ProductVector listOfProd = new ProductVector();
         listOfProd.addElement(new ProductSpecification(obsn));
         obsn.setProductLevel(listOfProd);
         String listOfFiles = Model.requestDirectDownload(obsn,"LOOSE");
         DirectRetrieve directRetrieve = new DirectRetrieve(this,viewer.messageCoordinator.getCurrentUser(), obsn, listOfFiles, localSaveFile, false, false);
         Vector v=new Vector();
         v.addElement(directRetrieve.getLocalFile());
         //poll until the download has finished
         while(directRetrieve.isDownloading()) {
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e){};
         }
         directRetrieve.dispose();
         return v;

      }


      private void printInJava1(){
         /* Hide the window. */
         hide();

         /* Remove the button panel. */
         remove(buttonPanel);

         /* Transfer the postCardCanvas from the scroll pane to the plain Frame. */
         scrollPane.remove(postCardCanvas);
         remove((Container)scrollPane);

         /* Center the image within the printable area and scale it down to fit the printable area. */
         postCardCanvas.scaleForPrinting();

         /* Add the postCardCanvas to the Frame. */
         add("Center", postCardCanvas);

         /* Pack the Frame based on the size of the image, and show for printing. */
         pack();
         show();

         /* Invokes the print method of the Frame object,
          * bypassing the print method of imageCanvas */

         /* detect Netscape */
         if (Config.NETSCAPE.equals(System.getProperty("browser")) && viewer.shownPrintWarning==false) {
            viewer.shownPrintWarning = true;
            viewer.helpFrame.displayPrintWarning();
            viewer.helpFrame.show();
         }

         try{
            PrintJob pj;
            PostCardWindow frame = this;
            Properties jobAttributes = new Properties();

            /* Keep the last print settings so the dialog defaults are not reset when a new image is selected */
            if (viewer.lastPrintSetting==null) {
               jobAttributes.put("awt.print.paperSize","legal" );
               pj = getToolkit().getPrintJob(frame, (Config.satelliteName() +" "+Config.archiveName()), jobAttributes);
            }
            else{
               jobAttributes = viewer.lastPrintSetting;
               pj = getToolkit().getPrintJob((Frame)frame, (Config.satelliteName() +" "+Config.archiveName()),jobAttributes);
            }

            if (pj!=null) {
               // Settings are kept only when the user accepted the dialog; pj is null on cancel.
               viewer.lastPrintSetting = jobAttributes;
               Graphics g = pj.getGraphics();
               printAll(g);
               g.dispose();
               pj.end();
            }

         }
         catch(Exception e) {
            e.printStackTrace();
         }


         /* Hide the frame. */
         hide();

         /* Remove the image canvas */
         postCardCanvas.removeScale();
         remove(postCardCanvas);
         // transfer the image back inside the scroll pane
         scrollPane.addComponentToScroll(postCardCanvas);
         postCardCanvas.sizeToImage();
         resize(preferredSize());

         /* Add back the scrollpane that holds the postCardCanvas, and the buttonPanel at the 'south' position. */
         add("Center", (Container)scrollPane);
         add("South",buttonPanel);

         /* Repack the frame and show for viewing. */
         pack();
         show();
      }// End of private void printInJava1(){...}


      synchronized private void printInJava2() {

         try{

            // Print classes are reached by reflection so this code loads on runtimes without them;
            // the job, format and attributes are static and reused across windows.
            if(viewer.printerJob==null) viewer.printerJob = Class.forName("java.awt.print.PrinterJob").getMethod("getPrinterJob").invoke(null);
            // the job's methods are those of java.awt.print.PrinterJob, as its own class is in a
            // package the desktop module does not export
            Class jobClass = Class.forName("java.awt.print.PrinterJob");

            Method setTitle = jobClass.getMethod("setJobName",(viewer.stringClass==null)?(viewer.stringClass = viewer.loadClass("java.lang.String")):viewer.stringClass);
            setTitle.invoke(viewer.printerJob, (Config.satelliteName() +" "+Config.archiveName()));

            /* Keep the page format so the dialog defaults are not reset when a new image is selected */
            if (viewer.format==null) {
               viewer.format= jobClass.getMethod("defaultPage").invoke(viewer.printerJob);
               viewer.paper= viewer.format.getClass().getMethod("getPaper").invoke(viewer.format);
               // The imageable area starts 36 points in from each edge and is 540 by 720 points,
               // that is a half-inch margin on 8.5 by 11 inch paper.
               viewer.paper.getClass().getMethod("setImageableArea",double.class,double.class,double.class,double.class).invoke(viewer.paper,new Double(36),new Double(36),new Double(540),new Double(720));
               viewer.format.getClass().getMethod("setPaper",(viewer.paperClass==null)?(viewer.paperClass = viewer.loadClass("java.awt.print.Paper")):viewer.paperClass).invoke(viewer.format,viewer.paper);
            }

            // The first three characters of the version are read as a number, so "1.3.1" gives
            // 1.3; before 1.4 the page dialog is shown separately.
            if (Config.javaVersionAsFloat() < 1.4f){
               viewer.format= jobClass.getMethod("pageDialog",(viewer.pageFormatClass==null)?(viewer.pageFormatClass = viewer.loadClass("java.awt.print.PageFormat")):viewer.pageFormatClass).invoke(viewer.printerJob,viewer.format);
            }

            //create an instance of ImagePrintable
            Class imagePrintable = Class.forName("util.ImagePrintable");
            Class[ ] argTypes = new Class[ ] { (viewer.componentClass==null)?(viewer.componentClass = viewer.loadClass("java.awt.Component")):viewer.componentClass, Class.forName("java.awt.print.PageFormat") };
            Object []objectArray = new Object[]{postCardCanvas,viewer.format};
            Constructor constructor = imagePrintable.getConstructor(argTypes);
            Object imageObj = constructor.newInstance(objectArray);

            Method scaleToFit = imagePrintable.getMethod("useScaleToFit",new Class[]{boolean.class,boolean.class});
            scaleToFit.invoke(imageObj,new Object[]{new Boolean(true),new Boolean(true)});

            jobClass.getMethod("setPrintable",Class.forName("java.awt.print.Printable")).invoke(viewer.printerJob,imageObj);

            //call printDialog on the printerJob
            Object approved = null;

            if (Config.javaVersionAsFloat() < 1.4f){
                approved= jobClass.getMethod("printDialog").invoke(viewer.printerJob);
            } else {
               // if we're java >1.4
               if (viewer.attributes==null)  viewer.attributes  = Class.forName("javax.print.attribute.HashPrintRequestAttributeSet").newInstance();
               // From 1.4 on, the dialog takes a shared attribute set, so choices made in it carry
               // over to later print jobs.
               approved= jobClass.getMethod("printDialog",Class.forName("javax.print.attribute.PrintRequestAttributeSet")).invoke(viewer.printerJob, viewer.attributes);
            }

            if(((Boolean)approved).booleanValue()) {
               if (Config.javaVersionAsFloat() < 1.4f){
                  jobClass.getMethod("print").invoke(viewer.printerJob);
               } else {// if we're java >1.4
                  jobClass.getMethod("print",Class.forName("javax.print.attribute.PrintRequestAttributeSet")).invoke(viewer.printerJob,viewer.attributes);
               }
            }
         }catch(java.lang.ClassNotFoundException d) {
            d.printStackTrace();
            Inform.error("Class not found error "+d);
         }catch(Exception e) {
            e.printStackTrace();
            Inform.error("Printer error "+e);
         }
      }

   public void actionPerformed(ActionEvent ae) {
      // Swing-style actions are passed into the AWT action handler with no argument.
      action(new Event(ae.getSource(),0,null),null);
   }

   }

   /**
    *for loading classes in  compatibility 1.1
    */
   static Class loadClass(String className){
      try{
         return Class.forName(className);
      }catch(java.lang.ClassNotFoundException d) {
         // A missing core class is turned into an error, so callers need no checked exception
         // handling.
         throw new NoClassDefFoundError(d.getMessage());
      }
   }


}
