package interfaces.ui;

import java.util.Vector;

/** The retrieved observations: a Vector holding one ObsList per key level. */
public abstract class Retrievable extends Vector {
}
