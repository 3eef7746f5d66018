package login;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.LabelAble;
import ida.interfaces.MaintainsUserIdentification;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The page where the current user chooses whether to be notified, a sibling
 * of ChangePasswordForm. The client has no call that stores the choice on the
 * archive, so it is kept in the form (getNotify) until the page is left.
 */
public class ChangeNotificationForm extends Container implements ActionListener {

  // instance variables
  protected MaintainsUserIdentification userTracker;
  protected LoginOrRegisterForm viewController;
  protected LabelAble userLabel;
  protected CheckBoxAble notifyCheckBox;
  protected ButtonAble proceedButton;
  protected ButtonAble cancelButton;
  /**
   * The checkbox starts checked. The choice lasts only as long as this form object.
   */
  protected boolean notify = true;

  // constructor
  public ChangeNotificationForm(MaintainsUserIdentification inUserTracker, LoginOrRegisterForm ROID) {
    userTracker = inUserTracker;
    viewController = ROID;

    userLabel = ComponentFactory.createLabel("", ComponentFactory.LEFT);
    notifyCheckBox = ComponentFactory.createCheckBox("Notify me by e-mail", notify);

    Container fieldsPanel = LPanel.createPanel();
    // A column in which Left aligns each field to the left edge.
    fieldsPanel.setLayout(new StackLayout(1));
    fieldsPanel.add("Left", (Component)userLabel);
    fieldsPanel.add("Left", (Component)notifyCheckBox);

    Container buttonPanel = LPanel.createPanel();
    // A row in which both buttons sit in the middle group, centred together.
    buttonPanel.setLayout(new StackLayout(0));
    proceedButton = ComponentFactory.createButton("OK", this);
    buttonPanel.add("Center", (Component)proceedButton);
    cancelButton = ComponentFactory.createButton("Cancel", this);
    buttonPanel.add("Center", (Component)cancelButton);

    this.setLayout(new BorderLayout());
    Container wrapperPanel = LPanel.createPanel();
    wrapperPanel.setLayout(new BorderLayout());
    wrapperPanel.add("North", new PageTitle("Change Notification Setting", "Change Notification Setting"));
    Container centerPanel = LPanel.createPanel();
    centerPanel.setLayout(new StackLayout(1));
    centerPanel.add("Center", fieldsPanel);
    wrapperPanel.add("Center", centerPanel);
    Container southPanel = LPanel.createPanel();
    southPanel.add(buttonPanel);
    wrapperPanel.add("South", southPanel);
    this.add(wrapperPanel);
  }

  /**
   * Shows the name of the current user and the choice kept for it.
   */
  public void setUserName() {
    // With no current user, the label shows an empty name instead of failing.
    String name = userTracker.getCurrentUser() != null ? userTracker.getCurrentUser().getUserID() : "";
    userLabel.setText("User: " + name);
    // Resets the checkbox to the kept choice, discarding a change that was cancelled.
    notifyCheckBox.setState(notify);
  }

  public boolean getNotify() {
    return notify;
  }

  // generic button event handler
  public boolean action(Event event, Object obj) {
    if (event.target.equals(proceedButton)) {
      // Only OK stores the checkbox state. Cancel leaves the earlier choice in notify.
      notify = notifyCheckBox.getState();
      viewController.dismissCurrentView();
      return true;
    }
    else if (event.target.equals(cancelButton)) {
      viewController.dismissCurrentView();
      return true;
    }
    // Returning false for any other target lets AWT pass the event on.
    return false;
  }

  // action listener interface event handler
  public void actionPerformed(ActionEvent actionEvent) {
    // Wraps the listener call as an old-style Event whose target is the source button, so the
    // comparisons in action match.
    action(new Event(actionEvent.getSource(), 0, null), null);
  }
}
