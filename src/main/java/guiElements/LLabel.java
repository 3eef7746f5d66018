package guiElements;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Hand-drawn label that sizes itself from its font, its margin and an optional minimum width.
 */
public class LLabel extends Component{

	/**
	*  The justification for the text of the label.
	*/
	public static final int LEFT = 0;
	public static final int CENTER = 1;	
	public static final int RIGHT = 2;

	/** 
	*  The default justification for the text of the label.
	*/
   protected boolean DEFAULT_WHETHER_BORDER = false;
	/**
	 * Equal to CENTER, although the one-argument constructor passes LEFT.
	 */
	protected int DEFAULT_JUSTIFICATION = 1;
   protected int DEFAULT_MARGIN_WIDTH = 4;

   protected Color DEFAULT_BACKGROUND = ComponentFactory.DEFAULT_BACK_COLOR;
   protected Color DEFAULT_FOREGROUND = Color.black;
   protected Font DEFAULT_FONT = new Font("Helvetica", Font.PLAIN, 12);//Default font for the conponent
   protected Color bground = this.DEFAULT_BACKGROUND;
   protected Color fground = this.DEFAULT_FOREGROUND;


	/**
	*  <code> drawBorder </code> indicates whether a border will be drawn
	*  around the label. <br>
	*  The default value is initialized with the constant <code>DEFAULT_WHETHER_BORDER</code>
	*/
	protected boolean drawBorder = DEFAULT_WHETHER_BORDER;

	/**
	*  <code> marginWidth </code> is the offset distance between the text and the 
	*  bounds of the label, used both horizontally and vertically.
	*
	*  @see   #setMarginWidth
	*/
	protected int marginWidth = DEFAULT_MARGIN_WIDTH;

	//various sizes
	protected int width, height, ascent, descent, minWidth, textWidth;

	protected int justification;

	protected boolean highLight;

	/**
	*  The font that will be used for writing the label. May be null if not specified.
	*/
	protected Font font;
	protected FontMetrics fm;

	/**
	*  The content is the <code> String</code> object of the label, its actual content.
	*
	*  @see   #setText
	*/
	protected String content;

	/**
	*  <code> size </code> is the size of the component. This attribute is 
	*  calculated by <code> initialise()</code> and again by <code> setText()</code>.
	*
	*  @see   #minimumSize
	*  @see   #initialise
	*/
	protected Dimension size;


	public LLabel(String content){
		this(content, LEFT);
	}

	public LLabel(String content, int justification){
		this(content, justification, 0);
	}

	public LLabel(String content, int justification, int minWidth){
		this.content = content;
		this.justification = justification;
		this.minWidth = minWidth;
		// Field initialisers have run by this point, so font is always null here and DEFAULT_FONT
		// is used; setFont already calls initialise.
		if(this.font == null){
			this.font = DEFAULT_FONT;
			this.setFont(this.font);
		}
		this.font = this.font;
		initialise();
		repaint();
	}

	public void initialise(){
		this.fm = getFontMetrics(this.font);
		this.height = this.fm.getHeight();
		this.descent = this.fm.getDescent();
		this.ascent = this.fm.getAscent();
		// Example: 50 pixel text with a margin of 4 gives 58, or minWidth if that is larger.
		this.width = Math.max(this.fm.stringWidth(this.content) + (this.marginWidth * 2), minWidth);
		this.textWidth = this.fm.stringWidth(this.content);
		setBackground(bground);
		// Moves the component to the origin and sets its size; a layout manager may place it
		// elsewhere later.
		reshape(0, 0, this.width, this.height + this.marginWidth * 2);
		size = new Dimension(this.width, this.height + this.marginWidth * 2);
	}

	/**
	*  The LLabel component returns the <code>minimumSize()</code> as its 
	*  preferred size. It doesn't have any other reason to be greedy in a layout.
	*
	*  @see   #minimumSize
	*/
	public Dimension preferredSize(){
		return this.minimumSize();
	}

	public Dimension getPreferredSize(){
		return this.preferredSize();
	}

	/**
	*  Returns the size calculated by <code>initialise()</code>, which is at
	*  least <code>minWidth</code> wide.
	*
	*  @return   size  Dimension of the component
	*/
	public Dimension minimumSize(){
		return size;
	}

	public Dimension getMinimumSize(){
		return this.minimumSize();
	}

	/** 
	*  Sets the margin width between this label and the end of each row.
	*
	*  @param width  The width for the margin between the text and the object bounds
	*  
	*  @see   #marginWidth
	*/
	public void setMarginWidth(int width){
		// Has no effect on size until initialise or setText runs again.
		this.marginWidth = width;
	}

	/** 
	*  Sets the font that will be used to render the label.
	*
	*  @param font   The font to set for the label
	*  
	*  @see   #font
	*/
	public void setFont(Font font){
		this.font = font;
		initialise();
		repaint();
	}

	/**
	*  Sets a Color to be used for subsequent drawings on the component. <br>
	*  If this operation is not accepted by GUI manager, then it won't have any 
	*  effect, and the error will be ignored.
	*/
	public void setBackground(Color c){
		super.setBackground(c);
		this.repaint();
	}

	/**
	*  Sets a Color to be used for subsequent drawings on the component.
	*/
	public void setForeground(Color c){
		super.setForeground(c);
		this.repaint();
	}

	public void setText(String newtext){
		if(newtext != content && (content == null || !(content.equals(newtext)))){//not changed anything
			content = newtext;
			this.textWidth = this.fm.stringWidth(this.content);
			this.width = Math.max(this.textWidth + (this.marginWidth * 2), minWidth);
			size = new Dimension(this.width, this.height + this.marginWidth * 2);
			invalidate();
			repaint();
		}
	}

	public String getText(){
		return this.content;
	}

	public void paint(Graphics g){//called by the applet GUI manager
		g.setFont(font);//need this

		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);

		g.setColor(getForeground());
		if(justification == LEFT){
			g.drawString(content, marginWidth, ascent + marginWidth);
		}
		else if(justification == CENTER){
			g.drawString(content, (width - textWidth) / 2, marginWidth + ascent);
		}
		else if(justification == RIGHT){
			g.drawString(content, width - textWidth - marginWidth, marginWidth + ascent);
		}
	}

	/**
	 * Leaving this empty skips the background clear, but paint fills the whole area itself.
	 */
	public void update(Graphics g){
		//Don't update thus eliminating flicker
	}
}
