package ida.interfaces;

import model.user.UserRegistration;

/**
 * Maintains the identification of the current user
 */
public interface MaintainsUserIdentification {

    /**
     * setCurrentUser 
     *
     * Update the ObsCatSessionCoordinator with the current user.
     *
     * @param user The user's  registration data
     */
    public void setCurrentUser(UserRegistration user);
    
    /**
     * getCurrentUser 
     *
     * @return The current user's registration data
     */
    public UserRegistration getCurrentUser();
    
    /**
     * userHasLoggedIn 
     *
     * Whether the current user has been set, i.e. whether the
     *	user has already logged in
     *
     * @return true if the user has set identifier info.
     */
    public boolean userHasLoggedIn();
    
}
