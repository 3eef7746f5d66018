/*
 * Builds GUI widgets by choosing, at run time, between classes whose names end in 2, loaded by
 * name through reflection, and older AWT-based fallback classes. The choice depends on the running
 * Java version reported by Config. A create method for one of these widgets tries the 2-suffixed
 * class first, prints any exception, and then usually builds the fallback, always returning the
 * result through one of the ida.interfaces types. The static block runs once, when the class is
 * first used, and fixes the alignment, dialog, option and scrollbar codes for the branch it takes.
 * initialiseLookAndField can later adjust Swing defaults and replace DEFAULT_BACK_COLOR. The Class
 * fields at the end are filled lazily through classLiteral and shared by all the reflective
 * constructor lookups.
 */
package guiElements;

import ida.interfaces.ButtonAble;
import ida.interfaces.CheckBoxAble;
import ida.interfaces.CheckBoxGroupAble;
import ida.interfaces.ChoiceAble;
import ida.interfaces.FileDialogAble;
import ida.interfaces.IndicatorAble;
import ida.interfaces.LabelAble;
import ida.interfaces.ListAble;
import ida.interfaces.ListFrameAble;
import ida.interfaces.MenuAble;
import ida.interfaces.MenuBarAble;
import ida.interfaces.MenuItemAble;
import ida.interfaces.PopupMenuAble;
import ida.interfaces.ProductSelectorAble;
import ida.interfaces.ScrollPaneAble;
import ida.interfaces.ScrollbarAble;
import ida.interfaces.TabbedPaneAble;
import ida.interfaces.TextAreaAble;
import ida.interfaces.TextFieldAble;

import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import model.ShoppingList;
import model.vector.ObsKeys;

import products.ProductSelector;

import util.Config;

/**
 This class is used to determine which Java components to create (ie Java1, Java2, ...).
 */
public class ComponentFactory {
   // GIF's for a backward and forward arrow
   static String backArrowGif = "icons/BackArrow.gif";
   /**
    * Both arrow paths are relative; createArrowButton resolves them against LButton2, so
    * Class.getResourceAsStream looks for them under that class's package, for example
    * guiElements/icons/ForwardArrow.gif.
    */
   static String forwardArrowGif = "icons/ForwardArrow.gif";

   // Single values created according to which version of Java is used
   // (these defaults are overwritten in the static block when Java2 is used)
   public static int LEFT = 0, CENTER = 1, RIGHT = 2;

   public static int TOP = 1, BOTTOM = 1;

   /**
    * These equal java.awt.FileDialog.LOAD and SAVE, and the static block sets the same values
    * again, so they do not depend on the Java version; createFileDialog passes them unchanged as
    * its type.
    */
   public static int FILE_DIALOG_SAVE = 1, FILE_DIALOG_LOAD = 0;

   /**
    * These option, result and message codes start at 0 and only get distinct values in the static
    * block's Java2 branch; on other versions every one of them reads 0.
    */
   public static int JOPT_YES_NO_CANCEL_OPTION, JOPT_YES_NO_OPTION, JOPT_DEFAULT_OPTION, JOPT_OK_CANCEL_OPTION;
   public static int JOPT_YES_OPTION, JOPT_NO_OPTION, JOPT_OK_OPTION, JOPT_CANCEL_OPTION;
   public static int JOPT_QUESTION_MESSAGE, JOPT_WARNING_MESSAGE, JOPT_ERROR_MESSAGE, JOPT_INFORMATION_MESSAGE;

   /**
    * These equal java.awt.Scrollbar.HORIZONTAL and VERTICAL on every version; createScrollBar
    * hands the orientation unchanged to ScrollBar2 or ScrollBar1.
    */
   public static int SCROLL_BAR_HORIZONTAL = 0, SCROLL_BAR_VERTICAL = 1;

   // ProgressBar variables
   public static Color SWING_PROGRESS_BAR_BACKGROUND = null;  // Set if Java2
   /**
    * The static block fills the foreground field from the UIManager key
    * ProgressBar.selectionForeground and the background field from ProgressBar.foreground; without
    * Java2, or if the lookup fails first, the fields stay null, so readers must handle null.
    */
   public static Color SWING_PROGRESS_BAR_FOREGROUND = null;  // Set if Java2
   public static Font SWING_PROGRESS_BAR_FONT = null;         // Set if Java2

   /**
    * Set to 195,190,190 at the end of the static block; initialiseLookAndField may replace it
    * later with 204 grey, 195,190,190 again, or a JPanel background, depending on the version.
    */
   public static Color DEFAULT_BACK_COLOR;

   /**
    * Final and outside the version logic, so tooltip colours are the same on every Java version.
    */
   public static final Color TOOLTIP_BACK_COLOR = new Color(255, 255, 185),
         TOOLTIP_FRONT_COLOR = Color.blue;

   // Constants needed for setting different scroll bar possibilities
   // vertical scroll bar 
   public static int VERTICAL_SCROLLBAR_AS_NEEDED = 20,
         VERTICAL_SCROLLBAR_NEVER = 21,
         VERTICAL_SCROLLBAR_ALWAYS = 22;

   // horizontal scroll bar 
   public static int HORIZONTAL_SCROLLBAR_AS_NEEDED = 30,
         HORIZONTAL_SCROLLBAR_NEVER = 31,
         HORIZONTAL_SCROLLBAR_ALWAYS = 32;

   // Load static class elements if possible
   static {
      // Java2 elements

      if (Config.isJava2()) {
         // Under Java2 the alignment codes take the javax.swing.SwingConstants values, so LEFT is
         // 2 here but 0 with the defaults above; callers pass these fields rather than literals so
         // the codes follow the branch taken.
         CENTER = 0;
         TOP = 1;
         LEFT = 2;
         BOTTOM = 3;
         RIGHT = 4;
         FILE_DIALOG_SAVE = 1;
         FILE_DIALOG_LOAD = 0;
         // The option and result codes equal the javax.swing.JOptionPane constants, so
         // showOptionDialog can forward them straight to JOptionPane.showOptionDialog and callers
         // can compare its result with JOPT_YES_OPTION and the like.
         JOPT_YES_NO_CANCEL_OPTION = 1;
         JOPT_YES_NO_OPTION = 0;
         JOPT_YES_OPTION = 0;
         JOPT_NO_OPTION = 1;
         JOPT_DEFAULT_OPTION = -1;
         JOPT_OK_CANCEL_OPTION = 2;
         JOPT_OK_OPTION = 0;
         JOPT_CANCEL_OPTION = 2;
         // The message types likewise equal JOptionPane's QUESTION, WARNING, ERROR and INFORMATION
         // message codes.
         JOPT_QUESTION_MESSAGE = 3;
         JOPT_WARNING_MESSAGE = 2;
         JOPT_ERROR_MESSAGE = 0;
         JOPT_INFORMATION_MESSAGE = 1;
         SCROLL_BAR_HORIZONTAL = 0;
         SCROLL_BAR_VERTICAL = 1;

         // Load SWING Progress values from the UIManager class, using get(Object)
         try {
            // All Swing access in this try runs by reflection; any exception stops the remaining
            // steps and is printed, so fields or tooltip delays not yet reached keep their earlier
            // values.
            Class uimanClass = Class.forName("javax.swing.UIManager");
            // objectClass is declared lower in the class without an initializer, so the value
            // cached here during class initialization is not reset and is reused by later lookups.
            Method uiGet = uimanClass.getMethod("get", new Class[]{ComponentFactory.objectClass == null ? (objectClass = classLiteral("java.lang.Object")) : ComponentFactory.objectClass});
            // UIManager.get is static, hence the null receiver; a key missing from the defaults
            // yields null, which the casts accept.
            SWING_PROGRESS_BAR_FOREGROUND = (Color) uiGet.invoke(null, new Object[]{"ProgressBar.selectionForeground"});
            SWING_PROGRESS_BAR_BACKGROUND = (Color) uiGet.invoke(null, new Object[]{"ProgressBar.foreground"});
            SWING_PROGRESS_BAR_FONT = (Font) uiGet.invoke(null, new Object[]{"ProgressBar.font"});

            // Adjust the delays the ToolTipManager class uses to display the ToolTipText
            Class toolTipManagerClass = Class.forName("javax.swing.ToolTipManager");
            // sharedInstance is a static method, so it is invoked with a null receiver; the
            // returned manager is the target of the three setter calls below.
            Object toolTipObject = toolTipManagerClass.getMethod("sharedInstance", new Class[]{}).invoke(null, new Object[]{});

            // The delays are in milliseconds: a tooltip appears after 700 ms and stays up to
            // 200000 ms, that is 200 s; a reshow delay of 0 leaves no short window in which moving
            // to another component skips the initial delay.
            toolTipManagerClass.getMethod("setInitialDelay", new Class[]{int.class}).invoke(toolTipObject, new Object[]{new Integer(700)});
            toolTipManagerClass.getMethod("setDismissDelay", new Class[]{int.class}).invoke(toolTipObject, new Object[]{new Integer(200000)});
            toolTipManagerClass.getMethod("setReshowDelay", new Class[]{int.class}).invoke(toolTipObject, new Object[]{new Integer(0)});

         } catch (Exception e) {
            // The failure is only printed; class initialization goes on and DEFAULT_BACK_COLOR is
            // still set after this block.
            e.printStackTrace();
         }

      }

      // Default back color
      DEFAULT_BACK_COLOR = new Color(195, 190, 190);

   }
   
   // Set up the look and feel and the default back color according to the Java version
   public static void initialiseLookAndField() {
      // Config reads at most the first three characters of java.version, so "1.5.0_22" reads as 1.5
      // and "1.4.2" as 1.4.
      if (Config.javaVersionAsFloat() >= 1.5f) {
         // Every reflective step for 1.5 and later shares this one try, so an exception anywhere
         // skips the rest of the UI default changes; control still reaches the 204 grey assignment
         // and the return.
         try {

            Class uimanClass = Class.forName("javax.swing.UIManager");
            // Switch to the Metal look and feel when the system look and feel is GTK
            Method setLook = uimanClass.getMethod("getSystemLookAndFeelClassName", new Class[]{});
            // The system look and feel class name is searched case-insensitively for gtk; only
            // then is Metal installed, and on other systems the current look and feel stays as it
            // is.
            String sysLook = (String) setLook.invoke(null, new Object[]{});
            if (sysLook.toLowerCase().indexOf("gtk") != -1) {
               // stringClass is filled on first use here or in any factory that needs a String
               // constructor parameter, and then reused.
               setLook = uimanClass.getMethod("setLookAndFeel", new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass});
               // Set the lookAndFeelClass to Metal
               setLook.invoke(null, new Object[]{"javax.swing.plaf.metal.MetalLookAndFeel"});

            }
            // The defaults table is read from the look and feel active now, so this must come
            // after the possible switch to Metal for the edits to land in Metal's table.
            Class uidefaultClass = Class.forName("javax.swing.UIDefaults");
            Method getDefaults = uimanClass.getMethod("getLookAndFeelDefaults", new Class[]{});
            Object uiDefaults = getDefaults.invoke(null, new Object[]{});
            Method keySetDefaults = uidefaultClass.getMethod("keySet", new Class[]{});
            Object keySet = keySetDefaults.invoke(uiDefaults, new Object[]{});
            // Set.toArray(Object[]) is given a String[0], so it returns a String array; if any key
            // is not a String the call fails, the failure reaches the catch and no background is
            // recoloured.
            String[] keys = (String[]) (Class.forName("java.util.Set").getMethod("toArray", new Class[]{objectArrayClass == null ? (objectArrayClass = classLiteral("[Ljava.lang.Object;")) : objectArrayClass})).invoke(keySet, new Object[]{new String[0]});
            Class colorUIResourseClass = Class.forName("javax.swing.plaf.ColorUIResource");
            Constructor constructor = colorUIResourseClass.getConstructor(new Class[]{int.class, int.class, int.class});
            // Color.equals compares ARGB values, so a Color or ColorUIResource in the table
            // matches these three values whenever its components are equal.
            Object lightGrayObject = constructor.newInstance(new Object[]{new Integer(230), new Integer(230), new Integer(230)});
            Object paleGrayObject = constructor.newInstance(new Object[]{new Integer(238), new Integer(238), new Integer(238)});
            Object blackObject = constructor.newInstance(new Object[]{new Integer(0), new Integer(0), new Integer(0)});
            // The replacement is built as a ColorUIResource, so the edited entries keep the UI
            // resource type the table entries had.
            Object newBackRGB = constructor.newInstance(new Object[]{new Integer(204), new Integer(204), new Integer(204)});
            Method get = uidefaultClass.getMethod("get", new Class[]{objectClass == null ? (objectClass = classLiteral("java.lang.Object")) : objectClass});
            Method put = uidefaultClass.getMethod("put", new Class[]{objectClass == null ? (objectClass = classLiteral("java.lang.Object")) : objectClass, objectClass == null ? (objectClass = classLiteral("java.lang.Object")) : objectClass});
            // Example trace: a key containing background whose value is 238,238,238 becomes
            // 204,204,204; a key containing foreground with value black is skipped because the
            // name test fails; a background of 200,200,200 stays unchanged.
            for (int index = 0; index < keys.length; index++) {
               Object value = get.invoke(uiDefaults, new Object[]{keys[index]});
               if (value instanceof Color) {
                  Color colorval = (Color) value;
                  // Background colors that are light gray or black are changed to '204 , 204, 204'
                  if (keys[index].toLowerCase().indexOf("background") != -1) {
                     if (colorval.equals(lightGrayObject)
                           || colorval.equals(paleGrayObject)
                           || colorval.equals(blackObject)) {
                        // put writes into the look and feel defaults table, so components whose UI
                        // is installed after this call read the new colour; components built
                        // earlier keep what they were given.
                        put.invoke(uiDefaults, new Object[]{keys[index], newBackRGB});
                     }
                  }
               }
            }
            blackObject = newBackRGB = uiDefaults = null;
         } catch (Exception e) {
            e.printStackTrace();
         }
         // Runs whether or not the try succeeded, so on 1.5 and later DEFAULT_BACK_COLOR is 204
         // grey, the same as the colour written over the replaced backgrounds.
         DEFAULT_BACK_COLOR = new Color(204, 204, 204);
         return;
      }

      // Versions from 1.2 up to below 1.5 pass both tests and reach the JPanel branch; for example
      // 1.4 fails the first test and passes the second.
      if (Config.javaVersionAsFloat() < 1.2f) {
         DEFAULT_BACK_COLOR = new Color(195, 190, 190);
         return;
      }
      // Take the default back color from a javax.swing.JPanel

      try {
         // A JPanel is created by name only to read its background from the current look and feel;
         // a failure here is ignored without printing, and DEFAULT_BACK_COLOR keeps the value set
         // in the static block.
         Class panelClass = Class.forName("javax.swing.JPanel");
         Object panelOb = panelClass.newInstance();
         Method backMeth = panelClass.getMethod("getBackground", new Class[]{});
         DEFAULT_BACK_COLOR = (Color) backMeth.invoke(panelOb, new Object[]{});
         panelOb = backMeth = null;
      } catch (Exception e) {
      }
   }

   // *** Public methods, used to create Java-dependant GUI elements
   // Create a 'Choice' element
   public static ChoiceAble createChoice() {
      // Delegates to the matching createMultipleChoice overload to get its Java2 or AWT choice and
      // fallback, then turns multiple selection off and calls setAny(true) on whichever object
      // came back; the other two createChoice overloads do the same.
      ChoiceAble choiceComp = createMultipleChoice();
      choiceComp.setMultiple(false);
      choiceComp.setAny(true);
      return choiceComp;
   }

   public static ChoiceAble createChoice(ActionListener listener) {
      ChoiceAble choiceComp = createMultipleChoice(listener);
      choiceComp.setMultiple(false);
      choiceComp.setAny(true);
      return choiceComp;
   }

   public static ChoiceAble createChoice(ActionListener listener, Enumeration entries) {
      ChoiceAble choiceComp = createMultipleChoice(listener, entries);
      choiceComp.setMultiple(false);
      choiceComp.setAny(true);
      return choiceComp;
   }

   // Create the most suitable Choice component, without listener
   public static ChoiceAble createMultipleChoice() {
      // Under Java2 the class is loaded by name and built with its no-argument constructor; a
      // missing class, failing constructor or failed cast is printed and replaced by the AWT
      // MultipleChoice, so the result is never null.
      ChoiceAble choiceAble = null;
      if (Config.isJava2()) {
         try {
            choiceAble = (ChoiceAble) Class.forName("guiElements.MultipleChoice2").newInstance();

         } catch (Exception e) {
            e.printStackTrace();
            choiceAble = new MultipleChoice();
         }
      } else {
         choiceAble = new MultipleChoice();
      }
      return choiceAble;
   }

   // Create the most suitable Choice component, with an ActionListener
   public static ChoiceAble createMultipleChoice(ActionListener actionListener) {
      ChoiceAble choiceAble = null;
      if (Config.isJava2()) {
         try {
            // getConstructor matches the parameter types exactly, so MultipleChoice2 needs a
            // constructor declared with ActionListener; otherwise NoSuchMethodException sends
            // control to the AWT fallback.
            choiceAble = (ChoiceAble) Class.forName("guiElements.MultipleChoice2")
                  .getConstructor(new Class[]{actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass}).newInstance(new Object[]{actionListener});
         } catch (Exception e) {
            e.printStackTrace();
            choiceAble = new MultipleChoice(actionListener);
         }
      } else {
         choiceAble = new MultipleChoice(actionListener);
      }
      return choiceAble;
   }

   // Create the most suitable Choice component, with an ActionListener and an Enumeration
   // of all the entries to be added to the component
   public static ChoiceAble createMultipleChoice(ActionListener actionListener, Enumeration entries) {
      ChoiceAble choiceAble = null;
      if (Config.isJava2()) {
         try {
            // The constructor is looked up with exactly ActionListener and Enumeration as
            // parameter types; the fallback gets the same listener and enumeration object.
            choiceAble = (ChoiceAble) Class.forName("guiElements.MultipleChoice2")
                  .getConstructor(new Class[]{actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass, enumerationClass == null ? (enumerationClass = classLiteral("java.util.Enumeration")) : enumerationClass}).newInstance(new Object[]{actionListener, entries});
         } catch (Exception e) {
            e.printStackTrace();
            choiceAble = new MultipleChoice(actionListener, entries);
         }
      } else {
         choiceAble = new MultipleChoice(actionListener, entries);
      }
      return choiceAble;
   }

   // Create a SWING textfield (in JAVA2) or an AWT textfield (JAVA1)
   public static TextFieldAble createTextField(int length) {
      TextFieldAble textFieldAble = null;
      if (Config.isJava2()) {
         try {
            // The length is boxed as an Integer; reflection unwraps it for the int parameter, and
            // TextField1 gets the same length if TextField2 cannot be built.
            textFieldAble = (TextFieldAble) Class.forName("guiElements.TextField2")
                  .getConstructor(new Class[]{int.class}).newInstance(new Object[]{new Integer(length)});
         } catch (Exception e) {
            e.printStackTrace();
            textFieldAble = new TextField1(length);
         }
      } else {
         textFieldAble = new TextField1(length);
      }
      return textFieldAble;
   }

   // Create a SWING password textfield (in JAVA2) or an AWT textfield (JAVA1)
   public static TextFieldAble createPassWordTextField(int length) {
      TextFieldAble textFieldAble = null;
      if (Config.isJava2()) {
         try {
            // The fallback for this password field is the same TextField1 that createTextField
            // uses.
            textFieldAble = (TextFieldAble) Class.forName("guiElements.PasswordTextField2")
                  .getConstructor(new Class[]{int.class}).newInstance(new Object[]{new Integer(length)});
         } catch (Exception e) {
            e.printStackTrace();
            textFieldAble = new TextField1(length);
         }
      } else {
         textFieldAble = new TextField1(length);
      }
      return textFieldAble;
   }

   // Create a CheckBox that is added to the given group
   public static CheckBoxAble createCheckBox(String label, Object group, boolean checkStatus) {
      CheckBoxAble checkBoxAble = null;
      if (Config.isJava2()) {
         try {
            // The Java2 branch has no AWT fallback: if CheckBox2 cannot be built the result is
            // null, and if only the grouping fails the check box is returned without a group.
            checkBoxAble = (CheckBoxAble) Class.forName("guiElements.CheckBox2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, boolean.class}).newInstance(new Object[]{label, new Boolean(checkStatus)});
            // put the checkBoxAble to the group
            // javax.swing.ButtonGroup.add(AbstractButton)
            Class checkGroupClass = Class.forName("javax.swing.ButtonGroup");
            // The check box object itself is passed as the argument to
            // ButtonGroup.add(AbstractButton), so it must be an AbstractButton; group must be a
            // javax.swing.ButtonGroup, and a null or other group makes invoke fail into the catch.
            Method addButton = checkGroupClass.getMethod("add", new Class[]{Class.forName("javax.swing.AbstractButton")});
            addButton.invoke(group, new Object[]{checkBoxAble});
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         // Without Java2 the group is cast to java.awt.CheckboxGroup outside any try, so a group
         // of another type throws ClassCastException to the caller.
         checkBoxAble = new CheckBox1(label, (CheckboxGroup) group, checkStatus);
      }
      return checkBoxAble;
   }

   // CheckBox constructor without group
   public static CheckBoxAble createCheckBox(String label, boolean checkStatus) {
      CheckBoxAble checkBoxAble = null;
      if (Config.isJava2()) {
         try {
            // Returns null under Java2 if CheckBox2 cannot be built, since there is no fallback
            // here.
            checkBoxAble = (CheckBoxAble) Class.forName("guiElements.CheckBox2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, boolean.class}).newInstance(new Object[]{label, new Boolean(checkStatus)});

         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         checkBoxAble = new CheckBox1(label, checkStatus);
      }
      return checkBoxAble;
   }

   // LCheckbox constructor
   public static CheckBoxAble createCheckBoxWithArrow(String label, Font font, boolean checkStatus, ActionListener listener, int moveDirection) {
      CheckBoxAble checkBoxAble = null;
      if (Config.isJava2()) {
         try {
            // Under Java2 moveDirection is not used; font and listener are applied after
            // construction through the interface, while the AWT LCheckbox takes all five arguments
            // in its constructor.
            checkBoxAble = (CheckBoxAble) Class.forName("guiElements.CheckBox2WithArrow")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, boolean.class}).newInstance(new Object[]{label, new Boolean(checkStatus)});
            checkBoxAble.setFont(font);
            checkBoxAble.addActionListener(listener);

         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         checkBoxAble = new LCheckbox(label, font, checkStatus, listener, moveDirection);
      }
      return checkBoxAble;
   }

   // CheckBox constructor without group
   public static CheckBoxAble createLCheckBox(String label, boolean checkStatus, ActionListener listener) {
      CheckBoxAble checkBoxAble = null;
      if (Config.isJava2()) {
         try {
            // Under Java2 this is a plain CheckBox2 with the listener added after construction; a
            // failure leaves the result null.
            checkBoxAble = (CheckBoxAble) Class.forName("guiElements.CheckBox2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, boolean.class}).newInstance(new Object[]{label, new Boolean(checkStatus)});
            checkBoxAble.addActionListener(listener);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         checkBoxAble = new LCheckbox(label, checkStatus, listener);
      }
      return checkBoxAble;
   }

   // CheckBox constructor without arguments
   public static CheckBoxAble createLCheckBox() {
      CheckBoxAble checkBoxAble = null;
      if (Config.isJava2()) {
         try {
            // Under Java2 CheckBox2 needs a public no-argument constructor; a failure leaves the
            // result null.
            checkBoxAble = (CheckBoxAble) Class.forName("guiElements.CheckBox2")
                  .getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         checkBoxAble = new LCheckbox();
      }
      return checkBoxAble;
   }

   // Create a SWING CheckBoxGroup (in JAVA2) or an AWT CheckBoxGroup (JAVA1)
   public static CheckBoxGroupAble createCheckBoxGroup() {
      CheckBoxGroupAble checkBoxGroupAble = null;

      if (Config.isJava2()) {
         try {
            // Returns null under Java2 if CheckBoxGroup2 cannot be built.
            checkBoxGroupAble = (CheckBoxGroupAble) Class.forName("guiElements.CheckBoxGroup2")
                  .getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else // Not Java2
      {
         checkBoxGroupAble = new CheckBoxGroup1();
      }
      return checkBoxGroupAble;
   }

   // Create a Label (JAVA1 component) or create a SWING Label (in Java2)
   public static LabelAble createLabel(String text, int alignment) {
      LabelAble labelAble = null;
      if (Config.isJava2()) {
         try {
            // The alignment is passed unchanged, so callers use LEFT, CENTER or RIGHT from this
            // class, whose values depend on the static block's branch.
            labelAble = (LabelAble) Class.forName("guiElements.Label2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, int.class}).newInstance(new Object[]{text, new Integer(alignment)});
         } catch (Exception e) {
            e.printStackTrace();
            labelAble = new Label1(text, alignment);
         }
      } else // Not Java2
      {
         labelAble = new Label1(text, alignment);
      }
      return labelAble;
   }

   // Create a Label (JAVA1 component) or create a SWING Label (in Java2)
   public static LabelAble createLabel(String text, int alignment, int style) {
      LabelAble labelAble = null;
      if (Config.isJava2()) {
         try {
            // Same as the two-argument overload, with style passed as a third int to both Label2
            // and Label1.
            labelAble = (LabelAble) Class.forName("guiElements.Label2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, int.class, int.class}).newInstance(new Object[]{text, new Integer(alignment), new Integer(style)});
         } catch (Exception e) {
            e.printStackTrace();
            labelAble = new Label1(text, alignment, style);
         }
      } else // Not Java2
      {
         labelAble = new Label1(text, alignment, style);
      }
      return labelAble;
   }

   // Create the most suitable TextArea for the Java version
   public static TextAreaAble createTextArea(String text, int rows, int columns) {
      TextAreaAble textAreaAble = null;
      if (Config.isJava2()) {
         try {
            // Under Java2 the area is a TextAreaWithColor2 built from the same text, rows and
            // columns; the fallback receives the same three values.
            textAreaAble = (TextAreaAble) Class.forName("guiElements.TextAreaWithColor2")
                  .getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, int.class, int.class}).newInstance(new Object[]{text, new Integer(rows), new Integer(columns)});
         } catch (Exception e) {
            e.printStackTrace();
            textAreaAble = new TextAreaWithColor(text, rows, columns);
         }
      } else // Not Java2
      {
         textAreaAble = new TextAreaWithColor(text, rows, columns);
      }
      return textAreaAble;
   }

   // Create the most suitable componment
   public static ListAble createList(int rows, boolean multipleMode) {
      ListAble listAble = null;
      if (Config.isJava2()) {
         try {
            // rows and multipleMode are boxed and unwrapped by reflection for the int and boolean
            // parameters.
            listAble = (ListAble) Class.forName("guiElements.List2").getConstructor(new Class[]{int.class, boolean.class}).newInstance(new Object[]{new Integer(rows), new Boolean(multipleMode)});
         } catch (Exception e) {
            e.printStackTrace();
            listAble = new List1(rows, multipleMode);
         }
      } else // Not Java2
      {
         listAble = new List1(rows, multipleMode);
      }
      return listAble;
   }

   public static ListAble createResizableList(int rows, boolean multipleMode) {
      ListAble listAble = null;
      if (Config.isJava2()) {
         try {
            // Same pattern as createList, with ResizableList2 first and ResizableList as the
            // fallback.
            listAble = (ListAble) Class.forName("guiElements.ResizableList2").getConstructor(new Class[]{int.class, boolean.class}).newInstance(new Object[]{new Integer(rows), new Boolean(multipleMode)});
         } catch (Exception e) {
            e.printStackTrace();
            listAble = new ResizableList(rows, multipleMode);
         }
      } else // Not Java2
      {
         listAble = new ResizableList(rows, multipleMode);
      }
      return listAble;
   }

   // Create a scrollpane; the AWT version gets mode 1 when any scrollbar is always shown
   // or shown as needed, otherwise mode 2
   public static ScrollPaneAble createScrollPane(Component component, int extraPolicyVertical, int extraPolicyHorizontal) {
      ScrollPaneAble scrollPaneAble = null;
      int scrollbarMode = 0;
      int extraPolicyOutDated = 0;
      // Example: vertical NEVER (21) with horizontal AS_NEEDED (30) gives 1, both NEVER (21 and
      // 31) gives 2; ALWAYS and AS_NEEDED both give 1, so the AWT mode cannot tell them apart.
      if (extraPolicyVertical == VERTICAL_SCROLLBAR_ALWAYS
            || extraPolicyHorizontal == HORIZONTAL_SCROLLBAR_ALWAYS) {
         extraPolicyOutDated = 1;
      } else if (extraPolicyVertical == VERTICAL_SCROLLBAR_AS_NEEDED
            || extraPolicyHorizontal == HORIZONTAL_SCROLLBAR_AS_NEEDED) {
         extraPolicyOutDated = 1;
      } else {
         extraPolicyOutDated = 2;
      }
      if (Config.isJava2()) {
         try {
            // A null component selects the constructors without a view, on the Java2 path and on
            // both AWT paths alike.
            if (component == null) {
               scrollPaneAble = (ScrollPaneAble) Class.forName("guiElements.ScrollPane2")
                     .getConstructor(new Class[]{int.class, int.class})
                     .newInstance(new Object[]{new Integer(extraPolicyVertical), new Integer(extraPolicyHorizontal)});
            } else {
               // The Java2 path gets both policies unchanged, so callers pass the VERTICAL_ and
               // HORIZONTAL_ constants from this class; only the AWT fallbacks use the reduced
               // mode.
               scrollPaneAble = (ScrollPaneAble) Class.forName("guiElements.ScrollPane2")
                     .getConstructor(new Class[]{componentClass == null ? (componentClass = classLiteral("java.awt.Component")) : componentClass, int.class, int.class}).newInstance(new Object[]{component, new Integer(extraPolicyVertical), new Integer(extraPolicyHorizontal)});
            }
         } catch (Exception e) {
            e.printStackTrace();
            if (component == null) {
               scrollPaneAble = new ScrollPane1(extraPolicyOutDated);
            } else {
               scrollPaneAble = new ScrollPane1(component, extraPolicyOutDated);
            }
         }
      } else {
         if (component == null) {
            scrollPaneAble = new ScrollPane1(extraPolicyOutDated);
         } else {
            scrollPaneAble = new ScrollPane1(component, extraPolicyOutDated);
         }
      }
      return scrollPaneAble;
   }

   // Create the most suitable scrollbar. When running java2, the method tries to use the
   // SWING scrollbar class
   public static ScrollbarAble createScrollBar(int orientation, int value, int visibleAmount,
         int minimum, int maximum) {
      ScrollbarAble scrollbarAble = null;
      if (Config.isJava2()) {
         try {
            // The five ints go in the order orientation, value, visibleAmount, minimum, maximum,
            // the same order the AWT fallback receives.
            scrollbarAble = (ScrollbarAble) Class.forName("guiElements.ScrollBar2")
                  .getConstructor(new Class[]{int.class, int.class, int.class, int.class, int.class})
                  .newInstance(new Object[]{new Integer(orientation), new Integer(value), new Integer(visibleAmount), new Integer(minimum), new Integer(maximum)});
         } catch (Exception e) {
            e.printStackTrace();
            scrollbarAble = new ScrollBar1(orientation, value, visibleAmount, minimum, maximum);
         }

      } else {
         scrollbarAble = new ScrollBar1(orientation, value, visibleAmount, minimum, maximum);
      }
      return scrollbarAble;
   }

   /**
    * The throws clause lets an exception from the ProductSelector constructor, which is called
    * outside any try in the fallback and Java 1 branches, reach the caller.
    */
   public static ProductSelectorAble createProductSelector(ShoppingList shoppingList, ObsKeys obsKeys, ActionListener actionListener)
         throws Exception {
      ProductSelectorAble productSelectorAble = null;
      if (Config.isJava2()) {
         try {
            // classLiteral reports a missing model class as NoClassDefFoundError, an Error, so it
            // passes this catch instead of triggering the ProductSelector fallback.
            productSelectorAble = (ProductSelectorAble) Class.forName("products.ProductSelector2")
                  .getConstructor(new Class[]{shoppingListClass == null ? (shoppingListClass = classLiteral("model.ShoppingList")) : shoppingListClass,
                        obsKeysClass == null ? (obsKeysClass = classLiteral("model.vector.ObsKeys")) : obsKeysClass,
                        actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass})
                  .newInstance(new Object[]{shoppingList, obsKeys, actionListener});
         } catch (Exception e) {
            e.printStackTrace();
            productSelectorAble = new ProductSelector(shoppingList, obsKeys, actionListener);
         }
      } else {
         productSelectorAble = new ProductSelector(shoppingList, obsKeys, actionListener);
      }
      return productSelectorAble;
   }

   public static ProductSelectorAble createProductSelector(ObsKeys obsKeys,
         boolean myProductSelector,
         ActionListener actionListener)
         throws Exception {
      ProductSelectorAble productSelectorAble = null;
      if (Config.isJava2()) {
         try {
            // This overload looks up ProductSelector2 by ObsKeys, boolean and ActionListener; the
            // boolean is boxed and unwrapped by reflection.
            productSelectorAble = (ProductSelectorAble) Class.forName("products.ProductSelector2")
                  .getConstructor(new Class[]{obsKeysClass == null ? (obsKeysClass = classLiteral("model.vector.ObsKeys")) : obsKeysClass,
                        boolean.class, actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass}).newInstance(new Object[]{obsKeys, new Boolean(myProductSelector), actionListener});
         } catch (Exception e) {
            e.printStackTrace();
            productSelectorAble = new ProductSelector(obsKeys, myProductSelector, actionListener);
         }
      } else {
         productSelectorAble = new ProductSelector(obsKeys, myProductSelector, actionListener);
      }
      return productSelectorAble;
   }

   // Create a TabbedPane, falling back to TabbedPanel
   public static TabbedPaneAble createTabbedPane() {
      TabbedPaneAble tabbedPaneAble = null;
      if (Config.isJava2()) {
         try {
            // Under Java2 TabbedPanel2 is tried first and TabbedPanel second, both by name; if
            // both fail the result is null, as it is when TabbedPanel fails without Java2.
            tabbedPaneAble = (TabbedPaneAble) Class.forName("guiElements.TabbedPanel2")
                  .getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
            try {
               tabbedPaneAble = (TabbedPaneAble) Class.forName("guiElements.TabbedPanel")
                     .getConstructor(new Class[]{}).newInstance(new Object[]{});
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         try {
            tabbedPaneAble = (TabbedPaneAble) Class.forName("guiElements.TabbedPanel").getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return tabbedPaneAble;
   }

   public static ButtonAble createButton(String label) {
      // createButton(label) becomes createButton(label, 0) and then the (String, int, int)
      // overload with x and y both 0.
      return createButton(label, 0);
   }

   public static ButtonAble createButton(String label, int align) {
      ButtonAble button = createButton(label, align, 0);
      return button;
   }

   public static ButtonAble createButton(String label, int align, ActionListener listener) {
      // This calls the (String, int, int) overload with x = 1 and y = align, then adds the
      // listener to whatever came back; a null button makes addActionListener throw
      // NullPointerException.
      ButtonAble button = createButton(label, 1, align);
      button.addActionListener(listener);
      return button;
   }

   public static ButtonAble createButton(String label, ActionListener listener) {
      // createButton(label, listener) becomes createButton(label, 1) and then the (String, int,
      // int) overload with x = 1 and y = 0.
      ButtonAble button = createButton(label, 1);
      button.addActionListener(listener);
      return button;
   }

   public static ButtonAble createButton(String label, Dimension dimension, ActionListener listener) {
      ButtonAble button = null;
      if (Config.isJava2()) {
         try {
            // LButton2 is matched on exactly String, Dimension and ActionListener; the LButton
            // fallback has its own try, so the result is null only if both constructors fail.
            button = (ButtonAble) Class.forName("guiElements.LButton2").getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, dimensionClass == null ? (dimensionClass = classLiteral("java.awt.Dimension")) : dimensionClass, actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass}).newInstance(new Object[]{label, dimension, listener});
         } catch (Exception e) {
            e.printStackTrace();
            try {
               button = new LButton(label, dimension, listener);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         try {
            button = new LButton(label, dimension, listener);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return button;
   }

   public static ButtonAble createButton(String label, int x, int y) {
      ButtonAble button = null;
      if (Config.isJava2()) {
         try {
            // x and y are boxed for the two int parameters; the same values go to LButton if
            // LButton2 fails.
            button = (ButtonAble) Class.forName("guiElements.LButton2").getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, int.class, int.class}).newInstance(new Object[]{label, new Integer(x), new Integer(y)});
         } catch (Exception e) {
            e.printStackTrace();
            try {
               button = new LButton(label, x, y);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         try {
            button = new LButton(label, x, y);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return button;
   }

   // Create an arrow button; direction 1 gives a forward arrow, otherwise a backward arrow
   public static ButtonAble createArrowButton(int x, int y, int direction, ActionListener listener) {
      ButtonAble button = null;
      if (Config.isJava2()) {
         try {
            // The same Class object serves as the constructor source and as the class createIcon
            // resolves the GIF paths against.
            Class arrowButtons = Class.forName("guiElements.LButton2");
            button = (ButtonAble) arrowButtons.getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass,
                  dimensionClass == null ? (dimensionClass = classLiteral("java.awt.Dimension")) : dimensionClass,
                  actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass})
                  .newInstance(new Object[]{"", new Dimension(x, y), listener});
            // setIcon is looked up with the javax.swing.Icon parameter, which the ImageIcon from
            // createIcon satisfies; if the icon step fails after the button was built, the catch
            // discards that button and builds an LArrowButton instead.
            Method iconPerformer = Class.forName("guiElements.LButton2").getMethod("setIcon", new Class[]{iconClass == null ? (iconClass = classLiteral("javax.swing.Icon")) : iconClass});
            if (direction == 1) {
               // The button is cast to Component for createIcon's MediaTracker; a button that is
               // not a Component throws ClassCastException into the catch and gets the fallback.
               iconPerformer.invoke(button, new Object[]{createIcon(forwardArrowGif, arrowButtons, (Component) button)});
            } else {
               iconPerformer.invoke(button, new Object[]{createIcon(backArrowGif, arrowButtons, (Component) button)});
            }
         } catch (Exception e) {
            e.printStackTrace();
            try {
               button = new LArrowButton(x, y, direction, listener);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
         }
      } else {
         try {
            button = new LArrowButton(x, y, direction, listener);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return button;
   }

   // Create a MenuBar, which MenuBar class is used seems transparent to the user of this class 
   public static MenuBarAble createMenuBar() {
      MenuBarAble menuBarAble = null;
      // The menu factories test the version number against 1.3 instead of Config.isJava2(), unlike
      // the widget factories above.
      if (Config.javaVersionAsFloat() >= 1.3f) {
         try {
            menuBarAble = (MenuBarAble) Class.forName("guiElements.MenuBar2").getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
            menuBarAble = new MenuBar1();
         }
      } else {
         menuBarAble = new MenuBar1();
      }
      return menuBarAble;
   }

   // Create the default Menu
   // The most suitable object is automatically created, Java1 under Java version 1.3
   public static MenuAble createMenu(String name) {
      MenuAble menuAble = null;
      if (Config.javaVersionAsFloat() >= 1.3f) {
         try {
            menuAble = (MenuAble) Class.forName("guiElements.Menu2").getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass}).newInstance(new Object[]{name});
         } catch (Exception e) {
            e.printStackTrace();
            menuAble = new Menu1(name);
         }
      } else {
         menuAble = new Menu1(name);
      }
      return menuAble;
   }

   public static MenuItemAble createMenuItem(String name) {
      MenuItemAble menuItemAble = null;
      if (Config.javaVersionAsFloat() >= 1.3f) {
         try {
            menuItemAble = (MenuItemAble) Class.forName("guiElements.MenuItem2").getConstructor(new Class[]{stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass}).newInstance(new Object[]{name});
         } catch (Exception e) {
            e.printStackTrace();
            menuItemAble = new MenuItem1(name);
         }
      } else {
         menuItemAble = new MenuItem1(name);
      }
      return menuItemAble;
   }

   public static MenuItemAble createMenuItem(String name, String shortName) {
      MenuItemAble menuItemAble = createMenuItem(name);
      // A null shortName leaves the item without a shortcut; any other string is handed to
      // setShortcut unchanged.
      if (shortName != null) {
         menuItemAble.setShortcut(shortName);
      }
      return menuItemAble;
   }

   // Create a container, which is double buffered
   public static Container createDoubleBufferedPanel() {
      Container doubleBufferedContainer = null;
      // JPanel is referenced directly rather than by reflection, and its double buffering is
      // switched on explicitly.
      if (Config.javaVersionAsFloat() >= 1.2f) {
         doubleBufferedContainer = (Container) new JPanel();
         ((JPanel) doubleBufferedContainer).setDoubleBuffered(true);
      } else {
         doubleBufferedContainer = (Container) new DoubleBufferPanel();
      }
      return doubleBufferedContainer;
   }

   // Create an Indicator
   public static IndicatorAble createIndicator(int minValue, int maxValue) {
      IndicatorAble indicatorAble = null;
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            // Indicator2 gets minValue, maxValue and a third argument of true; the Indicator
            // fallback takes only the two bounds.
            indicatorAble = (IndicatorAble) Class.forName("guiElements.Indicator2").getConstructor(new Class[]{int.class, int.class, boolean.class}).newInstance(new Object[]{new Integer(minValue), new Integer(maxValue), new Boolean(true)});
         } catch (Exception e) {
            e.printStackTrace();
            indicatorAble = new Indicator(minValue, maxValue);
         }
      } else {
         indicatorAble = new Indicator(minValue, maxValue);
      }
      return indicatorAble;
   }

   public static IndicatorAble createProgressBar() {
      IndicatorAble indicatorAble = null;
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            // The progress bar uses the one-boolean Indicator2 constructor; the fallback is
            // ProgressIndicator rather than Indicator.
            indicatorAble = (IndicatorAble) Class.forName("guiElements.Indicator2").getConstructor(new Class[]{boolean.class}).newInstance(new Object[]{new Boolean(true)});
         } catch (Exception e) {
            e.printStackTrace();
            indicatorAble = new ProgressIndicator();
         }
      } else {
         indicatorAble = new ProgressIndicator();
      }
      return indicatorAble;
   }

   // Create a PopupMenu
   public static PopupMenuAble createPopupMenu() {
      PopupMenuAble menuAble = null;
      // Popup menus use the same 1.3 threshold as the other menu factories.
      if (Config.javaVersionAsFloat() >= 1.3f) {
         try {
            menuAble = (PopupMenuAble) Class.forName("guiElements.PopupMenu2").getConstructor(new Class[]{}).newInstance(new Object[]{});
         } catch (Exception e) {
            e.printStackTrace();
            menuAble = new PopupMenu1();
         }
      } else {
         menuAble = new PopupMenu1();
      }
      return menuAble;
   }

   // Create a ListFrame holding the given list
   public static ListFrameAble createListFrame(Frame originFrame, ListAble listAble, ActionListener listener) {
      ListFrameAble listFrameAble = null;
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            // From 1.2 on there is no fallback, so a failure leaves the result null.
            listFrameAble = (ListFrameAble) Class.forName("guiElements.ListFrame2")
                  .getConstructor(new Class[]{frameClass == null ? (frameClass = classLiteral("java.awt.Frame")) : frameClass,
                        listAbleClass == null ? (listAbleClass = classLiteral("ida.interfaces.ListAble")) : listAbleClass,
                        actionListenerClass == null ? (actionListenerClass = classLiteral("java.awt.event.ActionListener")) : actionListenerClass})
                  .newInstance(new Object[]{originFrame, listAble, listener});
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         // Below 1.2 listAble is cast to java.awt.List, so it must be the AWT list that createList
         // returns there; originFrame is not used on this path.
         listFrameAble = new ListFrame((List) listAble, listener);
      }

      return listFrameAble;
   }
   //returns new File dialog instance or dialog type 
   public static FileDialogAble createFileDialog(Frame frame, String title, int type) {
      FileDialogAble fileDialogable = null;
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            // type is passed unchanged, so callers use FILE_DIALOG_SAVE or FILE_DIALOG_LOAD;
            // FileDialog1 gets the same frame, title and type if FileDialog2 fails.
            fileDialogable = (FileDialogAble) Class.forName("guiElements.FileDialog2")
                  .getConstructor(new Class[]{frameClass == null ? (frameClass = classLiteral("java.awt.Frame")) : frameClass,
                        stringClass == null ? (stringClass = classLiteral("java.lang.String")) : stringClass, int.class})
                  .newInstance(new Object[]{frame, title, new Integer(type)});
         } catch (Exception e) {
            e.printStackTrace();
            fileDialogable = new FileDialog1(frame, title, type);
         }
      } else {
         fileDialogable = new FileDialog1(frame, title, type);
      }
      return fileDialogable;
   }

   // Create an Icon (image) from the resource path, relative to the given class
   // A MediaTracker on the component waits until the image is loaded
   public static synchronized ImageIcon createIcon(String imagePath, Class imageClass, Component component) {
      Image image = null;
      Toolkit kit = Toolkit.getDefaultToolkit();
      try {
         // Class.getResourceAsStream resolves a relative path against imageClass's package; the
         // method is synchronized on the class, so only one icon loads at a time.
         BufferedInputStream bufferedInputStream = new BufferedInputStream(imageClass.getResourceAsStream(imagePath));
         // The image data comes from a single read into a 3000-byte buffer, and the whole buffer
         // is handed to createImage.
         byte buf[] = new byte[3000];
         bufferedInputStream.read(buf);
         bufferedInputStream.close();
         image = kit.createImage(buf);
         // waitForAll blocks the calling thread until the image under ID 0 has finished loading or
         // failed; an interruption is printed like any other exception.
         MediaTracker tracker = new MediaTracker(component);
         tracker.addImage(image, 0);
         tracker.waitForAll();  // Use a MediaTracker to make sure the Image is created
      } catch (Exception e) {
         e.printStackTrace();
      }
      // When any step above fails, image is still null when the ImageIcon is built.
      return new ImageIcon(image);
   }

   // *** Public method related to the Option pane

   // Version to show Warning message
   public static void showWarningMessage(Component component, Object message) {
      // Calls JOptionPane directly with no version check; the dialog is modal, so the call returns
      // only after it is closed.
      JOptionPane.showMessageDialog(component, message);
   }

   // Version to create a general option dialog window
   public static int showOptionDialog(Component parentComponent,
         Object message,
         String title,
         int optionType,
         int messageType,
         Object[] options,
         Object initialValue) {
      if (Config.javaVersionAsFloat() >= 1.2f) {
         // With an options array the result is the index of the chosen option, and closing the
         // window gives -1; the null icon lets messageType choose the default icon.
         return JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, null/*Icon*/, options, initialValue);
      } else // Version for Java 1.1
      {
         // Below 1.2 parentComponent must be a Frame or the cast throws; the message is turned
         // into text with toString, and optionType, messageType and initialValue are not used.
         return Dialog1.showOptionDialog((Frame) parentComponent, message.toString(), title, options);
      }
   }

   // Set a raised or lowered bevel border on a SWING component
   public static void setBevelBorderToComponent(Component component, boolean raisedBordered) {
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            // Both Swing methods are found by name; a component that is not a JComponent makes
            // invoke throw, which is printed, and the component keeps its old border.
            Method method1 = Class.forName("javax.swing.JComponent").getMethod("setBorder", new Class[]{Class.forName("javax.swing.border.Border")});
            Method method2 = Class.forName("javax.swing.BorderFactory").getMethod("createBevelBorder", new Class[]{int.class});
            int type = -1;
            if (raisedBordered) {
               // RAISED and LOWERED are static fields, so getInt reads them with a null receiver.
               type = Class.forName("javax.swing.border.BevelBorder").getField("RAISED").getInt(null);
            } else {
               type = Class.forName("javax.swing.border.BevelBorder").getField("LOWERED").getInt(null);
            }
            // Perform operations
            method1.invoke(component, new Object[]{method2.invoke(null, new Object[]{new Integer(type)})});
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   // Set a raised or lowered etched border on a SWING component
   public static void setEtchedBorderToComponent(Component component, boolean raisedBordered) {
      // Works like setBevelBorderToComponent, with createEtchedBorder and the EtchedBorder RAISED
      // and LOWERED fields; below 1.2 nothing happens.
      if (Config.javaVersionAsFloat() >= 1.2f) {
         try {
            Method method1 = Class.forName("javax.swing.JComponent").getMethod("setBorder", new Class[]{Class.forName("javax.swing.border.Border")});
            Method method2 = Class.forName("javax.swing.BorderFactory").getMethod("createEtchedBorder", new Class[]{int.class});
            int type = -1;
            if (raisedBordered) {
               type = Class.forName("javax.swing.border.EtchedBorder").getField("RAISED").getInt(null);
            } else {
               type = Class.forName("javax.swing.border.EtchedBorder").getField("LOWERED").getInt(null);
            }
            // Perform operations
            method1.invoke(component, new Object[]{method2.invoke(null, new Object[]{new Integer(type)})});
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Lazy caches for reflective parameter types: each use site tests for null and fills the field
    * through classLiteral; a repeated fill stores the same Class that Class.forName returned
    * before.
    */
   static Class objectClass, stringClass, objectArrayClass, actionListenerClass, enumerationClass,
         componentClass, shoppingListClass, obsKeysClass, dimensionClass, iconClass, frameClass, listAbleClass;

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the factories' catch
    * (Exception) blocks do not catch, so a class missing here escapes the factory instead of
    * leading to its fallback.
    */
   static Class classLiteral(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
} // End ComponentFactory
