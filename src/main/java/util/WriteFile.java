package util;

import guiElements.ComponentFactory;

import ida.interfaces.FileDialogAble;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Privilege manager calls are only made when not running on Java 2.
 */
public class WriteFile {
  /**
   * Stays null if the user cancels the dialog; write then fails, while close handles it.
   */
  protected FileOutputStream fos;  
  /**
   * Shared by all instances so the next dialog opens in the last directory chosen.
   */
  static protected String directory;
  
  protected String completePath;
  
  /**
   * Asks the user for a file to save and opens it for writing
   * @param parent the Frame that will take as parent of the Window that will be opened
   * @param suggestedName The suggested file name to be proposed, if it is needed
   * @throws IOException when the chosen directory is not writable or the file can not be opened
   */
  public WriteFile(Frame parent, String suggestedName) throws IOException {
    FileDialogAble fd = ComponentFactory.createFileDialog(parent,
        "Save File",ComponentFactory.FILE_DIALOG_SAVE);
    fd.pack();
    // Make sure the user enables the permissions
    if (!Config.isJava2()) {
      netscape.security.PrivilegeManager.enablePrivilege("UniversalFileRead");
      netscape.security.PrivilegeManager.enablePrivilege("UniversalFileWrite");
      netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
    }
    
    // Establish a proposed name for the file
    fd.setFile(suggestedName);
    
    if (WriteFile.directory != null) {
      // Reuse the directory chosen the last time
      fd.setDirectory(WriteFile.directory);
      // Under the NETSCAPE browser the dialog is given the full path instead of only the name.
      if (Config.NETSCAPE.equals(System.getProperty("browser")))
        fd.setFile(WriteFile.directory + File.separator + suggestedName);
      else fd.setFile(suggestedName);
    } else {
      //Turn the permission on
      if (!Config.isJava2()) netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
      String s = System.getProperty("user.home");
      // Cuts the home path back to before ".netscape" and one more character, the separator in
      // front of it.
      if (s.indexOf(".netscape") != -1) s = s.substring(0,s.indexOf(".netscape")-1);
      if (s.endsWith(File.separator)) s = s.substring(0,s.length()-1);
      fd.setDirectory(s);
      if (Config.NETSCAPE.equals(System.getProperty("browser")))
        fd.setFile(s + File.separator + suggestedName);
      else fd.setFile(suggestedName);
    }
    fd.show();
    
    // A null file means the dialog was cancelled, and no stream is opened.
    if (fd.getFile() != null) {
      WriteFile.directory=fd.getDirectory();
      // Eliminate last File.separator character if exists
      if (WriteFile.directory.endsWith(File.separator)) WriteFile.directory=WriteFile.directory.substring(0,WriteFile.directory.length()-1);
      // Comprobar que el directorio se puede escribir
      if (!(new File(WriteFile.directory)).canWrite()) throw new IOException("Can not create file inside directory: " + WriteFile.directory);
      // Uses the unstripped directory, which still ends in its separator, so directory and file
      // join correctly.
      completePath = fd.getDirectory() + fd.getFile();
      
      // Resolve to an absolute path
      completePath = (new File(completePath)).getAbsolutePath();
      if (Config.NETSCAPE.equals(System.getProperty("browser")))
        fd.setFile(completePath);
      else fd.setFile(suggestedName);
      fos = new FileOutputStream(completePath);
    }  
  }
  
  public FileOutputStream getFileOutputStream() {
    return fos;
  }
  
  public String getFilePath() {
    return completePath;
  }
  
  /**
   * @param data The string that will be written as bytes in the platform's default charset
   * @throws IOException When an I/O error occurs
   */
  public void write(String data) throws IOException {
    // Bytes use the platform default charset, so output differs between systems for non-ASCII
    // text.
    fos.write(data.getBytes());
  }
  
  /**
   * Closes the file
   * @throws IOException When an I/O error occurs
   */
  public void close() throws IOException {
    if (fos!=null) fos.close();
  }
}
