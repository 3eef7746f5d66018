package guiElements;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Lays out the components of a container one after the other, in a row
 * (orientation 0) or in a column (orientation 1), with a gap between them.
 * <p>The constraint given when adding is a string of words in any order:</p>
 * <ul>
 * <li>Left, Right (row) or Top, Bottom (column): the component goes to the
 *     group packed at the start or at the end of the stack; the others sit
 *     in the middle group, centred in the space between.</li>
 * <li>Top, Bottom (row) or Left, Right (column): aligns the component across
 *     the stack; Center (the default) centres it.</li>
 * <li>Wide, Tall: stretches the component horizontally or vertically. Along
 *     the stack this means taking a share of the extra space, the share being
 *     weighted by N in Wide*N. Fill is Wide and Tall together.</li>
 * <li>Flush: no gap before the component.</li>
 * <li>Width=N: the component is N pixels wide.</li>
 * </ul>
 * Components added without a constraint are laid out as "Center"; unknown
 * words are ignored. Invisible components take no space.
 */
public class StackLayout implements LayoutManager2 {

	protected int orientation;
	protected int gap;
	protected Hashtable constraints = new Hashtable();

	/**
	 * Shared by every component that has no constraint of its own, so it must never be modified.
	 */
	static final Constraint DEFAULT = new Constraint();

	/** The parsed form of a constraint string */
	static class Constraint {
		int group = 1;        // 0 start, 1 middle, 2 end of the stack
		int align = 1;        // 0 start, 1 centre, 2 end across the stack
		boolean wide = false;
		boolean tall = false;
		boolean flush = false;
		int weight = 1;
		int width = -1;
	}

	public StackLayout(int orientation) {
		this(orientation, 5);
	}

	public StackLayout(int orientation, int gap) {
		this.orientation = orientation;
		this.gap = gap;
	}

	/**
	 * Words are case-insensitive and read left to right, so a later word overrides an earlier one,
	 * as in "Left Right", which gives Right.
	 */
	protected Constraint parse(String words) {
		Constraint c = new Constraint();
		boolean row = orientation == 0;
		StringTokenizer st = new StringTokenizer(words);
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (word.equalsIgnoreCase("Left")) {
				if (row) c.group = 0; else c.align = 0;
			} else if (word.equalsIgnoreCase("Right")) {
				if (row) c.group = 2; else c.align = 2;
			} else if (word.equalsIgnoreCase("Top")) {
				if (row) c.align = 0; else c.group = 0;
			} else if (word.equalsIgnoreCase("Bottom")) {
				if (row) c.align = 2; else c.group = 2;
			} else if (word.equalsIgnoreCase("Fill")) {
				c.wide = c.tall = true;
			} else if (word.equalsIgnoreCase("Tall")) {
				c.tall = true;
			} else if (word.equalsIgnoreCase("Flush")) {
				c.flush = true;
			} else if (word.regionMatches(true, 0, "Wide", 0, 4)) {
				c.wide = true;
				if (word.indexOf('*') != -1) {
					try {
						// "Wide*3" gives weight 3. A number that does not parse leaves the weight
						// at 1.
						c.weight = Integer.parseInt(word.substring(word.indexOf('*') + 1));
					} catch (NumberFormatException e) {}
				}
			} else if (word.regionMatches(true, 0, "Width=", 0, 6)) {
				try {
					// An unparsable width keeps -1, which means the component's own width.
					c.width = Integer.parseInt(word.substring(6));
				} catch (NumberFormatException e) {}
			}
		}
		return c;
	}

	public void addLayoutComponent(String name, Component comp) {
		// A null name drops any earlier constraint, so the component falls back to DEFAULT.
		if (name != null)
			constraints.put(comp, parse(name));
		else
			constraints.remove(comp);
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof String)
			addLayoutComponent((String) constraint, comp);
		else
			constraints.remove(comp);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	protected Constraint constraintOf(Component comp) {
		Constraint c = (Constraint) constraints.get(comp);
		return c == null ? DEFAULT : c;
	}

	/** Size of a component as (along, across) the stack. */
	protected Dimension sizeOf(Component comp, boolean minimum) {
		Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
		int w = d.width;
		Constraint c = constraintOf(comp);
		if (c.width >= 0) w = c.width;
		return orientation == 0 ? new Dimension(w, d.height) : new Dimension(d.height, w);
	}

	protected Dimension layoutSize(Container parent, boolean minimum) {
		synchronized (parent.getTreeLock()) {
			int along = 0, across = 0;
			boolean first = true;
			Component[] comps = parent.getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (!comps[i].isVisible()) continue;
				Dimension d = sizeOf(comps[i], minimum);
				// The first visible component and Flush components get no gap. Lengths 30, 40 and
				// 50 with gap 5 give 130.
				if (!first && !constraintOf(comps[i]).flush) along += gap;
				first = false;
				along += d.width;
				across = Math.max(across, d.height);
			}
			Insets in = parent.getInsets();
			if (orientation == 0)
				return new Dimension(along + in.left + in.right, across + in.top + in.bottom);
			return new Dimension(across + in.left + in.right, along + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			boolean row = orientation == 0;
			Insets in = parent.getInsets();
			Dimension size = parent.getSize();
			int start = row ? in.left : in.top;
			// This can be negative when the insets exceed the container's size.
			int room = row ? size.width - in.left - in.right : size.height - in.top - in.bottom;
			int crossStart = row ? in.top : in.left;
			int crossRoom = row ? size.height - in.top - in.bottom : size.width - in.left - in.right;

			// The visible components in the order they are placed: the start
			// group, then the middle group, then the end group.
			Component[] all = parent.getComponents();
			Component[] comps = new Component[all.length];
			int n = 0;
			// Three passes keep the container order within each group.
			for (int g = 0; g < 3; g++)
				for (int i = 0; i < all.length; i++)
					if (all[i].isVisible() && constraintOf(all[i]).group == g)
						comps[n++] = all[i];

			int[] lengths = new int[n];
			int[] gaps = new int[n];
			int total = 0, weights = 0, slack = 0;
			for (int i = 0; i < n; i++) {
				Constraint c = constraintOf(comps[i]);
				lengths[i] = sizeOf(comps[i], false).width;
				gaps[i] = (i == 0 || c.flush) ? 0 : gap;
				total += lengths[i] + gaps[i];
				if (row ? c.wide : c.tall) weights += c.weight;
				// Slack is how far all components together can shrink before reaching their
				// minimum size.
				slack += Math.max(0, lengths[i] - sizeOf(comps[i], true).width);
			}

			// Extra room goes to the stretching components by weight; when
			// there is too little room, components shrink towards their minimum.
			int extra = room - total;
			if (extra > 0 && weights > 0) {
				int left = extra, w = weights;
				for (int i = 0; i < n; i++) {
					Constraint c = constraintOf(comps[i]);
					if (!(row ? c.wide : c.tall)) continue;
					// Each share comes from what is still left, so the last stretching component
					// takes the rounding remainder. With extra 10 and weights 1 and 2, the first
					// gets 10*1/3=3 and the second 7*2/2=7.
					int share = left * c.weight / w;
					lengths[i] += share;
					left -= share;
					w -= c.weight;
				}
				// All room has been handed out, so no group offset is added below.
				extra = 0;
			} else if (extra < 0 && slack > 0) {
				// Shrinking stops at the minimums. If the slack is smaller than the overflow, the
				// components still overflow the container.
				int left = Math.min(-extra, slack), s = slack;
				for (int i = 0; i < n && s > 0; i++) {
					int own = Math.max(0, lengths[i] - sizeOf(comps[i], true).width);
					int share = left * own / s;
					lengths[i] -= share;
					left -= share;
					s -= own;
				}
			}
			// When shrinking, no room is left for group offsets.
			extra = Math.max(0, extra);

			// The start group is packed at the start, the end group at the end
			// and the middle group is centred in the room left between them.
			int pos = start;
			int previous = 0;
			for (int i = 0; i < n; i++) {
				Constraint c = constraintOf(comps[i]);
				// Going from start to middle adds half the extra, and from middle to end the other
				// half. Going straight from start to end adds all of it. With extra 11, the
				// offsets are 5 and then 6.
				if (c.group != previous) {
					if (previous == 0) pos += c.group == 1 ? extra / 2 : extra;
					else pos += extra - extra / 2;
					previous = c.group;
				}
				// The gap comes after the group offset, so it stays next to its component.
				pos += gaps[i];
				int across = sizeOf(comps[i], false).height;
				// Stretching across takes the whole cross room. Any size is then capped to that
				// room.
				if (row ? c.tall : c.wide) across = crossRoom;
				across = Math.min(across, crossRoom);
				int offset = c.align == 0 ? 0 : c.align == 1 ? (crossRoom - across) / 2 : crossRoom - across;
				if (row)
					comps[i].setBounds(pos, crossStart + offset, lengths[i], across);
				else
					comps[i].setBounds(crossStart + offset, pos, across, lengths[i]);
				pos += lengths[i];
			}
		}
	}
}
