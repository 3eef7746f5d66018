/*
 * Shows and edits the stored details of the logged-in user, reusing UserDetailsPanel as the form.
 * showUser fills the header labels and the panel from a UserRegistration. The Save button checks
 * the same required fields as registration, then writes the panel's values back through
 * changeUserRegistration on the user obtained from the MaintainsUserIdentification tracker. Clear
 * and Cancel act only on the panel and the view controller.
 */
package login;

import guiElements.ColorSet;
import guiElements.ComponentFactory;
import guiElements.LLabel;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;
import ida.interfaces.MaintainsUserIdentification;
import ida.interfaces.ScrollPaneAble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import model.user.UserRegistration;

import util.Config;
import util.Inform;

public class UserDetailEditor extends Container implements ActionListener {
   
    protected Container wrapperPanel;
    static final String SUCCESS_MESSAGE = "Details successfully saved.";

    /**
     * The source of the logged-in user at save time. The user passed to showUser is not kept, so
     * the tracker alone decides whose details are saved.
     */
    protected MaintainsUserIdentification userTracker;
    protected LoginOrRegisterForm viewController;

    LabelAble accountLabel;
    /**
     * Shows remaining and total quota, or is blanked under "PSA".
     */
    LLabel quotaLabel;
    UserDetailsPanel detailPanel;
    
    protected ButtonAble saveButton;
    protected ButtonAble clearButton;
    protected ButtonAble cancelButton;

    public void clear ()
    {
        // Only the detail fields are emptied; the account and quota labels keep their text.
        detailPanel.clear();
    }
    
    public void showUser (UserRegistration user)
    {
        // Note that an exception from the user's getters before the quota block is not caught
        // here.
        accountLabel.setText("Details For Account "+ user.getUserID());
        
        if (Config.satelliteAcronym().equals("PSA"))
            quotaLabel.setText("");
        else {
            try {
                // Uses the default locale's number format, so the decimal separator follows the
                // locale. The pattern gives at least one integer digit and one or two decimals: 7
                // prints as "7.0" and 0.25 as "0.25".
                DecimalFormat df=  (DecimalFormat) DecimalFormat.getInstance();
                df.applyPattern("#0.0#");
                String lab=  "Quota Remaining (MBytes): "+ df.format(user.getRemainingQuota())+
                " from "+ df.format(user.getQuota());
                // If reading either quota throws, an error is shown with the exception message,
                // the label keeps its old text, and the detail fields are still filled below.
                quotaLabel.setText(lab);
            }
            catch (Exception ex) { Inform.error("Could not read quota.\n\n"+ex.getMessage()); }
        }
        
        detailPanel.showUser(user);
    }
    
    public UserDetailEditor (MaintainsUserIdentification ut, LoginOrRegisterForm viewController_) {
        super();

        userTracker=ut;
        viewController=viewController_;
        
        detailPanel =new UserDetailsPanel(ColorSet.secondaryLabelColor);
    
        ScrollPaneAble siPane = ComponentFactory.createScrollPane(detailPanel,
               ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED, ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        Container fi = LPanel.createPanel();
        fi.setLayout(new BorderLayout(0, 0));

        // Empty panels North, West and East of the scroll pane act as margins around it; nothing
        // is placed South.
        fi.add("North",LPanel.createPanel());
        fi.add("West",LPanel.createPanel());
        fi.add("East",LPanel.createPanel());

        fi.add("Center", (Container) siPane);

        Container fina = LPanel.createPanel();
        StackLayout finaLayout = new StackLayout(1);
        fina.setLayout(finaLayout);

        accountLabel= ComponentFactory.createLabel("-----No User Specified------", ComponentFactory.CENTER);
        // Placeholder text shown until showUser is first called.
        quotaLabel= new LLabel("------------------No User Specified-------------------",0,400);

        fina.add((Component) accountLabel);
        fina.add(quotaLabel);
    

        Container fin = LPanel.createPanel();
        fin.setLayout(new BorderLayout());
        fin.add("North",fina);
        fin.add("Center",fi);

        Container buttonPanel = LPanel.createPanel();
        buttonPanel.setLayout(new StackLayout(0));

        // Buttons are registered with this editor, so clicks reach action through actionPerformed.
        saveButton= ComponentFactory.createButton("Save", this);
        buttonPanel.add("Center", (Component) saveButton);
        clearButton = ComponentFactory.createButton("Clear", this);
        buttonPanel.add("Center", (Component) clearButton);
        cancelButton = ComponentFactory.createButton("Cancel", this);
        buttonPanel.add("Center", (Component) cancelButton);

        setLayout(new BorderLayout());

        wrapperPanel = LPanel.createPanel();
        wrapperPanel.setLayout(new BorderLayout());

        PageTitle l = new PageTitle("Account Details", "User Details");
        Container buttonHoldingPanel = LPanel.createPanel();
        buttonHoldingPanel.add(buttonPanel);

        wrapperPanel.add("North", l);
        wrapperPanel.add("Center", fin);
        wrapperPanel.add("South", buttonHoldingPanel);
        add(wrapperPanel);
    };

    public boolean action(Event event_, Object obj) {

        if (event_.target.equals(saveButton)) {
            
             // Same rule as registration: state is required only under "XSA", and under "IDA"
             // neither state nor zipcode is required.
             int st=detailPanel.state().length();
            if (!Config.satelliteAcronym().equals("XSA") && st==0) st=4;
            int zip=detailPanel.zipcode().length();
            if (Config.satelliteAcronym().equals("IDA"))
                 {st=4;zip=4;}
            
            if (detailPanel.name().length()==0||detailPanel.surname().length()==0||
                (detailPanel.email()).length()==0||
                detailPanel.addr1().length()==0||
                detailPanel.town().length()==0||
                st==0||
                detailPanel.country().length()==0||zip==0)
            {
                // Reports only the first missing field. After any of these errors, control falls
                // through to the final return false.
                if ((detailPanel.name()).length()==0)Inform.error("Name missing. This must be given.");
                else if((detailPanel.surname()).length()==0)Inform.error("Surname missing. This must be given.");
              
                else if((detailPanel.email()).length()==0)Inform.error("Email address missing. This must be given.");
                else if((detailPanel.addr1()).length()==0)Inform.error("Address missing. This must be given.");
                else if((detailPanel.town()).length()==0)Inform.error("Town missing. This must be given.");
                else if(st==0)Inform.error("State missing. This must be given.");
                else if(zip==0)Inform.error("Zipcode missing. This must be given.");
                else if (detailPanel.country().length()==0)Inform.error("Country missing. This must be given.");
               
                else Inform.error("Field missing.");
            }
            else {
                UserRegistration user = userTracker.getCurrentUser();
                // Validation passes first, so the user sees a missing-field error before the
                // not-logged-in one.
                if (user == null) {
                    Inform.error("You must be logged in to set a users details.");
                } else {
                    try {
                        Handlers.activityIndicator.indicateBusy(true, "Changing details...");

                         // Under "IDA", empty strings are stored for institute, state and zipcode,
                         // since the panel does not lay those fields out there.
                         if (Config.satelliteAcronym().equals("IDA"))
                             user.changeUserRegistration(detailPanel.name(),detailPanel.surname(),"",detailPanel.addr1(),
                           detailPanel.addr2(),detailPanel.town(),"","",detailPanel.country(),detailPanel.email(),detailPanel.phone(),detailPanel.fax());
                         else
                              user.changeUserRegistration(detailPanel.name(),detailPanel.surname(),detailPanel.institute(),detailPanel.addr1(),
                           detailPanel.addr2(),detailPanel.town(),detailPanel.state(),detailPanel.zipcode(),detailPanel.country(),detailPanel.email(),detailPanel.phone(),detailPanel.fax());
                  
                        // The panel is refilled from the user object after the change, so it shows
                        // what that object now holds.
                        detailPanel.showUser(user);

                        Inform.notify(SUCCESS_MESSAGE);
                        Handlers.activityIndicator.indicateBusy(false);
                    } catch (Exception e) {
                        // On failure the typed values stay in the panel, so the user can correct
                        // and save again.
                        Inform.error("Save Failed\n\n" + e.getMessage());
                        Handlers.activityIndicator.indicateBusy(false);
                    }
                }
                // Returned whether the save succeeded or no user was logged in.
                return true;
            }

        } else if (event_.target.equals(clearButton)) {
            clear();
            return true;
        } else if (event_.target.equals(cancelButton)) {
            viewController.dismissCurrentView();
            return true;
        }
        return false;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Adapts the ActionEvent into an old-style Event whose target is the clicked button, so
        // action can compare it with the buttons.
        action (new Event(e.getSource(),0,null),null);
    }
}
