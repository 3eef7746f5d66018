/*
 * Declares menu building; an uncast add(null) won't compile, since both add overloads accept it
 * equally.
 */
package ida.interfaces;

/**
 * Interface for menu operations
 */
public interface MenuAble {

    public void add( MenuItemAble item );
    
    public void add( MenuAble menu );
 
    public void addSeparator();
    
    public void setEnabled( boolean bool );

    public void remove( MenuItemAble menuItem );
}
