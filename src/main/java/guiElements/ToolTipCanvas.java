package guiElements;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Displays IDA's tool tip popup.  Used to handle tool tips that span multiple
 * lines and have a preferred minimum width. 
 */

public class ToolTipCanvas extends Canvas {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	/** should default to no border; also decides whether the border is drawn */
	protected boolean DEFAULT_WHETHER_BORDER=false;

	/** space separated from boundries horizontally */
	protected int DEFAULT_MARGIN_WIDTH = 2;

	/** space separated from boundries vertically */
	protected int DEFAULT_MARGIN_HEIGHT = 2;

	/** color of background */
	protected Color DEFAULT_BACKGROUND = ComponentFactory.DEFAULT_BACK_COLOR;

	/** color of text and border */
	protected Color DEFAULT_FOREGROUND=Color.black;

	/** default font */
	protected Font DEFAULT_FONT = new java.awt.Font("SansSerif",
												Font.PLAIN, 13);

	/** color of background */
	protected Color bground = DEFAULT_BACKGROUND;
	protected Color fground = DEFAULT_FOREGROUND;

	/** should tooltip have edges drawn? */
	protected boolean drawBorder = DEFAULT_WHETHER_BORDER;

	/** space separated from boundries horizontally */
	protected int marginWidth = DEFAULT_MARGIN_WIDTH;

	/** space separated from boundries vertically */
	protected int marginHeight = DEFAULT_MARGIN_HEIGHT;

	/** dimensions of the tool tip and its text */
	protected int width;
	protected int height;
	protected int ascent;
	protected int descent;
	protected int minWidth;

	protected int textWidth;
	protected int textHeight;

	protected Font font = DEFAULT_FONT;
	protected FontMetrics fm;

	protected String toolTipText;

	protected java.awt.Dimension size;

	public ToolTipCanvas() {
	}
	/** don't draw the border, default height and width */
	public ToolTipCanvas(String text) {
		this(text, 0);
	}

	/** default minimum width, and whether border should be drawn or not */
	public ToolTipCanvas(String text,  boolean drawBorder) {
		this(text, 0);
		// Only this flag controls drawing in paint; drawBorder is not read there.
		DEFAULT_WHETHER_BORDER=drawBorder;
	}

	/** everything put in place except font */
	public ToolTipCanvas(String text, int minWidth_, boolean drawBorder_) {
		this(text, minWidth_);
		DEFAULT_WHETHER_BORDER=drawBorder_;
	}

	/** same minus font */
	public ToolTipCanvas(String text, int minWidth_) {
		toolTipText = text;
		minWidth = minWidth_;
		// Needs toolTipText to be set first; a null text makes the tokenizer throw.
		calculateShape();
		repaint();
	}

	public ToolTipCanvas(String text, Font font_) {
		this(text);
		setFont(font_);
	}

	/** everything put in place */
	public ToolTipCanvas(String text, int minWidth_, Font font_,
											boolean drawBorder_) {
		this(text, minWidth_);
		setFont(font_);
		DEFAULT_WHETHER_BORDER=drawBorder_;
	}

	public ToolTipCanvas(String text, int minWidth_, Font font_) {
		this(text, minWidth_);
		setFont(font_);
	}

	/**
	 * Computes the size needed to show every line of the tool tip text.
	 */
	public void calculateShape() {
		fm = getFontMetrics(font);

		descent=0;
		ascent=0;
		int longestStringInLine=0;

		// Line breaks are returned as tokens, so counting them gives the line count.
		StringTokenizer tokenizer = new StringTokenizer(toolTipText, "\n", true);
		int lines=1;
		String currentToken;
		String tPreviousToken="";
		String tPreviousPreviousToken="";

		while (tokenizer.hasMoreTokens()) {
			currentToken = tokenizer.nextToken();

			//consecutive line breaks count as one
			if (currentToken.equals("\n") && !currentToken.equals(tPreviousToken))
				++lines;

			// Newline tokens are measured too, but short lines usually dominate.
			int tTmp = fm.stringWidth(currentToken);
			if (tTmp > longestStringInLine) {
				longestStringInLine = tTmp;
			}
			tPreviousToken = currentToken;
		}

		int tmp = lines;

		//this is how many pixels the tool tip will display horizontally
		int msWidth = Math.max(longestStringInLine+(10*2), minWidth);
		width = msWidth;
		textWidth=longestStringInLine;
		int msHeight = fm.getHeight();
		textHeight = msHeight;
		
		// Each line takes ascent plus descent plus 2 pixels, matching the step used in paint.
		int tHeight = tmp*(fm.getAscent()+fm.getDescent()+2);
		height=tHeight;
		setBackground(bground);
		// Margins are added on both sides. For example, a width of 120 with marginWidth 2 gives
		// 124.
		size = new java.awt.Dimension(width+(marginWidth*2), height+(marginHeight*2));
		resize(size);
	}

	public void setMarginHeight(int marginHeight_) {
		marginHeight=marginHeight_;

		if (toolTipText!=null) {
			calculateShape();
		}
	}

	public void setMarginWidth(int marginWidth_) {
		marginWidth=marginWidth_;

		if (toolTipText!=null) {
			calculateShape();
		}
	}

	public Dimension preferredSize() {
		return minimumSize();
	}
	
	public Dimension getPreferredSize() {
		return preferredSize();
	}
	
	public Dimension minimumSize() {
		// Adds one pixel to each side of the stored size; this throws before calculateShape has
		// run, because size is still null.
		return new Dimension(size.width+1, size.height+1);
	}
	
	public Dimension getMinimumSize() {
		return minimumSize();
	}
	
	public void setSize(Dimension size) {
		// Only stores the value; the real component bounds are not changed.
		this.size = size;
	}
	
	public Dimension getSize() {
		return size;
	}
	
	
	
	/** could adjust shape by changing this */ 
	public void setMinWidth(int minWidth_) {
		minWidth  = minWidth_;

		if (toolTipText!=null) {
			calculateShape();
		}
	}

	/** shape must be adjusted */
	public void setFont(Font newFontB) {
		font=newFontB;

		if (toolTipText!=null) {
			calculateShape();
		}
	}

	public void setBackground(Color bground_) {
		bground=bground_;
	}
	
	public Color getBackground() {
		return bground;
	}
	
	public void setForeground(Color fground_) {
		fground=fground_;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String toolTipText_) {
		toolTipText = toolTipText_;

		if (toolTipText!=null) {
			calculateShape();
		}
	}

	public void setBorder(boolean drawBorder_) {
		DEFAULT_WHETHER_BORDER=drawBorder_;
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setColor(bground);
		// Text starts at x = 10 and uses one line step per non-newline token, so blank lines are
		// not drawn.
		g.clearRect(0,0,size.width - 1,size.height - 1);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(fground);

		StringTokenizer tokenizer = new StringTokenizer(toolTipText, "\n", true);
		int y = fm.getAscent()+fm.getDescent()+2;
		String token;
		
		while (tokenizer.hasMoreTokens()) {
			token=tokenizer.nextToken();
			if (!token.equals("\n")) {
				// The first line's baseline is one full line step below the top.
				g.drawString(token, 10, y);
				y += fm.getAscent()+fm.getDescent()+2;
			}
		}
		if (DEFAULT_WHETHER_BORDER) g.drawRect(0,0,getBounds().width-1,getBounds().height-1);
	}
	
	//skips the default clear before painting
	public void update(Graphics g) {
		paint(g);
	}
};
