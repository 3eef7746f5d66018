package interfaces.ui;

import java.util.Vector;

/** Receives the progress of a query: target resolution and the end of the query thread. */
public interface QueryMonitor {

	/** Target resolution through the given resolver has started. */
	public void showResolutionInitiated(int resolver);

	/**
	 * Resolving the name failed. The overload below also passes the resolver's output.
	 */
	public void showResolutionError(String name, int resolver);

	/** As above, with the output of the resolver. */
	public void showResolutionError(String name, int resolver, String output);

	/** Lets the user choose one of several resolved positions. */
	public AbstractCoordinates selectPosition(Vector coordinates, Vector targetNames, int resolver);

	/**
	 * Reports the position found, either as a full position or as bare coordinates.
	 */
	public void showPosition(PositionInterface position, int resolver);

	public void showPosition(AbstractCoordinates position, int resolver);

	/** The query thread has ended; the exception is null when it ended without error. */
	public void threadTerminated(Exception e);

	/** The SQL of a query has been produced. */
	public void threadTerminated(String sqlStatement);
}
