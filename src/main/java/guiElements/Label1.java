/*
 * An AWT Label that can report a fixed width: when built with minWidth, getSize returns that width
 * with the height that Label itself computes.
 */
package guiElements;

import ida.interfaces.LabelAble;

import java.awt.Dimension;
import java.awt.Label;

public class Label1 extends Label implements LabelAble{

	/**
	 * -1 means no width was given.
	 */
	int width = -1;

	public Label1(){
		super();
	}

	public Label1(String text){
		super(text);
	}

	public Label1(String text, int alignment){
		super(text, alignment);
	}

	public Label1(String text, int alignment, int minWidth){
		super(text, alignment);
		this.width = minWidth;
	}

	public Dimension getSize(){
		if (width == -1) return super.getSize();
		return new Dimension(width, super.getSize().height);
	}
}
