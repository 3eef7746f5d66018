package model;

/**
 * A watchdog: after startMonitor() it waits the time out period and then calls timeOut() on
 * its target, unless endMonitor() was called first. It can be started and ended again.
 */
public class MonitorThread extends Thread {

	protected NotifiableOnTimeOut target;

	/** The time out period in milliseconds */
	protected int timeOut;

	/** The time at which the running period ends, 0 when nothing is monitored */
	protected long deadline = 0;

	public MonitorThread(NotifiableOnTimeOut target, int timeOut) {
		this.target = target;
		this.timeOut = timeOut;
		// The thread is a daemon, so a monitor left waiting never keeps the JVM running.
		setDaemon(true);
	}

	public synchronized void startMonitor() {
		deadline = System.currentTimeMillis() + timeOut;
		notifyAll();
	}

	public synchronized void endMonitor() {
		deadline = 0;
		notifyAll();
	}

	public void run() {
		while (true) {
			synchronized (this) {
				try {
					// The condition is rechecked after every wake-up, so a spurious wake-up, an
					// endMonitor() or a startMonitor() that moves the deadline is handled here.
					while (deadline == 0 || System.currentTimeMillis() < deadline) {
						if (deadline == 0)
							wait();
						else
							wait(Math.max(1, deadline - System.currentTimeMillis()));
					}
				}
				catch (InterruptedException e) {
					// Interrupting the thread ends it for good, and it cannot be started again.
					return;
				}
				// The deadline is cleared before timeOut(), so each startMonitor() fires at most
				// once.
				deadline = 0;
			}
			// called outside the lock, as timeOut() may end the monitor itself
			target.timeOut();
		}
	}
}
