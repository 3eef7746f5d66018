/*
 * Read-only HTML JEditorPane that reports one fixed size as both its minimum and preferred size.
 * Activated hyperlinks are passed to the JarLoader's showURL with a fixed browser id and are
 * ignored when no loader is set. The no-argument constructor sets no loader and no size.
 */
package guiElements;

import ida.interfaces.JarLoader;

import java.awt.Dimension;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class EditorPane extends JEditorPane implements HyperlinkListener{
    
    private JEditorPane htmlPane;
    private JScrollPane scrollPane;
    private JarLoader jarloader;

    private Dimension size;
    
    static final String browserID = "editorpane99";
    public EditorPane() {
    }

    public EditorPane(JarLoader jarloader){
        this(jarloader, new Dimension(500, 600));
    }
    public EditorPane(JarLoader jarloader, Dimension size){
        this.jarloader = jarloader;
        setEditable(false);
        setContentType("text/html");
        addHyperlinkListener(this);
        setSize(size);
        this.size = size;
    }
    public void hyperlinkUpdate(HyperlinkEvent e){
                                        
                                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
                                    if(jarloader != null)
                                        jarloader.showURL(e.getURL(), browserID);
                                }
   }
    
    public void setText(String text){
        try{
            // Replaces the content by parsing the string through read, passing the text itself as
            // the description argument; any failure is printed and the pane keeps going.
            super.read(new StringReader(text), text);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    
    public Dimension minimumSize(){
        return size;
    }
    public Dimension preferredSize(){
        return size;
    }
}
