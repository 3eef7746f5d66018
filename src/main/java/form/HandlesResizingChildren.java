/*
 * Lets a container relayout when a folding panel changes size.
 */
package form;

import java.awt.Component;

public interface HandlesResizingChildren
{
    public void handlePanelResize(Component component);
}
