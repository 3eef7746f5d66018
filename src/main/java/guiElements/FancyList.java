package guiElements;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A titled multiple selection list: a header row with an All button, the
 * title and a None button, over the list itself. All selects every item and
 * None clears the selection.
 */
public class FancyList extends Container implements ActionListener {

	public Container top_panel;
	public LButton AllButton;
	public LButton NoneButton;
	public List item_list;

	protected boolean setDescriptionInSettings = true;

	/**
	 * @param width  width of the list in pixels
	 * @param height height of the list in pixels
	 */
	public FancyList(String title, int width, int height) {
		this(title, null, 0, width, height);
	}

	/**
	 * @param contents the items, separated by commas
	 * @param rows     the number of visible rows
	 */
	public FancyList(String title, String contents, int rows, int width, int height) {
		// Multiple mode is on, so All can select every row at once and getSelected() may return
		// several items.
		item_list = new List(rows, true);
		// The pixel size, not the row count, sets the preferred size.
		item_list.setPreferredSize(new Dimension(width, height));
		// With null contents the list starts empty.
		if (contents != null)
			setContents(contents);

		AllButton = new LButton("All", 40, this);
		NoneButton = new LButton("None", 40, this);
		top_panel = LPanel.createPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
		top_panel.add(AllButton);
		top_panel.add(new TaggedLabel(title, title, ColorSet.defaultLabelColor));
		top_panel.add(NoneButton);

		// The header is added first so it sits above the list.
		setLayout(new StackLayout(1, 2));
		add("Wide", top_panel);
		add("Fill", item_list);
	}

	/**
	 * Events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == AllButton)
			selectAll();
		else if (e.getSource() == NoneButton)
			deselectAll();
	}

	public void setContents(Vector contents) {
		// Replaces every item; each element is shown through its toString().
		item_list.removeAll();
		for (Enumeration e = contents.elements(); e.hasMoreElements(); )
			item_list.add(e.nextElement().toString());
	}

	/**
	 * @param contents the items, separated by commas
	 */
	public void setContents(String contents) {
		// Empty fields vanish and each item is trimmed: "a,,b" gives a and b, while "a, ,b" gives
		// a, an empty item and b.
		item_list.removeAll();
		StringTokenizer st = new StringTokenizer(contents, ",");
		while (st.hasMoreTokens())
			item_list.add(st.nextToken().trim());
	}

	public void selectAll() {
		// Selecting row by row adds to the selection because the list is in multiple mode.
		for (int i = 0; i < item_list.getItemCount(); i++)
			item_list.select(i);
	}

	public void deselectAll() {
		for (int i = 0; i < item_list.getItemCount(); i++)
			item_list.deselect(i);
	}

	public String[] getSelected() {
		return item_list.getSelectedItems();
	}

	/**
	 * Same as getSelected().
	 */
	public String[] getSelectedItems() {
		return item_list.getSelectedItems();
	}

	public int countItems() {
		return item_list.getItemCount();
	}

	public String getItem(int index) {
		return item_list.getItem(index);
	}

	public boolean isIndexSelected(int index) {
		return item_list.isIndexSelected(index);
	}

	public void select(int index) {
		item_list.select(index);
	}

	/**
	 * Enables or disables the list and its buttons too.
	 */
	public void setEnabled(boolean enabled) {
		// The children are set too, since disabling an AWT container alone leaves them clickable.
		super.setEnabled(enabled);
		item_list.setEnabled(enabled);
		AllButton.setEnabled(enabled);
		NoneButton.setEnabled(enabled);
	}

	public void setDescriptionInSettings(boolean yes) {
		setDescriptionInSettings = yes;
	}
}
