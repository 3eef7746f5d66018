package form.elements;

import guiElements.ComponentFactory;
import guiElements.LabeledInput;

import ida.interfaces.SaveStateCapable;
import ida.interfaces.TextFieldAble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;
import model.fields.Coordinates;

/**
 * Class handles input of a position within the ecliptic coordinate system by providing labelled
 * longitude and latitude fields.
 */
public class EclipticPointInElement extends Container implements SaveStateCapable {
  /**
   * Both positions are read as text and parsed only when getCoordinates is called.
   */
  TextFieldAble longitude;
  TextFieldAble latitude;
  protected boolean saveRestoreNeeded = true; // default to true
  protected boolean setDescriptionInSettings = false; // default to false

  /**
   * Constructor.
   */
  public EclipticPointInElement (Color bgColor) {
    // 1. Create the textfield.
    longitude = ComponentFactory.createTextField(10);
    LabeledInput longitude_li = new LabeledInput(
      "Longitude",
      "Longitude (Ecliptic)",
      "Longitude (Ecliptic)",
      null,
      bgColor,
      (Component)longitude );

    latitude = ComponentFactory.createTextField(10);
    LabeledInput latitude_li = new LabeledInput(
      "Latitude",
      "Latitude (Ecliptic)",
      "Latitude (Ecliptic)",
      null,
      bgColor,
      (Component)latitude );

    // 3. Add all labelled inputs.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    this.add(longitude_li);
    this.add(latitude_li);
  }

  /**
   * Returns <TT>true</TT> if any one of the input fields is not empty.
   * @returns boolean Returns <TT>true</TT> there is a position, otherwise <TT>false</TT>.
   */
  public boolean isSet() {
     // A single filled field is enough to count as set, even though getCoordinates needs both.
     return (
         (  latitude.getText().trim().length() != 0) ||
         ( longitude.getText().trim().length() != 0));
  }

  /**
   * Method to clear the contents of all the text fields.
   */
  public void clear(){
    latitude.setText("");
    longitude.setText("");
  }

  /**
   * Returns the coordinates entered by the user.
   * They are given in terms of decimal degrees.
   * @returns Coordinates ecliptic coordinates at epoch 2000.
   */
  public Coordinates getCoordinates() {
    // Longitude is parsed first, so an empty or malformed longitude is reported before any
    // latitude problem. Only the upper limit of 360 is checked.
    float longitudeValue = Float.valueOf(longitude.getText().trim()).floatValue();

    if (longitudeValue > 360.0f) {
      throw new IllegalArgumentException("Longtitude greater than 360");
    }

    // Latitude must lie between -90 and 90 inclusive.
    float latitudeValue = Float.valueOf(latitude.getText().trim()).floatValue();

    if (latitudeValue > 90.0f) {
      throw new IllegalArgumentException("Latitude greater than 90");
    }

    if (latitudeValue < -90.0f) {
      throw new IllegalArgumentException("Latitude less than -90");
    }

    // The float values widen to double; the frame is always ecliptic at epoch 2000.
    return new Coordinates(longitudeValue, latitudeValue, Coordinates.ECLIPTIC, Coordinates.EPOCH_2000);
  }

  /**
   * Indicates - if true - that description is to be written out within settings by the getState method.
   */
  public void setDescriptionInSettings(boolean setDescriptionInSettings) {
    this.setDescriptionInSettings = setDescriptionInSettings;
  }

  /**
   * Returns the current state of the form element for purposes of saving.
   * Involves storing text contained within both objects that need to be saved.
   */
  public Settings getState() {
    Settings settings = new Settings(getName());
    settings.addProperty("longitude", longitude.getText());
    settings.addProperty("latitude", latitude.getText());

    // The descriptions are added per field, and only for fields that are non-empty.
    if (setDescriptionInSettings && (longitude.getText().length() > 0)) {
      settings.setDescription("Longitude", longitude.getText());
    }

    if (setDescriptionInSettings && (latitude.getText().length() > 0)) {
      settings.setDescription("Latitude", latitude.getText());
    }

    return settings;
  }

  /**
   * Sets the state of the form element via the given settings object.
   * Involves restoring text contained within the only objects that need to be saved.
   */
  public void setState(Settings settings) {
    // Both the "longitude" and "latitude" keys must be present in the settings.
    longitude.setText(settings.get("longitude").toString());
    latitude.setText(settings.get("latitude").toString());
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
