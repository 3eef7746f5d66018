/*
 * Builds a user-registration screen and validates its input before creating an account through
 * UserRegistration. The user name and two password fields sit above a scrolling UserDetailsPanel,
 * with Register, Clear and Cancel buttons. Button clicks reach actionPerformed, which wraps them
 * as old-style AWT events for action. On a successful registration, action logs the new user in
 * through the LoginOrRegisterForm controller and tells each observer given to setObservers.
 */
package login;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LLabel;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PageTitle;
import guiElements.StackLayout;
import guiElements.TaggedLabel;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.ScrollPaneAble;
import ida.interfaces.TextFieldAble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

import model.user.UserRegistration;

import util.Config;
import util.Inform;

// General class for a form used by a client interface to create an account

public class RegisterForm extends Container implements ActionListener {

    // instance variables

    protected LoginOrRegisterForm viewController;

    protected TextFieldAble userNameTF;
    protected TextFieldAble passwordTF1;
    /**
     * Both password entries must be non-empty and equal before registration goes ahead.
     */
    protected TextFieldAble passwordTF2;

    protected Container wrapperPanel;
    UserDetailsPanel detailPanel;

    protected ButtonAble registerButton;
    protected ButtonAble clearButton;
    protected ButtonAble cancelButton;

    /**
     * Observers sent the "LOGIN" update after a successful registration; setObservers appends to
     * it, and action replaces it with an empty Vector once they have all been told.
     */
    protected Vector observers;

    static final String REGISTRATION_COMPLETED_MESSAGE = "Registration Completed Successfully.";

    /**
     * Empties the credential fields here, then has the details panel empty its own twelve fields.
     */
    public void clear() {
        clearPasswords();

        userNameTF.setText("");
        detailPanel.clear();
    }//clear

    /**
     * Also called after a successful registration, so the typed passwords are not left in the
     * form.
     */
    public void clearPasswords() {
        passwordTF1.setText("");
        passwordTF2.setText("");
    }


    // construction

    public RegisterForm(LoginOrRegisterForm controller_) {
        // The whole form goes into wrapperPanel: title North, fields Center, buttons South.
        super();
        setLayout(new BorderLayout());

        wrapperPanel = LPanel.createPanel();

        viewController = controller_;

        // user-name and password fields go at top..

        userNameTF = ComponentFactory.createTextField(8);

         passwordTF1 = ComponentFactory.createPassWordTextField(16);
        passwordTF1.setEchoCharacter('*');

        passwordTF2 = ComponentFactory.createPassWordTextField(16);
        passwordTF2.setEchoCharacter('*');

        Container credentialPanel = LPanel.createPanel();
        credentialPanel.setLayout(new StackLayout(1, 0));

        Container credentialPanel0 = LPanel.createPanel();
        credentialPanel0.setLayout(new StackLayout(0));
                // The user name field and its example hint share one row, stacked above the two
                // password rows.
                credentialPanel0.add("Left",  new LabeledComp("User Name", "User Name", -100, (Component) userNameTF, 0));

                credentialPanel0.add("Left", (Component) ComponentFactory.createLabel("(e.g. JSMITH for John Smith)",ComponentFactory.LEFT));

        credentialPanel.add("Left",credentialPanel0);
        credentialPanel.add("Left", new LabeledComp("Password", "Password (Registration)", -100, (Component) passwordTF1, 0));
        credentialPanel.add("Left", new LabeledComp("Confirm Password", "Password(again) - Registration", -100, (Component) passwordTF2, 0));

        Container accountNtPhoneFax = LPanel.createPanel();
        accountNtPhoneFax.add(credentialPanel);

        // The details panel is built with the secondary label colour, which it gives to the labels
        // of fields this form does not demand.
        detailPanel = new UserDetailsPanel(ColorSet.secondaryLabelColor);

        // The details panel is wrapped in a scroll pane so its long list of fields can scroll when
        // the window is small.
        ScrollPaneAble siPane = ComponentFactory.createScrollPane(detailPanel, ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,
                ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        Container fi = LPanel.createPanel();
        StackLayout fiLayout = new StackLayout(1);
        fi.setLayout(fiLayout);
        fi.add("Top Fill", (Container) siPane);

        Container fina = LPanel.createPanel();
        fina.setLayout(new StackLayout(1, 0));


        Container labelPanel = LPanel.createPanel();
        StackLayout labelPanelStack= new StackLayout(0, 0);
        labelPanel.setLayout(labelPanelStack);

        // Legend: the TaggedLabel added next is a blank sample in LabeledComp's default label
        // colour, showing which labels mark required fields.
        LLabel eachBold = new LLabel("You MUST fill in all the fields labeled with this color");
        eachBold.setFont(FontSet.SEMIPROMINENT);
        labelPanel.add(eachBold);
        labelPanel.add(new TaggedLabel("  ",LabeledComp.defaultLabelColor));
        fina.add(labelPanel);
        fina.add(accountNtPhoneFax);

        Container fin = LPanel.createPanel();
        fin.setLayout(new BorderLayout());
        // The legend and credentials go North and the scrolling details go Center, so the details
        // take whatever height is left.
        fin.add("North",fina);
        fin.add("Center",fi);


        Container buttonPanel = LPanel.createPanel();
        buttonPanel.setLayout(new StackLayout(0));

        // Each button is created with this form as its listener, so clicks arrive through
        // actionPerformed.
        registerButton = ComponentFactory.createButton("Register", this);
        buttonPanel.add("Center", (Component) registerButton);
        clearButton = ComponentFactory.createButton("Clear", this);
        buttonPanel.add("Center",(Component) clearButton);
        cancelButton = ComponentFactory.createButton("Cancel", this);
        buttonPanel.add("Center",(Component) cancelButton);

        wrapperPanel.setLayout(new BorderLayout());

        PageTitle l = new PageTitle("User Registration", "User Registration");
        Container buttonHoldingPanel = LPanel.createPanel();
        buttonHoldingPanel.add(buttonPanel);

        wrapperPanel.add("North", l);
        wrapperPanel.add("Center", fin);
        wrapperPanel.add("South", buttonHoldingPanel);
        add(wrapperPanel);
    }

    // action

    public boolean action(Event event_, Object obj) {

        // Inputs are read and trimmed before the target is checked, so Clear and Cancel read them
        // too. Because of the trim, only interior spaces fail the space check below.
        String name = userNameTF.getText().trim();

        String passwd1 = passwordTF1.getText().trim();
        String passwd2 = passwordTF2.getText().trim();

        if (event_.target.equals(registerButton)) {

          // Length tests stand in for presence. State counts as present unless the acronym is
          // "XSA", and under "IDA" state and zipcode are both treated as present. Example: under
          // "PSA" an empty state becomes st = 4 and passes. Under "XSA" it stays 0 and gives
          // "State missing".
          int st = detailPanel.state().length();
          if (!Config.satelliteAcronym().equals("XSA") && st == 0) {
                st = 4;
            }
            int zip = detailPanel.zipcode().length();
            if (Config.satelliteAcronym().equals("IDA")) {
                st = 4;
                zip = 4;
            }

            // One combined test covers every required field plus a space inside the user name.
            // Institute, second address line, phone and fax are not checked.
            if (
                    name.length() == 0 ||
                    (detailPanel.email()).length() == 0 ||
                    passwd1.length() == 0 ||
                    passwd2.length() == 0 ||
                    detailPanel.name().length() == 0 ||
                    detailPanel.surname().length() == 0 ||
                    detailPanel.addr1().length() == 0 ||
                    detailPanel.town().length() == 0 ||
                    st == 0 ||
                    detailPanel.country().length() == 0 ||
                    zip == 0 ||
                                       ((name.indexOf(" ") != -1))  )
            {
                // Only the first problem is reported. The order is user name, space in user name,
                // email, passwords, then name through country.
                if (name.length() == 0) Inform.error("Username missing. This must be given.");
                else if ((name.indexOf(" ") != -1)) Inform.error("Blank spaces are not allowed in the Username.");
                else if ((detailPanel.email()).length() == 0) Inform.error("Email address missing. This must be given.");
                else {
                    if (passwd1.length() == 0 ||passwd2.length()== 0) Inform.error("Password missing. This must be entered twice.");
                    else if (detailPanel.name().length() == 0) Inform.error("Name missing. This must be given.");
                    else if (detailPanel.surname().length() == 0) Inform.error("Surname missing. This must be given.");
                    else if (detailPanel.addr1().length() == 0) Inform.error("Address missing. This must be given.");
                    else if (detailPanel.town().length() == 0) Inform.error("Town missing. This must be given.");
                    else if (st == 0) Inform.error("State missing. This must be given.");

                    else if (zip == 0) Inform.error("Zipcode missing. This must be given.");

                    else if (detailPanel.country().length() == 0) Inform.error("Country missing. This must be given.");

                    else Inform.error("Field missing.");
                }//else
                // The only path that returns false for the Register button. A password mismatch or
                // a failed registration still returns true.
                return false;

            } else if (!passwd1.equals(passwd2)) {
                Inform.error("Versions of password inconsistent");
            } else {

                try {
                        // The busy indicator is switched off again on both the success and
                        // exception paths below.
                        Handlers.activityIndicator.indicateBusy(true, "Registering...");

                        // Trimmed values go to the registration, including the password, so
                        // leading or trailing blanks typed in a password are dropped.
                        new UserRegistration().register(name, passwd1, detailPanel.name(), detailPanel.surname(), detailPanel.institute(),
                                detailPanel.addr1(), detailPanel.addr2(), detailPanel.town(), detailPanel.state(), detailPanel.zipcode(), detailPanel.country(),
                                detailPanel.email(), detailPanel.phone(), detailPanel.fax());

                        clearPasswords();

                        // The form is dismissed before logging in, and the success notice appears
                        // after the login call returns. The final true argument to loginUser is
                        // passed as given.
                        viewController.dismissCurrentView();

                        viewController.loginUser(name, passwd1, true);
                        Inform.notify("Registration Completed Successfully.");

                        Enumeration e = observers.elements();


                        while (e.hasMoreElements()) {

                            Observer observer = (Observer) e.nextElement();

                            // Each observer gets a null Observable and the string "LOGIN" as its
                            // argument.
                            observer.update(null, "LOGIN");
                        }
                        // The list is emptied after notifying, so observers added earlier are not
                        // told again by a later registration.
                        observers = new Vector();

                       Handlers.activityIndicator.indicateBusy(false);
                } catch (Exception e) {

                     // Any exception from registration, login or notification is printed, shown to
                     // the user, and the busy indicator is cleared. The form stays in whatever
                     // state it had reached.
                     e.printStackTrace();
                    Inform.error(e);
                   Handlers.activityIndicator.indicateBusy(false);
                }
            }
            return true;
        } else if (event_.target.equals(clearButton)) {
            clear();
            return true;
        } else if (event_.target.equals(cancelButton)) {
            viewController.dismissCurrentView();
            return true;
        } else
            return false;

    }//action method


    public void actionPerformed(ActionEvent e) {

        // Wraps the ActionEvent as a java.awt.Event whose target is the clicked component, with id
        // 0 and no argument, so action can match it against the buttons.
        action(new Event(e.getSource(), 0, null), null);

    }

    public void setObservers(Vector vec_) {
        // The list is created on first use. Every call appends all elements of vec_ to it, keeping
        // duplicates, so repeated calls add up.
        if(observers==null)
            observers=new Vector();

        Enumeration e=vec_.elements();
        while(e.hasMoreElements())
            observers.add(e.nextElement());
    }
}//class RegisterForm
