package model.user;

/**
 * Exceptions thrown by the User*.java classes.
 */
public class UserException extends Exception {
  /**
   * Callers pass text meant for the user, which may contain a newline.
   */
  public UserException ( String message ){
    super(message);
  }
}
