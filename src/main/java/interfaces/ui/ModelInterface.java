package interfaces.ui;

/** The model as the user interface sees it (model.Model). */
public interface ModelInterface {

	/**
	 * Replaces the view in use. The default view is set by the next method.
	 */
	public void setRetrieveVector(AbstractView viewVector);

	public void setDefaultRetrieveVector(AbstractView viewVector);

	public void setRegistered(UserDetails userDetails);
}
