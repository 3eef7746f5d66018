/*
 * Collects Field objects without duplicates and tests a field against the vector's first element.
 * addByType skips a field whose composed name is already present, and addByValue skips one that
 * equals an element. isHolderOf and isTypeOf throw NoSuchElementException on an empty vector.
 */
package model.vector;

import java.util.Enumeration;
import java.util.Vector;

import model.fields.Field;

public class FieldVector extends Vector {
public void addByType(Field column){
    boolean add = true;
    Enumeration ld  = this.elements();
    while (ld.hasMoreElements()){
        Field  ldf = (Field )ld.nextElement();
        if (ldf.getComposedName().equals(column.getComposedName())){
            add = false;
            break;
        }
    }
    if (add) {
        addElement(column);
    }
}
public void addByValue(Field column){
    boolean add = true;
    Enumeration ld  = this.elements();
    while (ld.hasMoreElements()){
        Field  ldf = (Field )ld.nextElement();
        if (ldf.equals(column)){
            add = false;
            break;
        }
    }
    if (add) {
        addElement(column);
    }
}
public boolean isHolderOf(Field field){
    // Matches when table names agree and the given field has no secondary field or the same one as
    // the first element.
    if (((Field)firstElement()).getTableName().equals(field.getTableName())) {
        if (field.getSecondaryField() == null ||
            field.getSecondaryField().equals(((Field) firstElement()).
                                             getSecondaryField())) {
            return true;
        }
    }
    return false;
}
public boolean isTypeOf(Field field){
    return ((Field)firstElement()).getComposedName().equals(field.getComposedName());
}
}
