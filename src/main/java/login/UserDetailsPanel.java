/*
 * Holds the twelve text fields for a user's name, email, address and phone details, and lays them
 * out in boxed groups. Each accessor returns its field's text trimmed. clear and showUser empty
 * the fields or load them from a UserRegistration. The constructor reads Config.satelliteAcronym()
 * to decide which fields are shown and how the state label is coloured. RegisterForm and
 * UserDetailEditor both use it as their scrolling form.
 */
package login;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.PanelInBox;
import guiElements.StackLayout;

import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import model.user.UserRegistration;

import util.Config;

public class UserDetailsPanel extends Container {

    // visual components of the panel

    protected Container wrapperPanel;

    /**
     * All twelve fields exist under every acronym, even those left off the layout, so accessors,
     * clear and showUser work the same everywhere.
     */
    protected TextFieldAble nameTF;
    protected TextFieldAble surnameTF;
    protected TextFieldAble emailTF;
    protected TextFieldAble phoneTF;
    protected TextFieldAble faxTF;
    protected TextFieldAble instituteTF;
    protected TextFieldAble addrTF1;
    protected TextFieldAble addrTF2;
    protected TextFieldAble townTF;
    protected TextFieldAble stateTF;
    protected TextFieldAble zipcodeTF;
    protected TextFieldAble countryTF;

    // methods

    //accessing fields

    public String name() {
        // Trimming means input of only blanks counts as empty in the callers' length checks.
        return nameTF.getText().trim();
    }
    public String surname() {
        return surnameTF.getText().trim();
    }
    public String email() {
        return emailTF.getText().trim();
    }
    public String phone() {
        return phoneTF.getText().trim();
    }
    public String fax() {
        return faxTF.getText().trim();
    }
    public String institute() {
        return instituteTF.getText().trim();
    }
    public String addr1() {
        return addrTF1.getText().trim();
    }
    public String addr2() {
        return addrTF2.getText().trim();
    }
    public String town() {
        return townTF.getText().trim();
    }
    public String state() {
        return stateTF.getText().trim();
    }
    public String zipcode() {
        return zipcodeTF.getText().trim();
    }
    public String country() {
        return countryTF.getText().trim();
    }

    /**
     * Fields left out of the layout, such as institute under "IDA", are emptied as well.
     */
    public void clear() {

        nameTF.setText("");
        surnameTF.setText("");
        emailTF.setText("");
        phoneTF.setText("");
        faxTF.setText("");
        instituteTF.setText("");
        addrTF1.setText("");
        addrTF2.setText("");
        townTF.setText("");
        stateTF.setText("");
        zipcodeTF.setText("");
        countryTF.setText("");

    }//clear

    /**
     * Loads every field, including ones not laid out, directly from the user's getters.
     */
    public void showUser(UserRegistration user) {
        nameTF.setText(user.getName());
        surnameTF.setText(user.getSurname());
        emailTF.setText(user.getEmail());
        phoneTF.setText(user.getPhone());
        faxTF.setText(user.getFax());
        instituteTF.setText(user.getInstitute());
        addrTF1.setText(user.getAddress1());
        addrTF2.setText(user.getAddress2());
        townTF.setText(user.getTown());
        stateTF.setText(user.getState());
        zipcodeTF.setText(user.getZipcode());
        countryTF.setText(user.getCountry());
    }//showUser

    public UserDetailsPanel(Color staticRequiredColor) {
        super();

        // The numbers are the column widths requested from ComponentFactory.
        nameTF = ComponentFactory.createTextField(25);
        surnameTF = ComponentFactory.createTextField(25);
        emailTF = ComponentFactory.createTextField(52);
        phoneTF = ComponentFactory.createTextField(31);
        faxTF = ComponentFactory.createTextField(31);
        instituteTF = ComponentFactory.createTextField(52);
        addrTF1 = ComponentFactory.createTextField(52);
        addrTF2 = ComponentFactory.createTextField(52);
        townTF = ComponentFactory.createTextField(52);
        stateTF = ComponentFactory.createTextField(35);
        zipcodeTF = ComponentFactory.createTextField(15);
        countryTF = ComponentFactory.createTextField(35);

        setLayout(new StackLayout(1,0));

        wrapperPanel = LPanel.createPanel();
        // Three boxed groups stack in this wrapper: email, mailing details, then telephone.
        wrapperPanel.setLayout(new StackLayout(1,3));

        PanelInBox administrationInfoPanel=new PanelInBox("Email Address");
        administrationInfoPanel.setLayout(new StackLayout(1));
        administrationInfoPanel.add("Left", new LabeledComp("e-mail", "Email Address", -100, (Component) emailTF, 0));

        PanelInBox mailingInfoPanel=new PanelInBox("Mailing information");
            
        mailingInfoPanel.setLayout(new StackLayout(1));
        Container all= LPanel.createPanel(new StackLayout(0));
        all.add("Left",  new LabeledComp("Name", "First Name", -100, (Component) nameTF, 0));
        all.add("Left",  new LabeledComp("Surname", "Surname", -100, (Component) surnameTF, 0));
        mailingInfoPanel.add("Left",  all);
        // Under "IDA" the institute row is omitted.
        if (!Config.satelliteAcronym().equals("IDA"))
          mailingInfoPanel.add("Left",  new LabeledComp("Institute", "Institute", -100, (Component) instituteTF, 0));
        Container po3= LPanel.createPanel(new StackLayout(1));
        po3.add("Top", (Component) addrTF1);
        po3.add("Top", (Component) addrTF2);
        mailingInfoPanel.add("Left",  new LabeledComp("Street Address", "Street Address", -100, po3, 0));
        mailingInfoPanel.add("Left",  new LabeledComp("City/Town", "Town/City", -100, (Component) townTF, 0));
        Container po4= LPanel.createPanel(new StackLayout(0));
        // Under "XSA" the state label takes LabeledComp's default colour, where the callers
        // require state. Under other acronyms except "IDA" it takes the colour passed in, where
        // state is optional. Under "IDA" there is no state row.
        if (Config.satelliteAcronym().equals("XSA"))
          po4.add("Left",  new LabeledComp("State/Province", "State", -100, (Component) stateTF, 0));
        else if (!Config.satelliteAcronym().equals("IDA"))
            po4.add("Left", new LabeledComp("State/Province", "State", -100, (Component) stateTF,staticRequiredColor, 0));
        // The shared state/zipcode row is added only outside "IDA", so a state added under "XSA"
        // is always placed on the form.
        if (!Config.satelliteAcronym().equals("IDA")) {
          po4.add("Left",  new LabeledComp("Zipcode", "Zip Code", -100, (Component) zipcodeTF, 0));
          mailingInfoPanel.add("Left",  po4);
        }
        mailingInfoPanel.add("Left",  new LabeledComp("Country", "Country", -100, (Component) countryTF, 0));

        PanelInBox phoneFaxPanel = new PanelInBox("Telephone information");

        phoneFaxPanel.setLayout(new StackLayout(1));
        // Phone and fax use the passed colour, matching the callers, which never require them.
        phoneFaxPanel.add("Left",  new LabeledComp("Phone", "Phone", -100, (Component) phoneTF, staticRequiredColor, 0));
        phoneFaxPanel.add("Left",  new LabeledComp("Fax", "Fax", -100, (Component) faxTF, staticRequiredColor, 0));

        wrapperPanel.add("Left Wide", administrationInfoPanel);
        wrapperPanel.add("Left Wide", mailingInfoPanel);
        wrapperPanel.add("Left Wide", phoneFaxPanel);
        add("Wide", wrapperPanel);   
    }
}
