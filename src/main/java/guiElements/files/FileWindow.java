/*
 * Builds a frame showing a file's text, either rendered as HTML in a scrolling pane or in a
 * read-only fixed-font text area with an optional range selected, under an optional name label.
 * The Dismiss button uses this frame as its listener and disposes it; the constructor packs the
 * frame but does not show it.
 */
package guiElements.files;

import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.EditorPane;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.TaggedLabel;
import guiElements.TextAreaWithColor;

import ida.interfaces.ButtonAble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * A window showing a file fetched from the archive, as plain text with the
 * part from start to end selected, or rendered as HTML.
 */
public class FileWindow extends CloseAbleFrame implements ActionListener {

	protected ButtonAble dismissButton;

	public FileWindow(String fileName, String title, String contents, int start, int end,
					  boolean toHtml, String windowName) {
		super(title);
		if (windowName != null)
			setName(windowName);
		// A null text becomes empty, so the length check below and both views still work.
		if (contents == null)
			contents = "";
		setLayout(new BorderLayout());

		if (fileName != null)
			add("North", new TaggedLabel(fileName, title, Color.white));

		if (toHtml) {
			EditorPane pane = new EditorPane(null, new Dimension(700, 500));
			pane.setText(contents);
			JScrollPane scroller = new JScrollPane(pane);
			scroller.setPreferredSize(new Dimension(700, 500));
			add("Center", scroller);
		} else {
			TextAreaWithColor textArea = new TextAreaWithColor(contents, 30, 85);
			textArea.setFont(FontSet.FIXED);
			textArea.setEditable(false);
			// Selection happens only for a non-empty range that lies inside the text; for example,
			// start 5 with end 3, or an end past the length, selects nothing.
			if (start >= 0 && end > start && end <= contents.length())
				textArea.select(start, end);
			add("Center", textArea);
		}

		dismissButton = ComponentFactory.createButton("Dismiss", this);
		Container buttonPanel = LPanel.createPanel(new FlowLayout());
		buttonPanel.add((Component) dismissButton);
		add("South", buttonPanel);
		pack();
	}

	/**
	 * Only the Dismiss button is given this listener, so any action here closes and releases the
	 * window.
	 */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
