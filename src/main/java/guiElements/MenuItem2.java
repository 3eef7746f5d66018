package guiElements;

import ida.interfaces.MenuItemAble;

import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import util.StaticTools;

/**
 * Swing MenuItem
 */ 

public class MenuItem2 extends javax.swing.JMenuItem implements MenuItemAble {
	public MenuItem2() {
	   super();
	}
	public MenuItem2(String label) {
	   super(label);
	   super.setName(label);
	}
	public MenuItem2(String label, MenuShortcut shortcut) {
	   this(label);
	   // Only the shortcut key becomes a mnemonic; its modifiers are dropped.
	   super.setMnemonic(shortcut.getKey());
	}
	/**
	 * Sets short cut to <code>key</code>.
	 * @param key the shortcut (use the <code>java.awt.event.KeyEvent</code> constants as keys)
	 */
	public void setShortcut(String key) {
		try {
	        // key must be the name of a KeyEvent VK_ field, such as "VK_S", and is bound with
	        // Ctrl; an unknown name is silently ignored.
	        super.setAccelerator(javax.swing.KeyStroke.getKeyStroke((keyEventClass == null ? (keyEventClass = classForName("java.awt.event.KeyEvent")) : keyEventClass).getField(key).getInt(null), KeyEvent.CTRL_MASK));
		} catch (Exception e) {}
    }
    /**
     * Overwritten to implement handling of tooltip text with multiple lines.
     */
    public void setToolTipText(String ttt) {
	   if (ttt != null && ttt.indexOf("\n") != -1) {
	      String newTTT = util.StaticTools.replaceAll(ttt, "\n", "<br>");
    	  // Swing tooltips show line breaks only as HTML, so each newline becomes a br tag inside
    	  // an html wrapper.
    	  super.setToolTipText("<html>"+newTTT+"</html>");										  
	   } else {
    	  super.setToolTipText(ttt);												
	   }
	}
	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	 static Class classForName(String className){
	    try {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	 }
	/**
	 * The KeyEvent class, loaded on first use and cached.
	 */
	static Class keyEventClass;
}
