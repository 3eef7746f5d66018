/*
 * Lists the product requests of the current user in a grid of labels. Setting the user, or
 * pressing Refresh, runs refresh, which empties the grid and either asks the user to log in or
 * fetches the request log rows from the server. It then adds one header row and one line of five
 * cells for each request. The fields currentUser, message and requests are shared by the
 * constructor, refresh and the button handler, and the constructor must build message and requests
 * before refresh can run.
 */
package form.requestmonitor;

import guiElements.CloseAbleFrame;
import guiElements.ComponentFactory;
import guiElements.LPanel;
import guiElements.PageTitle;
import guiElements.StackLayout;

import ida.interfaces.ButtonAble;
import ida.interfaces.LabelAble;
import ida.interfaces.MaintainsUserIdentification;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import model.server.ServerRequest;
import model.user.UserRegistration;
import model.vector.QueryVector;

import util.AbstractFieldTools;
import util.Config;

/**
 * The window of the Request Monitor button: the product requests the current user submitted,
 * each with the time it was submitted, its status, its number of items and their size, as the
 * archive's request log reports them. Refresh asks again; a user who has not logged in is asked
 * to.
 */
public class RequestMonitor extends CloseAbleFrame implements MaintainsUserIdentification, ActionListener
{
    /** The table of the request log fields of each request */
    static final String REQUEST_LOG = "REQUEST_LOG";

    /**
     * Its length fixes the number of grid columns, and refresh builds exactly this many cells per
     * request, so a new column needs both a header here and a matching cell there.
     */
    static final String[] HEADERS = { "Request ID", "Submitted", "Status", "Items", "Size (MB)" };

    protected UserRegistration currentUser;

    protected LabelAble message;

    protected Container requests;

    protected ButtonAble refreshButton;

    protected ButtonAble closeButton;

    public RequestMonitor()
    {
        super("Request Monitor");
        setLayout(new BorderLayout());
        add("North", new PageTitle("Product Requests", null));
        Container list = LPanel.createPanel(new StackLayout(1, 8));
        message = ComponentFactory.createLabel("Please login to see the product requests you submitted.", ComponentFactory.LEFT);
        list.add("Top Left", (Component) message);
        // Zero rows lets the grid grow to any number of rows, while the columns stay fixed at the
        // five headers.
        requests = LPanel.createPanel(new GridLayout(0, HEADERS.length, 12, 2));
        list.add("Top Left", requests);
        add("Center", (Component) ComponentFactory.createScrollPane(list, ComponentFactory.VERTICAL_SCROLLBAR_AS_NEEDED,
                ComponentFactory.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        Container buttons = LPanel.createPanel(new FlowLayout(FlowLayout.RIGHT));
        refreshButton = ComponentFactory.createButton("Refresh", this);
        closeButton = ComponentFactory.createButton("Close", this);
        buttons.add((Component) refreshButton);
        buttons.add((Component) closeButton);
        add("South", buttons);
        setSize(700, 400);
    }

    public void setCurrentUser(UserRegistration user)
    {
        currentUser = user;
        // The list is rebuilt straight away, so it always belongs to the user just set, or shows
        // the login prompt when that is null.
        refresh();
    }

    public UserRegistration getCurrentUser()
    {
        return currentUser;
    }

    public boolean userHasLoggedIn()
    {
        // A null user counts as not logged in, and so does one whose ID equals the upper-cased
        // database user name.
        return currentUser != null && !currentUser.getUserID().equals(Config.dataBaseUser.toUpperCase());
    }

    /** Lists the requests of the current user */
    protected void refresh()
    {
        // Rebuilding starts from an empty grid, so repeated refreshes do not stack old rows under
        // new ones.
        requests.removeAll();
        if (!userHasLoggedIn())
            message.setText("Please login to see the product requests you submitted.");
        else
        {
            try
            {
                Vector rows = new ServerRequest().getRequestStatus(new QueryVector(), null, currentUser);
                message.setText(rows.size() == 0 ? "User " + currentUser.getUserID() + " has not submitted any product request."
                        : "Product requests of user " + currentUser.getUserID() + ":");
                // The header row is added only when there is at least one request, so with none
                // the grid stays empty and only the message shows.
                for (int i = 0; rows.size() > 0 && i < HEADERS.length; i++)
                    requests.add((Component) ComponentFactory.createLabel(HEADERS[i], ComponentFactory.LEFT));
                for (Enumeration e = rows.elements(); e.hasMoreElements();)
                {
                    Vector row = (Vector) e.nextElement();
                    // The cells follow the order of HEADERS: ID, submission time, status, item
                    // count and size.
                    String[] cells = { AbstractFieldTools.fieldString(REQUEST_LOG, "REQUEST_ID", row),
                            AbstractFieldTools.generateRequestStartTime(row), AbstractFieldTools.fieldString(REQUEST_LOG, "STATUS", row),
                            AbstractFieldTools.fieldString(REQUEST_LOG, "ITEMS", row),
                            AbstractFieldTools.fieldString(REQUEST_LOG, "SIZE_MB", row) };
                    for (int i = 0; i < cells.length; i++)
                        requests.add((Component) ComponentFactory.createLabel(cells[i], ComponentFactory.LEFT));
                }
            }
            catch (IOException ex)
            {
                // The message shows the error text, and the grid keeps only what was added before
                // the failure.
                message.setText("The status of your requests could not be read: " + ex.getMessage());
            }
        }
        // Relays out the grid after its labels were removed and added, so the new rows appear.
        validate();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == refreshButton)
            refresh();
        else if (event.getSource() == closeButton)
            dispose();
    }
}
