package ida.interfaces;

import java.net.URL;

/**
 * Loads extra code and shows web pages for the session.
 */
public interface JarLoader {

	/*
	 * loadSecondJar
	 * Load the module jar that corresponds to <level> from <flavor>
	 */
        public void loadSecondJar();
        
	/*
	 * loadSecondJar
	 * Load the module named by <jarfile> from the location <jarBase> using
	 * URLClassLoader. Loaded classes take precedence over those in the CLASSPATH
	 * for the Java VM.  
	 */
        public void loadSecondJar( String jarfile, String jarBase);

	/*
	 * loadClass
	 *
	 * Use the URLClassLoader from loadSecondJar to return an instance of <clname>
	 */
	public Object loadClass( String clname ) 
	    throws Exception;

	/*
	 * showURL
	 * Display the html page load from <url>.
	 */
        public void showURL( URL url);
        
	/*
	 * showUrl
	 * Display the html page load from <url>, displaying <info> if the page is 
	 * not found.
	 */
        public void showURL( URL url, String info);

	/**
	 * Searches the ESA archives with the instrument, originator, data id and position given as
	 * strings.
	 */
	public void searchEsaArchives( String inst, String originator, String dataId, String pos);
}
