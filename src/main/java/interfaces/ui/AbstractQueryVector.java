package interfaces.ui;

import java.util.Vector;

/** A query: a Vector of constraint sets (model.vector.ConstraintVector), one per condition group. */
public abstract class AbstractQueryVector extends Vector {
}
