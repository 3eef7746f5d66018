package form.elements;

import form.ConstrainsQuery;
import form.MeaninglessQueryException;

import guiElements.ComponentFactory;
import guiElements.CreateGuiComponents;
import guiElements.LPanel;
import guiElements.StackLayout;
import guiElements.TaggedLabel;
import guiElements.UserMessageView;

import ida.interfaces.ButtonAble;
import ida.interfaces.Handlers;
import ida.interfaces.HoldsFindable;
import ida.interfaces.PresentsUserMessages;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import model.FileContainer;
import model.Settings;
import model.vector.QueryVector;

import util.Config;

/**
 * <p>Description: Provides a button panel which when clicked creates a window that allows user
 * to specify data constraints </p>
 */

public class ButtonWindowConstrainor extends Container implements  ActionListener, ConstrainsQuery, HoldsFindable{
    /** holds the components which allow user to specify constraints. This container is placed in a window with
     * buttons which offer 'close' and 'clear' actions*/
    protected Container windowToOpen;
    /** holds the buttons found in the subpanel */
    protected Container buttonWrapper;
    /** holds the constrainors specified by the user */
    protected Container constrainorsPanel;
    /** holds the file containers from which the constrainor panels are built */
    protected Vector fileContainerVector;
    /** the title bar which holds the buton */
    protected Container TitleBar;
    /**indicates that the component has been initialized */
    protected boolean initialised = false;
    /** the title of the determine subset window */
    protected String frameTitle;
    /** the collection of constrainors */
    protected Vector constrainors = new Vector();
    /** stores the color of the button when it is created. */
    protected Color openButtonColor;
    /** stores the color of the button when a user selects constraints*/
    protected Color openButtonSelectedColor;
    /** the button which opens the window holding the constrainors */
    protected ButtonAble toggleButton;
    /** shows error messages in place of the constrainors */
    protected DialogWindow errorMessageDialog = null;
    /** the type of window used to display the metadata constraint editor(s) */
    protected Dialog popupWindow;
    /** a refernce to the frame that holds this constrainor. It is used
     * to position the window that allows the user to configure metadata constraints*/
    protected Container parentFrame = null;
    /** the panel that hold the carousel panels or error dialog */
    protected CardLayout windowAndErrorLayout;
    /** the window holding the constrainors or the error message */
    protected Frame carouselPanel;
    protected boolean saveRestoreNeeded = true;
    protected boolean setDescriptionInSettings = true;
    protected String panelName;

    public ButtonWindowConstrainor(String frameTitle, String tagName, Color labelColor, Color labelBackColor, Font labelFont, int labelIncrement,
    int labelMaxChar, int labelRecurrance, boolean useFrameTitleForButtonLabel){
        super();
        fileContainerVector = new Vector();
        this.frameTitle = frameTitle;
        this.setLayout(new BorderLayout(0,3));
        panelName = frameTitle+" Subpanel";
        this.setName("ButtonWindowConstrainor"+frameTitle);

        TitleBar = LPanel.createPanel();
        TitleBar.setLayout(new BorderLayout());

        Container TitleBarWest = LPanel.createPanel();
        TitleBarWest.setLayout(new FlowLayout(FlowLayout.LEFT, 5,2));
        if(useFrameTitleForButtonLabel && frameTitle != null && frameTitle.length() > 0){
            toggleButton = ComponentFactory.createButton(frameTitle, 1, 40);
        }else{
            toggleButton = ComponentFactory.createButton("Open", 1, 40);
            TitleBarWest.add(new TaggedLabel(frameTitle, labelIncrement, labelMaxChar, tagName, labelColor, labelBackColor, labelFont, labelRecurrance));
        }
        toggleButton.addActionListener(this);
        // Remembered so that clear() and action() can restore the button's unselected colour.
        openButtonColor = toggleButton.getBackground();
        TitleBarWest.add((Component)toggleButton);

        TitleBar.add(BorderLayout.WEST, TitleBarWest);
        // The same button is then added to CENTER. An AWT component has only one parent, so this
        // moves it out of TitleBarWest.
        TitleBar.add(BorderLayout.CENTER, (Component)toggleButton);

        this.add(TitleBar);
        this.validate();
    }

    public void actionPerformed(ActionEvent ae){
        if (ae.getSource().equals(toggleButton)) {
            showConstrainorFrame();
        }
    }
    /**
     * show the window holding the constrainors, initialising it if needed.
     */
    public void showConstrainorFrame(){
      if(!initialised){
          initialise();
      }

      // This relies on initialise() having created carouselPanel. The window is packed before it
      // is positioned, so its size reflects the constrainors that were built.
      carouselPanel.pack();
	if(parentFrame != null && parentFrame.isShowing()){
	    // The window is placed at the top-left corner of the enclosing Frame. This only happens
	    // when such a Frame was found and is on screen, because getLocationOnScreen requires a
	    // showing component.
	    carouselPanel.setLocation(parentFrame.getLocationOnScreen().x, parentFrame.getLocationOnScreen().y); // make the same as the parent frame
	}

	if(Config.isJava2()){
	    carouselPanel.setState(Frame.NORMAL);
	}
        carouselPanel.setVisible(true);
	carouselPanel.requestFocus();
    }

    /**
     * add a constrainor to this object
     * @param constrainor pre: non null
     */
    public void addConstrainor(ConstrainsQuery constrainor){
        constrainors.addElement(constrainor);
    }

    /** builds the window and the constrainors it holds */
    public void initialise(){
        // position the window as per the component that holds it 
        parentFrame = this.getParent();
        // Walks up the parent chain to the nearest Frame. If there is none, parentFrame ends up
        // null and the window keeps its default location.
        while(parentFrame != null && !(parentFrame instanceof Frame)){
            parentFrame = parentFrame.getParent();
        }

        // initialize the window that will contain the constrainors etc
        carouselPanel = new Frame(this.frameTitle);
        carouselPanel.setLayout(new CardLayout(10,10));
        carouselPanel.setBackground(ComponentFactory.DEFAULT_BACK_COLOR);
        windowToOpen = LPanel.createPanel();
        windowToOpen.setLayout(new StackLayout(1, 10));
        windowToOpen.setSize(windowToOpen.preferredSize());

        
        //      ==  create close button
        ButtonAble closeQueryButton = ComponentFactory.createButton("Close",  60, this);
            closeQueryButton.addActionListener(new ActionListener(){
            public void actionPerformed (ActionEvent ae) {
                action();
            }
        });

	carouselPanel.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                action();
            }
        });

        ButtonAble clearQueryButton = ComponentFactory.createButton("Clear",  60, this);
        clearQueryButton.addActionListener(new ActionListener(){
            public void actionPerformed (ActionEvent ae) {
                clear();
            }
        });
		        
        buttonWrapper = LPanel.createPanel();
        buttonWrapper.setLayout(new StackLayout(0, 0));
        buttonWrapper.add((Component)closeQueryButton);
        buttonWrapper.add((Component)clearQueryButton);

        // add the constrainors panel
        constrainorsPanel = LPanel.createPanel();
        constrainorsPanel.setLayout(new StackLayout(1, 0));

        // set focus traversal policy by reflection where available: provides better keyboard
        // interaction with button & text box ordering
        try{
            // The Container class is looked up once and cached in the static containerClass. The
            // focus methods are then called by reflection, and any failure, such as a missing
            // class or method, is silently ignored.
            Class container = containerClass == null ? (containerClass = loadClass("java.awt.Container")):containerClass;
            container.getMethod("setFocusCycleRoot", new Class[]{Boolean.TYPE}).invoke(windowToOpen, new Object[]{new Boolean(true)});            
            Class focusTxBucket = Class.forName("javax.swing.LayoutFocusTraversalPolicy");
            container.getMethod("setFocusTraversalPolicy", new Class[]{Class.forName("java.awt.FocusTraversalPolicy")}).invoke(windowToOpen, new Object[]{focusTxBucket.newInstance()});
        }catch(Exception e){}
        
        // show the busy indicator and pause briefly before building the constrainors
        sleep("Creating GUI Components", 50);
        // The constrainor panels are built on a separate thread but joined straight away. Nothing
        // later in initialise() runs while they are being built.
        Thread constrainorBuilder = new Thread(new Runnable(){
            public void run(){
                for(int i = 0; i < fileContainerVector.size(); i++){
                    FileContainer fContainer = (FileContainer)fileContainerVector.elementAt(i);
                    addComponent(CreateGuiComponents.createContainerAndElements(fContainer, ButtonWindowConstrainor.this, null));
                }
                Handlers.activityIndicator.indicateBusy(false);
                // The "selected" colour is derived from whatever background the button has when
                // the window is built. If setColor() has already run, the darker shade is taken
                // from that colour instead of the original one.
                openButtonSelectedColor = toggleButton.getBackground().darker();
                windowToOpen.add("Fill", constrainorsPanel);

                // add the buttonPanel
                windowToOpen.add(buttonWrapper);
                // The constrainor card is added last and under POP_UP_WINDOW. As the first card in
                // the CardLayout it is the one shown until action() switches to ERROR_WINDOW.
                carouselPanel.add(POP_UP_WINDOW, windowToOpen);
            }
        });
        constrainorBuilder.start();
        try{
            constrainorBuilder.join();
        }catch(InterruptedException e){}
        initialised = true;
    }

    static final String POP_UP_WINDOW = "P";
    static final String ERROR_WINDOW = "ERR";

    public void initialiseErrorDialog(){
        errorMessageDialog = new DialogWindow(this);
        carouselPanel.add(ERROR_WINDOW, errorMessageDialog);
    }
    
    public void addFileContainer(FileContainer fc){
        fileContainerVector.addElement(fc);
    }

    /**
     * get the query vector, compiled from constraints 
     */
    public QueryVector getConstraints()throws MeaninglessQueryException{
        QueryVector queryComponents = new QueryVector();
        Enumeration actors = constrainors.elements();
        while(actors.hasMoreElements()){
            ConstrainsQuery loopVAr = (ConstrainsQuery)actors.nextElement();
            queryComponents.add(loopVAr.getConstraints());
        }
        return queryComponents;
    }

    /**
     * clear the constraints
     */
    public void clear(){
        Enumeration actors = constrainors.elements();
        while(actors.hasMoreElements()){
            ConstrainsQuery loopVAr = (ConstrainsQuery)actors.nextElement();
            loopVAr.clear();
        }
        toggleButton.setBackground(openButtonColor);
    }

    /**
     * check for changes in the components, if non-zero size change background colour of button to tell user
     */
    public void action(){
        // The button is reset first, so it keeps the original colour unless some constrainor
        // reports at least one constraint.
        toggleButton.setBackground(openButtonColor);
        Enumeration actors = constrainors.elements();
        while(actors.hasMoreElements()){
            ConstrainsQuery loopVAr = (ConstrainsQuery)actors.nextElement();
            try{
                // A constrainor with no constraints is skipped. The first one that has any turns
                // the button to the selected colour, and the break below then stops the loop.
                if(!(loopVAr.getConstraints().size() > 0)) 
                    continue;
                toggleButton.setBackground(openButtonSelectedColor); 
            }catch(MeaninglessQueryException e){
                // The error card is created lazily on the first failure and then reused. Any
                // failure shows it and returns early, leaving the window open.
                if(errorMessageDialog == null){
                    initialiseErrorDialog();
                }
                errorMessageDialog.presentMsg(e.getMessage(), 1);
                ((CardLayout)carouselPanel.getLayout()).show(carouselPanel, ERROR_WINDOW);
                return;
            }catch(NumberFormatException e){
                if(errorMessageDialog == null){
                    initialiseErrorDialog();
                }
                errorMessageDialog.presentMsg(e.getMessage(), 1);
                ((CardLayout)carouselPanel.getLayout()).show(carouselPanel, ERROR_WINDOW);
                return;
            }catch(Exception e){
                if(errorMessageDialog == null){
                    initialiseErrorDialog();
                }
                errorMessageDialog.presentMsg(e.getMessage(), 1);
                ((CardLayout)carouselPanel.getLayout()).show(carouselPanel, ERROR_WINDOW);
                return;
            }
            // Reached only when a constrainor has constraints. The remaining constrainors are not
            // checked, so a later constrainor that would throw goes unreported.
            break;
        }
        // The window is hidden only when no constrainor raised an error.
        carouselPanel.setVisible(false); 
    }

    public void setModeObsInList(){
        Enumeration actors = constrainors.elements();
        while(actors.hasMoreElements()){
            ConstrainsQuery loopVAr = (ConstrainsQuery)actors.nextElement();
            loopVAr.setModeObsInList();
        }
    }
    
    public void addComponent(Component c){
        constrainorsPanel.add(c);
    }

    public boolean isInitialised(){
        return this.initialised;
    }

    public void setDescriptionInSettings(boolean setDescriptionInSettings){
        this.setDescriptionInSettings = setDescriptionInSettings;
    }

    /**
     * save the state: initialised, window visibility and button colour.
     */
    public Settings getState(){
        Settings stateProperties = new Settings(this.getName());
        stateProperties.addProperty("initialised", new Boolean(initialised));
        // carouselPanel is null until initialise() runs, so an uninitialised constrainor saves
        // windowStatus as false.
        boolean windowPopUpStatus = carouselPanel != null && carouselPanel.isVisible();
        stateProperties.addProperty("windowStatus", new Boolean(windowPopUpStatus));
        stateProperties.addProperty("buttonColor", toggleButton.getBackground());

        return stateProperties;
    }

    /**
     * restore the state: initialised, window visibility and button colour.
     */
    public void setState(Settings stateProperties){
        // A constrainor saved as initialised is built before its visibility is restored. Otherwise
        // carouselPanel would still be null and the window could not be shown.
        if(!initialised && ((Boolean)stateProperties.get("initialised")).booleanValue()){
            initialise(); // initialise if it was initialised when saved
        }
        boolean windowPopUpStatus = ((Boolean)stateProperties.get("windowStatus")).booleanValue();
        if(windowPopUpStatus){
            if(carouselPanel != null){
                if(Config.isJava2()){
                    carouselPanel.setState(Frame.NORMAL);
                }
                carouselPanel.setVisible(true);
            }
        }else{
            if(carouselPanel != null){
                carouselPanel.setVisible(false);
            }
        }
        // Applied even when the window was never built, so a saved "selected" colour can be
        // restored without initialising.
        setColor((Color)stateProperties.get("buttonColor"));
    }

    public void setSaveRestoreNeeded(boolean saveRestoreNeeded){
        this.saveRestoreNeeded = saveRestoreNeeded;
    }

    public boolean getSaveRestoreNeeded(){
        return saveRestoreNeeded;
    }

    public void setColor(Color color){
        toggleButton.setBackground(color);
        this.repaint();
    }

    private void sleep(String label, int milliSeconds){
        Handlers.activityIndicator.indicateBusy(true, label);	
        // wait() requires holding this object's monitor. It is used here as a timed pause of the
        // given number of milliseconds while the busy indicator shows the label.
        synchronized(this){
            try{
                long sleepTime = milliSeconds;
                this.wait(sleepTime);
            }catch(java.lang.InterruptedException e){}
        }
    }

    public void initialiseComponent(){
        if(!initialised){
            this.initialise();
        }
    }

    public boolean isOpen(){
        return carouselPanel != null && carouselPanel.isShowing();
    }

    public synchronized void open(){
	this.showConstrainorFrame();
    }

    public String getPanelName(){
	return panelName;
    }

    public void setPanelName(String panelName){
	this.panelName = panelName;
    }
    
    /** get the components that need to be saved, this allows children of this 
     * component to avoid unneccessary serialization */
    public Component[] getComponentsToSave(){
        Component[] currentComponents = super.getComponents();
        Component[] returnComponents = new Component[currentComponents.length+1];
        System.arraycopy(currentComponents, 0, returnComponents, 0, currentComponents.length);
        // windowToOpen lives in a separate Frame rather than in this container, so it is appended
        // explicitly. It is null before initialise().
        returnComponents[returnComponents.length -1] = windowToOpen;
        return returnComponents;
    }


    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            // A missing class is rethrown as an Error. Inside initialise() the surrounding catch
            // of Exception does not catch Errors.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
static Class containerClass;    


    static class DialogWindow extends Container implements PresentsUserMessages{
        UserMessageView umv;
        private final ButtonWindowConstrainor owner;

        public DialogWindow(ButtonWindowConstrainor owner){
            super();
            this.owner = owner;
            umv = new UserMessageView("", 1, this);
            setLayout(new StackLayout(1));
            Container umvPanel = LPanel.createPanel();
            umvPanel.setLayout(new StackLayout(1));
            umvPanel.add(umv);
            add(umvPanel);
        }

        /**
         * Dismissing a message switches the window back to the constrainor card.
         */
        public void dismissMsg(){
            ((CardLayout)owner.carouselPanel.getLayout()).show(owner.carouselPanel, ButtonWindowConstrainor.POP_UP_WINDOW);
        }

        public void presentMsg(String msg, int type){            
            umv.newMessage(msg,type, this);
        }
    }
}
