/*
 * Swing check box adapted to the CheckBoxAble interface: getState, setState and getLabel map onto
 * JCheckBox methods. Each instance gets a unique name and can show a left-arrow icon.
 */
package guiElements;

import ida.interfaces.CheckBoxAble;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import util.StaticTools;

public class CheckBox2 extends JCheckBox implements CheckBoxAble{

	static String arrowGif = "icons/LeftArrow.gif";
	static ImageIcon leftArrow = null;
	/**
	 * Shared by all instances; each constructor takes the next value, so the third box created
	 * gets suffix _2.
	 */
	static int counter = 0;

	public CheckBox2()        {super(); setName();}
	public CheckBox2(String label)   {super(label); setName();}
	public CheckBox2(String label, boolean selected) {super(label, selected); setName();}


	public void setName() {super.setName(this.getClass().toString()+ "_" + String.valueOf(counter++));}


	public boolean getState() {return super.isSelected();}     
	public void setState(boolean selected) {
		if (selected != super.isSelected()) super.setSelected (selected);
	}
	public String getLabel() {return super.getText();}

	public Dimension perferredSize() {return super.getPreferredSize();}
	public Dimension minimumSize() {return super.getMinimumSize();}

	 public void setDrawArrow(boolean go) {
		// The arrow icon is loaded once into a static field and reused, and the text is moved to
		// the left of the icon; with go false, any icon is removed.
		if (go && getIcon() == null) {
			if (leftArrow == null) leftArrow = ComponentFactory.createIcon(arrowGif, this.getClass(), this);
			setMargin(new Insets(5, 5, 5, 5));
			setHorizontalTextPosition(SwingConstants.LEFT);
			setIcon(leftArrow);
		} else if (go == false && getIcon() != null) {
			setIcon(null);
		}
		repaint();
	}
	 
	 /**
	  * Multi-line text is turned into HTML so that line breaks show.
	  */
	 public void setToolTipText(String text)	{
			// For example, "a\nb" becomes "<html>a<br>b</html>".
			if (text != null && text.indexOf ("\n") != -1) {
				String tmp = StaticTools.replaceAll(text, "\n", "<br>");
				super.setToolTipText("<html>" + tmp + "</html>");
			} else {
				super.setToolTipText(text);
			}
		}

	 

}
