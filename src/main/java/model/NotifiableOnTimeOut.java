package model;

/** An object that a MonitorThread tells when the time it was given has run out. */
public interface NotifiableOnTimeOut {

	/**
	 * This runs on the MonitorThread, not on the thread that started the monitor, and without the
	 * monitor's lock held.
	 */
	public void timeOut();
}
