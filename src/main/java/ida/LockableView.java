/*
 * Pairs a component with a flag telling whether it is in locked mode.
 */
package ida;

import java.awt.Component;

class LockableView
    {
    public boolean locked;
    public Component comp;

    public LockableView(Component comp, boolean isLockedMode)
        {
        this.locked = isLockedMode;
        this.comp = comp;
        }
    }
