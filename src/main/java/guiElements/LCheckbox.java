package guiElements;

import ida.interfaces.CheckBoxAble;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lightweight AWT checkbox drawn by hand: a 3D box followed by an optional label and arrow,
 * toggled by mouse presses and reporting to ActionListeners on release.
 */
public class LCheckbox extends Component
			implements CheckBoxAble{
			
	protected Color DEFAULT_BACKGROUND = ComponentFactory.DEFAULT_BACK_COLOR;
	protected Color DEFAULT_FOREGROUND = Color.black;

	protected Color bground = DEFAULT_BACKGROUND;
	protected Color fground = DEFAULT_FOREGROUND;

	/**
	*  True if the box is "checked", false if "unchecked".
	*/
	protected boolean state = false;

	/**
	*  Whether the box will stay selected once clicked as in a radio button.
	*/ 
	protected boolean staysSelected = false;

	/**
	*  If disabled then the button is "greyed out" and clicks have no effect. 
	*  You can toggle the status using the disable( ) and enable( ) methods.
	*/
	protected boolean disabled = false;//Enabled by default

	/**
	*  If set true, the checkbox draws an arrow to the right of its label.
	*/
	protected boolean drawArrow = false;

	/**
	*  The text to drawn next to the checkbox. May be null if desired.
	*/
	protected String label = null;

	/**
	*  The size of the checkbox panel is calculated to fit the label
	*  and is based on the font that the given for it.
	*/
	protected Dimension boxSize;
	/**
	 * Width is label width plus 20 pixels of margin, or the box width when there is no label; a
	 * width given to a constructor replaces it, and setDrawArrow adds 40.
	 */
	protected Dimension size;//boxSize + label.length


	/**
	*  You can "attach" listeners to your LCheckbox objects. <br>
	*  Attached listeners are notified by calling there <code>actionPerformed( ) </code>
	*  method when the box is toggled.
	*  @see  #addActionListener
	*  @see  #processMouseEvent
	*/
	protected Vector listeners;//ActionListener


	public LCheckbox(){
		this(false);
	}

	public LCheckbox(ActionListener listener){
		this(null, false, listener);
	}

	public LCheckbox(ActionListener listener, boolean state){
		this(null, state, listener);
	}

	public LCheckbox(String label, ActionListener listener){
		this(label, false, listener);
	}

	public LCheckbox(String label, ActionListener listener, int width){
		this(label, listener);
		// Runs after the label constructor has measured the text, so only the width is replaced
		// and the height stays 16.
		this.size = new Dimension(width, this.size.height);
	} 

	public LCheckbox(String label, boolean state, ActionListener listener){
		this(state);
		this.label = label;

		//Create the font and get its metrics
		Font font = new Font("Serif", Font.PLAIN, 15);
		// Measurement uses this local Serif 15 font, which is never set on the component, so
		// painting may use a different font than the one sized for.
		FontMetrics fm = this.getFontMetrics(font);

		int labelWidth = (this.label == null) ? 0 : fm.stringWidth(this.label);
		// Example: a 60 pixel label gives a size of 80 x 16.
		this.size = new Dimension(labelWidth + 5 * 4, 16);//Add margins each side;

		this.addActionListener(listener);
	}

	public LCheckbox(String label, Font font, boolean state, ActionListener listener){
		this(state);
		this.label = label;
		this.setFont(font);
		FontMetrics fm = this.getFontMetrics(font);
		this.size = new Dimension(((this.label == null) ? 0 : fm.stringWidth(this.label)) + 5 * 4, 16);//Add margins each side;
		this.addActionListener(listener);
	}

	public LCheckbox(String label, Font font, boolean state, ActionListener listener, int width){
		this(label, font, state, listener);
		this.size = new Dimension(width, this.size.height);
	} 

	public LCheckbox(boolean state){
		this.state = state;

		//10 x 10 is the default size
		this.boxSize = new Dimension(10, 10);
		// Both fields share one Dimension object; later code always replaces size rather than
		// mutating it, so boxSize stays 10 x 10.
		this.size = this.boxSize;

		this.listeners = new Vector();
		// Without this mask processMouseEvent is never called, because no MouseListener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	*  Set the stays selected property
	*
	*  @see   #staysSelected
	*/
	public void setStaysSelected(boolean stays){
		this.staysSelected = stays;
	}

	/**
	*  You can employ so that greedy layouts can give you an equal share of their 
	*  total space. LCheckboxes are not particularly greedy so normally return the 
	*  same as <code>minimumSize( ) </code>
	*/
	public Dimension preferredSize(){
		return this.minimumSize();
	}

	public Dimension getPreferredSize(){
		return this.preferredSize();
	}

	public String getLabel(){
		return this.label;
	}

	public void setLabel(String label){
		this.label = label;
	}

	/**
	*  The minimum necessary size for the checkbox including label.  Depends on 
	*  size of specified label and font.
	*/
	public Dimension minimumSize(){
		int ahwidth = 0;
		
		if( this.drawArrow ){
			ahwidth = 40;
		}

		// The reported height is 5 more than the drawn height, so 16 becomes 21. The arrow width
		// is already in size, added by setDrawArrow.
		return new Dimension(this.size.width, this.size.height + 5);
	}

	public Dimension getMinimumSize(){
		return this.minimumSize();
	}

	/**
	*  Sets a Color to be used for subsequent drawings on the component. <br>
	*  If this operation is not accepted by gui manager, then it won't have any 
	*  effect, and the error will be ignored.
	*/
	public void setBackground(Color c){
		super.setBackground(c);
		this.bground = c;
		repaint();
	}

	/**
	*  Sets a Color to be used for subsequent drawings on the component. <br>
	*  If this operation is not accepted by gui manager, then it won't have any 
	*  effect, and the error will be ignored.
	*
	*  @param c  Color to be used on subsequent drawings.
	*/
	public void setForeground(Color c){
		super.setForeground(c);
		this.fground = c;
		repaint();
	}

	public void setState(boolean state){
		this.state = state;
		repaint();
	}

	public boolean getState(){
		return this.state;
	}

	public void disable(){
		this.disabled = true;
		repaint();
	}

	public void enable(){
		this.disabled = false;
		repaint();
	}

	public void setEnabled(boolean b){
		if(b){
			this.enable();
		}
		else{
			this.disable();
		}
	}

	/**
	*  
	*  @see   #drawArrow
	*/
	public void setDrawArrow(boolean draw){
		this.drawArrow = draw;
		if(draw){
			//Increase the size
			this.size = new Dimension(this.size.width + 40, this.size.height);
		}
		repaint();
	}

	public Vector getListeners(){
		return this.listeners;
	}

	public void addItemListener(ItemListener listener){
	}

	/** 
	*  Attaches an listener to the LCheckBox class.
	*
	*  @param listener   The listener to be attached
	*  
	*  @see   #listeners
	*/
	public void addActionListener(ActionListener listener){
		// A null listener is stored as given and causes an exception on the next release.
		this.listeners.addElement(listener);
	}

	/**
	*  Tool tips are not supported; this does nothing.
	*/
	public void setToolTipText(String text){
	}

	public void processMouseEvent(MouseEvent event){
		switch(event.getID()){
			case MouseEvent.MOUSE_PRESSED:
				if( this.disabled )
					return;

				// The state flips on press, so the box looks pressed before the release event
				// notifies listeners.
				this.state = !this.state;
				this.repaint();
				break;

			case MouseEvent.MOUSE_RELEASED:
				if( this.disabled )
					return;

				//If a radiobutton' , always keep it selected on the up
				if( this.staysSelected ){
					// Pressing a selected radio-style box turns it off on press, and this turns it
					// back on, so a click never leaves it cleared.
					this.state = true;
					this.repaint();
				}

				// Execute the listeners
				Enumeration resultantListeners = this.listeners.elements();
				while( resultantListeners.hasMoreElements() ){
					ActionListener nextElement = (ActionListener)resultantListeners.nextElement();	
					// Every release fires listeners, with ID 0 and an empty command, whether or
					// not the state changed.
					nextElement.actionPerformed(new ActionEvent(this, 0, ""));
				}
				break;

			default:
				break;
		}
	}

	/**
	*  Draws the LCheckbox object.
	*/
	public void paint(Graphics g){
		// Centres the 10 pixel box vertically; with a height of 16 it starts at y = 3.
		int y = (this.size.height / 2) - (this.boxSize.height / 2);

		g.setColor(this.bground);
		// The last argument is raised when true, so a checked box is drawn sunken.
		g.fill3DRect(0, y, this.boxSize.width, this.boxSize.height, !this.state);

		/*
		*  Draw the label, darkened when disabled.
		*/
		if(this.label != null){
			if(this.disabled){
				g.setColor(this.bground.darker());
			}
			else{
				g.setColor(this.fground);
			}
			// The text starts 5 pixels right of the box, with its baseline at 5 below the middle.
			g.drawString(this.label, this.boxSize.width + 5, this.size.height / 2 + 5);
		}
			
		if(this.drawArrow){
			/*
			*  Draw the arrow
			*/
			FontMetrics fm = this.getFontMetrics( this.getFont() );
			int labelWidth = (this.label == null) ? 0 : fm.stringWidth(this.label);
			// The arrow starts at label width plus 20, which is the end of the label margin.
			Point center = new Point(labelWidth + 5 * 4, this.size.height / 2);//Allow for 5 x 4 on the margin

			g.drawLine(center.x + 4, center.y - 4, center.x + 4, center.y + 4);
			g.drawLine(center.x + 3, center.y - 3, center.x + 3, center.y + 3);
			g.drawLine(center.x + 2, center.y - 2, center.x + 2, center.y + 2);
			g.drawLine(center.x + 1, center.y - 1, center.x + 1, center.y + 1);
			// These five vertical lines, shrinking from 9 to 1 pixel tall, form the left-pointing
			// arrow head.
			g.drawLine(center.x + 0, center.y - 0, center.x + 0, center.y + 0);

			//Bold arrow
		g.drawLine(center.x + 4, center.y, center.x + this.size.width - labelWidth, center.y);
		g.drawLine(center.x + 4, center.y - 1, center.x + this.size.width - labelWidth, center.y - 1);
		g.drawLine(center.x + 4, center.y + 1, center.x + this.size.width - labelWidth, center.y + 1);

		}//if(this.drawArrow)
	}
 
	/**
	*  We protect against Java's flicker by doing nothing in this method.
	*/
	public void update(Graphics g){
		//Don't clear the background thus eliminating flicker
	}

}
