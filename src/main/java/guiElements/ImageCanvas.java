/*
 * Shows one image on a canvas, optionally flipped vertically, keeping the unscaled image in
 * image_2 so print scaling and mouse highlighting are undone by copying it back into img.
 * Preferred and minimum sizes both report minSize, which starts from the requested w and h and can
 * follow the image's own size while it loads. With highlighting on, a 40 percent darkened copy is
 * shown while the pointer is over the canvas. Until setImage runs, minSize, img and image_2 stay
 * null.
 */
package guiElements;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

public class ImageCanvas extends LCanvas
{
  public Image img;
  public Image image_2;
  protected Image filteredImage;
  protected boolean  highLight;
  protected boolean flip = false;
  public Dimension minSize;
  protected int w;
  protected int h;
  boolean sizeWithImage;
  AwaitsImage attendant;

  /**
   * Create an opaque image fading from black to red vertically and to blue horizontally.
   */
  public static Image fadeImage(int width, int height) {
    // Create an array of pixels with the gradient colors.
    int pixels[] = new int[width * height];
    int pix = 0;
    for (int y = 0; y < height; y++) {
      // Red runs from 0 on the first row to 255 on the last, and blue likewise across columns;
      // height 3 gives red 0, 127 and 255.
      int red = (y * 255) / (height - 1);
      for (int x = 0; x < width; x++) {
        int blue = (x * 255) / (width - 1);
        int alpha = 255;
        pixels[pix++] = (alpha << 24) | (red << 16) | blue;
      }
    }
    // Create an image from the pixels.
    ImageProducer source = new MemoryImageSource(width, height, pixels, 0, width);
    return Toolkit.getDefaultToolkit().createImage(source);
  }

  /**
   * Fits the image within 600 by 800 pixels, keeping its aspect ratio and always scaling from
   * image_2; a 1200 by 900 image becomes 600 by 450 and skips the height step.
   */
  public void scaleForPrinting() {
    if (img.getWidth(this) > 600 || img.getHeight(this) > 800) {
      if (img.getWidth(this) > 600 ) {
        int w1 = 600;
        int h1 = (int) ((double) w1 * image_2.getHeight(this) / img.getWidth(this));
        img = image_2.getScaledInstance(w1, h1, Image.SCALE_REPLICATE);
        while ( img.getWidth(this) != w1 && img.getHeight(this) != h1) ;
      }
      if (img.getHeight(this) > 800) {
        int h1 = 800;
        // Divides by the height of image_2, not the current img, which may already be rescaled by
        // the step above.
        int w1 = (int) ((double) h1 * image_2.getWidth(this) / image_2.getHeight(this));
        img = image_2.getScaledInstance(w1, h1, Image.SCALE_REPLICATE);
        while ( img.getWidth(this) != w1 && img.getHeight(this) != h1) ;

      }
      repaint();

    }

  }
  /**
   * Restores the unscaled, unhighlighted image; repaints only when something changed.
   */
  public void removeScale() {
    if (img != image_2) {
      img = image_2;
      repaint();
    }

  }
  public Dimension getImageSize() {
    // A null image yields a 10 by 10 placeholder; a loading image can report -1 for either
    // dimension.
    if (img!=null) {
      Dimension d = new Dimension(img.getWidth(this), img.getHeight(this));
      return d;
    } else {
      Dimension d = new Dimension(10,10);
      return d;
    }

  }

  public Dimension preferredSize(){
      return minimumSize();
  }

  public Dimension getPreferredSize(){
      return preferredSize();
  }

  public synchronized Dimension minimumSize()
  {
    return minSize;
  }

  public synchronized Dimension getMinimumSize(){
      return minimumSize();
  }

  public ImageCanvas(Image img, int w, int h, boolean s, boolean hl, AwaitsImage q)
  {
    // Without an image nothing is set up, so minSize stays null.
    if (img != null)
      setImage(img, w, h, s, hl, q);
  }

  public ImageCanvas(Image img, int w, int h, boolean s, boolean hl, AwaitsImage q, boolean flip)
  {
    this.flip = flip;
    if (img != null)
      setImage(img, w, h, s, hl, q);
  }

  public ImageCanvas()
  {
  }

  public void setImage(Image img, int w, int h, boolean s, boolean hl, AwaitsImage q)
  {
    if (img != null) {
      image_2 = img;
    }
    else
      image_2 = fadeImage(w, h);
    this.img = img;
    highLight = hl;
    
    if (highLight && img != null) {
      // Darkening by 40 leaves each channel at 60 percent, so 200 becomes 120.
      ImageFilter filter = new HighlightFilter(false, 40);
      ImageProducer producer = new FilteredImageSource(img.getSource(), filter);
      filteredImage = createImage(producer);
    }


    this.w = w;
    this.h = h;
    sizeWithImage = s;
    attendant = q;
    minSize = new Dimension(w, h);
    // Enabled so processMouseEvent receives enter and exit events even when no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void sizeToImage()
  {
    // Before loading finishes these can be -1, giving a negative minSize.
    w =img.getWidth(this);
    h = img.getHeight(this);
    minSize = new Dimension(w, h);
  }

  public boolean imageUpdate(Image img, int flags, int x, int y, int w1, int h1) {
    // Once the image is complete the attendant is told and the canvas repaints; before that, a
    // canvas set to size with the image takes its size from the updates that report it.
    if ((flags & ALLBITS) != 0) {
      if (attendant!=null)
        attendant.imageLoaded(img,0);
      repaint();
    } else if (sizeWithImage) {
      if ((flags & WIDTH) != 0) w = w1;
      if ((flags & HEIGHT) != 0) h = h1;
      minSize = new Dimension(w, h);
    }
    // Returning true asks for further updates, even after ALLBITS.
    return true;
  }

  /**
     * Paints this canvas, flipping the image vertically when requested.
     */
  public void paint(Graphics g)
  {
    if (img != null) {
      if (flip) {
        // Mapping destination rows from the image height down to 0 mirrors the picture top to
        // bottom.
        g.drawImage(img, 0, img.getHeight(this), img.getWidth(this), 0, 0, 0, img.getWidth(this), img.getHeight(this), this);
      } else {
        g.drawImage(img, 0, 0, this);
      }
    }
  }

  public void processMouseEvent(MouseEvent evt) {
    int eventID = evt.getID();

    switch (eventID) {
      case 504: //MOUSE_ENTERED:
        if (highLight&&filteredImage!=null) {
          img = filteredImage;
          repaint();
        }
        break;
      case 505: //MOUSE_EXITED:
        // Exiting also undoes any print scaling, since image_2 is the unscaled image.
        if (highLight&&img!=null) {
          img = image_2;
          repaint();
        }
        break;
    }
    // Passed on so registered mouse listeners still get the event.
    super.processMouseEvent(evt);
  }

}
