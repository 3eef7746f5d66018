/*
 * Background thread, started by its own constructor, that opens a web page through the given
 * JarLoader while the activity indicator shows busy. For the IDA mission and a publication.jsp
 * address, it first appends query parameters: all selected observation key values, written to a
 * server file through ServerRequest, and the ID of the user set by setCurrentUser. Errors are
 * reported through Inform, and the busy indicator is cleared in every case.
 */
package ida;

import ida.interfaces.Handlers;
import ida.interfaces.JarLoader;

import java.net.URL;
import java.util.Enumeration;

import model.Model;
import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;

import util.Config;
import util.Inform;

class JSPDisplayer extends Thread
    {
    protected JarLoader loader;
    protected Model viewList;
    protected String url;
    /**
     * Shared by all instances; while it is null, no user parameter is added.
     */
    protected static UserRegistration currentUser;

    public JSPDisplayer(JarLoader loader, Model viewList, String url)
        {
        this.loader = loader;
        this.viewList = viewList;
        this.url = url;
        // The thread starts as soon as the object is built, so the fields must be assigned before
        // this call.
        start();
        }

    public static void setCurrentUser(UserRegistration userRegistration)
        {
        currentUser = userRegistration;
        }

    public void run()
        {
        Handlers.activityIndicator.indicateBusy(true, "Loading Form...");
        String url = this.url;

        try
            {
            if (Config.satelliteAcronym().equals("IDA") && url.indexOf("publication.jsp") != -1)
                {
                // The key values are joined with newlines and the final newline is cut; for keys A
                // and B, the text is A, a newline, then B.
                if (viewList.getNelements() > 0) //check if observations selected
                    {
                    String obsList = "";
                    Enumeration listEnumeration = viewList.getElements();
                    ObsList obsKeysList;
                    Enumeration obsKeysListEnumeration;

                    while (listEnumeration.hasMoreElements())
                        {
                        obsKeysList = (ObsList)listEnumeration.nextElement();
                        obsKeysListEnumeration = obsKeysList.elements();
                        while (obsKeysListEnumeration.hasMoreElements())
                            {
                            obsList += ((ObsKeys)obsKeysListEnumeration.nextElement()).getValue() + "\n";
                            }
                        }
                    //remove last newline character
                    obsList = obsList.substring(0, obsList.length() - 1);
                    url += "?obslist=" + new ServerRequest().writeFile(obsList, true);
                    }
                if (currentUser != null)//registration
                    {
                    // Uses an ampersand when the obslist parameter was already added, else starts
                    // the query with a question mark.
                    if (url.indexOf("?") != -1)
                        {
                        url += "&user=" + currentUser.getUserID();
                        }
                    else
                        {
                        url += "?user=" + currentUser.getUserID();
                        }
                    }
                }

            loader.showURL(new URL(url), "Publications Submission Form");
            }
        catch (Exception e)
            {
            Inform.error("Error loading Publications form: " + e.getMessage());
            }
        finally
            {
            Handlers.activityIndicator.indicateBusy(false, "");
            }
        }
    }
