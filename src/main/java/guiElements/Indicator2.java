/*
 * Shows a fixed-size Swing progress bar that either animates on a 100 ms timer or reports download
 * progress as text. setActive starts and stops the timer. Each tick in actionPerformed adds
 * progressFactor to barValue and displays it, wrapping back to initialValue in intermittent mode.
 * For downloads, setSize records the byte total and a time baseline, setProgress samples elapsed
 * time to derive speed and remaining time for the label, and finished fills the bar. barValue is
 * shared between the tick and the label code, so a position set by setProgress appears only when
 * the next tick calls setValue.
 */
package guiElements;

import ida.interfaces.IndicatorAble;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class Indicator2 extends JProgressBar implements IndicatorAble, ActionListener {
    /**
     * Calls actionPerformed on this object every 100 ms while running; it is created in the image
     * constructor, which every other constructor chains to, so setActive can rely on it existing.
     */
    Timer timer;

    int barValue = 0; // Holds the value of the progress bar

    int initialValue = 0; // Holds the starting value (0 if not intermittent, x if intermittent)
    int progressFactor = 1; // increments or decrements the value from the currentValue

    protected Image image;
    /**
     * active is the flag the timer tick checks to shut itself down; indeterminate chooses the
     * Swing indeterminate mode applied on activation and whether barValue wraps at the maximum.
     */
    private boolean active = false, indeterminate = false;
    /**
     * totalSize and prevSize are byte counts and prevTime is epoch milliseconds; prevSize and
     * prevTime hold the last accepted speed sample.
     */
    protected long totalSize, prevSize, prevTime;

    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Only a real state change touches the timer: activating while it already runs, or
     * deactivating while it is stopped, just records the flag.
     */
    public synchronized void setActive(boolean value) {
        active = value;
        if (value && !timer.isRunning()) {
            setSuperIndeterminate(indeterminate);
            // Reset after setSuperIndeterminate, because that call drops initialValue to 0 when it
            // fails, and the restart should use the value it leaves.
            barValue = initialValue;

            timer.start();
        } else if (!active && timer.isRunning()) {
            timer.stop();
            setSuperIndeterminate(false);

            setValue(initialValue);
        }
    }

    public synchronized void die() {
        setActive(false);
    }

    public Indicator2(int x, int y, Image image) {
        super(0, 100);
        super.setMinimumSize(new Dimension(x, y));
        super.setPreferredSize(new Dimension(x, y));
        super.setMaximumSize(new Dimension(x, y));

        setVisible(true);
        timer = new Timer(100, this);
    }

    public Indicator2(int x, int y) {
        this(x, y, null);
    }

    public Indicator2(boolean active) { // active is for stringPainted. make this nicer later
        this(400, 18, null);

        super.setStringPainted(active);
        setDoubleBuffered(true);
        // With a step of 0 a tick never advances barValue, so the bar moves only when setProgress
        // writes a new position.
        progressFactor = 0;
        setActive(true);
    }

    public Indicator2(int x, int y, boolean intermittent) {
        this(x, y, null);
        setIntermitent(intermittent);
    }

    // Update the progress bar
    public void actionPerformed(ActionEvent ae) {
        try {
            barValue += progressFactor;

            // A tick that finds active false while the timer still runs shuts the animation down
            // the same way setActive does.
            if ((!active) && timer.isRunning()) {
                timer.stop();
                setSuperIndeterminate(false);
                setValue(initialValue);
            } else {
                // If the bar is intermittent and the bar has reached the end,
                // reset it to the beginning
                if (barValue > getMaximum() && indeterminate) {
                    // Example with step 1: barValue counts up from 15 and after 86 ticks reaches
                    // 101, above the maximum of 100, so it restarts at 15.
                    barValue = initialValue;
                }
                // Update the value of the progress bar
                setValue(barValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIntermitent(boolean value) {
        // Only records the mode; it takes effect at the next setActive(true), which applies
        // indeterminate mode and restarts from the new initialValue.
        indeterminate = value;

        if (value) {
            // Start the progress bar at a value other than the default, in this case
            // 15% of the bar is filled
            initialValue = 15;
        } else {
            initialValue = 0;
        }
    }

    public void setSuperIndeterminate(boolean value) {
        try {
            // Looks up setIndeterminate by reflection on the runtime class and calls it with the
            // flag; any exception from the lookup or the call lands in the catch.
            java.lang.reflect.Method m = getClass().getMethod("setIndeterminate", new Class[]{Boolean.TYPE});
            m.invoke(this, new Boolean[]{new Boolean(value)});
        } catch (Exception e) {
            initialValue = 0; //not available in this version of Java, cannot be intermitent
        }
    }

    public void setSize(long size) {
        totalSize = size;
        // Bytes to kilobytes, rounded to nearest: 1536 bytes gives 1.5 + 0.5 = 2, shown as 2 K.
        int ksize = (int) (size / 1024.0 + 0.5);
        super.setString(new StringBuffer().append("        ").append(ksize).append(" K").toString());
        prevSize = 0;
        prevTime = (new Date()).getTime();
    }

    public void setProgress(long size) {
        long curTime = (new Date()).getTime();
        double secs = (curTime - prevTime) / 1000.0;

        // Zero bytes shows 0% without a speed sample; other calls arriving within half a second of
        // the last accepted sample are ignored, so the label changes at most about twice a second.
        if (size == 0) {
            setProgress(0.0, 0, 0);
        } else if (secs > 0.5) {
            // Example: prevSize 0 and size 51200 after 1.0 s gives 50 K/sec; with totalSize 204800
            // the remaining 150 K takes 3 s.
            double speed = ((size - prevSize) / 1024.0) / secs;
            double time = ((totalSize - size) / 1024.0) / speed;
            setProgress(((double) size / totalSize), speed, time);
            prevTime = curTime;
            prevSize = size;
        }
    }

    public void finished() {
        int ksize = ((int) (totalSize / 1024.0 + 0.5));
        super.setString(new StringBuffer().append("100% of ").append(ksize).append("K").append(" downloaded").toString());
        timer.stop();
        setValue(getMaximum());
    }

    private void setProgress(double progress, double speed, double time) {
        String progressString = "", stringTime = "";
        int ksize = (int) (totalSize / 1024.0 + 0.5);
        // Single-digit percentages get two leading spaces: 0.05 of 204800 bytes gives "  5% of
        // 200K".
        if (((int) (progress * 100)) < 10)
            progressString = new StringBuffer().append("  ").append(((int) (progress * 100))).append("% of ").append(ksize).append("K").toString();
        else progressString = new StringBuffer().append(((int) (progress * 100))).append("% of ").append(ksize).append("K").toString();

        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        // Gives one or two decimals: 50 prints as 50.0 and 3.25 as 3.25.
        df.applyPattern("#0.0#");

        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);

        String stringSpeed = new StringBuffer().append(df.format(speed)).append(" K/sec ").toString();
        if (time < 60)
            stringTime = new StringBuffer().append(nf.format((int) time)).append("sec").toString();
        else if (time < 3600) {
            int m = 0;
            m = ((int) (time / 60));
            // Example: 125 s gives m = 2 and 125 - 120 = 5; with two-digit padding this prints 02m
            // 05s.
            stringTime = new StringBuffer().append(nf.format(m)).append("m").append(" ").append(nf.format((int) time - m * 60)).append("s").toString();
        } else {
            int h = 0, m = 0;
            h = ((int) (time / 3600));
            // Example: 3725 s gives h = 1 and (3725 - 3600) / 60 = 2, printed 01h 02m; seconds are
            // dropped at this scale.
            m = ((int) ((time - h * 3600) / 60.0));
            stringTime = new StringBuffer().append(nf.format(h)).append("h").append(" ").append(nf.format(m)).append("m").toString();
        }

        String output = new StringBuffer().append(progressString).append(" (").append("at ").append(stringSpeed).append(",").append(stringTime).append(" remaining)").toString();

        barValue = ((int) (100 * progress)); //this always starts at initialValue -- does not have tokeep its end value
        super.setString(output);
    }

    public void clear() {
        super.setValue(0);
        super.setString("");
        setActive(false);

    }

    public void paint(Graphics g) {
        try {
            // Any Throwable from Swing painting is discarded, so a failed paint leaves this frame
            // undrawn instead of propagating.
            super.paint(g);
        } catch (Throwable e) {
        }
    }


    public  void setStringPainted(boolean stringPainted) {
         super.setStringPainted(stringPainted);
     }

     public void setString(String meter) {
         super.setString(meter);
     }

     public void setMinimumSize(int width, int height) {
         // Pins minimum, preferred and maximum to one size, as the constructor does, so layouts
         // cannot stretch or shrink the bar.
         super.setMinimumSize(new Dimension(width, height));
         super.setPreferredSize(new Dimension(width, height));
         super.setMaximumSize(new Dimension(width, height));
     }



}
