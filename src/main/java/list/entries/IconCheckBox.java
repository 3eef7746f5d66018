package list.entries;

import guiElements.ComponentFactory;

import ida.interfaces.CheckBoxAble;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.Model;
import model.fields.Field;
import model.vector.ObsKeys;

/**
  A container for a checkbox used as part of an icon.
  The box is checked when an icon is marked.
*/
public class IconCheckBox extends Container implements ActionListener {

  protected ObsKeys obsId;
  protected Field imageField;
  protected CheckBoxAble iconCheckBox;
  protected Model obsList;

  /**
    Creates a new icon checkbox.
  */
  public IconCheckBox(ObsKeys theObsId, Field image){

    // Zero gaps keep the box tight inside the icon.
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    obsId = theObsId;
    imageField = image;
    iconCheckBox = ComponentFactory.createLCheckBox();
    iconCheckBox.addActionListener(this);
    add((Component)iconCheckBox);

    // Mouse events are enabled on the container itself, apart from the checkbox's own action
    // events.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }// IconCheckBox()

  /**
    Creates a new icon checkbox AND sets its model and state at construction time.
  */
  public IconCheckBox( ObsKeys theObsId, Field image, Model shoppingList, boolean selected){
    this( theObsId, image);
    obsList = shoppingList;
    // Setting the state here does not mark the icon; only actionPerformed calls Model.markIcon or
    // unMarkIcon.
    iconCheckBox.setState( selected);
  }// IconCheckBox()

  public ObsKeys getObsKeys(){
    return obsId;
  }// getObsKeys()

  public Field getImageField(){
    return imageField;
  }// getImageField()

  public void setModel(Model model){
    obsList = model;
  }// setModel

  /**
   * Sets the state of the contained checkbox.
   */
  public void setState( boolean newVal){
    iconCheckBox.setState( newVal);
  }// setState()

  public boolean getState(){
    return iconCheckBox.getState();
  }// getState()

  /**
    so a container with this checkbox can be enabled and disabled individually.
  */
  public void setEnabled( boolean enable){
    iconCheckBox.setEnabled( enable);
  }// setEnabled

  public CheckBoxAble getCheckBox(){
    return iconCheckBox;
  }// getCheckBox

  public void actionPerformed(ActionEvent event){
    // Marking goes through static Model calls, so the model set by setModel or the constructor is
    // not used here.
    if (getState()){ // then mark the icon
      Model.markIcon(obsId, imageField);
    }else{ // unmark the icon
      Model.unMarkIcon(obsId, imageField);
    }// else
  }// actionPerformed()

}// class IconCheckBox
