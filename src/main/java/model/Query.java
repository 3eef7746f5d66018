package model;

import interfaces.ui.AbstractQuery;
import interfaces.ui.AbstractQueryVector;
import interfaces.ui.QueryMonitor;

import java.io.IOException;
import java.util.Vector;

import model.fields.Position;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.Offset;
import model.vector.QueryVector;
import model.vector.RetrievableList;

/**
 * This is the concrete <tt>Query</tt> class,
 * which is the intermediary between the client and the server.
 *
 */
public class Query extends AbstractQuery
implements Runnable, NotifiableOnTimeOut
{
	protected String query;
	protected QueryMonitor queryMonitor;

	public Query ()
{
		super();
	}

	public Query (UserRegistration newRegistration)
	throws Exception
	{
		this();
		// Registration is static, so constructing with a registration replaces it for every Query.
		Query.registration = newRegistration;
	}

	public void execute (QueryVector newQueryVector, QueryMonitor newQueryMonitor)
	{
		// Clearing the text query makes executeQuery resolve targets from the query vector rather
		// than run a raw string.
		this.query = null;
		this.queryVector = newQueryVector;
		this.queryMonitor = newQueryMonitor;

		execute ();
	}

	public void execute (QueryVector newQueryVector)
	throws IOException
	{
		this.query = null;
		this.queryVector = newQueryVector;
		executeQuery ();
	}

	public void execute (AbstractQueryVector newQueryVector)
	throws IOException
	{
		execute ((QueryVector) newQueryVector);
	}

	// ---------------------------------------------------------------
	// Execute method implementation.
	// Called by the client.
	// Perform the basic action of the class.
	// ---------------------------------------------------------------

	public void execute (String newQuery, QueryMonitor newQueryMonitor)
	throws Exception
	{
		this.query = newQuery;
		this.queryMonitor = newQueryMonitor;
		execute ();
	}

	public synchronized void execute ()
	{
		// Action codes used by run(): 1 execute, 2 generate SQL, 8 cancelled, 9 and 10 move marked
		// observations.
		performAction (1);
	}

	// ---------------------------------------------------------------
	// generateSQL methods implementation.
	// Called by the client.
	// Perform the basic action of the class.
	// ---------------------------------------------------------------

	public synchronized void getSQL (QueryVector newQueryVector, QueryMonitor newQueryMonitor)
	{
		this.queryVector = newQueryVector;
		this.queryMonitor = newQueryMonitor;
		performAction (2);
	}

	@Override
	public synchronized void run ()
	{
		Thread currentThread = Thread.currentThread ();
		// The worker loops only while it is the current actionThread; it waits to be notified, and
		// an interrupt just goes back to waiting.
		while (currentThread == actionThread)
		{
			try
			{
				wait ();
			}
			catch (InterruptedException e)
			{
				continue;
			}

			Exception exceptionThrown = null;

			busy = true;
			// The monitor brackets the action, and timeOut can fire while busy is true.
			monitorThread.startMonitor ();

			// --------------------------------------------------------------------
			// Perform the action requested by the client.
			// --------------------------------------------------------------------
			try
			{
				switch (lastAction)
				{
					// execute
					case 1:
					{
						// The code is stored again so a cancel that sets 8 during the query is not
						// lost before the checks below.
						setLastAction (1);
						executeQuery ();
						break;
					}

					// generate SQL
					case 2:
					{
						generateSQL ();
						break;
					}
					// --------------------------------------------------
					// Move the marked observations to the folder.
					// --------------------------------------------------
					case 9:
					{
						// Codes 9 and 10 take the same path here.
						moveMarkedThreaded ();
						break;
					}
					// --------------------------------------------------
					// Move the marked observations to the folder.
					// --------------------------------------------------
					case 10:
					{
						moveMarkedThreaded ();
						break;
					}
				}
			}
			catch (Exception e)
			{
				exceptionThrown = e;
			}

			busy = false;
			monitorThread.endMonitor ();

			// ------------------------------------------------------------
			// If the user explicitely canceled the request, we return null
			// as the exception object (no error occurred).
			// ------------------------------------------------------------
			if (lastAction == 8) exceptionThrown = null;

			// ------------------------------------------------------------
			// If the last action is moving marked observations, pass the
			// exception to the notification instead of the query monitor.
			// ------------------------------------------------------------
			if ((lastAction != 9) && (lastAction != 10))
			{
				// Move actions report through notify with the exception; all others report to
				// queryMonitor, which must be set.
				notify (lastAction);
				queryMonitor.threadTerminated (exceptionThrown);
			}
			else
				notify (lastAction, exceptionThrown);
		}
	}

	/**
	 * Cancel the user request.
	 */
	public void cancel ()
	throws Exception
	{
		// The order matters: code 8 is set before the server is asked to cancel, so the worker
		// treats the abort as a cancel, then results are reset to empty.
		removeQueryAndResultsFromStack();
		lastAction = 8;

		new ServerRequest ();
		ServerRequest.cancel ();

		obsList = new RetrievableList (registration);
		viewsVector = new Vector ();
	}

	// ---------------------------------------------------------------
	// Notifications implementation.
	// ---------------------------------------------------------------

	/**
	 * Implementation of the <tt>timeOut</tt> method,
	 * as specied by the interface <tt>NotifiableOnTimeOut</tt>.
	 */
	@Override
	public void timeOut ()
	{
		// Copied before cancel() overwrites it with 8, so the right message is chosen; code 10
		// gets an empty message.
		int lastAction = this.lastAction;

		try
		{
			cancel ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}

		String errorMessage = "";
		switch (lastAction)
		{
			case 1:
			{
				errorMessage = "Your query has taken too long, probably because\n" +
						"it produced too many rows.Make sure that your query is " +
						"correct or " +
						"contact helpdesk for support.";
				break;
			}

			case 2:
			{
				errorMessage = "Error while generating the SQL, please contact helpdesk \n" +
						"indicating the steps you performed before getting this \n" +
						"error message.";
				break;
			}

			case 9:
			{
				errorMessage = "Error while moving observations, please contact helpdesk \n" +
						"indicating the steps you performed before getting this \n" +
						"error message.";
				break;
			}
		}

		queryMonitor.threadTerminated (new Exception (errorMessage));
	}

    // --------------------------------------------------------------------
    // Generation of the Query Statement
    // --------------------------------------------------------------------
	public void generateSQL ()
	throws IOException
	{
		this.queryVector.resolveTargets ();

		// If cancelled, the query keeps its previous value, which may be null, and it is still
		// passed to the monitor.
		if (!lastActionCancel ())
			this.query = javaServer.generateSQL (this.queryVector, this.retrieveVector, this.defaultRetrieveVector);

		queryMonitor.threadTerminated (query);
	}

	// --------------------------------------------------------------------
	// Invoke the retrieveObservations method of a JavaServer
	// --------------------------------------------------------------------
	public void executeQuery ()
	throws IOException
	{
		if (query == null)
		{
			this.queryVector.resolveTargets ();

			if (!lastActionCancel ())
			{
				viewsVector = javaServer.retrieveObservations (
						positionInStack,
						this.queryVector,
						this.retrieveVector,
						this.defaultRetrieveVector,
						registration,
						newQuery);

				obsList = new RetrievableList (registration, viewsVector);
			}
		}
		else
		{
			viewsVector = javaServer.retrieveObservations (
					positionInStack,
					query,
					this.queryVector,
					this.retrieveVector,
					this.defaultRetrieveVector,
					registration,
					newQuery);

			obsList = new RetrievableList (registration, viewsVector);
		}
	}

	/**
	* Returns whether this QueryAndResults is constrained by a position
	* constraint.
	* @return true if query constrained by position, false otherwise.
	*/
	public boolean constrainedByPosition ()
	{
		Position position = getPosition ();
		if (position == null)
			return false;
		else
		{
			if (position.getCoordinates () == null)
				return false;
			else
				return true;
		}
	}

	// ---------------------------------------------------------------
	// Return the offset of an observation.
	// ---------------------------------------------------------------
	public Offset getOffset (int obsNumber)
	{
		return obsList.getOffset (obsNumber);
	}

	// ---------------------------------------------------------------
	// Return the position used for the query or null if there is no
	// position or if no observations were returned.
	// ---------------------------------------------------------------
	public Position getPosition ()
	{
		// Returns null with no results even when the query vector has a position constraint; only
		// the first constraint is used.
		if ((obsList.size() > 0) && (queryVector != null))
		{
			Vector positionVector = queryVector.getPositionConstraint();

			if ((positionVector != null) && (positionVector.size () > 0))
				return (Position) positionVector.firstElement();
			else
				return null;
		}
		else
			return null;
	}
}
