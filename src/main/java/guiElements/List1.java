/*
 * Adapts an AWT List to ListAble; the help, item-enable and minimum-size methods do nothing, and
 * getJList returns null.
 */
package guiElements;

import ida.interfaces.ListAble;

import java.awt.Dimension;
import java.awt.List;

import model.vector.OrderedHashtable;

public class List1 extends List implements ListAble{
	public List1(){
		super();
	}

	public List1(int lines){
		super(lines);
	}

	public List1(int lines, boolean multiSelectionOn){
		super(lines, multiSelectionOn);
	}

	public void setMinimumSize(Dimension d){
	}

	public void setSelectedIndices(int[] indices){
		// Clears every selection first so that only the given indices end up selected; in
		// single-selection mode each select replaces the last, so the final index wins.
		for (int i = 0; i < getItemCount(); i++) deselect(i);
		for (int i = 0; i < indices.length; i++){
			this.select(indices[i]);
		}
	}

	public void addHelpForItem(String item, String helpText){
	}

	public void addHelpHashTable(OrderedHashtable helpList){
	}

	public void removeHelpForItem(String item){
	}

	public void setItemEnabled(String item, boolean enable){
	}

	public Object getJList(){
		return null;
	}
}
