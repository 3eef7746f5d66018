/*
 * Shows a one-line text label drawn on an inner TextCanvas, with an optional border, a margin and
 * a background that can change at runtime, plus a popup menu that copies the text or opens help.
 * The outer TaggedLabel receives the mouse events and routes them: popup triggers show the menu,
 * presses and releases on the canvas arrow rectangles scroll the drawn text four characters at a
 * time, and other plain left presses open the shared static HelpWindow. The canvas sizes itself
 * from font metrics and reports that size back as the label's preferred and minimum size.
 * setHelpWindow must be called before any help is shown, because displayHelpWindow calls the
 * static helpFrame in every branch.
 */
package guiElements;

import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import model.LabelExtendedData;

import netscape.security.PrivilegeManager;

import util.Config;
import util.StaticTools;

/** <p>A simple component that displays a label on the Interface. The difference 
 * with an ordinary Label is that the text is printed on a canvas, 
 * resulting in the following advantages</p> 
 *  <ul><li> a border possibility(optional)
 *      <li> a margin possibility(optional).
 *      <li> the canvas background can be changed during runtime. 
 *  </ul>
 *<p>The component has also helptext associated with it, which can be 
 *displayed through a popup menu.</p>
 * */

public class TaggedLabel extends AbstractComponentWithToolTip 
implements  ActionListener
{

	/**
	 * Justification codes compared in TextCanvas.paint; a value other than these three draws no
	 * text.
	 */
	public static final int LEFT     = 1;
	public static final int CENTER   = 2;
	public static final int RIGHT    = 3;
    /**
     * Menu item labels; actionPerformed tells the two items apart by matching the source item's
     * label against these same constants.
     */
    static final String DISPLAY_TEXT = "Display Help"; 
    static final String COPY_TEXT    = "Copy Text";
	/**
	 * One system clipboard shared by all labels; the Copy Text item writes the trimmed label text
	 * into it.
	 */
	static Clipboard clipbd =
		Toolkit.getDefaultToolkit().getSystemClipboard();

	public static final boolean     DEFAULT_WHETHER_BORDER    = false; 
	public static final int         DEFAULT_JUSTIFICATION     = CENTER;
	public static final int         DEFAULT_MARGIN_WIDTH      = 4;
	public static final Color       DEFAULT_BACKGROUND        = Color.white;
	public static final Color       DEFAULT_FOREGROUND        = Color.black;
	public static final Font        DEFAULT_FONT              = 
					new Font("Helvetica",Font.PLAIN,12);	

	protected boolean displayCanvasDetails=true;
	/**
	 * When true, displayHelpWindow may show the help of the last focused help provider instead of
	 * this label's own help, depending on the proximity test there.
	 */
	protected boolean             useHelpInFocusOwner=false;
	/**
	 * Nearest enclosing Window, found by walking up getParent() on the first help request in
	 * focus-owner mode and kept afterwards.
	 */
	protected Window    windowContainer;

	/**
	 * Null when no extended data is set; the getters below then return null vectors or true flags.
	 */
	protected LabelExtendedData labelExtendedData = null;
	/**
	 * These fields are used to correct the macintosh's JVM's placement
	 * of the popup menu as well as the displayed info. Corrected in the
	 * static initializer 
	 */
	protected static boolean isMacOs9 = false;
    protected static int macOsPosCorrection = 0;
    protected static String macOsExtraLine="";
    
	private PopupMenuAble popupMenu;
	/**
	 * Consulted only outside focus-owner mode: true shows the help text as a notice, false as a
	 * section keyed by helpKey.
	 */
	boolean   isHelpIncludedInText = false;
	/**
	 * With this fixed at true, entering and leaving with the mouse toggles the canvas highlight.
	 */
	static         final boolean highlightActive = true;
	static         final Color   helpColor       = Color.yellow;
	/**
	 * Shared by every label; null until setHelpWindow is called.
	 */
	protected static HelpWindow helpFrame        = null;
	
	
	static{
        // On runtimes before Java 2 the property read below is preceded by this privilege request.
        if (!Config.isJava2()){
        	PrivilegeManager.enablePrivilege("UniversalPropertyRead"); 
        }
	    // The browser property may be absent, so it is null-checked before the substring search;
	    // when the text is not found the defaults false, 0 and the empty string stay.
	    if (System.getProperty("browser") != null 
	    	&& System.getProperty("browser").indexOf("JMAppletViewer") != -1)
	    {
		 isMacOs9        = true;
	     macOsPosCorrection = 10;
	     macOsExtraLine  = "\n";
	    }
	}
	
	protected static Window   detailsWindow    = null;
	protected static TextArea detailsTextArea;
	
	/**
	 * Help text, not the displayed label; the label text lives in the canvas.
	 */
	protected     String    text;
	/**
	 * Section key passed to the help window when this label's own help is shown.
	 */
	protected     String    helpKey;
	protected     TextCanvas      canvas;
	/**
	 * Passed to the canvas as given_width, selecting its sizing mode, and used by
	 * TextCanvas.getText to pad the returned text with spaces.
	 */
	protected     int       numChars;  // min size 
	/**
	 * Absolute value of maxChars, or of numChars when maxChars is -1; e.g. numChars -120 with
	 * maxChars -1 gives 120.
	 */
	protected     int       maxNumChars; // max size        
	protected     int       just;
		
	public static void setHelpWindow(HelpWindow helpWindow) {
		helpFrame = helpWindow;
	}

	public static HelpWindow getHelpWindow() {
		return helpFrame;
	}

    
	/**
	 * Set the text of a label
	 * 
	 * @param label The text this taggedLabel shall contain.
	 */
	public void setText(String label)
	{ 
		// Delegates to the canvas, which also resets any scrolling so the text is drawn from its
		// first character again.
		canvas.setText(label);
	}
	
	/**
	  * Set whether the help text is displayed as a plain notice instead of
	  * a section of the help window
	  */
	public void setIsHelpIncludedInText(boolean isHelpIncludedInText)
	{
		this.isHelpIncludedInText = isHelpIncludedInText;
	}
	
	// set the position of the alignment of the text
	public void setAlingment(int just){canvas.setAlingment(just);}
	
	public void setUseHelpInFocusOwner(boolean useHelpInFocusOwner) {
		this.useHelpInFocusOwner = useHelpInFocusOwner;
	}

	/**
	 * Associates extended data with this label. The extended data is
	 * displayed as the tool tip of the label.
	 */
	
	public void setDetails(LabelExtendedData labelExtendedData) {
		// The data object is kept for the getters below while only its string form reaches the
		// canvas; null passes an empty string, which the canvas stores without changing colors or
		// the tool tip.
		this.labelExtendedData = labelExtendedData;
		if (labelExtendedData != null){
		  canvas.setDetails(labelExtendedData.getExtendedDataString());
		}else{
		  canvas.setDetails("");
		}
	}
	/**
	 * Returns the labels of the extended data, or null if there is none.
	 */
	public Vector getDetailsLabels() { 
		if (labelExtendedData != null){
			return labelExtendedData.getExtendedFieldLabel();
		}
		return null; 
	}
	/**
	  * Returns whether the field value is saved in the results.
	  */
	 public boolean getSaveInResultsFlag() { 
		 // Defaults to true when no extended data is set, so the field value counts as saved.
		 if (labelExtendedData != null){
			 return labelExtendedData.getSaveFieldValueInResults();
		 }
		 return true; 
	 }
	 
	/**
	  * Returns whether the extended data is saved in the results.
	  */
	 public boolean getSaveExtendedDataInResults() { 
		 if (labelExtendedData != null){
			 return labelExtendedData.getSaveExtendedDataInResults();
		 }
		 return true; 
	 }

	 /**
	  * Returns the values of the extended data, or null if there is none.
	 */
	public Vector getDetailsValues() { 
	if (labelExtendedData != null){
		return labelExtendedData.getExtendedValues(); 		
	}
	return null; 
	}
	
    /**
     * Returns the canvas copy, which stays null until setDetails is first called.
     */
    public String getDetails() {return canvas.getDetails();}
	
	/**
	 * Changes only the painted background; resetColor later restores the color given at
	 * construction.
	 */
	public void setColor(Color color){
		canvas.setColor(color);
	}
	
	// set the font of the text
	public void setFont(Font font){canvas.setFont(font);}
	
	/**
	 * sets the foreground Color 
	 * 
	 */
	public void setFgColor(Color color){canvas.setFgColor(color);}
	
	/**
	 * resets the background color of the canvas to its original color 
	 * 
	 */
	public void resetColor(){canvas.resetColor();}
	
	/**
	 * Returns the construction background, not the one painted after setColor or setDetails;
	 * getBgusedColor gives the latter.
	 */
	public Color getColor(){return canvas.getColor();}

	public int getNumChars(){return canvas.getNumChars();}
    
	public int getMaxNumChars(){return canvas.getMaxNumChars();}
	
	public Color getBgusedColor(){return canvas.getBgusedColor();}
	
	/**
	 * Returns the label padded with trailing spaces as computed in TextCanvas.getText.
	 */
	public String getText() { return canvas.getText() ;}
	
	public TaggedLabel(   String             label, 
	        			  int                numChars, 
						  int                maxChars, 
						  int                just,
						  String             helpKey,
						  String             helpText,
						  Color              bground, 
						  Color              fground, 
						  Font               font,
						  boolean            drawCanvas,
						  int                margin)
	{
        // Mouse events are enabled so processMouseEvent receives presses, releases, enters and
        // exits without a registered listener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.numChars    = numChars;
        maxNumChars      = maxChars != -1 ? Math.abs(maxChars) 
        						          : Math.abs(this.numChars);
 		this.just        = just;
		// numChars becomes the canvas given_width, so it selects the sizing mode described in
		// calculateSize.
		canvas = new TextCanvas(this, label, bground, fground, font, this.just,
								numChars, drawCanvas, margin);

		// Both menu items report to actionPerformed of this label.
		popupMenu = ComponentFactory.createPopupMenu();
		MenuItemAble displayTextItem   = ComponentFactory.createMenuItem(COPY_TEXT);
		MenuItemAble displayHelpItem   = ComponentFactory.createMenuItem(DISPLAY_TEXT);
		displayTextItem.addActionListener(this);
		displayHelpItem.addActionListener(this);
	    popupMenu.add(displayTextItem);
		popupMenu.add(displayHelpItem); 

		// A centered flow layout with zero gaps places the canvas at its own size with no spacing
		// around it.
		this.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		this.add(canvas);
		// The help text goes into the text field, kept apart from the displayed label.
		text    = helpText;
		this.helpKey = helpKey;
        repaint();
		// On runtimes older than 1.3 the menu is added as a child of this label, and the cast
		// requires the factory's menu to be an AWT PopupMenu there.
		if(Config.javaVersionAsFloat() < 1.3f)
		   this.add((PopupMenu)popupMenu);
	}	
	
	public TaggedLabel(   String             label, 
						  int                numChars, 
						  int                just,
						  String             helpKey,
						  String             helpText,
						  Color              bground, 
						  Color              fground, 
						  Font               font,
						  boolean            drawCanvas,
						  int                margin)
	{
		// Passes -1 for maxChars so maxNumChars is derived from numChars.
		this( label, 
  			  numChars,
  			  -1,
			  just, 
			  helpKey, 
			  helpText, 
			  bground, 
			  fground, 
			  font,
			  drawCanvas,
			  margin);
	}
	
	public TaggedLabel(   String             label, 
        int                numChars, 
        int                just,
        String             helpKey,
        Color              bground, 
        Color                 fground, 
		Font               font,
		boolean            drawCanvas,
					  int                margin)
	{
		// The help key is passed twice, so it also serves as the help text.
		this( label, 
				  numChars,
				  just, 
				  helpKey, 
				  helpKey, 
				  bground, 
				  fground, 
				  font,
				  drawCanvas,
				  margin);

	}
	public TaggedLabel( String             label, 
	        int                numChars, 
			int                just,
			String             helpKey,
			Color              bground, 
                        Color              fground, 
			Font               font,
			int                margin)
	{
		// Passes true for drawCanvas, which the canvas uses as its border flag, so a border is
		// drawn.
		this( label, numChars, just, helpKey, bground, fground, font, true, margin);

	}
	public TaggedLabel( String    label, 
	        int       numChars, 
			int 	  just,
			String    helpKey,
			Color     bground,    
			int       margin)
	{
		// A null font makes the canvas use DEFAULT_FONT.
		this( label, numChars, just, helpKey, bground,  Color.black, null, margin);

	}
    public TaggedLabel( String             label, 
						String             helpText,
						Color              bground)
	{
		// numChars 0 sizes the canvas to the text, margin -1 falls back to DEFAULT_MARGIN_WIDTH in
		// the canvas, and helpText is passed in the help key slot, where the next constructor also
		// uses it as the help text.
		this( label, 
			  0, 
			  CENTER,
			  helpText,
			  bground,  
			  Color.black, 
			  null,
			  -1);

	}
	
	public TaggedLabel( String             label, 
	   				    Color              bground)
	{
		this( label, "No explanatory text set.", bground);

	}


	public void setHelp(String helpText) {text = helpText;}
	
	public String getHelp()              {return text;}
		
	/** Shows a popup menu if requested to*/
	public void processMouseEvent(MouseEvent e)
    { 
        // The superclass handles the event before the popup, arrow and help cases below.
        super.processMouseEvent(e);
        Point point = new Point(e.getX(), e.getY());
		switch(e.getID())
		{
    		// On a press a popup trigger comes first; otherwise a press inside a painted arrow
    		// rectangle scrolls the text, and any other press opens help only with the exact
    		// left-button modifier. The displayed flags are tested before the rectangles because
    		// the rectangles stay null until their arrow has been painted.
    		case MouseEvent.MOUSE_PRESSED:
		        // Popup triggers are checked on both press and release because AWT platforms
		        // differ in which of the two carries the trigger.
		        if(e.isPopupTrigger()) { 
		            popupMenu.show(e.getComponent(), e.getX(), e.getY()); 
		        }
	    		else
		        	if (canvas.leftArrowDisplayed && 
		        		(canvas.getLeftButtonBounds().contains(point))){
		        		// Pushing the left arrow moves the text start back four characters when it
		        		// is past the start.
		        		canvas.setLeftButtonPushed(true);
	       				canvas.repaint();
		        	}
		        	else
		        		if (  canvas.rightArrowDisplayed && 
			              (canvas.getRightButtonBounds().contains(point))){
		        			// Pushing the right arrow moves the start forward four characters only
		        			// while the remaining text is still too wide.
		        			canvas.setRightButtonPushed(true); 
	        			    canvas.repaint();
		        		}else {
		        			int modifiers = e.getModifiers();
		        			// The modifiers must equal BUTTON1_MASK exactly, so a left press with
		        			// Shift or another modifier key held does not open help.
		        			if(modifiers == MouseEvent.BUTTON1_MASK)
		        				displayHelpWindow();
		        		}
	               break;
	           case MouseEvent.MOUSE_RELEASED:	   
			       if(e.isPopupTrigger()) { 
			           popupMenu.show(e.getComponent(), e.getX(), e.getY()); 
			       }
			       else
		        		if (canvas.leftArrowDisplayed && 
				            (canvas.getLeftButtonBounds().contains(point))){
			        		// A release only clears the pushed state so the button repaints
			        		// raised; the text start moves only on press.
			        		canvas.setLeftButtonPushed(false);
	       				    canvas.repaint();
			        	}
			        	else
			        		if (  canvas.rightArrowDisplayed && 
				              (canvas.getRightButtonBounds().contains(point))){
			        			canvas.setRightButtonPushed(false); 
			        			canvas.repaint();
			            	}
			        	                
		           break;
		        case MouseEvent.MOUSE_ENTERED:
			       if(highlightActive)
			           canvas.highLight(true);
			       break;
			    case MouseEvent.MOUSE_EXITED:
				   if(highlightActive)
				      canvas.highLight(false);
				   break;
			    default:
			      break;
			      		            	     
		}
    }	
	
	public void actionPerformed(ActionEvent ae){
		if (ae.getSource() instanceof MenuItemAble){
			if (((MenuItemAble)ae.getSource()).getLabel() == COPY_TEXT){
				// Copies the padded text from getText, trimmed, so the trailing padding spaces,
				// and any leading spaces, do not reach the clipboard.
				String stringToPass = canvas.getText().trim();
				StringSelection ss= new StringSelection(stringToPass);
				// No clipboard owner is given, so this label is not notified when the contents are
				// replaced.
				clipbd.setContents(ss,null);
			}
			else if (((MenuItemAble)ae.getSource()).getLabel() == DISPLAY_TEXT){
				displayHelpWindow();
			}
		}
	}

	public void displayHelpWindow(){
		// In focus-owner mode the help shown is either this label's own or that of the last
		// focused HelpProvider, chosen by screen position below.
		if (useHelpInFocusOwner){

			if (windowContainer == null){
				Container container = getParent();
				while (container != null) {
					if (container instanceof Window 
							|| container instanceof Dialog 
							|| container instanceof Window ){
						windowContainer = (Window)container;
						break;
					}
					container = container.getParent();				
				}
			}	
			// The returned provider is cast to Component here and to HelpProvider in the else
			// branch below, so it has to be both.
			Component lastHelpProviderWithFocus= 
				(Component)LastHelpProviderWithFocus.getLastHelpProviderWithFocus(); 


			boolean isCloseToLeft = false;
			boolean isCloseToTop  = false;
			Container parentOfHelpProvider=null;
			Container parentOfOriginator=null;
			// Without a showing provider both flags stay false and own help is shown; the provider
			// must be showing because getLocationOnScreen throws otherwise.
			if(					    lastHelpProviderWithFocus != null 
					&& lastHelpProviderWithFocus.isShowing()){
					// True when the provider's horizontal center lies strictly within this label's
					// screen span; e.g. label at x 100 width 80 and provider at x 120 width 40
					// give center 140, inside 100..180.
					isCloseToLeft = (getLocationOnScreen().x < 
						lastHelpProviderWithFocus.getLocationOnScreen().x
						+ lastHelpProviderWithFocus.size().width/2
						&& 
						lastHelpProviderWithFocus.getLocationOnScreen().x + 
						lastHelpProviderWithFocus.size().width/2 < 
						getLocationOnScreen().x+size().width);
					// The same test for the provider's vertical center against this label's top
					// and height.
					isCloseToTop = 
					(getLocationOnScreen().y < 
					lastHelpProviderWithFocus.getLocationOnScreen().y
					       				 + lastHelpProviderWithFocus.size().height/2
					&& 
					lastHelpProviderWithFocus.getLocationOnScreen().y + 
					lastHelpProviderWithFocus.size().height/2 < 
					getLocationOnScreen().y+size().height);

					// Both loops stop on their first pass with the direct parent, since every
					// non-null parent is a Container.
					Container container = lastHelpProviderWithFocus.getParent();
					while (container != null) {
						if (container instanceof Container ){
							parentOfHelpProvider = (Container)container;
							break;
						}
						container = container.getParent();				
					}   
					container = getParent();
					while (container != null) {
						if (container instanceof Container ){
							parentOfOriginator = (Container)container;
							break;
						}
						container = container.getParent();				
					}					   
			}

			// Own help is shown unless the provider's center falls in this label's horizontal or
			// vertical span and both share the same direct parent; && binds tighter than ||, so a
			// different parent alone is enough.
			if (!isCloseToLeft &&
					!isCloseToTop  
					|| (parentOfHelpProvider != parentOfOriginator) )
				{
							// This label's help key goes first, with the help text filling both
							// remaining arguments.
							helpFrame.displaySection(		
									  helpKey, text, text);
			}
			else{
					// Shows the provider's section using its own key, contents key and label.
					HelpProvider helpProvider = (HelpProvider)lastHelpProviderWithFocus;
					helpFrame.displaySection(	
						helpProvider.getHelpKey(),
						helpProvider.getHelpKeyInHelpContents(),
						helpProvider.getHelpProviderLabel());
			}
		}
		else{
			if (isHelpIncludedInText){
				helpFrame.displayNotice(text, false);
			}
			else{
              helpFrame.displaySection(		
					  helpKey,text,text);
	      
			}
    }
		// Every branch ends here: the shared window is shown and the canvas repainted.
		helpFrame.show();
		canvas.repaint();
	}	

	/**
	 * Preferred and minimum sizes are both the canvas's current size, which its constructor and
	 * setFont set to the text size plus the margin on each side.
	 */
	public Dimension preferredSize() {return minimumSize();}
	
	public Dimension getPreferredSize() {return preferredSize();}
	
	public Dimension minimumSize() {return canvas.size();}

	/**
	 * Returns the location of the canvas on the screen
	 */
	public Point getLocationOnScreen() {
		// Screen position comes from the canvas, so the proximity tests in displayHelpWindow
		// measure the drawn area.
		return canvas.getLocationOnScreen();
	}
	
	// The canvas on which the label text and the scroll arrow buttons are drawn
	public static class TextCanvas extends LCanvas
	{
		/**
		 * Background actually painted; bground keeps the construction color for resetColor and
		 * getColor.
		 */
		protected		Color			bgused;
		protected		Color			bground;
		protected		Color			fground;
		protected		boolean    drawBorder;
		protected       int        marginWidth;
		protected		String		label;
		protected       String     details;
		/**
		 * Width of the text area without margins; it may differ from textWidth, which is the
		 * label's own pixel width.
		 */
		protected		int			width;
		protected		int			height;
		protected		int			ascent;
		protected		int			descent;
		protected		int			textWidth;
		protected		int			justification;
		protected		boolean		highLight;
		protected		Font			font;
		protected		FontMetrics	fm;
		protected		String	  name;
		private         Rectangle leftButtonBounds;
		private         Rectangle rightButtonBounds;
		private         boolean   leftButtonPushed; 
		private         boolean   rightButtonPushed;
		/**
		 * Index of the first label character drawn; changed in steps of four by the arrows and
		 * reset to zero by setText.
		 */
		private         int       textStart;
		private         boolean   rightArrowNeeded = false;
		private         boolean   leftArrowNeeded = false;;
		static final    int       arrowButtonsIncrease=4;
        /**
         * Set when an arrow is painted and cleared by setText; while set, the arrow keeps being
         * drawn and its rectangle is tested for clicks.
         */
        private         boolean   rightArrowDisplayed = false;
        private         boolean   leftArrowDisplayed = false;
        
		/**
		 * Sizing mode: 0 fits the label, a positive value measures a padded label, a negative
		 * value sets that many pixels.
		 */
		protected       int       given_width;
		private final TaggedLabel taggedLabel;

		public TextCanvas(	TaggedLabel     taggedLabel,
							String          label, 
							Color           bground,
							Color     		fground,
							Font            font,
							int				just,
							int				given_width,
							boolean    drawBorder,
							int        marginWidth)
		{
			this.taggedLabel         = taggedLabel;
			// Defaults are set first and overridden below by each non-null argument.
			bgused      = DEFAULT_BACKGROUND;
			this.bground     = DEFAULT_BACKGROUND;
			this.fground     = DEFAULT_FOREGROUND;
			this.drawBorder  = DEFAULT_WHETHER_BORDER;
            this.marginWidth = DEFAULT_MARGIN_WIDTH;
            details          = null;
            name             = null;
            textStart        = 0;
            
 			rightArrowNeeded = false;
            leftArrowNeeded  = false;
            rightArrowDisplayed = false;
            leftArrowDisplayed = false;
            
            setLayout(new FlowLayout());
            
			this.given_width  = given_width;
			
			if(bground != null){
				this.bground     = bground;
				bgused        = bground;
			}
			if(fground != null)
				this.fground     = fground;
			
			this.label    = label;
			this.drawBorder = drawBorder;
			this.justification   = just;
			// A negative margin falls back to the default, e.g. -1 becomes 4.
			this.marginWidth = marginWidth >= 0 ? 
								      marginWidth 
			                        : DEFAULT_MARGIN_WIDTH;
			// A null font is replaced by DEFAULT_FONT through setFont, which also sizes and
			// reshapes the canvas at once.
			if(font == null){
			  font = DEFAULT_FONT;
			  setFont(font);
			}
			
			this.font     = font;	
			// Sizes are computed before reshape, which uses width and height plus the margin on
			// each side.
			calculateSize();
			setBackground(bgused);
			this.reshape(0,0,width + this.marginWidth * 2, 
							 height + this.marginWidth * 2);
			this.repaint();
		}
		
		public void calculateSize(){
			// Caches the metrics in fm, which setText and needRightArrowButton use later, so this
			// has to run first.
			fm = getFontMetrics(font);
			this.height = fm.getHeight();
			this.descent = fm.getDescent();
			this.ascent    = fm.getAscent();

				
			// E.g. given_width 0 with a 60-pixel label gives width 60, and -200 gives width 200
			// whatever the label; a positive value measures the string StaticTools.padString
			// returns for the label and given_width.
			if(given_width == 0)
				this.width  = this.textWidth = fm.stringWidth(this.label);
			else{
				this.textWidth = fm.stringWidth(this.label);
				if(given_width > 0) 
				  this.width  = fm.stringWidth(StaticTools.padString(this.label,
						  									  given_width,
						  									  false));  
				else
				  this.width  = -given_width;  		
			}
		}
		
		public TextCanvas(	TaggedLabel     taggedLabel,
			                String          label, 
			                Color           bground,
			                int		        given_width)
		{
			// Uses center justification, no border, the default margin and, through the nulls, the
			// default colors and font.
			this(taggedLabel, label, bground,null,null,
				 TaggedLabel.CENTER, given_width,false,
				 DEFAULT_MARGIN_WIDTH);
			
		}
		
		public void setText(String label){
			// Null becomes an empty string so width measuring and painting never receive null.
			if(label == null) label = "";
			this.label = label;
			// Only textWidth is updated; width, and with it the component size, keeps its earlier
			// value.
			this.textWidth = fm.stringWidth(this.label);
			resetArrowButtons();
			repaint();
		}
		
		public void setAlingment(int just){this.justification = just;}
		
		/**
		 * The loop starts at length minus one, so it appends numChars - length + 1 spaces when
		 * that is positive; e.g. "abc" with numChars 5 gets 3 spaces, with numChars 0 none.
		 */
		public String getText() { 
			String extraSpace="";
			for(int numSpaces = label.length()-1;
				numSpaces<taggedLabel.numChars;
				numSpaces++)
				extraSpace += " ";
			return label+extraSpace;
		}
		
		public void setDetails(String details) { 
		  this.details =details; 
          // Only a non-empty string changes anything else: each channel of the painted background
          // drops to 93 percent, e.g. white 255 becomes 237, and the tool tip shows the details in
          // the fixed font with that background and the foreground color. Each such call darkens
          // the current background again.
          if (this.details != null 
        	  && this.details.length() > 0){
              setColor(new Color(Math.max(((int)(bgused.getRed()*0.93)),0),
	              				Math.max(((int)(bgused.getGreen()*0.93)),0),
	              				Math.max(((int)(bgused.getBlue()*0.93)),0)));
              taggedLabel.setToolTipCanvasBgColor(bgused);
              taggedLabel.setToolTipCanvasFgColor(fground);
              taggedLabel.setToolTipCanvasFont(FontSet.FIXED);
              taggedLabel.setToolTipText(this.details);
          }
		}
		
		public String getDetails() { return details; }
		
		/**
		 * Sets only the painted background; bground stays for resetColor and getColor.
		 */
		public void setColor(Color color){
			bgused = color;
			repaint();
		}
		
		public String getName() { return name; }
		
		public void setName(String name) { this.name = name;}
		
		/**
		 * No repaint happens here; the new color shows on the next paint.
		 */
		public void setFgColor(Color fgColor){fground = fgColor;}
		
		public void resetColor(){
			bgused = bground;
			repaint();
		}
  		
		/**
		 * Unlike setText, a font change recomputes width and height and resizes the component.
		 */
		public void setFont(Font font){
			this.font = font;
			calculateSize();
			this.reshape(0,0,width + this.marginWidth * 2, 
					 height + this.marginWidth * 2);
			repaint();
		}
			
		public Color getColor(){return bground;}
		
		public Color getBgusedColor(){return bgused;}
		
		public int getNumChars(){return taggedLabel.numChars;}
	    
		public int getMaxNumChars(){return taggedLabel.maxNumChars;}

		public void highLight(boolean highLight)
		{
		   this.highLight = highLight;
		   repaint();		
		}
		/**
		 * Both sizes are the text area plus the margin on each side; e.g. width 60, height 15 and
		 * margin 4 give 68 by 23.
		 */
		public Dimension preferredSize() { 
			return new Dimension( width + marginWidth * 2 , 
								  height + marginWidth * 2 ); 
		}
		
		public Dimension minimumSize() { 
			return new Dimension(width  + marginWidth * 2, 
							     height + marginWidth * 2); 
		}
		
		public Dimension getMinimumSize(){return minimumSize();}
		
		public void paint(Graphics g)
		{
			// Highlight paints gray over black, otherwise the brighter color, or the darker one
			// when brighter() returns the same color, as it does for white.
			if(highLight)
			{
				if (bgused.equals(Color.black)) setBackground(Color.gray);
					else
						if (!bgused.equals(bgused.brighter()))
                          setBackground(bgused.brighter());
					   else
						  setBackground(bgused.darker());	
			}
			else
				setBackground(bgused);
	         
			// The background fill covers the whole component; text and border then use the
			// foreground color.
			g.setColor(getBackground());
			g.fillRect(0 , 0 , size().width, size().height);  
			g.setFont(font);
			g.setColor(fground);
			if(drawBorder){
				 // The border encloses text area and margins, with one pixel less so the right and
				 // bottom edges stay inside.
				 g.drawRect(0, 0, width + marginWidth * 2 - 1, height + 
				 	             marginWidth * 2 - 1);
			}
			// Drawing starts at textStart, so scrolled-off characters drop off the left; the x
			// offset is the margin for LEFT, plus half the free width for CENTER, plus all of it
			// for RIGHT. E.g. width 100, textWidth 60, margin 4: CENTER draws at 24, RIGHT at 44.
			if (this.justification == LEFT) 
				g.drawString(	label.substring(textStart),
								marginWidth , 
								ascent + marginWidth);
			else         
				if (this.justification == CENTER) 
					g.drawString(label.substring(textStart),
							marginWidth+(this.width - this.textWidth) / 2, 
							marginWidth+ascent);
				else
					if (this.justification == RIGHT) 
					   g.drawString(label.substring(textStart),
						 		  	marginWidth + (this.width - this.textWidth), 
								  	marginWidth + ascent);
			// Arrows are drawn last so they cover the text beneath them.
			paintArrowButtons(g,getSize());
		}
		
		public void paintArrowButtons(Graphics g, Dimension d){
			int lastWidthFromRight = 0;
			int localOffset        = 0;
			Insets          insets          = getInsets();
			// Both buttons sit near the right edge: the left arrow starts 22 pixels in and the
			// right arrow 11 pixels further, each 10 by 14 at the top inset.
			int x = d.width - 22;
			int y = insets.top;

			// Once painted, a button keeps being drawn through its displayed flag even when no
			// longer needed, until setText clears it.
			if(needLeftArrowButton() || leftArrowDisplayed){
				if(leftButtonBounds == null) {
					leftButtonBounds = new Rectangle();
				}
				leftButtonBounds.setBounds(x, y, 10,14);
				paintLeftButton(g,leftButtonBounds);
			}
			if(needRightArrowButton() || rightArrowDisplayed){
				if(rightButtonBounds == null) {
					rightButtonBounds = new Rectangle();
				}
				rightButtonBounds.setBounds(x+10+1, y, 10,14);
				paintRightButton(g,rightButtonBounds);
			}
		}
		
		
		public void paintLeftButton(Graphics g, Rectangle r) {
        
			g.setColor(getBackground());  // fill background
			// The fill runs from the button to the right edge, blanking the text behind both
			// buttons.
			g.fillRect(r.x, (getBounds().y-1), getSize().width, getSize().height-2);
			// Drawn raised when not pushed and sunk when pushed; the glyph also shifts one pixel
			// down and right while pushed.
			g.draw3DRect(r.x, r.y, r.width, r.height, !leftButtonPushed);
        
			g.setColor(Color.black);
			Point up = new Point(r.x + (r.width/2),
									r.y + (r.height/2));
			up.x = up.x  + (leftButtonPushed?1:0);
			up.y = up.y  + (leftButtonPushed?1:0);
			// Four vertical lines of lengths 7, 5, 3 and 1 form a triangle pointing left.
			g.drawLine(up.x + 1, up.y-3, up.x + 1, up.y+3);
			g.drawLine(up.x, up.y-2, up.x, up.y + 2);
			g.drawLine(up.x-1, up.y-1, up.x-1, up.y + 1);
			g.drawLine(up.x-2, up.y, up.x-2, up.y);
			// Marks the button as displayed so processMouseEvent starts testing its rectangle.
			leftArrowDisplayed = true;
		}
		
    	private void paintRightButton(Graphics g, Rectangle r) {
            
 			g.setColor(getBackground());  // fill background
			g.fillRect(r.x, (getBounds().y-1), getSize().width, getSize().height-2);
			g.draw3DRect(r.x, r.y, r.width, r.height, !rightButtonPushed);
        
			g.setColor(Color.black);
			Point right = new Point(r.x + (r.width/2),
									r.y + (r.height/2));
			right.x = right.x  + (rightButtonPushed?1:0);
			right.y = right.y  + (rightButtonPushed?1:0);
			// Mirrored glyph with the tip on the right, pointing right.
			g.drawLine(right.x - 1, right.y-3, right.x - 1, right.y+3);
			g.drawLine(right.x, right.y-2, right.x, right.y + 2);
			g.drawLine(right.x+1, right.y-1, right.x+1, right.y + 1);
			g.drawLine(right.x+2, right.y, right.x+2, right.y);
			
			rightArrowDisplayed = true;
	    }
    
		private void resetArrowButtons(){
			rightArrowDisplayed = false;
			leftArrowDisplayed  = false;
			textStart = 0;
		}

    	private boolean needLeftArrowButton(){
    		// Needed exactly when the text has been scrolled past its first character.
    		if(textStart > 0)
    			leftArrowNeeded = true;
    		else
    			leftArrowNeeded = false;
    		return leftArrowNeeded;
    	}
    
    private boolean needRightArrowButton(){
	    // Needed while the text from textStart is wider than width plus seven, minus each arrow's
	    // width; the right arrow counts only if the previous call found it needed. E.g. width 100
	    // with only the left arrow leaves 97, so a 120-pixel remainder needs it.
	    if(width - 2 + 9 - (rightArrowNeeded ? rightButtonBounds.width : 0)
		   - (needLeftArrowButton() ? leftButtonBounds.width : 0)
		 < fm.stringWidth(label.substring(textStart)))
	     rightArrowNeeded = true;
	    else{
	    	rightArrowNeeded = false;
	    }
	    
	    return rightArrowNeeded;
    }
    
    public Rectangle getLeftButtonBounds() { return leftButtonBounds; }
	
	public Rectangle getRightButtonBounds() { return rightButtonBounds; }
	
	public void setRightButtonPushed(boolean rightButtonPushed){
		this.rightButtonPushed = rightButtonPushed;
		// A push advances four characters only while the remaining text still overflows; a release
		// just clears the flag.
		if(rightButtonPushed && needRightArrowButton())
			textStart += arrowButtonsIncrease;
	}
	
	public void setLeftButtonPushed(boolean leftButtonPushed){
		this.leftButtonPushed = leftButtonPushed;
		// textStart only changes in steps of four from zero, so this step never takes it below
		// zero.
		if(leftButtonPushed && textStart > 0)
			textStart -= arrowButtonsIncrease;
	}
	
	} // End of class TextCanvas

} // End of public class TaggedLabel
