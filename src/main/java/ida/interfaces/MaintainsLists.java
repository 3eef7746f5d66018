package ida.interfaces;

import java.util.Vector;

import model.vector.ObsKeys;

/*************************************************************************
 *     Interface: MaintainsLists 
 *
 *	This interface is implemented by all classes that need to maintain
 *	lists.
 *
 *************************************************************************/
public interface  MaintainsLists
{
    /**
     * Notification that  catinfo has completed for the product
     * from now on the allcompleted state can be processed
     */
    public void moveAllCompleted( );

     /**
     * Another product has been selected for constraint view selection
     */
    public void selectConstrainViews( Vector subLevels );

     /**
     * Another product has been selected 
     */
    public void selectViews (  Vector subLevels );

    /**
     * Change the criteria for the sorting of the item view
     */
    public void changeSortCriteria( String attribute );
    
    /**
     * Tear down the constraint view panel
     */
    public void clearConstrainViews();

    /**
     * Clear everything from the view panel
     */
    public void clearAllConstrainViews();


    /**
     * Part of the custom definition exchange; customDefined reports that the definition is done.
     */
    public void requestCustomDefinition();

    public void customDefined();

    /**
     * The four vectors carry the products, constraints, parameters and servers for the query.
     */
    public void executeQuery( Vector products,
			      Vector mcons,
			      Vector params,
			      Vector servers );

    /**
     * Brings the views back into line after a toggle, from the given values, selections and
     * products.
     */
    public void synchronizeAfterToggle( Vector values,
					Vector sels,
					Vector products );

    public void cancelQuery();

    /**
     * May throw when the download cannot be requested.
     */
    public String requestDirectDownload( ObsKeys keys ) throws Exception;

    public void launchMapBrowser();

    public void show();

    /**
     * Returns a Boolean object and not a primitive, so an implementation may also return null.
     */
    public Boolean exit( String message );

    public void syncResultsDisplayChoice( Vector params );

    public void clearQueryPanelConstraints();
    
}
