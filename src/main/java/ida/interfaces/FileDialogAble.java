/*
 * Mirrors java.awt.FileDialog methods, so a FileDialog subclass satisfies it by inheritance.
 */
package ida.interfaces;

public interface FileDialogAble 
{

    public void pack();

    public void setFile(String filename);
	
    public void setDirectory( String dir );

    public void show();

    public String getFile();

    public String  getDirectory();
    
}
