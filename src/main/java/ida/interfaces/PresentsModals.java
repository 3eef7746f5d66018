package ida.interfaces;

import java.awt.Component;

// Presents a modal dialog and subsequent ones from that
public interface PresentsModals {
/*
 * switchToModal
 * Block the main frame of the application and replace it by the Component passed in
 * this method. Resend until this Component is dismissed.
 */
        public void switchToModal(Component obj);
/*
 * dismissModal
 * Remove the last displayed modal component
 */
        public void dismissModal();
}
