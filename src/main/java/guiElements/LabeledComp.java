/*
 * Places a tagged label and a caller's component side by side inside a wrapper panel from
 * LPanel.createPanel, and that wrapper sits centred in this container with no gaps.
 */
package guiElements;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

public class LabeledComp extends Container{

	/**
	 * Static and shared: setDefaultLabelColor affects only labels built afterwards, and each
	 * label's background is set from it at construction.
	 */
	public static Color defaultLabelColor = Color.green;
	TaggedLabel containedLabel;
	Component containedComp;
	protected Container wrapperPanel;

	public void setText(String txt){
		containedLabel.setText(txt);
	}

	public static void setDefaultLabelColor(Color col){
		defaultLabelColor =col;
	}

	public static Color getDefaultLabelColor(){
		return defaultLabelColor;
	}

	public LabeledComp(String labelTxt, String labelTag, int alignment,
							Component comp, Color labelColor, int height){
		
		//Vertical gap used by the wrapper panel, at least 1
		int yMargin=1;
		// The wrapper's vertical gap is the larger of 1 and height: height 0 gives 1, and height 6
		// gives 6.
		if (height >yMargin){
			yMargin = height;
		}
		
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		wrapperPanel = LPanel.createPanel();
		wrapperPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, yMargin));
		
		if (labelColor == null){
			labelColor = defaultLabelColor;
		}
		
		containedLabel = new TaggedLabel(labelTxt,alignment,LLabel.RIGHT,labelTag,labelColor,null,null,true,-1);
		containedComp = comp;
		containedComp.setName(labelTxt);
		
		containedLabel.setBackground(defaultLabelColor);
		wrapperPanel.add(containedLabel);
		wrapperPanel.add(containedComp);

		this.add(wrapperPanel);
	}

	public LabeledComp(String labelTxt, String labelTag, int alignment,
							Component comp, int height){
		this(labelTxt, labelTag, alignment, comp, null, height);
	}
}
