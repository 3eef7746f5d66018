/*
 * Pairs a FieldLabel with an input component and exposes the pair to find and help search through
 * Findable. Every constructor funnels into the seven-argument one, which records the label text as
 * the findable text, falls back to ColorSet.defaultLabelColor when no colour is given, and picks a
 * layout from the component's type. highLigth flashes either the label or, once hideLabel has
 * hidden it, the component itself on a background daemon thread. It then restores the colours and
 * moves focus to the component.
 */
package guiElements;

import ida.interfaces.ChoiceAble;
import ida.interfaces.Findable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

public class LabeledInput extends Container implements Findable{
	Component containedLabel;
	Component containedComp;
	String helpExplain = null;

	/**
	*  whether this labeled input takes part in find and significant
	*  help search results
	*/
	boolean isFindable = true;
	/**
	*  text on which the input is labelled
	*/
	String findableText = null;

	public LabeledInput(String labelTxt, Color labelColor, Component comp){
		this(labelTxt, "Sorry text as yet undefined.", (Vector)null, (Color)null, comp);
	}

	public LabeledInput(String labelTxt, String helpTag, String helpExplain, Vector helpKeys, Color labelColor, Component comp){
		this(labelTxt, helpTag, helpExplain, LLabel.LEFT, helpKeys, labelColor, comp);
	}

	public LabeledInput(String labelTxt, String helpTag, int alignment, Vector helpKeys, Color labelColor, Component comp){
		// helpTag is passed again as helpExplain, so getHelpKey returns the tag.
		this(labelTxt, helpTag, helpTag, alignment, helpKeys, labelColor, comp);
	}

	public LabeledInput(String labelTxt, String helpTag, String helpExplain, int alignment, Vector helpKeys, Color labelColor, Component comp){
		this.helpExplain = helpExplain;
		this.findableText = labelTxt;
		if (labelColor == null){
			labelColor = ColorSet.defaultLabelColor;
		}
		containedLabel = new FieldLabel(labelTxt, helpTag, helpExplain, alignment, helpKeys, labelColor);
		containedComp = comp;
		this.setLayout(new FlowLayout());
		// Choice components use StackLayout, with both children added under the "Left Tall"
		// constraint; text fields flow from the left and anything else is centred, each with gaps
		// of 3 and 1.
		if (containedComp instanceof ChoiceAble){
			this.setLayout(new StackLayout(0, 1));
			this.add("Left Tall", containedLabel);
			this.add("Left Tall", containedComp);
		}
		else if (containedComp instanceof TextFieldAble){
			this.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));
			this.add(containedLabel);
			this.add(containedComp);
		}
		else{
			this.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 1));
			this.add(containedLabel);
			this.add(containedComp);
		}
	}

	public LabeledInput(String labelTxt, String helpTag, Vector helpKeys, Color labelColor, Component comp){
		this(labelTxt, helpTag, helpTag, helpKeys, labelColor, comp);
	}

	/**
	*  Constructor of labeled input without a label text separated from
	*  findable text used to look for results for help search.
	*/
	public LabeledInput(String labelTxt, Component comp){
		// The label text also serves as help tag and help explanation, with no colour or help
		// keys.
		this(labelTxt, labelTxt, (Vector)null, (Color)null, comp);
	}
	/**
	*  Constructor of labeled input without a label text separated from
	*  findable text used to look for results for help search.
	*/
	public LabeledInput(String labelTxt, Component comp, int alignment){
		this(labelTxt, labelTxt, alignment, (Vector)null, (Color)null, comp);
	}

	/**
	 * containedLabel is always a FieldLabel created by the main constructor, so this cast holds; a
	 * null font is ignored.
	 */
	public void setFont(Font font){
		if (font != null){
			((FieldLabel)containedLabel).setFont(font);
		}
	}

	public void setLabelBgColor(Color bg){
		if (bg != null){
			((FieldLabel)containedLabel).setColor(bg);
		}
	}

	public void setLabelFgColor(Color col){
		if (col != null){
			((FieldLabel)containedLabel).setFgColor(col);
		}
	}

	/**
	 * Once the label is hidden, highLigth flashes the component instead of the label.
	 */
	public void hideLabel(){
		containedLabel.hide();
	}

	public String getLabel(){
		return ((FieldLabel)containedLabel).getText();
	}

	public String getFindableText(){
		return this.findableText;
	}

	public String getHelpKey(){
		return this.helpExplain;
	}

	public boolean getIsFindable(){
		return this.isFindable;
	}

	public void highLigth(){
		final Color labelColor = ((FieldLabel)containedLabel).getColor();
		final Color containedCompColor = containedComp.getBackground();
		((FieldLabel)containedLabel).setColor(Color.green);
		Component compNow = containedComp;
		//With the label hidden, highlight the innermost first child instead
		if (!containedLabel.isVisible()){
			for(; compNow instanceof Container && ((Container)compNow).getComponentCount() > 0; compNow = ((Container)compNow).getComponent(0));
		}
		final Component comp = compNow;
		final Color compColor = comp.getBackground();

		Thread t;
		// Runs 20 cycles of 300 ms highlighted and 300 ms restored, about 12 seconds in total; an
		// exception in one cycle is swallowed and the next cycle continues.
		t = new Thread(new Runnable(){
			public void run(){
				int i=0;
				while (i++< 20){
					try{
						if (containedLabel.isVisible()){
							((FieldLabel)containedLabel).setColor(Color.green);
							Thread.sleep(300);
							((FieldLabel)containedLabel).setColor(labelColor);
							Thread.sleep(300);
						}
						else if (containedComp.isVisible()){
							comp.setBackground(Color.green);
							containedComp.setBackground(Color.green);
							Thread.sleep(300);
							comp.setBackground(compColor);
							containedComp.setBackground(containedCompColor);
							Thread.sleep(300);
						}
					}
					catch(Exception e){}
				}
				((FieldLabel)containedLabel).setColor(labelColor);
				comp.setBackground(compColor);
				containedComp.setBackground(containedCompColor);
				//Move the focus to the highlighted component
				comp.requestFocus();
			}
		});
		// As a daemon, the flashing thread does not keep the JVM alive on exit.
		t.setDaemon(true);
		t.start();
	}

	public void setFindableText(String text){
		this.findableText = text;
	}

	public void setIsFindable(boolean isFindable){
		this.isFindable = isFindable;
	}

	public void setToolTipText(String toolTip){
		if (containedLabel != null){
			((FieldLabel)containedLabel).setToolTipText(toolTip);
		}
	}
}
