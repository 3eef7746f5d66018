package model;

/**
 * This interface defines methods to interact with the estimated product size of a request.
 *
 */
public interface RequestEstimator
{
	public void showProductSize (double productSize);
	public void showFTPDownloadTime(int resources, double bytes);
	/**
	 * A null argument presumably means no error, as with QueryMonitor.
	 */
	public void threadTerminated (Exception e);
}
