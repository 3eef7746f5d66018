package interfaces.ui;

import java.util.Hashtable;

/** A Hashtable that keeps its keys in insertion order (model.vector.OrderedHashtable). */
public abstract class AbstractOrderedHash extends Hashtable {
}
