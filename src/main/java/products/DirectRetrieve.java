/*
 * Downloads a prepared product file by FTP into a local file and shows the progress in its own
 * window. The constructor checks the retrieval acknowledgement, picks the local path, builds the
 * window and starts run on a new thread. That thread asks the server for the FTP location, logs in
 * and fetches the file. The FTP response callbacks drive the status label and progress bar while
 * it runs. The flags abort, ftpHasStarted and ftpHasFinished are shared between that thread and
 * the GUI thread, and they decide whether Cancel or the close box must cancel on the server and
 * delete a partial file.
 */
package products;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPResponseListener;
import com.enterprisedt.net.ftp.FTPTransferType;

import guiElements.ComponentFactory;
import guiElements.FontSet;
import guiElements.LPanel;
import guiElements.LabeledInput;
import guiElements.PanelInBox;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.IndicatorAble;
import ida.interfaces.LabelAble;
import ida.interfaces.ObsCatSessionCoordinator;
import ida.interfaces.TextFieldAble;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.ObsKeys;

import netscape.security.PrivilegeManager;

import util.Config;
import util.WriteFile;

public class DirectRetrieve extends Frame implements FTPResponseListener, Runnable, ActionListener {

	/**
	 * Card panel holding the busy indicator first and the byte progress bar second; run flips to
	 * the bar once the FTP location is known.
	 */
	protected Container indicatorPanel;
	protected IndicatorAble indicator;
	protected IndicatorAble downloadIndicator;
	protected ButtonAble cancelButton;
	protected ButtonAble okButton;
	protected LabelAble statusLabel;
	protected TextFieldAble sourceTxt;
	protected TextFieldAble destinationTxt;

	protected String requestID;
	protected String localFile;

	protected UserRegistration registration;
	protected FTPClient ftp;
	/**
	 * Set by the Cancel button and the close box; checked after the URL lookup so a cancel during that wait
	 * skips the transfer and its error report.
	 */
	protected boolean abort = false;
	/**
	 * Set only after the URL lookup returns without an abort; together with ftpHasFinished it
	 * tells dispose that a transfer is mid-way and needs server cancellation and file cleanup.
	 */
	protected boolean ftpHasStarted = false;
	/**
	 * Set only after a successful get, so it stays false after a failed download and isDownloading
	 * keeps returning true.
	 */
	protected boolean ftpHasFinished = false;

	/**
	 * Owner for the file chooser; it is this window itself when no parent is passed in.
	 */
	protected Frame parentFrame = null;

	/**
	 * Expected byte count reported by fileRequested (scaled down for PSA); bytesTransferred
	 * compares the running total against it.
	 */
	protected long size;
	protected long totalBytesTransfered;

	/**
	 * Shared by every instance; dispose unregisters each window from it when set.
	 */
	protected static ObsCatSessionCoordinator sessionCoordinator;

	private static final String TITLE = Config.satelliteName() + " Products Download";

	public DirectRetrieve(UserRegistration registration, String requestID) throws IOException {
		this(registration, requestID, false);
	}

	public DirectRetrieve(UserRegistration registration, String requestID, boolean tooBig) throws IOException {
		this(null, registration, requestID, tooBig);
	}

	public DirectRetrieve(Frame parentFrame, UserRegistration registration, String requestID, boolean tooBig) throws IOException {
		this(parentFrame, registration, null, requestID, tooBig);
	}

	/**
	 * The local file name defaults to the request ID itself.
	 */
	public DirectRetrieve(Frame parentFrame, UserRegistration registration, ObsKeys keys, String requestID, boolean tooBig) throws IOException {
		this(parentFrame, registration, keys, requestID, requestID, tooBig);
	}

	/**
	 * Main constructor; the shorter ones all funnel here, and the file chooser is used unless
	 * useFileChooser is false.
	 */
	public DirectRetrieve(Frame parentFrame, UserRegistration registration, ObsKeys keys, String requestID, String localFile, boolean tooBig, boolean useFileChooser) throws IOException {

		super(TITLE);
		this.registration = registration;
		this.requestID = requestID;

		// A too-big request only shows a warning window: no acknowledgement check, no file choice
		// and no download.
		if (!tooBig)
		{
			if (parentFrame == null)
				this.parentFrame = this;
			else
				this.parentFrame = parentFrame;

			// If the acknowledgement is refused, it returns before initialize, so no window is
			// shown and the UI fields stay null.
			if (!new ServerRequest().checkRetrievalAcknowledgement(parentFrame)) {
				return;
			}

			if (useFileChooser)
				this.localFile = new WriteFile(this.parentFrame, localFile).getFilePath();
			else
				this.localFile = localFile;

			// A null path, as when no file is chosen, cancels the request on the server instead,
			// and a failure there is ignored.
			if (this.localFile != null) {
				initialize();
				destinationTxt.setText(this.localFile);
				// OK is disabled because the download is started right away.
				okButton.setEnabled(false);
				startDownload();
			} else {
				try {
					new ServerRequest().cancelDirectDownload(this.requestID);
				} catch (Exception e) {
				}
			}

		} else {
			initialize();
			statusLabel.setText("WARNING: File requested is too big. You'd better submit your request through the Shopping Basket");
		}

	}

	public DirectRetrieve(Frame parentFrame, UserRegistration registration, ObsKeys keys, String requestID, String localFile, boolean tooBig) throws IOException {
		this(parentFrame, registration, keys, requestID, localFile, tooBig, true);
	}

	/**
	 * Builds all widgets, lays them out, shows the window and hooks the close box; it must run
	 * before run, which uses these fields.
	 */
	private void initialize() {

		statusLabel = ComponentFactory.createLabel("", ComponentFactory.LEFT, 570);
		statusLabel.setBackground(Color.white);
		sourceTxt = ComponentFactory.createTextField(60);
		destinationTxt = ComponentFactory.createTextField(60);
		sourceTxt.setBackground(Color.white);
		destinationTxt.setBackground(Color.white);
		ComponentFactory.setEtchedBorderToComponent((Component) sourceTxt, true);
		ComponentFactory.setEtchedBorderToComponent((Component) destinationTxt, true);
		sourceTxt.setEditable(false);
		destinationTxt.setEditable(false);
		cancelButton = ComponentFactory.createButton("Cancel", 1, this);
		cancelButton.setMinWidth(100);
		okButton = ComponentFactory.createButton("OK", 1, this);
		okButton.setMinWidth(100);
		indicator = ComponentFactory.createIndicator(200, 15);
		downloadIndicator = ComponentFactory.createProgressBar();

		this.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
		this.resize(new Dimension(700, 240));

		PanelInBox intDialogPanel = new PanelInBox(TITLE);
		intDialogPanel.setLayout(new StackLayout(1, 2));

		LabeledInput source = new LabeledInput("Source     ", (Component) sourceTxt, -120);
		LabeledInput destination = new LabeledInput("Destination", (Component) destinationTxt, -120);

		if (ComponentFactory.SWING_PROGRESS_BAR_BACKGROUND != null) {
			source.setLabelBgColor(ComponentFactory.SWING_PROGRESS_BAR_BACKGROUND);
			destination.setLabelBgColor(ComponentFactory.SWING_PROGRESS_BAR_BACKGROUND);
		}

		source.setFont(FontSet.FIXED_SEMIPROMINENT);
		destination.setFont(FontSet.FIXED_SEMIPROMINENT);

		intDialogPanel.add("Top Left Fill", (Component) statusLabel);
		intDialogPanel.add("Top Left Fill", source);
		intDialogPanel.add("Top Left Fill", destination);

		indicatorPanel = ComponentFactory.createDoubleBufferedPanel();
		indicatorPanel.setLayout(new CardLayout());
		// Both cards share one name; CardLayout shows the first one added, so the busy indicator
		// is visible until run calls next.
		indicatorPanel.add("downloadIndicator", (Component) indicator);
		indicatorPanel.add("downloadIndicator", (Component) downloadIndicator);
		intDialogPanel.add("Top Center", indicatorPanel);

		intDialogPanel.add("Top Left", new RigidPanel(20, 10));

		Container buttonPanel = LPanel.createPanel();
		buttonPanel.setLayout(new StackLayout(0));

		// The OK button is only placed in the window when the satellite acronym is PSA.
		if (Config.satelliteAcronym().equalsIgnoreCase("PSA"))
			buttonPanel.add((Component) okButton);

		buttonPanel.add((Component) cancelButton);
		intDialogPanel.add("Top Center", buttonPanel);
		this.add(intDialogPanel);

		this.show();

		// Closing before the transfer finished sets abort, so a still-running URL lookup skips the
		// transfer and the error report.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (!ftpHasFinished)
					abort = true;
				dispose();
			}
		});
	}

	/**
	 * Cleanup happens only when a transfer has begun but not finished: it tells the server to
	 * cancel, aborts FTP, deletes the partial file, stops both indicators and deletes the server
	 * URL. Any exception is swallowed so the window always closes.
	 */
	public void dispose() {
		if (ftpHasStarted && !ftpHasFinished) {
			try {
				new ServerRequest().cancelDirectDownload(requestID);
				if (ftp != null) {
					downloadIndicator.setProgress(0);
					ftp.abort();
					// Outside Java 2, the Netscape privilege must be granted before a local file
					// may be deleted.
					if (!Config.isJava2())
						PrivilegeManager.enablePrivilege("UniversalFileDelete");

					new File(localFile).delete();

				}
				if (indicator != null) {
					indicator.die();
					indicator = null;
				}
				if (downloadIndicator != null) {
					downloadIndicator.die();
					downloadIndicator = null;
				}
				new ServerRequest().deleteDirectDownloadURL(requestID);
			} catch (Exception e) {
			}
		}

		if (sessionCoordinator != null)
			sessionCoordinator.removeFrame(this);

		super.dispose();
	}

	/**
	 * Runs the download on its own thread because the URL lookup and the transfer block, which
	 * keeps the window responsive.
	 */
	public void startDownload() {
		new Thread(this).start();
	}

	public void run() {

		try {
			indicator.setActive(true);
			downloadIndicator.hide();

			statusLabel.setText("Your Request is being processed at the moment...");
			// Blocks while the server prepares the products; element 0 is the full FTP URL, 1 the
			// remote directory and 2 the remote file name.
			Vector urlDetails = new ServerRequest().getDirectDownloadURL(requestID);

			if (!abort) {
				ftpHasStarted = true;
				statusLabel.setText("Products ready on ftp area, proceeding with download...");
				((CardLayout) indicatorPanel.getLayout()).next(indicatorPanel);
				indicator.die();

				String url = (String) urlDetails.elementAt(0);

				sourceTxt.setText(url);

				URL urlFTP = new URL(url);

				String host = urlFTP.getHost();
				// URL.getPort returns -1 when the URL names no port, and that case picks the
				// host-only FTPClient constructor below.
				int port = urlFTP.getPort();

				String path = (String) urlDetails.elementAt(1);
				String file = (String) urlDetails.elementAt(2);
				String user = null;
				String pswd = null;

				// Public areas are accessed anonymously, everything else with the user's own account
				if (url.indexOf("pub") != -1) {
					user = "anonymous";
					// The anonymous password is the user ID followed by "@".
					pswd = registration.getUserID() + "@";
				} else {
					user = registration.getUserID().toLowerCase();
					pswd = registration.getPassword();
				}

				if (!Config.isJava2()) {
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					PrivilegeManager.enablePrivilege("UniversalFileWrite");
					PrivilegeManager.enablePrivilege("UniversalConnect");
				}

				if (port != -1) {
					ftp = new FTPClient(host, port);
				} else {
					ftp = new FTPClient(host);
				}

				// Registering this window makes the client report fileRequested, bytesTransferred
				// and server messages back into the UI.
				ftp.setFTPResponseListener(this);
				ftp.login(user, pswd);
				// Binary mode keeps product files byte-exact.
				ftp.setType(FTPTransferType.BINARY);
				ftp.chdir(path);
				ftp.get(localFile, file);

				// It is marked finished before quit, so a failure while quitting does not count as
				// a failed download.
				ftpHasFinished = true;

				try {
					ftp.quit();
				} catch (Exception e) {
					System.out.println("Could not quit FTP session. This might be a network/firewall related problem.");
				}
			}

		} catch (Exception e) {

			// An aborted run reports no error and keeps the status text set by Cancel, but it
			// still removes any partial file below.
			if (!abort) {
				try {
					new ServerRequest().errorDirectDownload(requestID, e.getMessage());
				} catch (Exception ex) {
				}
				okButton.setEnabled(false);
				cancelButton.setText("Dismiss");

				String errorMsg = "Error Processing the Request: " + e.getMessage();
				e.printStackTrace();

				// Only the first line of a multi-line message is shown; for example "...: 530
				// Login incorrect\nmore" becomes "Error Processing the Request: 530 Login
				// incorrect".
				if (errorMsg.indexOf('\n') != -1) {
					errorMsg = errorMsg.substring(0, errorMsg.indexOf('\n'));
				}

				statusLabel.setText(errorMsg);

				downloadIndicator.setProgress(0);
				indicator.die();
			}

			if (new File(localFile).exists()) {
				if (!Config.isJava2())
					PrivilegeManager.enablePrivilege("UniversalFileDelete");
				new File(localFile).delete();
			}
		}

		// The server-side URL is deleted after every run, whether it succeeded, failed or was
		// aborted.
		try {
			new ServerRequest().deleteDirectDownloadURL(requestID);
		} catch (Exception ex) {
		}
	}

	/**
	 * Bridges the listener interface to the older AWT action(Event, Object) handler by wrapping
	 * the source as the event target.
	 */
	public void actionPerformed(ActionEvent e) {
		this.action(new Event(e.getSource(), 0, null), null);
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target.equals(okButton)) {
			// With no path yet, it asks for one first; choosing none cancels the request on the
			// server.
			if (localFile == null) {
				try {
					localFile = new WriteFile(this, requestID).getFilePath();
					if (localFile != null) {
						destinationTxt.setText(localFile);
						new Thread(this).start();
					} else {
						try {
							new ServerRequest().cancelDirectDownload(requestID);
						} catch (Exception ex) {
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// A known path just starts another download thread.
				new Thread(this).start();
			}
			return true;
		} else if (evt.target.equals(cancelButton)) {
			// After a finish or an error the button reads "Dismiss", so pressing it closes the
			// window without marking an abort.
			if (cancelButton.getText().equals("Cancel")) {
				statusLabel.setText("Request Cancelled.");
				abort = true;
			}
			// dispose does the server cancellation and file deletion if a transfer is mid-way.
			this.dispose();
			return true;
		}
		return false;
	}

	public void error(String msg) {
		statusLabel.setText(msg);
	}

	public void event(String msg) {
		statusLabel.setText(msg);
	}

	/**
	 * For PSA the stored size is cut by a factor of 1.5, for example 3000 becomes 2000. The bar
	 * receives the unscaled reported size, and a size of 0 leaves the bar unchanged.
	 */
	public void fileRequested(long size) {
		this.size = size;
		if (Config.satelliteAcronym().equalsIgnoreCase("PSA")) {
			this.size = (int) (this.size / 1.5);
		}

		if (downloadIndicator != null && size != 0) {
			downloadIndicator.setSize(size);
		}
	}

	public void transferFinished() {
		// Setting the bar's size to the bytes actually received makes it show as full.
		downloadIndicator.setSize( totalBytesTransfered );
		downloadIndicator.finished();
		okButton.setEnabled(false);
		cancelButton.setText("Dismiss");
	}

	public String getLocalFile() {
		return localFile;
	}

	public boolean isDownloading() {
		return !ftpHasFinished;
	}

	/**
	 * When the running total passes the expected size, the bar's maximum grows to total minus one;
	 * for example, with size 2000 and a total of 2500, the size becomes 2499 and the progress
	 * 2500.
	 */
	public void bytesTransferred(long totalBytesTransfered) {
		if (totalBytesTransfered > size) {
			downloadIndicator.setSize(totalBytesTransfered - 1);
		}

		downloadIndicator.setProgress(totalBytesTransfered);
		this.totalBytesTransfered = totalBytesTransfered;
	}

	public static void setSessionCoordinator(ObsCatSessionCoordinator sc) {
		sessionCoordinator = sc;
	}
}
