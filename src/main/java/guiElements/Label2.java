/*
 * Wraps a single Swing JLabel in a JPanel so it can serve as a LabelAble; text and font calls are
 * forwarded to the inner label, while foreground colour changes are ignored.
 */
package guiElements;

import ida.interfaces.LabelAble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Label2 extends JPanel implements LabelAble{
	JLabel jLabel; 

	public Label2(){
		// A one-cell grid stretches the label over the whole panel, and the empty border keeps 3
		// pixels of space on each side.
		super(new GridLayout(1,1,0,0));
		jLabel = new JLabel();
		jLabel.setBorder(new EmptyBorder(3,3,3,3));
		add(jLabel);
	}

	public Label2(String text){
		super(new GridLayout(1,1,0,0));
		jLabel = new JLabel(text);
		jLabel.setBorder(new EmptyBorder(3,3,3,3));
		add(jLabel);
	}

	public Label2(String text, int alignment){
		super(new GridLayout(1,1,0,0));
		jLabel = new JLabel(text, alignment);		
		jLabel.setBorder(new EmptyBorder(3,3,3,3));
		add(jLabel);
	}

	public Label2(String text, int alignment, int minWidth){
		super(new GridLayout(1,1,0,0));
		jLabel = new JLabel(text, alignment);
		jLabel.setBorder(new EmptyBorder(3,3,3,3));
		// Uses the label's preferred height at construction time, so a later font or text change
		// does not update this minimum.
		jLabel.setMinimumSize(new Dimension(minWidth, jLabel.getPreferredSize().height));
		add(jLabel);
	}

	public void setForeground(Color color){}

	public String getText(){
		return jLabel.getText();
	}

	public void setText(String text){
		jLabel.setText(text);
	}

	public void setFont(Font font){
		if (jLabel != null && font != null){
			jLabel.setFont(font);
		}
	}

	public FontMetrics getFontMetrics(Font f){
		FontMetrics result = null;
		if (jLabel != null && f != null){
			result =jLabel.getFontMetrics(f);
		}
		return result;
	}
}
