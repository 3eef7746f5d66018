/*
 * A choice list of product levels for one observation, built from its product specification.
 * Product levels enter by name when visible from the right codes, and label-data entries enter by
 * resolving the observation's field values. A placeholder ("Retrieve", or "Retrieve Other
 * Products" for IDA) comes first and is filtered out of item events and selections. Levels that
 * have sublevels are kept in subLevels and passed to removeFromMultiple. Picking "event list"
 * opens a frame that is loaded by reflection with this selector as its argument.
 */
package products;

import guiElements.FontSet;
import guiElements.MultipleChoice;

import ida.interfaces.ProductSelectorAble;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.LabelData;
import model.ShoppingList;
import model.fields.Field;
import model.products.ProductLevel;
import model.products.ProductSpecification;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

import util.Config;
import util.Inform;

public class ProductSelector extends MultipleChoice implements ProductSelectorAble {

	public static final String RETRIEVE = "Retrieve";
	public static final String RETRIEVE_OTHER = "Retrieve Other Products";

	/**
	 * Shared by all instances; the first constructor stores each observation's level list under
	 * its ID, replacing any earlier one.
	 */
	public static OrderedHashtable levelsTable = new OrderedHashtable();

	protected ObsKeys obs;
	/**
	 * Maps product level names to the Vector with their sublevels.
	 */
	private Hashtable subLevels;
	private Frame evtListFrame;
	private Vector extraParams;
	private Vector gtiParams;
	/**
	 * Entries offered in the list; a size of 1 means only the placeholder, which lets item events
	 * through.
	 */
	private Vector levelStrings = null;

	/**
	 * Cached Class used to look up the reflective constructor of the event list frame.
	 */
	static Class productSelectorAbleClass;

	/**
	 * Compact mode uses a smaller font (SMALL for ISDA, MSMALL otherwise) and offers levels
	 * visible from code 0 or 2 instead of 1 or 2.
	 */
	public ProductSelector( final ObsKeys obs, boolean compact, ActionListener listener ) throws Exception {
		super(listener);

		this.obs = obs;
		subLevels = new Hashtable();

		if ( compact ) {
			if(Config.satelliteAcronym().equals("ISDA"))
				this.setFont( FontSet.SMALL );
			else
				this.setFont( FontSet.MSMALL );
		}

		setAny( false );

		if ( levelStrings == null ) {
			levelStrings = new Vector();

			if ( ! Config.satelliteAcronym().equals("IDA") ) {
				levelStrings.addElement(RETRIEVE); // RETRIEVE = "Retrieve"
			} else {
				levelStrings.addElement(RETRIEVE_OTHER);
			}

			Enumeration e = new ProductSpecification( obs ).getProductLevels().elements();
			Object obj;
			LabelData ld;

			while ( e.hasMoreElements() ) {
				obj = e.nextElement();

				if ( obj instanceof ProductLevel ) {
					ProductLevel pLevel = (ProductLevel) obj;
					if ( pLevel.getSubLevels().size() > 0 )	{
						subLevels.put( pLevel.getName(), pLevel.getSubLevels() );
					}

					if (compact)
					{
						if ( pLevel.isVisibleFrom( 0 ) ||
							 pLevel.isVisibleFrom( 2 ) )
							 levelStrings.addElement( pLevel.getName() );
					}
					else
					{
						if ( pLevel.isVisibleFrom( 1 ) ||
							 pLevel.isVisibleFrom( 2 ) )
							 levelStrings.addElement( pLevel.getName() );
					}
				} else if ( obj instanceof LabelData ) {
					ld = (LabelData)obj;
					Vector obtFields = new Vector();
					Enumeration fe = ld.getFieldVector().elements();
					while ( fe.hasMoreElements() ) {
						Field f = (Field)(fe.nextElement());
						if ( obs.getField(f).getValue() != null ) {
							obtFields.addElement( new Field( f.getTableName(), f.getName(), obs.getField(f).getValue().toString() ) );
						}
					}
					if ( obtFields.size() > 0 ) {
						Object obtObj = ld.getObject( obtFields );

						if ( obtObj instanceof Vector ) {
							Enumeration aux = ( (Vector)obtObj ).elements();
							while ( aux.hasMoreElements() ) {
								levelStrings.addElement( aux.nextElement() );
							}
						} else
							levelStrings.addElement( ld.getObject( obtFields ).toString() );
					}
				}
			}

			levelsTable.put( obs.getId(), levelStrings );
		}

		// Drops the description's last character, for example "Observations" gives "Observation".
		this.setToolTipText( "Direct Download of Data Products for this " + obs.getDescription().substring( 0, obs.getDescription().length() - 1 ) );

		reconfigure( levelStrings.elements() );

		for ( Enumeration e = subLevels.keys(); e.hasMoreElements(); ) {
			removeFromMultiple( (String)e.nextElement() );
		}
	}

	/**
	 * Selector restored from a shopping list. The placeholder entry is not added here; levelStrings
	 * holds the levels offered, as processItemEvent and enableLevel need.
	 */
	public ProductSelector( final ShoppingList shoppingList, final ObsKeys obs, ActionListener listener ) throws Exception {
		super(listener);

		setAny( false );

		this.obs = obs;
		subLevels = new Hashtable();
		levelStrings = new Vector();

		// With no observation the list stays empty and nothing is preselected.
		if ( obs != null ) {

			Enumeration e = new ProductSpecification( obs ).getProductLevels().elements();
			Object obj;
			LabelData ld;

			Vector levelSt = levelStrings;

			while ( e.hasMoreElements() ) {
				obj = e.nextElement();

				if ( obj instanceof ProductLevel ) {
					ProductLevel pLevel = (ProductLevel) obj;
					if ( pLevel.getSubLevels().size() > 0 )	{
						subLevels.put( pLevel.getName(), pLevel.getSubLevels() );
					}

 					if ( pLevel.isVisibleFrom( 1 ) ||
 							 pLevel.isVisibleFrom( 2 ) )
						levelSt.addElement( pLevel.getName() );


				} else if ( obj instanceof LabelData ) {
					ld = (LabelData)obj;
					Vector obtFields = new Vector();
					Enumeration fe = ld.getFieldVector().elements();
					while ( fe.hasMoreElements() ) {
						Field f = (Field)(fe.nextElement());
						if ( obs.getField(f).getValue() != null ) {
							obtFields.addElement( new Field( f.getTableName(), f.getName(), obs.getField(f).getValue().toString() ) );
						}
					}
					if ( obtFields.size() > 0 ) {
						Object obtObj = ld.getObject( obtFields );

						if ( obtObj instanceof Vector ) {
							Enumeration aux = ( (Vector)obtObj ).elements();
							while ( aux.hasMoreElements() ) {
								levelSt.addElement( aux.nextElement() );
							}
						} else
							levelSt.addElement( ld.getObject( obtFields ).toString() );
					}
				}
			}
			reconfigure( levelSt.elements() );

			if ( shoppingList.getProductSpecification( obs ) != null ) {
				String level = shoppingList.getProductSpecification( obs ).getValue().firstElement().toString();
				// A stored sublevel is shown through the level it belongs to
				if ( getItems().indexOf( level ) == -1 ) {
					Enumeration enum2 = subLevels.keys();
					Enumeration enum3 = subLevels.elements();
					while ( enum2.hasMoreElements() ) {
						if ( ( (Vector)( enum3.nextElement() ) ).indexOf( level ) != -1 ) {
							level = (String) ( enum2.nextElement() );
							break;
						} else {
							enum2.nextElement();
						}
					}
				}

				// Selects without firing listeners, so restoring does not look like a user choice.
				selectNoEvent( level );
			}
		}

		for ( Enumeration e = subLevels.keys(); e.hasMoreElements(); ) {
			removeFromMultiple( (String)e.nextElement() );
		}
	}

	public ProductSelector( final ObsKeys obs, ActionListener listener ) throws Exception {
		this( obs, false, listener );
	}

	public ObsKeys getObsKeys()
	{
		return obs;
	}

	/**
	 * The list is created on the first call, and each parameter is also printed to standard
	 * output.
	 */
	public void addExtraParam( String param ) {
		System.out.println( "addExtraParam 1: " + param );
		if ( extraParams == null ) {
			extraParams = new Vector();
			extraParams.addElement( param );
		} else
			extraParams.addElement( param );
	}

	public void removeExtraParam( String param ) {
		if ( extraParams != null )
			extraParams.removeElement( param );
	}

	public Vector getExtraParams() {
		return extraParams;
	}

	public void addGtiParam( String param ) {
		if ( gtiParams == null ) {
			gtiParams = new Vector();
			gtiParams.addElement( param );
		} else
			gtiParams.addElement( param );
	}

	public void removeGtiParam( String param ) {
		if ( gtiParams != null )
			gtiParams.removeElement( param );
	}

	public Vector getGtiParams() {
		return gtiParams;
	}

	/**
	 * While the placeholder is selected, the event is not passed on unless the placeholder is the
	 * only entry. The event list frame is then built once through its ProductSelectorAble
	 * constructor and reused on later picks.
	 */
	protected void processItemEvent( ItemEvent evt ) {
		if ( ! Config.satelliteAcronym().equals("IDA") ) {
			if ( ! getSelectedItem().equals( RETRIEVE ) || levelStrings.size() == 1 ) {
				super.processItemEvent(evt);
			}
		} else {
			if ( ! getSelectedItem().equals( RETRIEVE_OTHER ) || levelStrings.size() == 1 ) {
				super.processItemEvent(evt);
			}
		}

		if ( getSelectedItem().equals( "event list" ) ) {
			if ( evtListFrame == null ) {
				try {
					Class c = Class.forName( "products.EventListDefinor" );
					Constructor cons = c.getConstructor( new Class[] { productSelectorAbleClass == null ? ( productSelectorAbleClass = classForName("ida.interfaces.ProductSelectorAble") ) : productSelectorAbleClass } );
					evtListFrame = (Frame) cons.newInstance( new Object[] { this } );
				} catch ( Exception e ) {
					Inform.error( e.getMessage() );
				}
			}
			evtListFrame.show();
		}
	 }


	/**
	 * Same placeholder filtering as processItemEvent, without opening the event list frame.
	 */
	public void processItemEventNoFrame( ItemEvent evt ) {
		if ( ! Config.satelliteAcronym().equals("IDA") ) {
			if ( ! getSelectedItem().equals( RETRIEVE ) || levelStrings.size() == 1 ) {
				super.processItemEvent(evt);
			}
		} else {
			if ( ! getSelectedItem().equals( RETRIEVE_OTHER ) || levelStrings.size() == 1 ) {
				super.processItemEvent(evt);
			}
		}
	}

	/**
	 * Passes a frame-close event straight to the registered listeners.
	 */
	public void processCloseFrame( ActionEvent ae ) {
		super.notifyListeners( ae );
	}

	/**
	 * Takes the placeholder entry out of the selected items.
	 */
	public synchronized Vector getSelectedItems() {
		Vector v = new Vector();
		v = super.getSelectedItems();
		if ( ! Config.satelliteAcronym().equals("IDA") )
			v.removeElement( RETRIEVE );
		else
			v.removeElement( RETRIEVE_OTHER );
		return v;
	}

	public Hashtable getSubLevels() {
		return subLevels;
	}


	public OrderedHashtable getSubLevelsHelp() { return null; }

	/**
	 * Enabling rebuilds the full list only when the level is missing; disabling rebuilds without
	 * every entry equal to it. Both then take the placeholder out of the multiple selection and
	 * set the small font.
	 */
	public void enableLevel( boolean enable, String level ) {
		if ( enable ) {
			if ( items.indexOf( level ) == -1 )
				reconfigure( levelStrings.elements() );
		}
		else {
			Vector v = new Vector();
			for ( int i = 0; i  < levelStrings.size(); i++ ) {
				if( !level.equals( (String) levelStrings.elementAt(i) ) )
					v.addElement( levelStrings.elementAt(i) );
			}

			reconfigure( v.elements() );
		}
		if ( ! Config.satelliteAcronym().equals("IDA") ) {
			removeFromMultiple( "Retrieve" );
		} else {
			removeFromMultiple( "Retrieve Other Products" );
		}
		this.setFont( FontSet.SMALL );
	}

	/** Just like Class.forName(String) but handles the exception. */
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
