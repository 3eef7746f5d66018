/*
 * Container that paints its children into an offscreen image and copies it to the screen in one
 * drawImage. update skips background clearing, and invalidate drops the image so the next paint
 * creates one at the current size.
 */
package guiElements;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;

public class DoubleBufferPanel extends Container {
    
    public void invalidate() {
        super.invalidate();
        offscreen = null;
    }
    public void update(Graphics g) {
        paint(g);
    }
    
    public void paint(Graphics paintGraphics) {
        try {
            if (offscreen == null) {
                offscreen = createImage(size().width, size().height);
            }
            Graphics g = offscreen.getGraphics();  
            g.setClip(0, 0, size().width, size().height);
            super.paint(g);
            paintGraphics.drawImage(offscreen,0,0,null);
        
            g.dispose();
        } catch(Throwable e) {}
    }

    Image offscreen;
}
