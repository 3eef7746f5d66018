package form.elements;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;

import ida.interfaces.LabelAble;
import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;

/**
 * Class handles input of a box within the ecliptic coordinate system.
 */
public class EclipticBoxInElement extends Container implements SaveStateCapable {

  TextFieldAble longitude_lower;
  TextFieldAble longitude_upper;
  TextFieldAble latitude_lower;
  TextFieldAble latitude_upper;
  protected boolean saveRestoreNeeded = true; // default to true
  protected boolean setDescriptionInSettings = false; // default to false

  /**
   * Constructor.
   */
  public EclipticBoxInElement (Color bgColor) {
    // 1. Create the GUI elements.
    longitude_lower = ComponentFactory.createTextField(8);
    longitude_upper = ComponentFactory.createTextField(8);
    latitude_lower = ComponentFactory.createTextField(8);
    latitude_upper = ComponentFactory.createTextField(8);
    // One "-" label per axis, because an AWT component can sit in only one container.
    LabelAble longitude_seperator = ComponentFactory.createLabel("-", ComponentFactory.CENTER);
    LabelAble latitude_seperator = ComponentFactory.createLabel("-", ComponentFactory.CENTER);

    // 2. Create a std labelled input for each axis.
    Container longitudePanel = LPanel.createPanel();
    // The literal 00 is simply zero, so there are no gaps around the interval fields.
    longitudePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 00, 0));
    longitudePanel.add((Component)longitude_lower);
    longitudePanel.add((Component)longitude_seperator);
    longitudePanel.add((Component)longitude_upper);
    // The labels say "Galactic" although the class handles the ecliptic system; the label text has
    // no effect on parsing.
    LabeledInput longitude_li = new LabeledInput(
      "Longitude",
      "Longitude (Galactic - Interval)",
      "Longitude (Galactic - Interval)",
      null,
      bgColor,
      longitudePanel);

    Container latitudePanel = LPanel.createPanel();
    latitudePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    latitudePanel.add((Component)latitude_lower);
    latitudePanel.add((Component)latitude_seperator);
    latitudePanel.add((Component)latitude_upper);
    LabeledInput latitude_li = new LabeledInput(
      "Latitude",
      "Latitude (Galactic - Interval)",
      "Latitude (Galactic - Interval)",
      null,
      bgColor,
      latitudePanel );

    // 3. Add all labelled inputs.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    this.add(longitude_li);
    this.add(latitude_li);
  }

  /**
   * Returns <TT>true</TT> if any one of the box boundary fields is not empty.
   * @returns boolean Returns <TT>true</TT> if a search box has been specified, otherwise <TT>false</TT>.
   */
  public boolean isSet() {
     // Any single filled boundary counts as set. The getters still fail on the boundaries left
     // empty.
     return (( longitude_lower.getText().trim().length() != 0)  ||
            ( longitude_upper.getText().trim().length() != 0)  ||
            (   latitude_lower.getText().trim().length() != 0)  ||
            (   latitude_upper.getText().trim().length() != 0));
  }

  /**
   * Method to clear all the text fields.
   */
  public void clear(){
    longitude_lower.setText("");
    longitude_upper.setText("");
    latitude_lower.setText("");
    latitude_upper.setText("");
  }

  /**
   * Returns the lower longitude boundary entered by the user.
   * It is returned in terms of decimal degrees.
   * @returns float lower longitude boundary in decimal degrees.
   */
  public float getLongitudeLower()throws IllegalArgumentException {
    // Float.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, on empty
    // or non-numeric text. Only the upper bound is checked, so negative longitudes pass.
    float longitudeLower = Float.valueOf(longitude_lower.getText().trim()).floatValue();

    if (longitudeLower > 360.0f) {
      throw new IllegalArgumentException("Longtitude greater than 360");
    }

    return longitudeLower;
  }

  /**
   * Returns the upper longitude boundary entered by the user.
   * It is returned in terms of decimal degrees.
   * @returns float upper longitude boundary in decimal degrees.
   */
  public float getLongitudeUpper()throws IllegalArgumentException {
    // The same rules as for the lower longitude apply: empty text throws, values above 360 are
    // rejected, and negatives are accepted.
    float longitudeUpper = Float.valueOf(longitude_upper.getText().trim()).floatValue();

    if (longitudeUpper > 360.0f) {
      throw new IllegalArgumentException("Longtitude greater than 360");
    }

    return longitudeUpper;
  }

  /**
   * Returns the lower latitude boundary entered by the user.
   * It is returned in terms of decimal degrees.
   * @returns float lower latitude boundary in decimal degrees.
   */
  public float getLatitudeLower()throws IllegalArgumentException {
    // Latitude is accepted in the closed range -90 to 90, for example -90 passes and -90.5 fails.
    float latitudeLower = Float.valueOf(latitude_lower.getText().trim()).floatValue();

    if (latitudeLower > 90.0f) {
      throw new IllegalArgumentException("Latitude greater than 90");
    }
    if (latitudeLower < -90.0f) {
      throw new IllegalArgumentException("Latitude less than -90");
    }

    return latitudeLower;
  }

  /**
   * Returns the upper latitude boundary entered by the user.
   * It is returned in terms of decimal degrees.
   * @returns float upper latitude boundary in decimal degrees.
   */
  public float getLatitudeUpper()throws IllegalArgumentException {
    // Nothing checks that the upper latitude is at least the lower one, so a reversed box passes
    // through.
    float latitudeUpper = Float.valueOf(latitude_upper.getText().trim()).floatValue();

    if (latitudeUpper > 90.0f) {
      throw new IllegalArgumentException("Latitude greater than 90");
    }
    if (latitudeUpper < -90.0f) {
      throw new IllegalArgumentException("Latitude less than -90");
    }

    return latitudeUpper;
  }

  /**
   * Indicates - if true - that description is to be written out within settings by the getState method.
   */
  public void setDescriptionInSettings(boolean setDescriptionInSettings) {
    this.setDescriptionInSettings = setDescriptionInSettings;
  }

  /**
   * Returns the current state of the form element for purposes of saving.
   * Involves storing text contained within all four objects that need to be saved.
   */
  public Settings getState() {
    Settings settings = new Settings(getName());
    // All four raw texts are saved even when empty, so setState can always find every key.
    settings.addProperty("longitude_lower", longitude_lower.getText());
    settings.addProperty("longitude_upper", longitude_upper.getText());
    settings.addProperty("latitude_lower", latitude_lower.getText());
    settings.addProperty("latitude_upper", latitude_upper.getText());

    // A description is written for an axis only if it is enabled and at least one end of that axis
    // is filled, for example "10 - ".
    if (setDescriptionInSettings && ((longitude_lower.getText().length() > 0) || (longitude_upper.getText().length() > 0))) {
      settings.setDescription("Longitude", (longitude_lower.getText() + " - " + longitude_upper.getText()));
    }

    if (setDescriptionInSettings && ((latitude_lower.getText().length() > 0) || (latitude_upper.getText().length() > 0))) {
      settings.setDescription("Latitude", (latitude_lower.getText() + " - " + latitude_upper.getText()));
    }

    return settings;
  }

  /**
   * Sets the state of the form element via the given settings object.
   * Involves restoring text contained within the only objects that need to be saved.
   */
  public void setState(Settings settings) {
    // All four keys must be present in the settings, or this call fails.
    longitude_lower.setText(settings.get("longitude_lower").toString());
    longitude_upper.setText(settings.get("longitude_upper").toString());
    latitude_lower.setText(settings.get("latitude_lower").toString());
    latitude_upper.setText(settings.get("latitude_upper").toString());
  }

  /** Allows settings of the saveRestoreNeeded property. */
  public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
    this.saveRestoreNeeded = saveRestoreNeeded;
  }

  /** Returns the saveRestoreNeeded property. */
  public boolean getSaveRestoreNeeded() {
    return (saveRestoreNeeded);
  }
}
