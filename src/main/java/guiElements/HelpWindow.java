package guiElements;

import ida.interfaces.ButtonAble;
import ida.interfaces.JarLoader;
import ida.interfaces.LabelAble;
import ida.interfaces.MenuAble;
import ida.interfaces.MenuBarAble;
import ida.interfaces.MenuItemAble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Vector;

import model.help.HelpContent;
import model.server.ServerRequest;

import util.Config;
import util.StaticTools;

public class HelpWindow extends CloseAbleFrame implements Runnable,ActionListener {

    static final int TEXT_WIDTH = 75;

   /**
    * MIN_JVM represents the minimum version of the java virtual machine
    * required by the help window to use the HTML editor pane.
    */
    static final float MIN_JVM = 1.2f;

   /**
    * These are the dimensions for the frame, in characters.
    */
    static final int FRAME_CHAR_WIDTH = 100;
    static final int FRAME_CHAR_HEIGHT = 40;

   /**
    * This text is displayed while the help has not been fetched yet.
    */
    static final String NO_HELP_YET=StaticTools.split("The help is being fetched at the moment, normally it should be a\n"
	                                 +"matter of seconds. In a moment, close this window and try to get\n"
					 +"the help again.",
					 TEXT_WIDTH);


   /**
    * These html tags are to be removed when text is displayed.
    */
    static final String htmlTagstoDelete[]={"<!--","-->","<br>","</br>",
                                            "<b>","</b>","<i>","</i>",
					    "<u>","</u>"};

   /**
    * Titles of the syntax help sections.
    */
    public static final String TEXT_SYNTAX="On Text Entry Syntax";
    public static final String NUMBER_SYNTAX="On Number Syntax";
    public static final String CHOICE_SYNTAX="On Choice Syntax";

    protected MenuAble topicMenu;
    protected Color color;
    protected TextAreaWithColor textArea;
    protected ButtonAble dismissButton;
    protected HelpContent content;
    protected static Hashtable minMaxHash=new Hashtable(),keyLabels=new Hashtable();
    protected JarLoader jarLoader;
    protected Thread mainThread;
    protected Observer observer;
    protected float JVMVersion=MIN_JVM;

    protected Class editorClass;
    protected Container jEditorPane;

    protected boolean showHelp=true;

    protected Container textWrapper;

    public Vector getMajorEntries(){
        return content.getMajorEntries();
    }


    public HelpWindow(String title, String constantURL, Color color, boolean startLoading){
      this(null,title,constantURL,color,startLoading);
    }

    public HelpWindow(JarLoader jarLoader,String title, String constantURL, Color color, boolean startLoading){
      this(jarLoader,title,constantURL,color,startLoading,null);
    }


    public HelpWindow(JarLoader jarLoader,String title, String constantURL, Color color, boolean startLoading,Observer observer){
        super(title);
	setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
	this.observer = observer;
	this.jarLoader=jarLoader;
	int frameW,frameH;
	this.color=color;

	FontMetrics fontM=getFontMetrics(FontSet.FIXED);
	// Width is taken from the width of "X" times the character count, which only gives an even
	// layout for the fixed font.
	frameW=fontM.stringWidth("X")*FRAME_CHAR_WIDTH;
	frameH=fontM.getHeight()*FRAME_CHAR_HEIGHT;
	Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	// The frame is clamped to leave 50 pixels of screen on each axis, so a large fixed font cannot
	// push the window off screen.
	frameW=Math.min(frameW,screenSize.width-50);
	frameH=Math.min(frameH,screenSize.height-50);

	try{
	    // Takes at most the first three characters of java.version, so "1.4.2" parses as 1.4; a
	    // string that does not parse as a float falls back to MIN_JVM.
	    String javaVersion=System.getProperty("java.version");
	    JVMVersion=new Float(javaVersion.substring(0,Math.min(3,javaVersion.length()))).floatValue();
	}catch(NumberFormatException nfe){
	    JVMVersion=MIN_JVM;
	}

	 LabelAble satelliteLabel =
	     ComponentFactory.createLabel(
	         Config.satelliteName()+" "+Config.archiveName()+
	         " Applet Help",ComponentFactory.CENTER);

	Container topPanel=LPanel.createPanel();
	topPanel.setLayout(new StackLayout(1));

	MenuItemAble close=ComponentFactory.createMenuItem("Close");
	close.addActionListener(this);
	MenuAble dec =  ComponentFactory.createMenu("File");
	dec.add(close);
	topicMenu = ComponentFactory.createMenu("Topics");
	MenuBarAble menuBar = ComponentFactory.createMenuBar();
	menuBar.add(dec);
	menuBar.add(topicMenu);

	// From 1.3 on the menu bar is placed in the top panel

	if (Config.javaVersionAsFloat() >= 1.3f){
	    topPanel.add("Fill", (Component)menuBar);
	} else{
	    setMenuBar((MenuBar)menuBar);
	}

	topPanel.add((Component)  satelliteLabel);

	textWrapper=LPanel.createPanel();
	textWrapper.setLayout(new BorderLayout());

	// Below 1.2 a plain text area shows text with the HTML stripped; from 1.2 on the editor pane
	// renders the HTML that generateHelpText builds.
	if (JVMVersion<1.2f){
	    // 1.1.8 Compatible
	    textArea=new TextAreaWithColor("",30,85);
	    textArea.setFont(FontSet.FIXED);

	    textArea.setBackColor(this.color);
	    textArea.setEditable(false);

	    textWrapper.add("Center",(Component) textArea);
	}
	else{
	  // 1.2 and Higher
	    try{

		// The editor and its scroller are loaded by reflection so that the class still loads on
		// runtimes without javax.swing.
		editorClass=Class.forName("guiElements.EditorPane");

		jEditorPane=(Container) editorClass.getConstructor(jarLoaderClass==null?
		(jarLoaderClass=classForName("ida.interfaces.JarLoader")):jarLoaderClass)
		                                   .newInstance(new Object[]{jarLoader});
		Container editorPaneScroller = (Container) Class.forName("javax.swing.JScrollPane")
		    .getConstructor((componentClass==null?(componentClass=classForName("java.awt.Component")):componentClass))
		    .newInstance(new Object[] {jEditorPane});

		textWrapper.add("Center",(Component)editorPaneScroller);

	    }catch(Exception e){e.printStackTrace();}
	}

	dismissButton=  ComponentFactory.createButton("Dismiss",60,this);
	// This button is added to South and then moved into buttonPanel, which takes South below, so
	// only the panel stays in the frame.
	add("South",(Component) dismissButton);

	Container buttonPanel=LPanel.createPanel();
	buttonPanel.add((Component) dismissButton);

	add("North",topPanel);

	add("Center",textWrapper);

	add("South",buttonPanel);

	pack();
	if (JVMVersion<1.2f){
	    resize(preferredSize());
	}else{
	    resize(frameW,frameH);
	}

	// When startLoading is false, run must be started by the caller or content stays null and only
	// NO_HELP_YET is shown.
	if (startLoading){
	    mainThread=new Thread(this);
	    mainThread.start();
	}
    }


   /**
    * Used to load an observer who is notified when the help files have been loaded
    * from the server.
    * @param observer the observer to notify
    */
    public void addObserver(Observer observer){
        this.observer = observer;
    }

   /**
    * Implementation of the run method of the runnable interface. This method will
    * retrieve the help file contents from the server and populate a menu.
    */
    public void run(){
        try{

	  // The second jar is loaded before the help is read, outside the lock.
	  if (jarLoader!=null) jarLoader.loadSecondJar();
	  // Holds the window lock while content is built and the menu is filled, so other synchronized
	  // code never sees a half-filled menu.
	  synchronized(this){
	      content=new ServerRequest().readHelpContent();

	      if ((Config.satelliteAcronym()).equals("IDA")){

	          // Only the first element of the returned Vector is read; each of its entries is
	          // added with a leading newline and replaces any help already under that key.
	          Hashtable temp=(Hashtable)(new ServerRequest()).retrieveHPDPHelp().firstElement();
		  String tempStr=null;
		  Enumeration keys=temp.keys();
		   while (keys.hasMoreElements()){
		    tempStr = (String)keys.nextElement();
		    content.put(tempStr,
			"\n"+(String)temp.get(tempStr));
		   }

	      }


	      // Create the items on the menu
	      Enumeration e=content.getMajorEntries().elements();
	      MenuItemAble item=null;
	      while(e.hasMoreElements()){
		  item=
                      ComponentFactory.createMenuItem((String)e.nextElement());
		  item.addActionListener(this);
		  topicMenu.add(item);
	      }
	  }
	}catch(Exception e){e.printStackTrace();}
	// The observer is notified even when loading failed, so it must check getMajorEntries or
	// content itself.
	if (observer!=null)
	    observer.update(null,this);
    }

   /**
    * This method establishes an association between a keyword and a minimum and
    * maximum value used in the option help. These values will be used to provide
    * a default message. Refer to the generateHelpText method for more information.
    */
    public static void setMinMax(String entry,Vector minMax){
        setMinMax(entry,entry,minMax);
    }

   /**
    * This method establishes an association between a keyword and a minimum and
    * maximum value used in the option help. These values will be used to provide
    * a default message. This also establishes a label for the key.
    */
    public static void setMinMax(String entry,String label, Vector minMax){
        // Entries are static and shared by all help windows; a repeated key simply replaces the
        // old vector and label.
        if (minMaxHash.get(entry)==null){ // New entry
	    minMaxHash.put(entry,minMax);
	}else{ // Switch found
	    minMaxHash.remove(entry);
	    minMaxHash.put(entry,minMax);
	}

        if (keyLabels.get(entry)==null){ // New entry
	    keyLabels.put(entry,label);
	}else{ // Switch found
	    keyLabels.remove(entry);
	    keyLabels.put(entry,label);
	}
    }

    public void displaySection(String sectionTitle){
        displaySection(sectionTitle,sectionTitle,
		       (keyLabels.get(sectionTitle)!=null?(keyLabels.get(sectionTitle).toString()):sectionTitle));
    }

    public void displaySection(String sectionTitle,String key,String keyLabel){
        if (JVMVersion<1.2f){
            // 1.1.8 Compatible
	 clean();
	 	if (content==null){
	 	    displayNotice(NO_HELP_YET);
	 	}else{
	  	    displayNotice(generateHelpText(sectionTitle,key,keyLabel));
	}
    }
    else{
        // 1.2 and Higher
	if (content==null){ // Wrapped in case the javax.swing package is not present.

            try{
	        Class faceless=Class.forName("javax.swing.JOptionPane");
	        faceless.getMethod("showMessageDialog",new Class[]{
		    componentClass==null?(componentClass=classForName("java.awt.Component")):componentClass,
		    objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass})
		    .invoke(null,new Object[]{jarLoader,NO_HELP_YET});
		showHelp=false;
	   }catch(Exception e){e.printStackTrace();}
	}else{
	    showHelp=true;
	    displayNotice(generateHelpText(sectionTitle,key,keyLabel));
	}
    }
}



   /*
    * This method generates help display text.  The text can come from
    * three sources, the on-line help, the keyLabels, and the minMaxHash.
    * @return string containing a help section to be displayed.
    */

   public String generateHelpText(String sectionTitle,String key,String keyLabel){

       StringBuffer sectionText=new StringBuffer();

       if (content!=null){
	   // A key with no help yields a "No specific help" line instead of an empty section.
	   if (content.containsKey(key)){
	     if (JVMVersion<1.2f){
	         sectionText.append(keyLabel);
		 sectionText.append("\n\n"+htmlToText(((String)content.get(key))));
	     }else{
	         sectionText.append(
	            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
		 sectionText.append(
	            "<b><u>"+keyLabel+"<u></b>");
		 sectionText.append("<br><PRE>"+((String)content.get(key))+"</PRE>");
	     }
	 } else{
	     if (JVMVersion<1.2f){
	         sectionText.append("No specific help for this item (");
		 sectionText.append(htmlToText(keyLabel));
		 sectionText.append(") set-up.");
	     }else{
	         sectionText.append("No specific help for this item (");
		 sectionText.append(
	            "<b><u>"+keyLabel+"<u></b>");
		 sectionText.append(") set-up."+"<br><br>");
	     }
	 }
     }

     Vector minMax=null;
     String tempStr=null;

     // minMax is looked up by section title, not by key; element 0 names the content entry that
     // holds the text for this kind of value.
     if ((minMax=(Vector)minMaxHash.get(sectionTitle))!=null){

         // This uses > 1.2 while the rest of the class uses < 1.2, so on exactly 1.2 neither the
         // heading nor the PRE tags are added.
         if (JVMVersion>1.2f){
	        sectionText.append(
	       "<b><u>"+((String)minMax.elementAt(0))+"<u></b>");
		sectionText.append("<PRE>");
         }

         // With three elements, the placeholders minValue and maxValue are replaced, e.g. a vector
         // ("On Number Syntax", 0, 90) gives "range 0 to 90".
         if ((minMax.size()==3)&&(content!=null)){
             /**
	      * Replace if both values are available. Otherwise
	      * display help for number.
	      */

             sectionText.append("\nAccepted values are in the range ");
	     sectionText.append(minMax.elementAt(1).toString());
	     sectionText.append(" to ");
	     sectionText.append(minMax.elementAt(2).toString());

	     // If the named entry is absent from content, tempStr is null and replace throws.
	     tempStr=((String)content.get((String)minMax.elementAt(0)));
	     tempStr=replace(tempStr,"minValue",minMax.elementAt(1).toString());
	     tempStr=replace(tempStr,"maxValue",minMax.elementAt(2).toString());

             if (JVMVersion<1.2f){
	            tempStr=htmlToText(tempStr);
	     }

	     sectionText.append("\n"+tempStr+"\n");

	 }else{
	     if (content!=null){
	        tempStr=((String)content.get((String)minMax.elementAt(0)));

                if (JVMVersion<1.2f){
	            tempStr=htmlToText(tempStr);
		}

	        sectionText.append("\n"+tempStr+"\n");
	     }
	 }

         if (JVMVersion>1.2f)
	        sectionText.append("</PRE>");
     }

     return sectionText.toString();
   }

   public String htmlToText(String inputString){
        String outputString=StaticTools.replaceAll(inputString,"&gt;",">");
	outputString=StaticTools.replaceAll(outputString,"&lt;","<");

	for(int m=0;m<htmlTagstoDelete.length;m++)
	    outputString=StaticTools.replaceAll(outputString,htmlTagstoDelete[m],"");

	/*  LINK
	 *  ----
	 *
	 * Now the links must be made simpler.
	 */
	int link,linkEnd,stringEnd;
	String linkURL,linkLabel;

	// Links are turned into "label url"; the URL is left out when it equals the label.
	link=outputString.indexOf("<a",0);
	linkEnd=outputString.indexOf("</a>",0);
	stringEnd=outputString.indexOf(">",link);

	if ((link!=-1)&&(linkEnd!=-1)){
	   while((link!=-1)&&(linkEnd!=-1)){

	       // The offset 9 skips `<a href="` and the -1 drops the closing quote, so only links
	       // written exactly in that form come out right.
	       linkURL=outputString.substring(link+9,stringEnd-1);
	       linkLabel=outputString.substring(stringEnd+1,linkEnd);

	       outputString=StaticTools.replace(outputString,
						  "<a href=\""+linkURL+"\">",linkLabel+" ");

	       outputString=StaticTools.replace(outputString,
						  linkLabel+"</a>",linkURL.equals(linkLabel)?"":linkURL);

	       // The next search starts past the previous anchor, while the end tag is always searched
	       // from the start, since replaced anchors no longer contain one.
	       link=outputString.indexOf("<a",link+1);
	       linkEnd=outputString.indexOf("</a>",0);
	       stringEnd=outputString.indexOf(">",link);
	     }
	}

	return outputString;
    }

    /**
     * This method is invoked in the situation that the help window is about to
     * displayNotice information that can potentially create a problem for some
     * OSs/WWW Browsers when the user attempts to print it.
     */
     public void displayPrintWarning(){
       clean();
       displayNotice(
      "Warning:\n\n"+
      "In the print dialog don't change the settings for the paper size\n"+
      "and orientation as there is a problem in Java 1.1, normally the\n"+
      "postcard image will be OK after you print it even if your\n"+
      "paper is not of type \"Legal\".\n\n"+
      "If this doesn't work you can try printing it to a file instead of\n"+
      "the printer or save the image to a file and print it from an external\n"+
      "program."
      );
     }


   /**
    * Replaces every occurrence of oldString in source with newString.
    */
    protected String replace(String source,String oldString,String newString){
        // The search restarts from the start of the string after each swap, so a newString that
        // contains oldString never ends.
        int len=oldString.length(),f=0;
	f=source.indexOf(oldString);
	while (f!=-1){
	    source=source.substring(0,f)+newString+
	           source.substring(f+len);
	    f=source.indexOf(oldString);
	}
	return source;
    }

   /**
    * This method empties out the window. Normally used before displaying another
    * help section.
    */
    public void clean(){
        if (textArea!=null) textArea.setText("");
    }

   /**
    * This method simply shows the text in the window. This text can be the
    * documentation for a menu option.
    */

    public void displayNotice(String noticeText){
      displayNotice(noticeText,false);
    }

    public void displayNotice(String noticeText,boolean addPREtag){
      String outString=noticeText;

      // Only with addPREtag is the text either wrapped in PRE or stripped of HTML; otherwise it is
      // passed on as given.
      if (Config.isJava2()&&(addPREtag)){// 1.2 and Higher
      	outString="<PRE>"+outString+"</PRE>";
      } else if (addPREtag)
        	outString=htmlToText(outString);

	String srcString = outString;

	// Reinterpret the text as UTF-8, trying the alternative charset names in turn
    	try
        {
            // The text is turned back into Latin-1 bytes and decoded as UTF-8, which repairs UTF-8
            // that was read as Latin-1; the later attempts try other charset names for older
            // runtimes.
            outString = new String(srcString.getBytes("iso-8859-1"), "UTF-8");
        }
      catch (Exception Esd1)
        {
          try
            {
              outString = new String(srcString.getBytes("ISO8859_1"), "UTF8");
            }
          catch (Exception Esd2)
            {
	       try
		   {
		       outString = new String(srcString.getBytes(), "UTF8");
		   }
	       catch (Exception Esd3)
		   {
		       Esd3.printStackTrace();
		       outString = srcString;
		   }
            }
        }

	if (JVMVersion<1.2f){
	    // Text is wrapped to TEXT_WIDTH and the cursor is moved to the top.
	    textArea.setText(StaticTools.split(outString,TEXT_WIDTH));
	    textArea.select(0,0);
	}else{
	    try{
		editorClass.getMethod("setText",new Class[] {
		    stringClass==null?(stringClass=classForName("java.lang.String")):stringClass})
		          .invoke(jEditorPane,new Object[]{outString});

	    }catch(Exception e){e.printStackTrace();}
	}
    }

   /**
    * Handles the dismiss button and the menu items. The dismiss button and the
    * "Close" item hide the window, any other menu item displays the
    * corresponding help section.
    */
    public boolean action(Event e,Object arg){
	if (e.target.equals(dismissButton)){
	    setVisible(false);
	    return true;
	}
	else if (e.target instanceof MenuItemAble ){
	    // Compares by reference, so it matches only when the label is the same interned "Close"
	    // string.
	    if (((MenuItemAble)e.target).getLabel()=="Close"){
		setVisible(false);
		return true;
	    }
	    displaySection(((MenuItemAble)e.target).getLabel());
	    // Returns false after showing a section, so the event goes on being handled.
	    return false;
	}
	return false;
    }

    public void actionPerformed(ActionEvent ae){
        // Wraps the new event model into an old Event so one action method serves both.
        action(new Event(ae.getSource(),0,null),null);
    }

    public boolean handleEvent(Event e){
        if (e.id==Event.WINDOW_DESTROY){
	    hide();
	}
        return super.handleEvent(e);
    }

    public void show(){
        if (Config.isJava2()){
            setState(Frame.NORMAL);
        }

        if (JVMVersion<1.2f)
	    super.show();
	else{
	    // From 1.2 on the frame opens only after a section could be shown, see displaySection.
	    if (showHelp){
  	        super.show();
	    }
	}
    }

   /**
    * This method is used to search for a string within the help. It returns
    * the keys of the sections containing the string.
    */
    public Vector searchStringInHelp(String word){
        Vector foundIn=new Vector();
	// Relies on elements() and keys() of one Hashtable walking entries in the same order, so each
	// value pairs with its key; content must be loaded first.
	Enumeration values=content.elements();
	Enumeration keys=content.keys();
	while (values.hasMoreElements()){
	  if (values.nextElement().toString().toLowerCase().indexOf(word.toLowerCase())!=-1){
              foundIn.addElement(keys.nextElement());
	  }else keys.nextElement();
	}
	return foundIn;
    }

     /**
      * Turns a missing class into an Error, so the reflective lookups here need no checked
      * exception handling.
      */
     static Class classForName(String name){
        try{
	    return(Class.forName(name));
	}catch(ClassNotFoundException ee){
	    throw new NoClassDefFoundError(ee.getMessage());
	}
    }

    /**
     * Class objects are cached on first use and shared across all windows.
     */
    static Class jarLoaderClass, componentClass, objectClass, stringClass;

}
