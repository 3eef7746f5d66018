package ida.interfaces;

import java.awt.Point;

/*****************************************************************
 * Findable	
 * implemented by objects that display text that can be searched
 ******************************************************************/

public interface Findable
{

    /**
     * A findable component reports its text and location so that a search can highlight it and
     * scroll to it.
     */
    public void setIsFindable( boolean val );
    
    public boolean getIsFindable();
    
    public void setFindableText( String text );
    
    public String getFindableText();
    
    public String getHelpKey( );

    /**
     * The name is spelled this way in this interface, and implementations must match that
     * spelling.
     */
    public void highLigth();
    
    public Point getLocation( );


}
