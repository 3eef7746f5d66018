/*
 * Holds RetrieveVector entries in order and treats them as one collection. Two collections are
 * compared entry by entry at the same position, either for full equality or only for matching
 * constraints. Lookups match entries by view name, and the first entry stands for the whole
 * collection when its ObsView, main keys or filter constraints are asked for.
 */
package model.vector;

import interfaces.ui.AbstractView;

import java.util.Enumeration;
import java.util.Vector;

public class ViewVector extends AbstractView {

    public ViewVector() {
        super();
    }

    /**
     * The parameter is a ViewVector, not Object, so this overloads rather than overrides equals.
     * Order counts: the same entries in another order compare unequal, and the size check runs
     * first so elementAt never goes past the other collection's end.
     */
    public boolean equals(ViewVector other) {
        if (this.size() != other.size()) {
            return false;
        }
        boolean ok = true;
        for (int i = 0; i < this.size(); i++) {
            if (!((RetrieveVector) this.elementAt(i)).equals((RetrieveVector) other.elementAt(i))) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Same position-by-position walk as equals, but each pair is compared only through
     * RetrieveVector.hasSameConstrains.
     */
    public boolean hasSameConstrains(ViewVector other) {
        if (this.size() != other.size()) {
            return false;
        }
        boolean ok = true;
        for (int i = 0; i < this.size(); i++) {
            if (!((RetrieveVector) this.elementAt(i)).hasSameConstrains((RetrieveVector) other.elementAt(i))) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Matches on view name alone, so an entry with a different constraint set but the same view
     * name still counts as contained.
     */
    public boolean containsRetrieveVector(RetrieveVector other) {
        boolean ret = false;
        Enumeration enums = this.elements();
        while (enums.hasMoreElements()) {
            RetrieveVector r = (RetrieveVector) enums.nextElement();
            if (r.getViewName().equals(other.getViewName())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public RetrieveVector getRetrieveVector(RetrieveVector other) {
        RetrieveVector ret = null;
        Enumeration enums = this.elements();
        while (enums.hasMoreElements()) {
            ret = (RetrieveVector) enums.nextElement();
            if (ret.getViewName().equals(other.getViewName())) {
                break;
            }
        }
        return ret;
    }

    public ObsView getObsView() {
        if (this.size() > 0) {
            return ((RetrieveVector) this.firstElement()).getObsView();
        }
        return null;
    }

    /**
     * An empty collection yields a new, empty ObsKeys rather than null, unlike getObsView, which
     * returns null.
     */
    public ObsKeys getMainKeys() {
        if (this.size() > 0) {
            return ((RetrieveVector) this.firstElement()).getDescriptor().getKeys();
        }
        return new ObsKeys();
    }

    /**
     * As with getMainKeys, an empty collection gets a fresh empty Vector, so callers need no null
     * check.
     */
    public Vector getFilterConstrains() {
        if (this.size() > 0) {
            return ((RetrieveVector) this.firstElement()).getFilterConstrains();
        }
        return new Vector();
    }
}
