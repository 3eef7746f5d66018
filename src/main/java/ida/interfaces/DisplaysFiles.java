package ida.interfaces;

import model.DataFile;

/*************************************************************************
 *     Interface: DisplaysFiles 
 *
 * This interface should be implemented by those classes that display 
 * pages.
 * 
 *************************************************************************/
public interface DisplaysFiles 
{
    
/**
 * Callbacks for fetched data files; fileFetchError reports why a file could not be shown.
 */
public void displayFile( DataFile file );

/**
 * A modeless flag and a title control how the window is shown.
 */
public void displayFile( DataFile file, boolean modeless, String title );

public void fileFetchError( DataFile file, String reason ) ;

}
