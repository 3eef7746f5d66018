/*
 * Lets the logged-in user change their password in an AWT form. The constructor builds three
 * masked fields and OK, Clear and Cancel buttons. Each button reports to actionPerformed, which
 * passes the source to action. action checks the input and asks the tracker's current user to
 * change the password. On success it empties the fields, and on success or Cancel it asks the
 * owning LoginOrRegisterForm to show its principal card again.
 */
package login;

import guiElements.ComponentFactory;
import guiElements.HelpIntros;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.MaintainsUserIdentification;
import ida.interfaces.TextFieldAble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import util.Inform;

public class ChangePasswordForm extends Container implements ActionListener {
  // constants
  static final String SUCCESS_MESSAGE = "Password Change Completed Successfully.";

  // instance variables
  protected MaintainsUserIdentification userTracker;
  /**
   * Owner of the card layout; dismissCurrentView flips it back to the principal view.
   */
  protected LoginOrRegisterForm viewController;
  protected TextFieldAble oldPasswordTF;
  protected TextFieldAble newPasswordTF1;
  protected TextFieldAble newPasswordTF2;
  protected ButtonAble proceedButton;
  protected ButtonAble clearButton;
  protected ButtonAble cancelButton;
  protected Container wrapperPanel;

  // constructor
  public ChangePasswordForm(MaintainsUserIdentification inUserTracker, LoginOrRegisterForm ROID)  {
    userTracker = inUserTracker;
    viewController = ROID;
    new HelpIntros();

    // Each field is 16 wide and echoes '*' so typed passwords stay hidden.
    oldPasswordTF = ComponentFactory.createPassWordTextField(16);
    oldPasswordTF.setEchoCharacter('*');
    newPasswordTF1 = ComponentFactory.createPassWordTextField(16);
    newPasswordTF1.setEchoCharacter('*');
    newPasswordTF2 = ComponentFactory.createPassWordTextField(16);
    newPasswordTF2.setEchoCharacter('*');

    Container fieldsPanel = LPanel.createPanel();
    fieldsPanel.setLayout(new StackLayout(1,0));
    fieldsPanel.add("Left",
      new LabeledComp(
        "Old Password",
        "Old Password",
        -150,
        (Component)oldPasswordTF,
        0));
    fieldsPanel.add("Left",
      new LabeledComp(
        "New Password",
        "New Password",
        -150,
        (Component)newPasswordTF1,
        0));
    fieldsPanel.add("Left",
      new LabeledComp(
        "New Password (again)",
        "New Password(again)",
        -150,
        (Component)newPasswordTF2,
        0));

    Container buttonPanel = LPanel.createPanel();
    buttonPanel.setLayout(new StackLayout(0));
    proceedButton = ComponentFactory.createButton("OK", this);
    buttonPanel.add("Center", (Component)proceedButton);
    clearButton = ComponentFactory.createButton("Clear", this);
    buttonPanel.add("Center", (Component)clearButton);
    cancelButton = ComponentFactory.createButton("Cancel", this);
    buttonPanel.add("Center", (Component)cancelButton);

    this.setLayout(new BorderLayout());
    wrapperPanel = LPanel.createPanel();
    wrapperPanel.setLayout(new BorderLayout());

    PageTitle title = new PageTitle(
      "Change Password", 
      "Change Password");

    Container southPanel = LPanel.createPanel();
    southPanel.add(buttonPanel);

    Container centerPanel = LPanel.createPanel();
    centerPanel.setLayout(new StackLayout(1));
    centerPanel.add("Center", fieldsPanel);

    wrapperPanel.add("North",title);
    wrapperPanel.add("Center",centerPanel);
    wrapperPanel.add("South",southPanel);
    this.add(wrapperPanel);
  }

  // generic button event handler
  public boolean action(Event event, Object obj) {
    // All three texts are read and trimmed before the target is checked, so surrounding spaces
    // never reach changePassword; for example " abc " becomes "abc".
    String oldPassword = oldPasswordTF.getText().trim();
    String newPassword1 = newPasswordTF1.getText().trim();
    String newPassword2 = newPasswordTF2.getText().trim();

    // proceed
    if (event.target.equals(proceedButton)) {
      // sanity checks
      if (
        (oldPassword.length() == 0)  ||
        (newPassword1.length() == 0) ||
        (newPassword2.length() == 0)) {
        // A field holding only spaces trims to empty and is rejected here, before any
        // password-change call.
        Inform.error("You have left some field blank");
        return false;
      }

      // second new password must match first
      if (!newPassword1.equals(newPassword2)) {
        // The fields are left as typed so the user can correct the mismatch.
        Inform.error("Versions of new password inconsistent");
        return true;
      }

      //  now try to change password
      try {
        // The busy indicator is turned off again on both the success path and in the catch block.
        Handlers.activityIndicator.indicateBusy(
          true,
          "Changing password...");

        // If this throws, the clear, dismiss and success notice below are skipped and the catch
        // block reports the exception message instead.
        userTracker.getCurrentUser().changePassword(oldPassword, newPassword1);
        // Fields are emptied before the view switches away, so no password text remains when the
        // form is shown again.
        this.clear();

        // switch back to login/profile view (acts as implicit "close")
        viewController.dismissCurrentView();
        Inform.notify(ChangePasswordForm.SUCCESS_MESSAGE);
        Handlers.activityIndicator.indicateBusy(false);
      } 
      catch (Exception exc) {
        Inform.error("Password Change Failed \n\n" + exc.getMessage());
        Handlers.activityIndicator.indicateBusy(false);
      }

      // Returns true after any change attempt, whether it succeeded or failed.
      return true;
    }

    // clear
    else if (event.target.equals(clearButton)) {
      this.clear();
      return true;
    }

    // cancel
    else if (event.target.equals(cancelButton)) {
      // switch back to login/profile view (acts as implicit "close")
      viewController.dismissCurrentView();
      return true;
    }

    // otherwise, not handled here
    return false;
  }

  // action listener interface event handler
  public void actionPerformed(ActionEvent actionEvent) {
    // Wraps the event source in an old-style Event with id 0 and a null argument, so action can
    // match the target against the three buttons.
    action(new Event(actionEvent.getSource(), 0, null),
      null);
  }

  /**
   * LoginOrRegisterForm calls this before switching to this card, so the form always opens with
   * empty fields.
   */
  public void clear() {
    this.clearPasswords();
  }

  public void clearPasswords() {
    oldPasswordTF.setText("");
    newPasswordTF1.setText("");
    newPasswordTF2.setText("");
  }
}
