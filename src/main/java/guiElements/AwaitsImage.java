/*
 * Callback that receives a loaded Image together with its media ID.
 */
package guiElements;

import java.awt.Image;

public interface AwaitsImage {
	public void imageLoaded(Image image, int mediaID);
}
