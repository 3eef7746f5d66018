package model.fields;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import model.vector.OrderedHashtable;

/**
 * FOV is a simple contatiner class for a FOV. It contains the ID of the
 * FOV, its geometry (e.g. "HEXAGON") and the with in degrees.
 */

public class FOV implements Serializable {

    static final long serialVersionUID = -8831780037609163532L;
    protected String id;
    protected String geometry;
    protected float wz;
    protected float wy;
    protected float area;
    protected boolean isDefault;

      /**
         * Construct a new field of view.
         */
    public FOV(String id, String geometry, float wz, float wy) {
        this.id = id;
        this.geometry = geometry;
        this.wz = wz;
        this.wy = wy;

        // Area depends on geometry: a circle uses wz as diameter, e.g. wz=2 gives pi*1^2, about
        // 3.14; a trapezoid is wz*wy; a hexagon treats wz as side length, e.g. wz=1 gives about
        // 2.598. wy is ignored for circle and hexagon.
        if (geometry.equals(Position.CIRCLE)) {
            this.area = (float)(Math.PI * Math.pow(wz / 2.0, 2));
        } else if (geometry.equals(Position.TRAPEZ)) {
            this.area = wz * wy;
        } else if (geometry.equals(Position.HEXAGON)) {
            this.area = (float)(3.0 * Math.sqrt(3) / 2.0) * wz * wz;
        } else {
            // Any geometry other than the three known ones is rejected here, so every constructed
            // FOV has a defined area and corner count.
            throw new RuntimeException("Invalid or unknown Geometry: " + geometry);
        }
    }

    /**
     * Return the field's ID.
     * @return the field's ID.
     */
    public String getID() {
        return id;
    }

    public String getGeometry() {
        return geometry;
    }

    public boolean isCircular() {
        return geometry.equals(Position.CIRCLE);
    }

    public int numberOfCorners() {
        // A circle is drawn with four corners, the same as a trapezoid, so its outline is the
        // square around it.
        if (geometry.equals(Position.TRAPEZ) || geometry.equals(Position.CIRCLE)) {
            return 4;
        } else if (geometry.equals(Position.HEXAGON)) {
            return 6;
        } else {
            throw new RuntimeException("Don't know how many corners a " + geometry + " has");
        }
    }

    /**
     * Return the field's width.
     * @return the field's width.
     */
    public float getWz() {
        return wz;
    }

    public float getWy() {
        return wy;
    }

    public float getArea() {
        return area;
    }

    /** returns if this field-of-view is default */
    public boolean isDefault() {
        return isDefault;
    }

    /** sets the default-boolean of this field-of-view */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The hashCode method of the FOV returns the same number as long as the
     * values of its datamembers are the same.
     */
    public int hashCode() {

        // Sums hash codes of all non-static, non-transient declared fields, so equal field values
        // give equal results. Subclass fields are included because getClass() is the runtime
        // class, but inherited fields are not.
        int h = 0;

        Field fields[] = new Field[this.getClass().getDeclaredFields().length];

        fields = this.getClass().getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                if (Modifier.isTransient(fields[i].getModifiers())) {
                    continue;
                }

                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }

                if (fields[i].get(this) != null) {
                    Object o = fields[i].get(this);

                    // Arrays and plain Hashtables are hashed by content rather than identity; an
                    // OrderedHashtable uses its own hashCode.
                    if (o instanceof Object[]) {
                        h = h + arrayHashCode((Object[])o);
                        continue;
                    } else if (o instanceof Hashtable && !(o instanceof OrderedHashtable)) {
                        h = h + hashTableHashCode((Hashtable)o);
                    } else {
                        h = h + fields[i].get(this).hashCode();
                    }
                }
            } catch (Exception e) {
                // A field that cannot be read is skipped and contributes nothing to the sum.
                e.printStackTrace();
            }
        }

        return h;
    }

    public int arrayHashCode(Object[] a) {
        int r = 0;

        for (int i = 0; i < a.length; i++) {
            // Null elements count as zero, and order does not matter because the results are
            // added.
            r = r + ((a[i] != null) ? a[i].hashCode() : 0);
        }

        return r;
    }

    public int hashTableHashCode(Hashtable h) {
        int r = 0;

        Enumeration e = h.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            // Each entry adds key hash plus value hash; a null value counts as zero.
            r = r + key.hashCode() + ((h.get(key) != null) ? h.get(key).hashCode() : 0);
        }

        return r;
    }
}
