package list;

import guiElements.ComponentFactory;
import guiElements.LPanel;

import ida.interfaces.ChoiceAble;
import ida.interfaces.SaveStateCapable;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import model.Settings;

//need to pass the list of choices and an integer selected from them

public class IncrementView extends Container implements SaveStateCapable {

  protected int[] increments;
  protected boolean saveRestoreNeeded = true;
  protected boolean setDescriptionInSettings = true;
  protected ChoiceAble choice;
  protected Container wrapperPanel;

 /**
  * Adds string prefix+value to the Choice for ints in increments. The first one is dealt with specially
  * if it is 1, since it is 'Each One'. Hence prefix+1+suffix is skipped.
  * @param increments int[]
  * @param selectedIndex int the default index to be selected from increments
  * @param prefix String
  * @param suffix String
  */
  public IncrementView(int[] increments, int selectedIndex, String prefix, String suffix) {
    setLayout(new FlowLayout());
    wrapperPanel = LPanel.createPanel();
    wrapperPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    choice = ComponentFactory.createMultipleChoice();
    this.increments = increments;
    choice.setName("IncrementView_"+prefix+"_"+suffix+"_"+increments.length);
    choice.setSaveRestoreNeeded(false);
    choice.setMultiple(false);
    choice.setAny(false);
    wrapperPanel.add((Component)choice);
    add(wrapperPanel);

    // Only the first entry can become "Each One", and only when it equals 1; a 1 elsewhere gets
    // prefix and suffix like any other value.
    for (int i = 0; i < this.increments.length; i++) {
      if (this.increments[0] == 1 && i == 0) {
        choice.add("Each One");
      }
      else {
        choice.add(prefix+this.increments[i]+suffix);
      }
    }

    // selectedIndex indexes increments, and choice entries line up one to one with it, so the same
    // index picks the matching label.
    choice.select(selectedIndex);
    choice.setFont(new Font("Helvetica", Font.PLAIN, 10));

  }

  public void addActionListener(ActionListener al) {
    choice.addActionListener(al);
  }

  //if the view is 2 then we want to select 4 in increments.
  public void setView(int view) {
    // Picks the first increment not smaller than view, e.g. increments {1,2,4} and view 3 selects
    // index 2 (value 4); a view above every increment selects the last one.
    int i = 0;
    while (i < increments.length && view > increments[i])
      i++;
    if (i < increments.length)
      choice.select(i);
    else
      choice.select(increments.length - 1);

  }

  public int getIncrement() {
    // Relies on choice entries matching increments by position; with no selection the index may
    // not be valid here.
    return increments[choice.getSelectedIndex()];
  }

  public int getIncrement(int member) {
    return increments[member];
  }

  public int getIndex() {
    return choice.getSelectedIndex();
  }

  public void setDescriptionInSettings(boolean set) {
    setDescriptionInSettings = set;
  }

  public Settings getState() {
    // Only the displayed label is saved, not the index, so restoring depends on the same prefix,
    // suffix and increments producing identical labels.
    Settings settings = new Settings(getName());

    settings.addProperty("choiceValue", choice.getSelectedItemString());


    return (settings);
  }

  public void setState(Settings state) {
    // Selects by label text, so a saved label that no longer exists in the choice is not matched
    // by index.
    choice.select(state.get("choiceValue").toString());
  }

  public void select(int index) {
    choice.select(index);
  }

  public void setSaveRestoreNeeded(boolean set) {
    saveRestoreNeeded = set;
  }

  public boolean getSaveRestoreNeeded() {
    return saveRestoreNeeded;
  }

}
