package testing;

import host.AppletPage;
import ida.ObsCat;
import ida.ObservationButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import model.server.ServerRequest;
import server.ArchiveServer;

/**
 * The program as the README starts it, in the test's JVM: the stand-in archive server on free
 * ports of this machine and stubs/archive.html shown by the plug-in stand-in, pointed at them.
 * Components are found by their label, as a person finds them.
 */
public class Program {
	/**
	 * A single server for the whole JVM, shared by every test.
	 */
	public static ArchiveServer server;

	/**
	 * synchronized with restartWith, so that two threads never start two programs.
	 */
	public static synchronized void start() throws Exception {
		if (server == null) {
			// Ports 0: the server takes free ports, which getPort and getBackupPort then give.
			server = new ArchiveServer(0, 0, new File("stubs/data"));
			server.start();
		}
		// A program that shows its query form is reused as it is.
		if (mainFrame() != null)
			return;
		// The page's port params are set to the ports this server got.
		String html = new String(Files.readAllBytes(new File("stubs/archive.html").toPath()), StandardCharsets.UTF_8)
				.replace("\"5433\"", "\"" + server.getPort() + "\"").replace("\"5443\"", "\"" + server.getBackupPort() + "\"");
		final File page = new File("target/test-archive.html");
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		// The page is opened on a thread of its own, and this thread waits for the form below.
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
		// 90 s times SLOWNESS. The first start loads the whole client.
		waitFor("Execute Query", 90);
		waitUntilIdle();
	}

	/** The frame that shows the query form */
	public static Frame mainFrame() {
		// The window of the first Execute Query found decides.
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
		// AWT buttons and labels give getLabel, Swing gives getText. The first method that returns
		// a String wins. A missing or failing method is skipped.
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
		// No root, for instance when no main frame shows, gives an empty list.
		if (root == null)
			return out;
		for (Component c : root.getComponents()) {
			out.add(c);
			if (c instanceof Container)
				out.addAll(all((Container) c));
		}
		// The items of a JMenu are in its pop-up, not among its children, so they are added here.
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

	/** Waits are this many times longer than a test asks, for a loaded machine */
	public static final int SLOWNESS = 3;

	public static Component waitFor(String label, int seconds) throws InterruptedException {
		return waitFor(label, seconds, false);
	}

	/** The component with this label (the last found) once it is enabled: the program locks some while it works */
	public static Component waitEnabled(String label, int seconds) throws InterruptedException {
		return waitFor(label, seconds, true);
	}

	static Component waitFor(String label, int seconds, boolean enabled) throws InterruptedException {
		// seconds × 10 × SLOWNESS tries of 100 ms: a 20 s wait is 600 tries, 60 s.
		for (int i = 0; i < seconds * 10 * SLOWNESS; i++) {
			List<Component> found = find(label);
			// With enabled, only the last component found must be enabled.
			if (!found.isEmpty() && (!enabled || found.get(found.size() - 1).isEnabled()))
				return found.get(found.size() - 1);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + (enabled ? "enabled " : "") + "\"" + label + "\" showed in " + seconds + " s");
	}

	/** Presses the button or menu item with this label, once it is enabled */
	public static void click(String label) throws Exception {
		final Component c = waitEnabled(label, 20);
		// Run on the event thread and waited for: a press that opens a modal dialog keeps the
		// caller waiting until it closes.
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

	/** Waits until the busy state has passed: the status bar of the main window says Idle */
	public static void waitUntilIdle() throws InterruptedException {
		waitFor("Idle", 60);
	}

	/** A showing component whose text holds this part (the first found), waited for */
	public static Component waitForText(String part, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 * SLOWNESS; i++) {
			for (Window w : Window.getWindows())
				for (Component c : all(w))
					if (c.isShowing() && text(c) != null && text(c).contains(part))
						return c;
			Thread.sleep(100);
		}
		throw new AssertionError("no text with \"" + part + "\" showed in " + seconds + " s");
	}

	/** A copy of stubs/data in a temporary folder with these files written over it: name, text, name, text... */
	public static File dataFolder(String... namesAndTexts) throws IOException {
		File folder = Files.createTempDirectory("archive-data").toFile();
		for (File f : new File("stubs/data").listFiles())
			Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
		// Taken as pairs: an odd count throws on the last name.
		for (int i = 0; i < namesAndTexts.length; i += 2)
			Files.write(new File(folder, namesAndTexts[i]).toPath(), namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	/** The server of the usual data while startOn's stands in for it */
	protected static ArchiveServer usualServer;

	/**
	 * Ends the program showing and starts it against a server of its own on this data folder, not
	 * waiting for the query form (a notice may stand before it); backToUsualServer() ends both. The
	 * client keeps the object pool in static fields for the life of the JVM, as under the browser's
	 * plug-in; they are emptied, so that the program reads the pool of the new server.
	 */
	public static void startOn(File dataDir) throws Exception {
		exit();
		// Kept so that backToUsualServer can go back to it.
		usualServer = server;
		server = new ArchiveServer(0, 0, dataDir);
		server.start();
		// Emptied after the new server has started, so the client reads the new server's pool.
		ClientPool.drop();
		String html = new String(Files.readAllBytes(new File("stubs/archive.html").toPath()), StandardCharsets.UTF_8)
				.replace("\"5433\"", "\"" + server.getPort() + "\"").replace("\"5443\"", "\"" + server.getBackupPort() + "\"");
		File page = new File("target/test-other-archive.html");
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		// Opened on this thread, with no wait for the form, as a notice may show first.
		new AppletPage(page);
	}

	/** Ends the program and the server startOn started; start() then starts the program as before */
	public static void backToUsualServer() throws Exception {
		exit();
		// The startOn server is closed before the usual one is put back.
		server.close();
		server = usualServer;
		ClientPool.drop();
	}

	/**
	 * start(), which knows the program by its query form: programs that a test left on another
	 * screen are ended first
	 */
	public static void startAtTheForm() throws Exception {
		// Another screen shows and no form: start would otherwise open a second program beside it.
		if (mainFrame() == null)
			exit();
		start();
	}

	/** Ends the programs showing, if any, as their File menu's Exit does */
	public static void exit() throws Exception {
		// Up to 10 Exits, one for each program showing. Each click waits up to 20 s for an enabled
		// Exit.
		for (int i = 0; i < 10 && !find("Exit").isEmpty(); i++)
			click("Exit");
	}

	/** The object pool the client keeps in static fields of ServerRequest */
	static class ClientPool extends ServerRequest {
		static void drop() {
			// The array keeps its length, and all its slots are emptied.
			Arrays.fill(objectPool, null);
		}
	}

	public interface Action {
		void run() throws Exception;
	}

	/**
	 * What is printed on System.out (by the program, the host stand-in and the server) while the
	 * action runs and then until this part is printed, 10 s (times SLOWNESS) at most
	 */
	public static String printedWhile(Action action, String until) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush, so lines printed on any thread show in seen at once.
		System.setOut(new PrintStream(seen, true));
		try {
			action.run();
			// 100 tries of 100 ms, times SLOWNESS: 30 s at most.
			for (int i = 0; i < 100 * SLOWNESS && !seen.toString().contains(until); i++)
				Thread.sleep(100);
		}
		finally {
			// Restored even if the action throws.
			System.setOut(out);
		}
		return seen.toString();
	}

	/** What is printed while the button or menu item with this label is pressed (click), as printedWhile */
	public static String printedWhileClicking(final String label, String until) throws Exception {
		return printedWhile(new Action() {
			public void run() throws Exception {
				click(label);
			}
		}, until);
	}

	/**
	 * Presses the button with this label of the result entry of this observation (the value of its
	 * key) with the mouse, as a toggle button opens or closes on the mouse press
	 */
	public static void clickEntryButton(String observation, String label) throws Exception {
		for (Component c : find(label))
			if (c instanceof ObservationButton && ((ObservationButton) c).getObsKeys() != null
					&& observation.equals(((ObservationButton) c).getObsKeys().getValue()))
				for (final Component b : all((Container) c))
					if (b instanceof AbstractButton) {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// A press and then a release at the centre, with button 1: toggles
								// act on the press.
								for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
									b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
											b.getWidth() / 2, b.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
							}
						});
						// Only the first button of the first matching entry is pressed.
						return;
					}
		throw new AssertionError("no \"" + label + "\" button on the entry of " + observation);
	}

	/** Presses the buttons with this label, not the page titles or Help menu items that may read the same */
	public static void clickButton(String label) throws Exception {
		// Every JButton with this label is pressed, not just one.
		for (final Component button : find(label))
			if (button instanceof JButton)
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						((JButton) button).doClick();
					}
				});
	}

	/**
	 * Types this text into the showing field of this name (LabeledComp names its field after its
	 * label), or into the first field of the panel of this name
	 */
	public static void type(final String name, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Component c = named(name);
				((ida.interfaces.TextFieldAble) (c instanceof ida.interfaces.TextFieldAble ? c : ((Container) c).getComponent(0))).setText(text);
			}
		});
	}

	/** Ends the program and starts it again on start()'s page with these <param> tags added */
	public static synchronized void restartWith(String params) throws Exception {
		// Makes sure target/test-archive.html exists and names the current server's ports.
		startAtTheForm();
		exit();
		String html = new String(Files.readAllBytes(new File("target/test-archive.html").toPath()), StandardCharsets.UTF_8);
		final File page = new File("target/test-archive-params.html");
		// The params go before every </applet> of the page.
		Files.write(page.toPath(), html.replace("</applet>", params + "</applet>").getBytes(StandardCharsets.UTF_8));
		new Thread(() -> {
			try {
				new AppletPage(page);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}, "plug-in").start();
		waitFor("Execute Query", 90);
		waitUntilIdle();
	}

	/** Types the text into the text field that follows the last showing component with this label */
	public static void fill(String label, String text) throws Exception {
		waitFor(label, 20);
		List<Component> showing = new ArrayList<Component>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (Component c : all(w))
					if (c.isShowing())
						showing.add(c);
		int at = -1;
		// Ends on the last label found; with none, at stays -1 and the search starts from the
		// first component.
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
					// By reflection, so that Swing and AWT text components both take the text.
					field.getClass().getMethod("setText", String.class).invoke(field, text);
				}
				catch (Exception e) {
					throw new AssertionError(field + " takes no text", e);
				}
			}
		});
	}

	/** Selects the item in the drop-down list of this name */
	public static void choose(String name, final Object item) throws Exception {
		// 200 tries of 100 ms, times SLOWNESS: 60 s at most for the list to show.
		for (int i = 0; i < 200 * SLOWNESS && named(name) == null; i++)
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
		// Pressed on a thread of its own: the file dialog is modal, so click would not return
		// until it closed.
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
		// 200 tries: 60 s at most.
		if (approveFileDialog(file, 200))
			return;
		throw new AssertionError("no file dialog showed after \"" + button + "\"");
	}

	/** The showing button or check box with this label (where a title or menu item has the same text) */
	public static AbstractButton button(String label) throws InterruptedException {
		for (int i = 0; i < 200 * SLOWNESS; i++) {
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

	/**
	 * Presses the mouse on this component: the left button, or the platform's trigger of a
	 * pop-up menu
	 */
	public static void pressMouse(final Component c, final boolean popupTrigger) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A press at (2, 2) with click count 1. A pop-up trigger uses the right button's
				// mask.
				c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						popupTrigger ? java.awt.event.InputEvent.BUTTON3_MASK : java.awt.event.InputEvent.BUTTON1_MASK, 2, 2, 1,
						popupTrigger));
			}
		});
	}

	/** Runs the action, after which a file dialog opens (from another thread), and chooses the file in it */
	public static void chooseFileAfter(Action action, final File file) throws Exception {
		action.run();
		// 300 tries: 90 s at most.
		if (approveFileDialog(file, 300))
			return;
		throw new AssertionError("no file dialog showed");
	}

	/** Chooses the file in the file dialog that shows within this many tenths of a second (times SLOWNESS) */
	static boolean approveFileDialog(final File file, int tries) throws Exception {
		for (int i = 0; i < tries * SLOWNESS; i++) {
			for (Window w : Window.getWindows())
				for (Component c : all(w))
					if (c.isShowing() && c instanceof JFileChooser) {
						final JFileChooser chooser = (JFileChooser) c;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// The file is set and approved on the event thread, as a person's
								// choice would be.
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							}
						});
						// Only the first showing chooser gets the file.
						return true;
					}
			Thread.sleep(100);
		}
		return false;
	}
}
