/*
 * Marker interface with no members; it only tags a type.
 */
package ida.interfaces;

public interface CheckBoxGroupAble {
}
