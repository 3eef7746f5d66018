/*
 * Stand-in for the browser's Java plug-in, which is not here: it does the plug-in's part for one
 * HTML page and no more. It reads the page's <applet code=...> tag and its <param name value>
 * tags, creates the applet, gives it an AppletStub and an AppletContext (parameters, code and
 * document base, the applets of the page by name; showDocument prints the URL and target it was
 * asked to show, as there is no browser to show them), puts it in a Frame and calls init() and
 * start(). Closing the Frame stops and destroys the applet and ends the program.
 *
 *   java -cp target/classes:target/lib/* host.AppletPage stubs/archive.html
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletPage implements AppletStub, AppletContext {

	static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);

	static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected URL documentBase;

	protected URL codeBase;

	/** The applet's attributes and parameters, by lower-case name (browsers ignore their case) */
	protected Map<String, String> attributes = new HashMap<String, String>();

	protected Map<String, String> parameters = new HashMap<String, String>();

	protected Applet applet;

	protected Map<String, InputStream> streams = new HashMap<String, InputStream>();

	public AppletPage(File page) throws Exception {
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		Matcher tag = APPLET.matcher(html);
		// Only the first <applet> tag is read; a browser starts every applet on the page.
		if (!tag.find())
			throw new IllegalArgumentException(page + " has no <applet> tag");
		readAttributes(tag.group(1), attributes);
		Matcher param = PARAM.matcher(tag.group(2));
		while (param.find()) {
			Map<String, String> p = new HashMap<String, String>();
			readAttributes(param.group(1), p);
			if (p.get("name") != null)
				parameters.put(p.get("name").toLowerCase(), p.get("value"));
		}
		documentBase = page.getAbsoluteFile().toURI().toURL();
		codeBase = new URL(documentBase, attributes.get("codebase") != null ? attributes.get("codebase") : ".");

		String code = attributes.get("code");
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - ".class".length());
		// Loaded from this program's class path; a browser would load it from the codebase and
		// archive.
		applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);

		Matcher title = TITLE.matcher(html);
		final Frame frame = new Frame(title.find() ? title.group(1).trim() : page.getName());
		frame.add("Center", applet);
		frame.setSize(number("width", 400), number("height", 300));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}

	protected static void readAttributes(String text, Map<String, String> into) {
		Matcher attribute = ATTRIBUTE.matcher(text);
		while (attribute.find()) {
			String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute
					.group(3) : attribute.group(4);
			into.put(attribute.group(1).toLowerCase(), value);
		}
	}

	protected int number(String attribute, int otherwise) {
		try {
			return Integer.parseInt(attributes.get(attribute));
		}
		catch (Exception e) {
			return otherwise;
		}
	}

	// AppletStub

	public boolean isActive() {
		// True even before start() and after stop(), unlike a browser, where an applet is active
		// only between them.
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return name == null ? null : parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/** The applet of the page with this name (its name attribute or NAME parameter) */
	public Applet getApplet(String name) {
		if (name == null)
			return null;
		if (name.equalsIgnoreCase(attributes.get("name")) || name.equalsIgnoreCase(getParameter("name")))
			return applet;
		return null;
	}

	public Enumeration<Applet> getApplets() {
		Vector<Applet> applets = new Vector<Applet>();
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " target=" + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return Collections.unmodifiableSet(streams.keySet()).iterator();
	}

	public static void main(String[] args) throws Exception {
		new AppletPage(new File(args.length > 0 ? args[0] : "stubs/archive.html"));
	}
}
