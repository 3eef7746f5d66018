/*
 * Builds a form row with lower and upper bound inputs for right ascension and declination plus an
 * equinox choice, and hands the four bounds and the chosen epoch to callers through getters. When
 * the configured satellite acronym is PSA, the labels become Lon and Lat and the latitude row
 * comes first. In that case the equinox choice is not added to the container, though it is still
 * created and read. Saved state holds the equinox selection and, when enabled, text descriptions
 * of the bounds; setState restores only the equinox.
 */
package form.elements;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledInput;

import ida.interfaces.ChoiceAble;
import ida.interfaces.LabelAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import model.Settings;
import model.fields.Coordinates;

import util.Config;

public class RADecBoxInElement extends Container implements SaveStateCapable {
  static final String J2000_CHOICE="J2000",B1950_CHOICE="B1950";
  protected boolean saveRestoreNeeded=true;
  protected boolean setDescriptionInSettings=false;

  /**
   * Label text and findable text for each axis, set once in the constructor according to the
   * satellite acronym.
   */
  String raStr,decStr,raFindableText,decFindableText;

  RAInElement ra_lower,ra_upper;
  DecInElement dec_lower,dec_upper;
  ChoiceAble equinoxChoice;
  public RADecBoxInElement(Color backColor){
  this(backColor,"RADecBoxInElement");
  }
  public RADecBoxInElement(Color backColor, String name){
   String raHelpKey, decHelpKey;
   setName(name);
   if (Config.satelliteAcronym().equalsIgnoreCase("PSA")){
	   raStr="Lon";
	   decStr="Lat";
	   raFindableText="Longitude";
	   decFindableText="Latitude";
	   raHelpKey="Longitude";
	   decHelpKey="Latitude";
  } else {
  raStr="RA";
  decStr="DEC";
  raFindableText="RA";
  decFindableText="DEC";
  raHelpKey = "RA (interval)";
  decHelpKey = "Dec (interval)";
  }
  // Each input's name is the box name plus a suffix, such as RADecBoxInElement_ra_lower with the
  // default name.
  ra_lower=new RAInElement();ra_upper=new RAInElement();
  ra_lower.setName(name+"_ra_lower");ra_upper.setName(name+"_ra_upper");
  dec_lower=new DecInElement(); dec_upper=new DecInElement();
  dec_lower.setName(name+"_dec_lower");dec_upper.setName(name+"_dec_upper");

  LabelAble l1=ComponentFactory.createLabel("-",ComponentFactory.CENTER);
  LabelAble l2=ComponentFactory.createLabel("-",ComponentFactory.CENTER);

  Container p=LPanel.createPanel();
  p.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
  p.add(ra_lower);p.add((Component)l1);p.add(ra_upper);
  
  // The help key is passed both as the help key and as the help text for each labeled row.
  LabeledInput li=new LabeledInput(raStr,raHelpKey,raHelpKey,null,backColor,p);
  li.setFindableText(raFindableText);

  p=LPanel.createPanel();
  p.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
  p.add(dec_lower);p.add((Component)l2);p.add(dec_upper);
  LabeledInput li2=new LabeledInput(decStr,decHelpKey,decHelpKey,null,backColor,p);
  li2.setFindableText(decFindableText);

  equinoxChoice=ComponentFactory.createMultipleChoice();
  equinoxChoice.add("J2000");equinoxChoice.add("B1950");
  setLayout(new FlowLayout(FlowLayout.LEFT,3,0));
  if (Config.satelliteAcronym().equalsIgnoreCase("PSA")){
	  add(li2); add(li);
  }else{
	add(li);add(li2);add((Component)equinoxChoice);
  }
}

 /**
  * True when any one of the four bounds is set, so a single bound is enough.
  */
 public boolean isSet(){
  return (ra_lower.isSet() ||ra_upper.isSet() ||dec_lower.isSet() ||dec_upper.isSet());
 }
 public void clear(){
  ra_lower.clear();
  ra_upper.clear();
  dec_lower.clear();
  dec_upper.clear();
  equinoxChoice.select("J2000");
 }
 
 public double getRALower(){return ra_lower.getValue();}
 public double getRAUpper(){return ra_upper.getValue();}
 public double getDecLower(){return dec_lower.getValue();}
 public double getDecUpper(){return dec_upper.getValue();}
  /**
   * Any selection other than J2000, including B1950, maps to EPOCH_1950.
   */
  public int getEquinox() {
	  return
		  equinoxChoice.getSelectedItemString().equals("J2000") ? Coordinates.EPOCH_2000: Coordinates.EPOCH_1950;
  }
  	public void setDescriptionInSettings(boolean b){setDescriptionInSettings=b;}
	/**
	 * The equinox is always saved. Descriptions are added only when setDescriptionInSettings is
	 * true, which it is not by default, and at least one bound has text. Each description reads
	 * lower - upper, for example 10 - 20, with the equinox appended to the Dec line outside PSA.
	 */
	public Settings getState(){
	Settings s=new Settings(this.getName());
	s.addProperty("equinoxChoice",equinoxChoice.getSelectedItemString());
	if(setDescriptionInSettings){
	if((ra_lower.getText().length()>0 || ra_upper.getText().length()>0) || (dec_lower.getText().length()>0 || dec_upper.getText().length()>0)){
		if (Config.satelliteAcronym().equalsIgnoreCase("PSA")){
					s.setDescription(decStr,dec_lower.getText()+" - "+dec_upper.getText());
					s.setDescription(raStr,ra_lower.getText()+" - "+ra_upper.getText());
		}else{
			  s.setDescription(raStr,ra_lower.getText()+" - "+ra_upper.getText());
			  s.setDescription(decStr,dec_lower.getText()+" - "+dec_upper.getText()+"  "+ (equinoxChoice.getSelectedItemString()));
		}
	}
	}
	return s;
	}
	public void setState(Settings s){
	// Only the equinox is restored; the bound fields keep their current text.
	equinoxChoice.select(s.get("equinoxChoice").toString());
	}
	/**when a parent component wants to save/restore this state, it should turn off this component's save/restore feature*/
	public void setSaveRestoreNeeded(boolean saveRestoreNeeded) {
		this.saveRestoreNeeded = saveRestoreNeeded;
	}
	public boolean getSaveRestoreNeeded() {
		return saveRestoreNeeded;
	}
	
} // end of RADecBoxInElement
