/*
 * Declares a menu bar that takes menus plus one designated help menu.
 */
package ida.interfaces;

/*
 *  MenuBarAble.java
 */
public interface MenuBarAble {

    public void add( MenuAble menu );
    
    public void setHelpMenu( MenuAble menu );

}
