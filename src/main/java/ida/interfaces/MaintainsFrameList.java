package ida.interfaces;

import java.awt.Frame;

/**
 * Interface Maintenance of a list of Frames
 */
public interface MaintainsFrameList {
    
    /**
     * Add a frame
     */
    public void addFrame(Frame frame);
    
    /**
     * Remove a frame from the framelist
     */
    public void removeFrame(Frame frame);
}
