/*
 * Keeps its own background color field, reported by getBackground, with ComponentFactory's default
 * until setBackColor is called, and fills out the TextAreaAble interface.
 */
package guiElements;

import ida.interfaces.TextAreaAble;

import java.awt.Color;
import java.awt.TextArea;

public class TextAreaWithColor extends TextArea implements TextAreaAble{
	private Color bgColor;

	public TextAreaWithColor() {
	}
	public TextAreaWithColor(int rowNum, int colNum) {
		super(rowNum, colNum);
	}
	public TextAreaWithColor(String str) {
		super(str);
	}
	public TextAreaWithColor(String str, int rowNum, int colNum) {
		super(str, rowNum, colNum);
	}
	public TextAreaWithColor(String str, int rowNum, int colNum, int scrollbars) {
		super(str, rowNum, colNum, scrollbars);
	}
	
	public Color getBackground(){
		if (bgColor == null) return ComponentFactory.DEFAULT_BACK_COLOR;
		return bgColor;
	}
	public void setBackColor(Color bColor){
		boolean state=isEditable();
		// Editing is switched on around the color change and then restored to the state it had
		// before.
		setEditable(true);
		bgColor = bColor;
		super.setBackground(bgColor);
		setEditable(state);
	}	
	
	/**
	 * The following methods implement the TextAreaAble interface; apart from
	 * requestFocus they intentionally do nothing.
	 */
	 
	public void requestFocus(){
		super.requestFocus();
	}
	
	public void setSelectionStart(int pos){
	}
	
	public void setSelectionEnd(int pos){
	}
	
	public void setVisible(boolean state){
	}
	
	public void setSelectionVisible(boolean state){
	}
}
