/*
 * Presents a scrollable, colorable text area through TextAreaAble by acting as a JScrollPane whose
 * viewport holds one private JTextArea. Text, caret, selection, font, cursor and listener calls
 * are mostly forwarded to that inner area, while the pane supplies the scroll bars and its own
 * minimum size. A color set through setBackColor is kept in bgColor so getBackground reports it,
 * falling back to the factory default until one is set.
 */
package guiElements;

import ida.interfaces.TextAreaAble;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaWithColor2 extends JScrollPane implements TextAreaAble {
	private Color bgColor;
	private JTextArea jTextArea;
	
	public TextAreaWithColor2() {
		// The scroll bar policies 20 and 30 are the Swing values for showing the vertical and
		// horizontal bars only as needed.
		super(20, 30);
		
		jTextArea = new JTextArea();
		jTextArea.setMargin(new Insets(5, 5, 5, 5));
		jTextArea.setSize(400, 400);
		jTextArea.setDoubleBuffered(true);
		
		this.setViewportView(jTextArea);
	}
	
	public TextAreaWithColor2(int rows, int columns) {
		super(20, 30);
		
		// The column count is divided by 1.2 and truncated, so 70 requested columns become 58.
		jTextArea = new JTextArea(rows, (int)(columns/1.2));
		jTextArea.setMargin(new Insets(5, 5, 5, 5));
		
		this.setViewportView(jTextArea);
		jTextArea.setDoubleBuffered(true);
		this.setSize(400, 400);
	}

	public TextAreaWithColor2 (String text) {
		super(20, 30);
		
		jTextArea = new JTextArea(text);
		jTextArea.setMargin(new Insets(5, 5, 5, 5));
		jTextArea.setSize(400, 400);
		jTextArea.setDoubleBuffered(true);
		
		this.setViewportView(jTextArea);
	}
	
	public TextAreaWithColor2(String text, int rows, int columns) {
		super(20, 30);
		
		jTextArea = new JTextArea(text, rows, (int)(columns/1.2));
		jTextArea.setMargin(new Insets(5, 5, 5 ,5));
		jTextArea.setSize(400, 400);
		jTextArea.setDoubleBuffered(true);
		
		this.setViewportView(jTextArea);
	}
	
	public Color getBackground() {
		if (bgColor==null) {
			return ComponentFactory.DEFAULT_BACK_COLOR;
		}
		else {
			return bgColor;
		}
	};
	
	public Dimension minimumSize() {
		// Adds the scroll bars' current width and height to the area's preferred viewport size;
		// those sizes come from layout, so before the pane is laid out they may add nothing.
		Dimension tmp = jTextArea.getPreferredScrollableViewportSize();
		//ignoring border and insets for now
		return new Dimension(
						tmp.width+this.getVerticalScrollBar().getSize().width,
						tmp.height+this.getHorizontalScrollBar().getSize().height);
	}
	
	//the text area is made editable while its background is changed
	public void setBackColor(Color color) {
		boolean currentState=jTextArea.isEditable();

		jTextArea.setEditable(true);
		bgColor=color;
		jTextArea.setBackground(color);
		// Restores the flag read before the change, so a read-only area stays read-only
		// afterwards.
		jTextArea.setEditable(currentState);
	}
	
	public void appendText(String realText) {
		// jTextArea is assigned only after the superclass constructor returns, so a call made
		// during that constructor would find it null; the guarded methods then do nothing instead
		// of throwing.
		if (jTextArea!=null) jTextArea.append(realText);
	};
	
	public void setText(String text) {
		if (jTextArea!=null) jTextArea.setText(text);
	};
	
	public String getText() {
		return jTextArea.getText();
	};
	
	//this is the part that "really" selects the text
	public void select(int selectionStart,int selectionEnd) {
		if (jTextArea!=null)
			jTextArea.select(selectionStart,selectionEnd);
	}
	
	public void setEditable(boolean editable_) {
		if (jTextArea!=null)
			jTextArea.setEditable(editable_);
	};
	
	public void setCaretPosition(int position){
		if (jTextArea!=null) jTextArea.setCaretPosition(position);
	};
	
	public int getCaretPosition() {
		return jTextArea.getCaretPosition();
	};
	
	public int getSelectionStart() {
		return jTextArea.getSelectionStart();
	};
	
	public void addFocusListener(FocusListener foc) {
		// Registers on the scroll pane itself, whereas mouse and key listeners go to the inner
		// area, so focus events reflect the pane rather than the text.
		super.addFocusListener(foc);
	};
	
	public void addMouseListener(MouseListener mouse) {
		jTextArea.addMouseListener(mouse);
	};
	
	public void addKeyListener(KeyListener keyListener) {
		if (jTextArea!=null) jTextArea.addKeyListener(keyListener);
	};
	
	public void setFont(Font font) {
		super.setFont(font);
		// Applied to both the pane and the inner area so the displayed text uses the font too.
		if (jTextArea!=null) jTextArea.setFont(font);
	};
	
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		if (jTextArea!=null) jTextArea.setCursor(cursor);
	};
	
	public void requestFocus() {
		// Focus is sent to the inner area so typing reaches the text.
		if (jTextArea!=null)
			jTextArea.requestFocus();
	}
	
	public void setSelectionStart(int selectionStart) {
		if (jTextArea!=null)
			jTextArea.setSelectionStart(selectionStart);
	};
	
	public void setSelectionEnd(int selectionEnd) {
		if (jTextArea!=null)
			jTextArea.setSelectionEnd(selectionEnd);
	};
	
	//only toggles the caret's visibility
	public void setVisible(boolean visible) {
		// The pane itself stays shown, since the component's own visibility is never changed here.
		if (jTextArea!=null)
			jTextArea.getCaret().setVisible(visible);
	}
	
	public void setSelectionVisible(boolean isVisible) {
		if (jTextArea!=null)
			jTextArea.getCaret().setSelectionVisible(isVisible);
	};
};
