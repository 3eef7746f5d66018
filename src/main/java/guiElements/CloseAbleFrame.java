/*
 * AWT frame with the default background color that disposes itself when its window is closed.
 */
package guiElements;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseAbleFrame extends Frame {

public CloseAbleFrame() {
	setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
	// Without this listener, an AWT frame ignores the close button.
	addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {dispose();}});
}

public CloseAbleFrame(String name) {
	super(name);
	setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
	addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {dispose();}});
}

}
