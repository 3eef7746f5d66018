package ida.interfaces;

import model.Model;

/**
 * Abstracting the interface for notification on query update 
 */
public interface NotifiableOnQueryUpdate {
    /**
     * Called with the model after a query update has finished.
     */
    public void queryUpdateCompleted(Model updatedModel);
}
