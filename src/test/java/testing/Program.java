package testing;

import host.AppletPage;
import ida.ObsCat;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import server.ArchiveServer;

/**
 * The program as the README starts it, in the test's JVM: the stand-in archive server on free
 * ports of this machine and stubs/archive.html shown by the plug-in stand-in, pointed at them.
 * Components are found by their label, as a person finds them.
 */
public class Program {
	public static ArchiveServer server;

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = new ArchiveServer(0, 0, new File("stubs/data"));
			server.start();
		}
		if (mainFrame() != null)
			return;
		String html = new String(Files.readAllBytes(new File("stubs/archive.html").toPath()), StandardCharsets.UTF_8)
				.replace("\"5433\"", "\"" + server.getPort() + "\"").replace("\"5443\"", "\"" + server.getBackupPort() + "\"");
		final File page = new File("target/test-archive.html");
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		new Thread("plug-in") {
			public void run() {
				try {
					new AppletPage(page);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		waitFor("Execute Query", 90);
		waitUntilIdle();
	}

	/** The frame that shows the query form */
	public static Frame mainFrame() {
		for (Component c : find("Execute Query"))
			return (Frame) SwingUtilities.getWindowAncestor(c) instanceof Frame ? (Frame) SwingUtilities.getWindowAncestor(c)
					: null;
		return null;
	}

	public static ObsCat obsCat() {
		for (Component c : all(mainFrame()))
			if (c instanceof ObsCat)
				return (ObsCat) c;
		return null;
	}

	public static String text(Component c) {
		for (String name : new String[] { "getLabel", "getText" }) {
			try {
				Method m = c.getClass().getMethod(name);
				Object o = m.invoke(c);
				if (o instanceof String)
					return (String) o;
			}
			catch (Throwable t) {
			}
		}
		return null;
	}

	public static List<Component> all(Container root) {
		List<Component> out = new ArrayList<Component>();
		if (root == null)
			return out;
		for (Component c : root.getComponents()) {
			out.add(c);
			if (c instanceof Container)
				out.addAll(all((Container) c));
		}
		if (root instanceof javax.swing.JMenu)
			for (Component c : ((javax.swing.JMenu) root).getMenuComponents()) {
				out.add(c);
				if (c instanceof Container)
					out.addAll(all((Container) c));
			}
		return out;
	}

	/** The showing components of all windows with this label (menu items of the menu bars too) */
	public static List<Component> find(String label) {
		List<Component> found = new ArrayList<Component>();
		for (Window w : Window.getWindows()) {
			if (!w.isShowing())
				continue;
			for (Component c : all(w))
				if ((c.isShowing() || c instanceof javax.swing.JMenuItem) && label.equals(text(c)))
					found.add(c);
		}
		return found;
	}

	/** The showing component of this name */
	public static Component named(String name) {
		for (Window w : Window.getWindows())
			for (Component c : all(w))
				if (c.isShowing() && name.equals(c.getName()))
					return c;
		return null;
	}

	public static Component waitFor(String label, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			List<Component> found = find(label);
			if (!found.isEmpty())
				return found.get(found.size() - 1);
			Thread.sleep(100);
		}
		throw new AssertionError("no \"" + label + "\" showed in " + seconds + " s");
	}

	/** Presses the button or menu item with this label */
	public static void click(String label) throws Exception {
		final Component c = waitFor(label, 20);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (c instanceof AbstractButton)
					((AbstractButton) c).doClick();
				else if (c instanceof Button)
					for (ActionListener l : ((Button) c).getActionListeners())
						l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
				else
					throw new AssertionError(c + " can't be pressed");
			}
		});
	}

	/** Waits until the status bar of the main window says Idle again */
	public static void waitUntilIdle() throws InterruptedException {
		Thread.sleep(500);
		waitFor("Idle", 60);
	}

	/** Types the text into the text field that follows the last showing component with this label */
	public static void type(String label, String text) throws Exception {
		waitFor(label, 20);
		List<Component> showing = new ArrayList<Component>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (Component c : all(w))
					if (c.isShowing())
						showing.add(c);
		int at = -1;
		for (int i = 0; i < showing.size(); i++)
			if (label.equals(text(showing.get(i))))
				at = i;
		for (int i = at + 1; i < showing.size(); i++)
			if (showing.get(i) instanceof JTextComponent || showing.get(i) instanceof TextComponent) {
				setText(showing.get(i), text);
				return;
			}
		throw new AssertionError("no text field after \"" + label + "\"");
	}

	/** Replaces the text of a text field or area, as typing does */
	public static void setText(final Component field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					field.getClass().getMethod("setText", String.class).invoke(field, text);
				}
				catch (Exception e) {
					throw new AssertionError(field + " takes no text", e);
				}
			}
		});
	}

	/** Waits for a showing component whose text holds this part (a message, an SQL text) */
	public static Component waitForText(String part, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			for (Window w : Window.getWindows())
				for (Component c : all(w))
					if (c.isShowing() && text(c) != null && text(c).contains(part))
						return c;
			Thread.sleep(100);
		}
		throw new AssertionError("no text with \"" + part + "\" showed in " + seconds + " s");
	}

	/** Selects the item in the drop-down list of this name */
	public static void choose(String name, final Object item) throws Exception {
		for (int i = 0; i < 200 && named(name) == null; i++)
			Thread.sleep(100);
		final JComboBox box = (JComboBox) named(name);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				box.setSelectedItem(item);
			}
		});
	}

	/** Presses the button with this label, which opens a file dialog, and chooses the file in it */
	public static void chooseFile(final String button, File file) throws Exception {
		new Thread("press " + button) {
			public void run() {
				try {
					click(button);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				for (Component c : all(w))
					if (c.isShowing() && c instanceof JFileChooser) {
						final JFileChooser chooser = (JFileChooser) c;
						final File chosen = file;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								chooser.setSelectedFile(chosen);
								chooser.approveSelection();
							}
						});
						return;
					}
			Thread.sleep(100);
		}
		throw new AssertionError("no file dialog showed after \"" + button + "\"");
	}

	/** The showing button or check box with this label (where a title or menu item has the same text) */
	public static AbstractButton button(String label) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Component c : find(label))
				if (c instanceof AbstractButton && c.isShowing() && !(c instanceof javax.swing.JMenuItem))
					return (AbstractButton) c;
			Thread.sleep(100);
		}
		throw new AssertionError("no button \"" + label + "\"");
	}

	/** Ticks the check box with this label unless it is ticked */
	public static void check(String label) throws Exception {
		final AbstractButton box = button(label);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (!box.isSelected())
					box.doClick();
			}
		});
	}
}
