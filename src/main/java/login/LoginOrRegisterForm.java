package login;

import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LLabel;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.StackLayout;
import guiElements.StatusLabel;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.TextFieldAble;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

import model.user.UserRegistration;

import util.Config;
import util.Inform;

public class LoginOrRegisterForm extends Container implements ActionListener {
  // constants
  static final String PRINCIPAL_PANEL_NAME = "P";
  static final String REGISTER_PANEL_NAME = "R";
  static final String CHANGE_PASSWORD_PANEL_NAME = "C";
  static final String CHANGE_NOTIFICATION_PANEL_NAME = "N";
  static final String DETAIL_PANEL_NAME = "D";
  static final String LOGIN_SUCCESS_MESSAGE =
    "You have successfully Logged In.";

  // instance variables
  protected ObsCatSessionCoordinator userTracker;
  protected TextFieldAble userNameTF;
  protected TextFieldAble passwordTF;
  protected LLabel messageLabel;

  protected ButtonAble loginButton;
  protected ButtonAble loginNoDismissButton;
  protected ButtonAble registerButton;
  protected ButtonAble changePasswordButton;
  protected ButtonAble changeNotificationButton;
  protected ButtonAble viewEditDetailsButton;
  protected ButtonAble clearButton;
  protected ButtonAble dismissButton;

  protected Container principalView;
  protected RegisterForm registerView;
  protected ChangePasswordForm passwordView;
  protected ChangeNotificationForm notificationView;
  protected UserDetailEditor viewEditDetailsView;

  protected Component viewShowing = null;
  protected Container mainViewCarousel;

  protected StatusLabel status;

  protected Vector observers;

  // private methods
  protected void switchToShowing(Component newViewShowing)  {
    String panelName = null;

    // get panel as assoc'd view if it's one of master set
    if (newViewShowing == principalView) panelName = PRINCIPAL_PANEL_NAME;
    else if (newViewShowing == this.registerView) 
      panelName = REGISTER_PANEL_NAME;
    else if (newViewShowing == this.passwordView)
      panelName = CHANGE_PASSWORD_PANEL_NAME;
    else if (newViewShowing == this.notificationView)
      panelName = CHANGE_NOTIFICATION_PANEL_NAME;
    else if (newViewShowing == this.viewEditDetailsView)
      panelName = DETAIL_PANEL_NAME;

    // flip carousel
    ((CardLayout)this.mainViewCarousel.getLayout())
      .show(this.mainViewCarousel, panelName);

    // note the view that's showing
    this.viewShowing = newViewShowing;
    // Revalidate so the newly shown card is laid out.
    this.validate();
  }

  // create stuff for principal panel or view
  public void constructPrincipleView() {
    // create components (text field have width of 8)
    userNameTF = ComponentFactory.createTextField(8);
    // The label starts as a long run of spaces, which gives it an initial width, presumably wide
    // enough for later messages.
    messageLabel = new LLabel(
      "                                                                                                 ",
      1);
    messageLabel.setFont(FontSet.PROMINENT);
    passwordTF = ComponentFactory.createPassWordTextField(16);
    passwordTF.setEchoCharacter('*');
    // associate a "user typed return => process user name and password"
    //   listener with passwordTF
    passwordTF.addKeyListener(
      new KeyAdapter() {
        public void keyTyped(KeyEvent e){
          // Return in the password field is handled like "Login & proceed", and the field text is
          // passed as obj so action uses it directly.
          if (e.getKeyChar() == '\n') {
            // if user typed return in password text field, process
            //   user name and password
            action(
              new Event(
                loginButton,
                0,
                null),
              passwordTF.getText());
          }
        }
      });

    // form login panel from bottom up
    Container loginButtonsPanel = LPanel.createPanel();
    loginButton = ComponentFactory.createButton(
      "Login & proceed",
      this);
    loginButtonsPanel.add((Component)loginButton);
    loginNoDismissButton = ComponentFactory.createButton(
      "Login & stay here",
      this);
    loginButtonsPanel.add((Component)loginNoDismissButton);

    Container messagePanel = LPanel.createPanel(
      new StackLayout(0));
    messagePanel.add(
      "Left",
      messageLabel);  // later for guidance/error message

    Container loginFormPanel = LPanel.createPanel(
      new StackLayout(1));
    // The panel created here is discarded.
    LPanel.createPanel();
    loginFormPanel.add(
      "Left",
      new LabeledComp(
        "User Name",
        "User Name",
        -100,
        (Component)userNameTF,
        0));
    loginFormPanel.add(
      "Left",
      new LabeledComp(
        "Password",
        "Password (Login)",
        -100,
        (Component)passwordTF,
        0));
    loginFormPanel.add(loginButtonsPanel);

    Container principalPanel = LPanel.createPanel();
    principalPanel.setLayout(new StackLayout(1));
    principalPanel.add(
      (Component)ComponentFactory.createLabel(
        "If you already have an account you can login",
        ComponentFactory.LEFT));
    if (Config.satelliteAcronym().equals("IDA"))
      principalPanel.add(
        (Component)ComponentFactory.createLabel(
          "In case of questions or problems please contact "+
          "  the ISO Helpdesk at http://iso.esac.esa.int/esupport/",
          ComponentFactory.LEFT));
    else
      principalPanel.add(
        (Component)ComponentFactory.createLabel(
          "In case of questions or problems please contact "+
          " " + Config.helpDeskEmail(),
          ComponentFactory.LEFT));
    Container statusPanel = LPanel.createPanel();
    status = new StatusLabel(400, 20);
    statusPanel.add(status);
    principalPanel.add(statusPanel);
    principalPanel.add(messagePanel);
    principalPanel.add(loginFormPanel);
    principalPanel.add(
      (Component)ComponentFactory.createLabel(
        "Otherwise you can...",
        ComponentFactory.LEFT));
    registerButton = ComponentFactory.createButton(
      "Register As New User",
      this);
    principalPanel.add((Component)registerButton);
    principalPanel.add(LPanel.createPanel()); // spacer
    principalPanel.add(
      (Component)ComponentFactory.createLabel(
        "Once logged-in you can...",
        ComponentFactory.LEFT));
    viewEditDetailsButton = ComponentFactory.createButton(
      "View/Edit Current User's Details",
      this);
    // The account buttons start enabled only when a user is already set; loginUser enables them
    // after a successful login.
    viewEditDetailsButton.setEnabled(userTracker.getCurrentUser() != null);
    principalPanel.add((Component)viewEditDetailsButton);
    principalPanel.add(
      (Component)ComponentFactory.createLabel(
        "Or you can...",
        ComponentFactory.LEFT));
    changePasswordButton = ComponentFactory.createButton(
      "Change Your Password",
      this);
    changePasswordButton.setEnabled(userTracker.getCurrentUser() != null);
    principalPanel.add((Component)changePasswordButton);
    // The notification button and view exist only when the acronym is "PSA". Elsewhere
    // changeNotificationButton stays null, and every use is guarded by the same test.
    if (Config.satelliteAcronym().equals("PSA")) {
      changeNotificationButton = ComponentFactory.createButton(
        "Change Your Notification Setting",
        this);
      changeNotificationButton.setEnabled(userTracker.getCurrentUser() != null);
      principalPanel.add((Component)changeNotificationButton);
    }
    principalPanel.add(LPanel.createPanel()); // spacer

    // add bottom-most clear and remove buttons
    Container buttonPanel = LPanel.createPanel();
    buttonPanel.setLayout(new StackLayout(0));
    clearButton = ComponentFactory.createButton("Clear", this);
    buttonPanel.add("Center", (Component)clearButton);
    dismissButton = ComponentFactory.createButton("Dismiss", this);
    buttonPanel.add("Center", (Component)dismissButton);

    // finally, frame everything in title box
    PageTitle title = new PageTitle(
      "Login, Registration & Account Maintenance",
      "Login, Registration & Account Maintenance");

    Container southPanel = LPanel.createPanel();
    southPanel.add(buttonPanel);

    principalView = LPanel.createPanel();
    principalView.setLayout(new BorderLayout());
    principalView.add("North", title);
    principalView.add("Center", principalPanel);
    principalView.add("South", southPanel);
  }

  // constructors
  public LoginOrRegisterForm(ObsCatSessionCoordinator inUserTracker) {
    userTracker = inUserTracker;
    this.observers = new Vector();

    // The principal view has to exist before the carousel is built, because it is the first card
    // added and the one shown at start.
    constructPrincipleView();

    // create views for child forms here
    registerView = new RegisterForm(this);
    passwordView = new ChangePasswordForm(
      userTracker, // pass on up view controller chain
      this); // pass on up view controller chain
    if (Config.satelliteAcronym().equals("PSA"))
      notificationView = new ChangeNotificationForm(
        userTracker, // pass on up view controller chain
        this); // pass on up view controller chain
    viewEditDetailsView = new UserDetailEditor(
      userTracker, // pass on up view controller chain
      this); // pass on up view controller chain

    // form carousel
    mainViewCarousel = LPanel.createPanel();
    mainViewCarousel.setLayout(new CardLayout());
    mainViewCarousel.add(PRINCIPAL_PANEL_NAME, principalView);
    mainViewCarousel.add(REGISTER_PANEL_NAME, this.registerView);
    mainViewCarousel.add(CHANGE_PASSWORD_PANEL_NAME, this.passwordView);
    if (Config.satelliteAcronym().equals("PSA"))
      mainViewCarousel.add(
        CHANGE_NOTIFICATION_PANEL_NAME,
        this.notificationView);
    mainViewCarousel.add(DETAIL_PANEL_NAME, this.viewEditDetailsView);
    this.setLayout(new BorderLayout());
    this.add("Center", mainViewCarousel);
    // Initial state: the login/profile card is showing.
    switchToShowing(principalView);
  }

  public void checkStatus() {
    // refresh the status label
    this.status.checkStatus();
  }

  public void setMessage(String msg)  {
    messageLabel.setText(msg);
  }

  public void show() {
    // refresh the status label
    this.status.checkStatus();
    super.show();
  }

  /*
   *  ACTION HANDLERS ...
   */

  public void loginUser(
    String userName,
    String pass,
    boolean dismissPanel) 
  {
    try {
      // change mouse to indicate busyness
      Handlers.activityIndicator.indicateBusy(true, "Logging in...");

      UserRegistration registration;
      
      registration = new UserRegistration();
      // registration.login throws on failure, so the buttons are enabled and the user is set only
      // after it succeeds.
      registration.login(userName, pass);

      // get things back to normal (mouse)
      Handlers.activityIndicator.indicateBusy(false);

      // enable other buttons (access to details, etc)
      changePasswordButton.setEnabled(true);
      if (Config.satelliteAcronym().equals("PSA"))
        changeNotificationButton.setEnabled(true);
      viewEditDetailsButton.setEnabled(true);

      this.clear();
      // Without braces only dismissModal depends on dismissPanel; setCurrentUser below runs in
      // both cases.
      if (dismissPanel)
        // dismiss Login/Profile panel automatically
        userTracker.dismissModal();
        
      userTracker.setCurrentUser(registration);
    }  
    catch (Exception exc) {
      Inform.error("Login Failed\n\n" + exc.getMessage());

      // restore mouse just in case
      Handlers.activityIndicator.indicateBusy(false);
    }
  }
  
  public void logout() {
    try {
      // change mouse to indicate busyness
      Handlers.activityIndicator.indicateBusy(true, "Logging out...");

      UserRegistration registration;
      
      // This registration object is only used for logout() after the guest login, and it is not
      // the object stored as the current user.
      registration = new UserRegistration();
      // log in as guest
      this.loginUser(
        "guest",
        "aaaaaaa",
        true); // true => dismiss panel
      // actually log out
      registration.logout();

      // get things back to normal (mouse)
      Handlers.activityIndicator.indicateBusy(false);
    }  
    catch (Exception exc) {
      Inform.error("Login Failed\n\n" + exc.getMessage());

      // restore mouse just in case
      Handlers.activityIndicator.indicateBusy(false);
    }
  }
  
  
  // generic button event handler
  public boolean action(Event event, Object obj) {
    // login, with or without dismissing the form
    if (
        event.target.equals(loginButton) ||
        event.target.equals(loginNoDismissButton)) {
      String userName = userNameTF.getText().trim();
      String pass;

      // use password text provided by listener event,
      //   if it was provided, otherwise get password text from
      //   passwordTF text field
      if (obj != null) pass = obj.toString().trim();
      else pass = passwordTF.getText().trim();

      // don't let user name be too big
      if (userName.length() > 8) {
        Inform.error(
          "Login Failed " +
          "\n\nusername can not exceed 8 characters" +
          "\nplease make sure you typed your username correctly");
        return false;
      }
      
      // sanity checks
      if ((userName.length() == 0) || (pass.length() == 0)) {
        Inform.error(
          "You must fill in the username field and the password field.");
        return false;
      }

      // pass on login information to subroutine
      loginUser(
        userName,
        pass,
        (event.target.equals(loginButton)));
        
      // notify all observers
      for (Enumeration e = this.observers.elements();  e.hasMoreElements(); )
        ((Observer)(e.nextElement())).update(
          null,
          "LOGIN");

      // old observers are dismissed, replace old vector with fresh empty vector
      this.observers = new Vector();
    }

    // register new user
    else if (event.target.equals(registerButton)) {
      switchToShowing(registerView);
      // The register form gets the same Vector instance; because the login or dismiss paths
      // replace this.observers, the register form keeps the old list.
      this.registerView.setObservers(observers);
    }

    // change password (current user)
    else if (event.target.equals(changePasswordButton)) {
      // Cleared before it is shown, so no passwords from an earlier visit remain.
      this.passwordView.clear();
      switchToShowing(passwordView);
    }

    // change notification setting (current user)
    else if (event.target.equals(changeNotificationButton)) {
      this.switchToShowing(this.notificationView);
      // Only reachable under "PSA", since the button exists only there; the name is refreshed
      // after the card is shown.
      this.notificationView.setUserName();
    }

    // view or edit current user details
    else if (event.target.equals(viewEditDetailsButton)) {
      // populate view
      this.viewEditDetailsView.showUser(
        userTracker.getCurrentUser());      
      switchToShowing(viewEditDetailsView);
    }

    // clear
    else if (event.target.equals(clearButton)) this.clear();

    // dismiss the form
    else if (event.target.equals(dismissButton)) {
      // close the view
      userTracker.dismissModal();

      // notify all observers
      for (Enumeration e = this.observers.elements();  e.hasMoreElements(); )
        ((Observer)(e.nextElement())).update(
          null,
          "LOGIN");

      // old observers are dismissed, replace old vector with fresh empty vector
      this.observers = new Vector();
    }

    // not handled here
    else return false;
    
    // Every handled branch returns true; an invalid login returns false early instead.
    return true;
  }

  // action listener interface event handler
  public void actionPerformed(ActionEvent actionEvent) {
    action(
      new Event(
        actionEvent.getSource(), 
        0, 
        null),
      null);
  }

  public void clear() {
    messageLabel.setText("");
    userNameTF.setText("");
    passwordTF.setText("");
  }

  /**
   * Child forms call this to return to the principal card; the login modal stays open.
   */
  public void dismissCurrentView() {
    // switch back to login/profile view (acts as implicit "close")
    this.switchToShowing(principalView);
  }

  public void setObserver(java.util.Observer observer) {
    // The null guard allows observers to be added even if this runs before the constructor has set
    // the Vector.
    if (this.observers == null) this.observers = new Vector();
    this.observers.add(observer);
  }
}
