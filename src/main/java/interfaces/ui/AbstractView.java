package interfaces.ui;

import java.util.Vector;

/** A view specification: a Vector of retrieve vectors (model.vector.RetrieveVector). */
public abstract class AbstractView extends Vector {
}
