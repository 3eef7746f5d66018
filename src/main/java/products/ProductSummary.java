/*
 * Shows a summary of the request being built from a Model basket: the user ID, the remaining quota
 * (except when the satellite acronym is PSA), and the item count for each observation type. The
 * two-argument constructor also adds an estimated product size row and an FTP download-time row
 * with its own button. newRequest refreshes every label from a new model and disables that button;
 * showProductSize enables it again. Pressing the button asks a ShoppingList basket to estimate the
 * download time. All label updates go through setLabelText.
 */
package products;

import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.LabeledComp;
import guiElements.RigidPanel;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.LabelAble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Enumeration;

import model.Model;
import model.RequestEstimator;
import model.ShoppingList;
import model.user.UserRegistration;
import model.vector.ObsKeys;

import util.Config;
import util.Inform;

/**
 * A Container which displays the user-id of the user
 * logged in and the number of items selected so far for
 * creating a new Request (the latter comes from the
 * basket parameter).
 * With a RequestEstimator, this panel also presents the
 * total compressed and uncompressed size of the request
 * and lets the user estimate the FTP download time.
 */
public class ProductSummary extends Container implements ActionListener
{
  protected LabelAble userLabel, quotaLabel, numLabel, sizeLabel, timeLabel;
  /**
   * Only the two-argument constructor creates this button and sizeLabel and timeLabel, so
   * newRequest uses a null check here to tell which constructor built the panel.
   */
  private ButtonAble ftpTimeButton;
  protected Model basket;
  protected RequestEstimator requestEstimator;
  protected Container wrapperPanel;
  /**
   * clearFTPDownloadTime compares against this exact text to tell whether a time has been shown
   * yet.
   */
  protected final String NOT_YET_CALCULATED = "------------ Not Yet Calculated ------------";

  //the constructor

  public ProductSummary(Model shoppingBasket) {

    basket = shoppingBasket;
    setLayout(new StackLayout(1));

    wrapperPanel = LPanel.createPanel();
    wrapperPanel.setLayout(new StackLayout(1));

    userLabel = ComponentFactory.createLabel("----------", ComponentFactory.LEFT);
    quotaLabel = ComponentFactory.createLabel("----------------------", ComponentFactory.LEFT);
    numLabel = ComponentFactory.createLabel("----------------------", ComponentFactory.LEFT);

    wrapperPanel.add("Left", new LabeledComp("User ID", "User ID", -266, (Component) userLabel, 0));
    if (!Config.satelliteAcronym().equals("PSA"))
      wrapperPanel.add("Left", new LabeledComp("Quota Remaining", "Quota", -266, (Component) quotaLabel, 0));
    wrapperPanel.add("Left", new LabeledComp("Number of Items", "Number of Observations", -266, (Component) numLabel, 0));

    add("Left", wrapperPanel);
  }

  public ProductSummary(RequestEstimator estimator, Model shoppingBasket) {

    // Building the base rows first places the size and time rows after them in wrapperPanel.
    this(shoppingBasket);

    requestEstimator = estimator;

    sizeLabel = ComponentFactory.createLabel(NOT_YET_CALCULATED, ComponentFactory.LEFT);
    timeLabel = ComponentFactory.createLabel(NOT_YET_CALCULATED, ComponentFactory.LEFT);

    wrapperPanel.add("Left", new LabeledComp("Estimated Total Product Size, Mb", "Estimated Total Product Size", -266, (Component) sizeLabel, 0));

    Container ftpTimePanel = LPanel.createPanel();
    ftpTimePanel.setLayout(new StackLayout(0, 0));

    LabelAble ftpTimeLabel = ComponentFactory.createLabel("", ComponentFactory.LEFT);
    ftpTimePanel.add("Left", new LabeledComp("FTP Download Time", "FTP Download Time", 0, (Component) ftpTimeLabel, 0));
    ftpTimeButton = ComponentFactory.createButton("Perform Estimation", this);
    ftpTimePanel.add("Left", (Component) ftpTimeButton);

    ftpTimePanel.add("Left", new RigidPanel(15, 1));
    ftpTimePanel.add("Left", (Component) timeLabel);
    wrapperPanel.add("Left", ftpTimePanel);
  }

  //methods

  public void newRequest(Model newModel) {

    basket = newModel;

    String name = basket.getRegistered().getUserID();
    setLabelText(userLabel, name);

    if (!Config.satelliteAcronym().equals("PSA"))
      quotaSummary(basket.getRegistered());

    // A new basket makes any earlier size and time stale, so estimation stays disabled until
    // showProductSize reports a fresh size.
    if (ftpTimeButton != null) {
      ftpTimeButton.setEnabled(false);
      clearFTPDownloadTime();
      setLabelText(sizeLabel, NOT_YET_CALCULATED);
    }

    String entryNumber;
    String numberRep = "";
    int numberEntries = 0;
    int numberObs = 0;

    // For example, 3 entries under a key described as "Observations" and 1 under "Slews" give "3
    // Observations, 1 Slew". Keys with zero entries are skipped.
    Enumeration obsKeys = basket.getKeyList().elements();
     while (obsKeys.hasMoreElements()) {
      ObsKeys obsK = (ObsKeys)obsKeys.nextElement();
      numberObs = basket.getNelements(obsK);
      numberEntries += numberObs;

      // descriptions are plural; for a single item the last character is dropped
      if (numberObs > 1)
        numberRep += Integer.toString(numberObs) + " " + obsK.getDescription() + ", ";
      else if (numberObs > 0)
        numberRep += Integer.toString(numberObs) + " " + obsK.getDescription().substring(0, obsK.getDescription().length() - 1) + ", ";
    }

    // strip the trailing ", "
    if (numberRep.length() >= 2)
      numberRep = numberRep.substring(0, numberRep.length() - 2);

    entryNumber = numberRep;
    setLabelText(numLabel, entryNumber);
  }

  public void quotaSummary(UserRegistration user) {

    try {
      setLabelText(quotaLabel, "Quota Remaining");
      // With no user, both values are 0 and the label reads "0.0 MBytes. from 0.0". The pattern
      // "#0.0#" keeps at least one integer digit and one or two decimals, so 5 prints as "5.0".
      double quota = (user == null ? 0 : user.getQuota());
      double remainingQuota = (user == null ? 0 : user.getRemainingQuota());
      DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
      df.applyPattern("#0.0#");
      setLabelText(quotaLabel, df.format(remainingQuota) + " MBytes. from " + df.format(quota));
    }
    catch (Exception e) {
      e.printStackTrace();
      Inform.error("Could not read remaining quota.\n\n" + e.getMessage());
      setLabelText(quotaLabel, "Could not read remaining quota.");
    }
  }

  public void showProductSize(double size, double compressedSize) {
    ftpTimeButton.setEnabled(true);
    DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
    df.applyPattern("#0.0#");
    // The compressed size is shown only when it differs from the full size by more than 0.1 Mb.
    // For example, 10 and 4.25 give "10.0 (Compressed, 4.25)", while 10 and 9.95 give just "10.0".
    if (Math.abs(size - compressedSize) > 0.1) {
      setLabelText(sizeLabel, df.format(size) + " (Compressed, " + df.format(compressedSize) + ")");
    }
    else {
      setLabelText(sizeLabel, df.format(size));
    }
    sizeLabel.validate();
  }


  public void showFTPDownloadTime(int seconds, double mbPerSecond) {

    int rawTime = seconds;
    // Worked example: 3725 seconds gives 1 hour, then 125 seconds remain, which is 2 minutes with
    // 5 seconds left, so the text is "1h, 2m, 5s".
    int hours = (int) (rawTime / (60 * 60));
    int remain = rawTime - (hours * 60 * 60);
    int minutes = (int) (remain / 60);
    remain = remain - (minutes * 60);
    String timeString = Integer.toString(hours) + "h, " + Integer.toString(minutes) + "m, " + Integer.toString(remain) + "s";
    String speedUnits;
    double speed = mbPerSecond;
    // Speeds above 1 MB/s stay in Mbytes. For example, 0.5 becomes 512.0 Kbytes/sec, and exactly 1
    // also falls through to 1024.0 Kbytes/sec. Only speeds of 1/1024 MB/s or less are scaled by
    // 1048576 into bytes/sec.
    if (speed > 1) {
      speedUnits = "Mbytes/sec";
    }
    else if ((speed * 1024) > 1) {
      speed *= 1024;
      speedUnits = "Kbytes/sec";
    }
    else {
      speed *= 1024 * 1024;
      speedUnits = "bytes/sec";
    }

    DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
    df.applyPattern("#0.0#");

    setLabelText(timeLabel, timeString + " at " + df.format(speed) + " " + speedUnits);

  }

  public void clearFTPDownloadTime() {
    String timeString = timeLabel.getText();
    // The time part is replaced with dashes and the speed suffix is kept. For example, "1h, 2m, 5s
    // at 512.0 Kbytes/sec" becomes "------------ at 512.0 Kbytes/sec". This relies on the " at"
    // that showFTPDownloadTime writes.
    if (!timeString.equals(NOT_YET_CALCULATED)) {
      setLabelText(timeLabel, "------------" + timeString.substring(timeString.indexOf(" at"), timeString.length()));
    }
  }

  private void setLabelText(LabelAble label, String text) {
    label.setText(text);
    // Hiding, showing and then validating the label makes the layout pick up the new text length.
    label.hide();
    label.show();
    label.validate();
  }

  public boolean action(final Event e, final Object o)
  {
    // Only the estimate button is handled. Returning false for any other target leaves the event
    // unhandled under the old AWT event model.
    if (e.target.equals(ftpTimeButton))
    {
      Handlers.activityIndicator.indicateBusy(true, "Estimating Download Time");
      if (basket instanceof ShoppingList)
        ((ShoppingList)basket).estimateDownloadTime(requestEstimator);
      return true;
    }
    else
    {
      return false;
    }
	}

  public void actionPerformed(final ActionEvent ae) {
    // Wrapping the ActionEvent's source in an old-style Event lets both event models share the
    // logic in action.
    action(new Event(ae.getSource(), 0, null), null);
  }

}
