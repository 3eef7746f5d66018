/*
 * Shows download progress as a bar and a text label. setSize records the total byte count and
 * starts the rate timer. Each setProgress call with the current byte count then works out the
 * percentage, the rate in K/sec and the remaining time over the interval since the last accepted
 * update, which is held in prevSize and prevTime. finished shows the completed state. setSize has
 * to be called first so that totalSize and that baseline are set.
 */
package guiElements;

import ida.interfaces.IndicatorAble;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

/** This class constitutes a progress indicator for downloading */
public class ProgressIndicator extends DoubleBufferPanel implements IndicatorAble {
  /**
   * Total expected bytes set by setSize, used as the divisor for the progress fraction and the
   * remaining-size estimate.
   */
  protected long totalSize;
  /**
   * Byte count and clock time in milliseconds at the last accepted update, which together form the
   * baseline for the rate.
   */
  protected long prevSize;
  protected long prevTime;

  protected ProgressBar bar;
  protected LLabel percentLabel;

  public ProgressIndicator() {
    setLayout(new StackLayout(0));
    add("Left", bar = new ProgressBar(200, 15));
    add("Left", percentLabel = new LLabel("", 0, 350));
  }

  /**
   * Set the total size of total download size
   * @param size            total size
   */
  public void setSize(long size) {
    totalSize = size;
    // The total is shown in kilobytes rounded to the nearest one, so 1536 bytes gives 1.5 + 0.5
    // and is shown as "2 K".
    percentLabel.setText("        " + (int) ( totalSize/1024.0 + 0.5) + " K");
    prevSize = 0;
    prevTime = (new Date()).getTime();
  }

  /**
   * Set the current progress state
   * @param size            current download size
   */
  public void setProgress(long size ) {
    long currTime = (new Date()).getTime();
    double elapsedTime = (double) (currTime - prevTime) / 1000.0;
    // A size of 0 resets the display to zero without moving the baseline.
    if (size == 0 ) {
      setProgress ( 0.0, 0.0, 0.0);
    }
    else if (elapsedTime > 0.5) {
      // Example: 51200 more bytes over 2.0 s gives 50 K / 2 = 25 K/sec; with 512 K still to come,
      // the remaining time is 512 / 25 = 20.48 s.
      double rate = ((double) (size - prevSize)/1024.0)/ elapsedTime ;
      double remaining = (double) (totalSize - size)/1024.0/rate;
      setProgress ( (double) size / totalSize, rate, remaining);
      prevTime = currTime;
      prevSize = size;
    }
  }

  public void finished() {
    int totalK = (int) ( (double) totalSize/1024.0 + 0.5);
    percentLabel.setText("100% of " + totalK + "K downloaded");
    bar.setProgress(100.0);
  }

  /**
   * Set the progress indicator state
   * @param prog           the progress state (percentage)
   * @param rate           the estimated download rate
   * @param remaining      the estimated time for download
   */
  private void setProgress ( double prog, double rate, double remaining) {
    int totalK = (int)((double)totalSize/1024.0 + 0.5);
    String sMsg;
    // The percentage is truncated, and values below 10 get two leading spaces so the label keeps
    // roughly the same width.
    if ((int) (prog * 100.0 ) < 10)
      sMsg = "  " + (int) (prog * 100.0 ) + "% of " + totalK + "K" ;
    else
      sMsg = (int) (prog * 100.0 ) + "% of " + totalK + "K" ;

    DecimalFormat rateFormat = (DecimalFormat) DecimalFormat.getInstance();
    // This pattern prints one or two decimals, so 25 becomes "25.0" and 3.14159 becomes "3.14".
    rateFormat.applyPattern("#0.0#");
    NumberFormat intFormat = NumberFormat.getInstance();
    // Pads to two digits, so 5 is shown as "05".
    intFormat.setMinimumIntegerDigits(2);
          
    String rateString = "at " + rateFormat.format(rate) + " K/sec ";
    String timeString = "";
          
    // 125 s becomes "02m 05s" and 3725 s becomes one hour plus (3725 - 3600) / 60 = 2 minutes,
    // shown as "01h 02m".
    if (remaining < 60.0) {  // less than a minute
      timeString = intFormat.format ((int) remaining) + "sec";
    }
          
    else if (remaining < 3600.0) { // less than an hour
      int minutes =  (int) (remaining / 60.0 );
      int seconds = (int) remaining - minutes * 60;
            
      timeString =  intFormat.format (minutes) + "m" + " " +
        intFormat.format (seconds) + "s";
    }
          
    else { //over an hour
      int hours =  (int) (remaining / 3600.0 );
      int minutes =  (int)  ((remaining - ((double) (hours *3600)))/60.0);
      timeString =intFormat.format(hours) +"h" +" "+intFormat.format(minutes)+"m";
    }
          
    sMsg = sMsg + " (at " + rateString + "," + timeString + " remaining)";
    percentLabel.setText(sMsg);
    bar.setProgress( prog );
  }

  public  void clear() {
    bar.setProgress(0.0);
    percentLabel.setText("");
  }

  /**
   * These interface methods do nothing, and isActive always returns false.
   */
  public void die()          { ; }
  public void setStringPainted(boolean b) { ; }
  public void setString(String s) { ; }
  public void setMinimumSize(int i, int j){ ;}
  public void setActive(boolean b) { ; }
  public boolean isActive() { return false; }
}
