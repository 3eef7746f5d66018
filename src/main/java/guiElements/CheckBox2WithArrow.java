/*
 * Panel that acts as a CheckBoxAble by forwarding state, label, enablement and listeners to an
 * inner CheckBox2. An arrow icon sits to the right in its own FlowLayout panel, and setDrawArrow
 * shows or hides it.
 */
package guiElements;

import ida.interfaces.CheckBoxAble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CheckBox2WithArrow extends JPanel implements CheckBoxAble {
	
	// wraps a CheckBox2 and an arrow icon label side by side in a stack layout
	
	static String arrowGif = "icons/LeftArrow.gif";
	ImageIcon leftArrow = null;
	protected CheckBox2 jCheckBox;
	protected JLabel iconLabel;
	protected JPanel wrapper;


	public CheckBox2WithArrow() {
		setLayout(new guiElements.StackLayout(0, 0));
		jCheckBox = new CheckBox2();
		add("Left", jCheckBox);

		// leftArrow is an instance field, so this test is always true here and each panel loads
		// the icon itself.
		if (leftArrow == null) leftArrow = ComponentFactory.createIcon(arrowGif, this.getClass(), this);
		iconLabel = new JLabel(leftArrow);
		iconLabel.setHorizontalAlignment(SwingConstants.RIGHT); 
		setVisible(true);
		wrapper = new JPanel();
		wrapper.setLayout(new FlowLayout(0,0,0));
		wrapper.add(iconLabel);
		add("Right", wrapper);
	}

	public CheckBox2WithArrow(String label)   {
		this();
		jCheckBox.setText(label);
		// The minimum width is the check box's minimum width plus the icon width, and the panel's
		// current minimum height is kept.
		setMinimumSize(new Dimension(jCheckBox.getMinimumSize().width + leftArrow.getIconWidth(), getMinimumSize().height));
	}
	
	public CheckBox2WithArrow(String label, boolean selected) {
		this(label);
		jCheckBox.setSelected(selected);
	}

	public boolean getState() {return jCheckBox.isSelected();}   
	public void setState(boolean selected) {jCheckBox.setSelected(selected);}
	public String getLabel() {return jCheckBox.getLabel();}
	/**
	 * Enablement goes only to the inner check box; the panel's own enabled state is untouched.
	 */
	public void setEnabled(boolean b){jCheckBox.setEnabled(b);}
	public boolean isEnabled(){return jCheckBox.isEnabled();}
	public void enable(boolean b){jCheckBox.setEnabled(b);}

	 
	 public void setFont(Font font){
		 super.setFont(font);
		 // The null checks cover calls made before the constructor has created the children.
		 if (jCheckBox != null && font != null) jCheckBox.setFont(font);
	 }
	 public void setBackground(Color b) {
		 super.setBackground(b);
		 if (wrapper != null)wrapper.setBackground(b);
		 if (jCheckBox != null && b != null) jCheckBox.setBackground(b);
	 }

	 public void setDrawArrow(boolean go) {
		if (go) {
			iconLabel.setVisible(true);
		} else if (go == false) {
			iconLabel.setVisible(false);
		}
		// validate lays the panel out again after the icon's visibility changes.
		validate();
	}
	
	/**
	 * Listeners are attached to the inner check box, so events come from the CheckBox2, not from
	 * this panel.
	 */
	public void addActionListener(ActionListener a){ jCheckBox.addActionListener(a);}
	
	public void addItemListener(ItemListener a){ jCheckBox.addItemListener(a);}

}
