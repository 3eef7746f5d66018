/*
 * Opens a stream by name; callers must handle the declared Exception.
 */
package ida.interfaces;

import java.io.InputStream;

public interface ObjectLoader
{
    public InputStream getObjectStream( String name ) throws Exception;

}
