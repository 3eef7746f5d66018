/*
 * Hands out panel containers through the static createPanel methods, choosing a lightweight
 * LPanel, a Swing JPanel or an AWT Panel from system properties and Config checks. setPanelType
 * decides once and caches the answer in needsLightPanel. The constructors refuse to run unless
 * createPanel has first set internalCall. An LPanel paints its own background and then its
 * children, and update skips the usual clear.
 */
package guiElements;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

import util.Config;

/**
*  This class should be used for all cases where a panel is required.
*  The <code>createPanel</code> methods return a <code>Container</code>
*  suited to the running environment.
*/

public class LPanel extends Container{

	/**
	 * Shared by every LPanel built through the no-argument constructor, so they all hold the same
	 * FlowLayout instance.
	 */
	static final LayoutManager panelLayout = new FlowLayout();

	Image offscreen;
	Color color = null;
   
	private static Boolean needsLightPanel;

	public LPanel(){
      this(panelLayout);
		if (!internalCall){
			throw new RuntimeException("Please use the LPanel.createPanel method to create LPanels");
		}
	}

	public LPanel(LayoutManager l){
		setLayout(l);
		setCursor(Cursor.getDefaultCursor());
		if (!internalCall){
			throw new RuntimeException("Please use the LPanel.createPanel method to create LPanels");
		}
	}

	private static boolean internalCall = false;
	private static void setPanelType(){
		// Null means undecided; after the first call the cached Boolean is reused for the rest of
		// the run.
		if (needsLightPanel == null){
			if (System.getProperty("os.name").equals(Config.WINDOWS95)&&
							(!System.getProperty("browser").equals(Config.EXPLORER))&&
							(! Config.isJava2())){
				needsLightPanel = new Boolean(true);
			}
			else{
				needsLightPanel = new Boolean(false);
			}
		}
	}


	public static Container createPanel(){
		setPanelType();
		Container result;
		if (needsLightPanel){
			internalCall = true;
			result = new LPanel();
		}else{
			if(Config.isJava2()){
				try{
					// Loaded by name, so the class still links where Swing is absent; any failure
					// prints the trace and falls back to an AWT Panel.
					result = (Container) Class.forName("javax.swing.JPanel").newInstance();
				}catch( Exception e ){
					e.printStackTrace();
					result = new Panel(); 
				}
         }else{
				result = new Panel();
			}
		}
		return result;
	}

	public static Container createPanel(LayoutManager manager){
		setPanelType();
		Container result;
		if (needsLightPanel){
			internalCall = true;
			result = new LPanel(manager);
		}else{
			if( Config.isJava2() ){
				try{
					result = (Container) Class.forName("javax.swing.JPanel").newInstance();
					result.setLayout(manager);
				}catch( Exception e ){
					e.printStackTrace();
					result = new Panel(); 
				}
			}else{
				result = new Panel();
			}
		result.setLayout(manager);
		}
		return result;
	}

	public void update(Graphics g){
		this.paint(g);
	}

	public void paint(Graphics g){
		g.setColor(getBackground());
		g.fillRect(0, 0, size().width, size().height);
		super.paint(g);
	}
}
