/*
 * Shows one user message as a column of a type label, a read-only colored text area and a Dismiss
 * button. The constructor builds these once, and newMessage later reuses the same label and area,
 * changing their text and background for the given type. Clicking Dismiss reaches actionPerformed,
 * which forwards to the old-style action handler, and that asks the stored message coordinator to
 * dismiss the message.
 */
package guiElements;

import ida.interfaces.ButtonAble;
import ida.interfaces.LabelAble;
import ida.interfaces.PresentsUserMessages;
import ida.interfaces.TextAreaAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import util.StaticTools;

/**
 * A user message container which contains a label, a system message,
 * and a "Dismiss" button.  Displays a message and lets the user acknowledge
 * it.
 */

public class UserMessageView extends Container implements ActionListener {
	public static final int LINE_WIDTH = 100;
	public static final int TEXT_AREA_WIDTH = 70;

	public static final int MAX_MESSAGE_LENGTH = 10000;

	protected PresentsUserMessages messageCoordinator;

	protected LabelAble label;
	protected TextAreaAble messageTextArea;
	
	protected Container buttonPanel;
	protected ButtonAble dismissButton;

	/**
	 * background colors for messages, warnings and errors
	 */
	protected static Color notificationColor = Color.green;
	protected static Color warningColor = Color.yellow;
	protected static Color errorColor = Color.red;

	protected Container wrapperPanel;

	/**
	 * The dismiss button tells the message coordinator to dismiss the message.
	 */
	public boolean action(java.awt.Event event, Object arg) {
		// Returning true marks the event handled; any target other than the button or the text
		// area returns false so it is left to other handlers.
		if (event.target.equals(dismissButton)) {
			// The coordinator may be null, in which case the click is consumed without effect.
			if (messageCoordinator!=null) {
				messageCoordinator.dismissMsg();
			}

			return true;
		} else if (event.target.equals(messageTextArea)) {
			return true;
		} else {
			return false;
		}
	};

	/**
	 * forwards to action
	 */
	public void actionPerformed(ActionEvent e) {
		// The clicked button is the event source, so it becomes the Event target that action
		// compares; the id and argument are not read by action.
		action(new Event(e.getSource(), 0, null), null);
	};

	/**
	 * type 0 is a message, 1 a warning, anything else an error
	 */
	public UserMessageView(String message, int type, PresentsUserMessages persona) {
		super();
		StackLayout messagePanelLayout = new StackLayout(1, 10);
		this.setLayout(messagePanelLayout);
		wrapperPanel = LPanel.createPanel();
		wrapperPanel.setLayout(new StackLayout(0, 10));

		messageCoordinator = persona;

		// A null or empty message is replaced by a fixed error text.
		if (message==null) message = "Error, please restart your IDA session";
		else if (message.length() == 0) message = "Error, please restart your IDA session";

		messageTextArea = ComponentFactory.createTextArea(StaticTools.split(message, LINE_WIDTH), 10, TEXT_AREA_WIDTH);
		messageTextArea.setEditable(false);
		// Any type other than 0 or 1, for example 2 or -1, falls to the Error label and the error
		// color.
		if (type == 0){
			this.add((Component) (label = ComponentFactory.createLabel("Message", ComponentFactory.CENTER)));
			messageTextArea.setBackColor(notificationColor);
		} else if (type == 1) {
			this.add((Component) (label = ComponentFactory.createLabel("Warning", ComponentFactory.CENTER)));
			messageTextArea.setBackColor(warningColor);
		} else {
			this.add((Component) (label = ComponentFactory.createLabel("Error", ComponentFactory.CENTER)));
			messageTextArea.setBackColor(errorColor);
		}

		invalidate();
		validate();

		// The label, the wrapped text area and the button panel are added in that order, which
		// sets their order in this container's layout.
		wrapperPanel.add((Component) messageTextArea);

		this.add(wrapperPanel);
		buttonPanel = LPanel.createPanel();
		buttonPanel.setLayout(new StackLayout(0));
		dismissButton = ComponentFactory.createButton("Dismiss", 1, 60);
		// Registering this view routes button clicks to actionPerformed.
		dismissButton.addActionListener(this);
		buttonPanel.add((Component) dismissButton);
		this.add(buttonPanel);
	}

	public static void setColors(Color notification,
							Color warning,
							Color error) {
		// A null argument leaves that color unchanged; colors are read only when a message is
		// built or replaced, so a message already on screen keeps its background.
		if (notification!=null) notificationColor = notification;
		if (warning!=null) warningColor = warning;
		if (error!=null) errorColor = error;
	}

	/**
	 * Shows a new message with the label and color for its type.
	 */
	public void newMessage(String message, int type, PresentsUserMessages calledBy) {
		messageCoordinator = calledBy;

		if (message==null) message = "Error, please restart your IDA session";
		else if (message.length() == 0) message = "Error, please restart your IDA session";
		// A 12000-character message keeps its first 10000 characters; truncation happens before
		// the text is passed to StaticTools.split.
		if (message.length()>MAX_MESSAGE_LENGTH) message = message.substring(0, MAX_MESSAGE_LENGTH);
		messageTextArea.setText(StaticTools.split(message, LINE_WIDTH));
		if (type == 0){
			label.setText("Message");
			messageTextArea.setBackColor(notificationColor);
		} else if (type == 1){
			label.setText("Warning");
			messageTextArea.setBackColor(warningColor);
		} else {
			label.setText("Error");
			messageTextArea.setBackColor(errorColor);
		}
	}
};
