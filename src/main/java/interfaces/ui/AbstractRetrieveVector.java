package interfaces.ui;

import java.util.Vector;

/** The fields to retrieve for a view: a Vector of Field. */
public abstract class AbstractRetrieveVector extends Vector {
}
