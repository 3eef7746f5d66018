/*
 * Offers the same button API as the hand-drawn button, but as a Swing JButton that leaves drawing,
 * clicks and action events to Swing. calculateShape measures the label with the stored font,
 * margins, minimum width and an optional fixed height. Every size query re-runs it, so those
 * fields take effect at the next layout. Before Swing paints, paintComponent picks the current
 * background from the toggle and used flags into currentBground; getBackground returns that field,
 * and the opaque button is filled with it. Mouse events only update the flags, and each
 * component's name gets a number from a shared counter.
 */
package guiElements;

import ida.interfaces.ButtonAble;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import util.StaticTools;

public class LButton2 extends JButton implements ButtonAble {

    //justification constants
    public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

    //defaults
    protected boolean DEFAULT_WHETHER_BORDER = false;
    protected int DEFAULT_JUSTIFICATION = CENTER;
    protected int DEFAULT_MARGIN_WIDTH = 2;
    protected int DEFAULT_MARGIN_HEIGHT = 2;
    protected Color DEFAULT_BACKGROUND = ComponentFactory.DEFAULT_BACK_COLOR;
    protected Color DEFAULT_FOREGROUND = Color.black;
    protected Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 13);

    //actual values
    protected Color bground = DEFAULT_BACKGROUND, fground = DEFAULT_FOREGROUND;
    /** Background that the button has at the moment */
    protected Color currentBground = DEFAULT_BACKGROUND;
    protected boolean drawBorder = DEFAULT_WHETHER_BORDER;
    protected int marginWidth = DEFAULT_MARGIN_WIDTH, marginHeight = DEFAULT_MARGIN_HEIGHT,
            width, height, ascent, descent, fixedHeight=-1, minWidth, textWidth, textHeight,
            justification;
    protected Font font = DEFAULT_FONT;
    protected FontMetrics fm;
    protected String content;
    protected boolean pressed = false, disabled = false, highLight;
    protected boolean showUse = false;
    protected boolean hasBeenUsed = false;

    /**
     * The button has a toggle effect
     */
    protected boolean hasToggle = false;
    protected boolean buttonOpen = false;

    protected Dimension size;
    protected Vector listeners;


    public LButton2(String content) {
        this(content, LEFT);
    }

    public LButton2(String content, int justification) {
        this(content, justification, 0);
    }

    public LButton2(String content, int minWidth, ActionListener r) {
        this(content, CENTER, minWidth);
        super.addActionListener(r);
    }

    public LButton2(String content, ActionListener r) {
        this(content, CENTER);
        super.addActionListener(r);
    }

    public LButton2(String content, Dimension d, ActionListener r) {
        this(content, CENTER, d.width);
        size = d;
        // calculateShape uses this height instead of the text height; d.width acts only as the
        // minimum width, since size is recomputed at the next size query.
        fixedHeight = d.height;
        super.addActionListener(r);
    }

    /**
     * Useful when minWidth wants to be set but text not yet known.
     */
    public LButton2(String content, int justification, int minWidth) {
        super(content);
        this.minWidth = minWidth;

        // Justification only sets the vertical alignment hint for layouts: TOP for LEFT, BOTTOM
        // for RIGHT, CENTER for CENTER; other values keep the default.
        if (justification == LEFT) {
            super.setAlignmentY(Component.TOP_ALIGNMENT);
        } else if (justification == RIGHT) {
            super.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        } else if (justification == CENTER) {
            super.setAlignmentY(Component.CENTER_ALIGNMENT);
        }

        // Copies the colours and font the look and feel gave the JButton into the fields,
        // replacing the field defaults declared above.
        bground = super.getBackground();
        currentBground = super.getBackground();
        fground = super.getForeground();
        font = super.getFont();
        super.setOpaque(true);

        super.setBorder(BorderFactory.createRaisedBevelBorder());
        this.content = content;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        // Goes through the overriding setName, so the first button created with the label OK is
        // named OK_0.
        setName(content);
    }

    public void setName(String name) {
        // The shared counter rises on every call, so renaming a button later also gives it a new
        // number.
        super.setName(new StringBuffer().append(name).append("_").append(buttonCounter++).toString());
    }

    public LButton2(String content, int justification, Font font) {
        this(content, justification);
        setFont(font);
    }

    public LButton2(String content, int justification, int minWidth, Font font) {
        this(content, justification, minWidth);
        setFont(font);
    }

    public void calculateShape() {
        this.fm = super.getFontMetrics(font); //this can be null !
        descent = 0;
        ascent = 0;

        // calculate the width of shape, width of shape is greater than or equal to minWidth
        width = Math.max(fm.stringWidth(content) + 10, minWidth);

        textWidth = fm.stringWidth(content);
        // getHeight returns ascent + descent + leading
        textHeight = fm.getHeight();

        if (fixedHeight != -1) {
            height = fixedHeight;
        } else {
            height = textHeight;
        }

        size = new Dimension(width + marginWidth * 2, height + marginHeight * 2);
        // Mirrors the computed size plus one pixel into Swing's own minimum and preferred sizes.
        super.setMinimumSize(new Dimension(size.width + 1, size.height + 1));
        super.setPreferredSize(new Dimension(size.width + 1, size.height + 1));
    }

    public void setMarginHeight(int h) {
        // Not applied here; the margin, like minWidth below, takes effect when the next size query
        // calls calculateShape.
        marginHeight = h;
    }

    public void setMarginWidth(int w) {
        marginWidth = w;
    }

    public Dimension preferredSize() {
        //JDK11
        calculateShape();
        // calculateShape has just set the inherited preferred size, so this is the computed size
        // plus one pixel.
        return super.getPreferredSize();
    }


    public Dimension minimumSize() {
        calculateShape();
        return new Dimension(size.width + 1, size.height + 1);
    }

    public Dimension getPreferredSize() {
        calculateShape();
        return new Dimension(size.width + 1, size.height + 1);
    }

    public Dimension getMinimumSize() {
        calculateShape();
        return new Dimension(size.width + 1, size.height + 1);
    }

    public void setSize(Dimension d) {
        size = d;
        super.setSize(size);
    }

    public void setMinWidth(int w) {
        minWidth = w;
    }

    public void setBackground(Color newBackground) {
        bground = newBackground;
        // getBackground keeps returning the previous colour until the next paintComponent copies
        // this one into currentBground.
        super.setBackground(newBackground);
    }

    static int i = 0;

    public Color getBackground() {
        return currentBground;
    }

    public void setText(String newLabel) {
        // Keeps content and the JButton text in step; getText reads content.
        if (newLabel != content && (content == null || !content.equals(newLabel))) {
            content = newLabel;
            super.setText(newLabel);
        }
    }

    public void setFont(Font f) {
        font = f;
        super.setFont(font);
    }

    public String getLabel() {
        return getText();
    }

    public String getText() {
        return content;
    }

    public void setShowUse(boolean b) {
        showUse = b;
    }

    public void setHasBeenUsed(boolean value) {
        hasBeenUsed = value;
    }

    public void setHasToggle(boolean b) {
        hasToggle = b;
        if (isShowing()) {
            repaint();
        }
    }

    public void setOpen(boolean value) {
        buttonOpen = value;
        if (isShowing()) {
            repaint();
        }
    }

    public boolean getOpen() {
        return buttonOpen;
    }

    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Flips the toggle even on a disabled button; on an enabled one, pressed is set
                // and then cleared by the fall-through, so it is false again once this call
                // returns.
                buttonOpen = !buttonOpen;
                if (disabled) return; //needs to be after buttonOpen
                pressed = true;
                hasBeenUsed = true;
                // falls through to the release handling

            case MouseEvent.MOUSE_RELEASED:
                if (pressed) {
                    pressed = false;
                }

                break;

            case MouseEvent.MOUSE_EXITED:
                if (pressed) {
                    pressed = false;
                }
                break;

        }

    }

    public void setToolTipText(String text) {
        // Multi-line text becomes HTML so the tooltip shows several lines: a newline between a and
        // b turns into <html>a<br>b</html>.
        if (text != null && text.indexOf("\n") != -1) {
            text = StaticTools.replaceAll(text, "\n", "<br>");
            text = new StringBuffer().append("<html>").append(text).append("</html>").toString();
        }
        super.setToolTipText(text);
    }

    protected void paintComponent(Graphics g) {
        // Chooses the fill before Swing paints: grey for an open toggle, a brighter shade for a
        // used button when showUse is on, else the background last set.
        if (buttonOpen && hasToggle) {
            currentBground = openColor;
        } else if (showUse && hasBeenUsed) {
            currentBground = bground.brighter();
        } else {
            currentBground = bground;
        }
        super.paintComponent(g);
    }

    /** Check to see if the button has been pressed. */
    public boolean isPressed() {
        return pressed;
    }

    static final Color openColor = new Color(130, 130, 130);

    private static int buttonCounter = 0;

    public void setShowToolTip(boolean showTT) {
    }

    /**
     * hide and show are routed to setVisible.
     */
    public void hide() {
        super.setVisible(false);
    }

    public void show() {
        super.setVisible(true);
    }
}
