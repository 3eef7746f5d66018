package interfaces.ui;

import java.util.Vector;

/** A set of constraints: a Vector of Field and Position objects. */
public abstract class AbstractConstraint extends Vector {
}
