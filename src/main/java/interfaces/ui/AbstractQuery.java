package interfaces.ui;

import java.io.IOException;

import model.Model;

/** A model that runs queries against the archive (model.Query). */
public abstract class AbstractQuery extends Model {

	public AbstractQuery() {
		super();
	}

	/**
	 * Runs the query; failures to read reach the caller as IOException.
	 */
	public abstract void execute(AbstractQueryVector queryVector) throws IOException;
}
