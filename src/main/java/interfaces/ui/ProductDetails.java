package interfaces.ui;

import java.util.Vector;

/** A product specification: a Vector of the products chosen for retrieval. */
public abstract class ProductDetails extends Vector {
}
