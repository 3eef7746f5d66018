/*
 * Turns a sky or planetary position into an SQL search condition on the pointing table, or into a
 * target-name match when resolveCriteria is USE_NAME. Constructors set up a circle (center and
 * radius), a trapez (two opposite corners) or, under the PSA acronym, six vectors that describe a
 * planetary feature. If no center is known, resolve looks the name up through Simbad/NED or the
 * feature resolver, then derives the search-box corners dbasePos1..4 widened by the instrument
 * field of view. SQLKey calls resolve before building each condition, so later changes to body,
 * radius or criteria are picked up. Successful Simbad/NED answers are cached in a static table
 * shared by all instances, and the QueryMonitor list is asked to choose when several matches come
 * back.
 */
package model.fields;

import interfaces.ui.PositionInterface;
import interfaces.ui.QueryMonitor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import model.server.ServerRequest;

import util.Config;
import util.StaticTools;

/**
* This is a particular case of Field class which represents the Postion constraints.
* It can deal with the following constraints:  Name, Box, Circle and Trapez
*/
public class Position extends Field implements PositionInterface, Cloneable {
  
	static final long serialVersionUID = -8831789937609163533L;
    /**
     * Geometry markers held in geometry; resolve takes the circle path only for CIRCLE, and any
     * other value goes down the trapez or galactic path.
     */
    public static    String CIRCLE = "CIRCLE";
    public static    String TRAPEZ = "TRAPEZ";
    public static    String HEXAGON = "HEXAGON";

    public static int USE_NAME=0; // Use traget name, don't resolve coordinates
    /**
     * USE_SIMBAD and USE_NED each pick one resolver in SimbadNed; USE_DEFAULT asks Simbad first
     * and falls back to NED when Simbad returns an empty string.
     */
    public static int USE_SIMBAD=1;
    public static int USE_NED=2;
    public static int USE_DEFAULT=3;
    /**
     * Starts at USE_DEFAULT, so new instances resolve coordinates. setResolveCriteria changes it
     * and re-points tableName and fieldName to match.
     */
    protected int resolveCriteria = USE_DEFAULT;

    /**
     * Search radius. Outside PSA, resolve treats it as arcseconds. Under PSA it is divided by
     * bodyRadius, so both must share one length unit. A value of zero makes getBatchOptions emit
     * the two-corner form.
     */
    protected float radii;
    /**
     * PSA feature description, one vector per attribute in the order body, type, size, dec, ras,
     * name; resolveFeature sends them to the server in that same order and then refills body, type
     * and name from the answer.
     */
    protected Vector bodyVector;
    protected Vector typeVector;
    protected Vector sizeVector;
    protected Vector rasVector;
    protected Vector decVector;
    protected Vector nameVector;
    /**
     * Float half-sizes of the resolved features, one per candidate, appended by resolveFeature.
     */
    protected Vector featureRadiusVector;
    /**
     * Set by setBodyRadius from the resolver, or overwritten by each record that resolveFeature
     * parses; PSA uses it to turn radii into an angle.
     */
    protected float bodyRadius;
    protected boolean useFeatureRadius = false;
    public String geometry;
    protected int coordType;
    protected int epoch;
    /**
     * position is the search center and stays null until resolved; positionLB and positionTR hold
     * the minimum and maximum RA/Dec of a trapez.
     */
    protected Coordinates position,positionLB, positionTR;
    /**
     * Corners of the box written into SQL: 1 is (low RA, low Dec), 2 is (low RA, high Dec), 3 is
     * (high RA, high Dec), 4 is (high RA, low Dec). Circles and equatorial trapezes are padded by
     * the field of view, while the galactic box uses the bare vertices.
     */
    protected Coordinates dbasePos1, dbasePos2, dbasePos3, dbasePos4;

    /**
     * Default schema names; setPositionFields replaces all of them except liiField, biiField and
     * targetBody.
     */
    protected String targetTable = "target_table";
    protected String targetNameField = "target_name";
    protected String raDecTable = "pointing";
    protected String obsPointing = "obs_pointing";
    protected String raField = "ras";
    protected String decField = "dec";
    protected String liiField = "LII";
    protected String biiField = "BII";
    protected String fovShape = "aperture";
    protected String targetBody = "target_body";
    protected String rollAngle = "roll";

    /**
     * When false, fovShape() writes fovShape as a quoted literal instead of a column name.
     */
    protected boolean readApertureFromDB = true;

    /**
     * Vertices of the region without field-of-view padding, in the same corner order as
     * dbasePos1..4.
     */
    public Coordinates position1, position2, position3, position4;


  /**
   *  Creates an uninitialized Position Constraint
   */
    public Position() {
        // With the initial USE_DEFAULT criteria this picks the pointing table and RA column; name
        // search is switched on later through setResolveCriteria.
        if(useObjectName()) {
            tableName = targetTable ;
            fieldName = targetNameField;
        }
        else {
            tableName = raDecTable;
            fieldName = raField;
        }
        fieldOperator = "=";
    }

    /**
     * Under PSA, value must be a Vector holding six Vectors in the order body, type, size, dec,
     * ras, name, and the feature radii start empty. Elsewhere value is the target name, to be
     * resolved later.
     */
    public Position(Object obj, Float obj2) {
    	value = obj;
    	if(Config.satelliteAcronym().equalsIgnoreCase("PSA")){
    		bodyVector = (Vector)((Vector)value).elementAt(0);
    		typeVector = (Vector)((Vector)value).elementAt(1);
            sizeVector = (Vector)((Vector)value).elementAt(2);
    		decVector = (Vector)((Vector)value).elementAt(3);
    		rasVector = (Vector)((Vector)value).elementAt(4);
    		nameVector = (Vector)((Vector)value).elementAt(5);
    		featureRadiusVector= new Vector();
        } else {
            value = obj;
    	}
    	// For coordinate search the circle is equatorial J2000 with radius obj2, which must not be
    	// null here because it is unboxed.
    	if(useObjectName()) {
        	tableName = targetTable ;
        	fieldName = targetNameField;
        } else {
        	tableName = raDecTable;
          	fieldName = raField;
          	radii = obj2.floatValue();
          	geometry = CIRCLE;
            coordType = Coordinates.EQUATORIAL;
            epoch = Coordinates.EPOCH_2000;
        }
        fieldOperator = "=";
    }

    //Position Constraint Overriding
    public Position(Coordinates obj, Float obj2) {
    	value = obj;
    	tableName = raDecTable;
    	fieldName = raField;
    	// The center is converted to equatorial J2000 first, so coordType and epoch are read from
    	// the converted value rather than from obj.
    	position = ((Coordinates)value).getCoordinates(Coordinates.EQUATORIAL, Coordinates.EPOCH_2000);
        coordType = position.getType();
        epoch = position.getEpoch();
    	radii = obj2.floatValue();
    	geometry = CIRCLE;
        fieldOperator = "=";
    }

    //Trapez Constraint
    protected int MIN = 0;
    /**
     * Modes for getMinMaxRaDec, minMax and improves; any mode other than MIN behaves as MAX.
     */
    protected int MAX = 1;
    /**
     * p1 and p3 are opposite corners. p2 takes p1's RA (or longitude) and p3's Dec (or latitude),
     * and p4 takes the reverse. For example, p1=(10,20) and p3=(12,30) give p2=(10,30) and
     * p4=(12,20). radii stays 0, and the center is p1 until resolve replaces it with the box
     * midpoint.
     */
    public Position(Coordinates p1, Coordinates p3) {
        value = p1;
	    tableName = raDecTable;
    	geometry = TRAPEZ;
        Coordinates p2, p4;

        // The system of p1 decides for both corners. Galactic boxes search on the LII column, and
        // their corners are built from galactic longitude and latitude.
        if ( ((Coordinates)p1).getType() == Coordinates.GALACTIC ) {
	  	    // must assume that both points are in the same coordinate system
	  	    fieldName = liiField; // full search constraint in LII and BII
            coordType = ((Coordinates)p1).getType();
            epoch = ((Coordinates)p1).getEpoch();
            p2 = new Coordinates(p1.getGalacticLon(),p3.getGalacticLat(),coordType,epoch);
            p4 = new Coordinates(p3.getGalacticLon(),p1.getGalacticLat(),coordType,epoch);
        } else {
            fieldName = raField;
            coordType = ((Coordinates)p1).getType();
            epoch = ((Coordinates)p1).getEpoch();
            p2 = new Coordinates(p1.getRas(),p3.getDec(),coordType,epoch);
            p4 = new Coordinates(p3.getRas(),p1.getDec(),coordType,epoch);
	    }

        position1 = p1;
        position2 = p2;
        position3 = p3;
        position4 = p4;
        position = p1;

        //User defined position is used for all search queries
        fieldOperator = "=";
    }

    /**
     * Walks the closed edge loop p1→p2→p3→p4→p1 and returns a Coordinates whose RA is the smallest
     * (MIN) or largest (MAX) equatorial RA met and whose Dec is the matching Dec extreme. Each
     * corner starts one edge, so all four are sampled.
     */
    public Coordinates getMinMaxRaDec( Coordinates p1, Coordinates p2, Coordinates p3, Coordinates p4, int mode) {
        //Must correct RA ordering (to use '>' and '<')
        if (p1.getRas() > p3.getRas() ) {
            p3 = new Coordinates(p3.getRas() + p1.getMaxRas(), p3.getDec(), p1.getType(), p1.getEpoch() );
            p4 = new Coordinates(p4.getRas() + p1.getMaxRas(), p4.getDec(), p1.getType(), p1.getEpoch() );
        }

        // Seeded with p1, so every later sample only has to beat that starting value.
        MyDimension minMax = new MyDimension(p1.getEquatorialRas(), p1.getEquatorialDec());
        minMax = getMinMaxInLine(minMax, p1, p2, mode);
        minMax = getMinMaxInLine(minMax, p2, p3, mode);
        minMax = getMinMaxInLine(minMax, p3, p4, mode);
        minMax = getMinMaxInLine(minMax, p4, p1, mode);
        return new Coordinates(minMax.getWidth(), minMax.getHeigth());
    }

    /**
     * Samples the segment p1→p2 twice: first along RA at p1's Dec, then along Dec at p1's RA.
     * Width tracks the RA extreme and height the Dec extreme. It uses 1000 steps when the
     * difference exceeds 1 and 10 otherwise; for example, RA 10→12 uses 1000 steps of 0.002.
     * Differences under 1e-7 are skipped.
     */
    protected MyDimension  getMinMaxInLine( MyDimension res, Coordinates p1, Coordinates p2, int mode) {
        double dStepRa, dStepDec;
        int maxSteps, type, epoch;
        type = p1.getType();
        epoch = p1.getEpoch();

        // Evaluate RAs
        if ( Math.abs(p1.getRas() - p2.getRas()) > 0.0000001) {
            if (  Math.abs(p1.getRas() - p2.getRas()) > 1 ) maxSteps = 1000;
            else maxSteps = 10;
            dStepRa = (p2.getRas() - p1.getRas()) / maxSteps;
            Coordinates pEnd = null, p=p1;
            for (int i=1;i<=maxSteps;i++) {
                // A sample that improves either extreme extends the current run; pEnd remembers
                // the last improving point.
                if ( improves(p.getEquatorialRas(), res.getWidth(), mode) || improves(p.getEquatorialDec(), res.getHeigth(), mode) ) {
                    pEnd = p;
                    if ( improves(p.getEquatorialRas(), res.getWidth(), mode) )  res.setWidth(p.getEquatorialRas());
                    if ( improves(p.getEquatorialDec(), res.getHeigth(), mode) )  res.setHeigth(p.getEquatorialDec());
                }
                else {
                    // When a run of improvements ends, the span between its last point and the
                    // current sample is searched again with finer steps, and the refined RA is
                    // kept.
                    if (pEnd!=null) res.setWidth(getMinMaxInLine(res, pEnd, p, mode).getWidth());
                    pEnd = null;
                }
                if (i == maxSteps) p = p2;
                else p = new Coordinates(p1.getRas() + dStepRa * i, p1.getDec(), type,epoch);
            }
        }
        // Evaluate DECs
        if ( Math.abs(p1.getDec() - p2.getDec()) > 0.0000001) {
            if (  Math.abs(p1.getDec() - p2.getDec()) > 1 ) maxSteps = 1000;
            else maxSteps = 10;
            dStepDec = (p2.getDec() - p1.getDec()) / maxSteps;
                Coordinates pEnd = null, p=p1;
            for (int i=1;i<=maxSteps;i++) {
                if ( improves(p.getEquatorialRas(), res.getWidth(), mode) || improves(p.getEquatorialDec(), res.getHeigth(), mode) ) {
                    pEnd = p;
                    if ( improves(p.getEquatorialRas(), res.getWidth(), mode) )  res.setWidth(p.getEquatorialRas());
                    if ( improves(p.getEquatorialDec(), res.getHeigth(), mode) )  res.setHeigth(p.getEquatorialDec());
                }
                else {
                    // Same refinement for Dec; the recursive call works on the same res object, so
                    // its updates also stay.
                    if (pEnd!=null) res.setHeigth(getMinMaxInLine(res, pEnd, p, mode).getHeigth());
                    pEnd = null;
                }
                if (i == maxSteps) p = p2;
                else p = new Coordinates(p1.getRas(), p1.getDec() + dStepDec * i, type, epoch);
            }
        }
        return res;
    }

    /**
     * Returns the smaller value for MIN and the larger otherwise; on a tie the second argument is
     * returned.
     */
    public double minMax(double v1, double v2, int mode) {
        if (mode == MIN) return (v1<v2) ? v1 : v2;
        return (v1>v2) ? v1 : v2;
    }

    /**
     * Strict comparison, so an equal value does not count as an improvement and does not start a
     * run.
     */
    public boolean improves(double v1, double v2, int mode) {
        if (mode == MIN) return v1<v2;
        return v1>v2;
    }


  /**
   * compare this position object to another
   * @return return "true" if equal, "false" otherwise
   */
    public boolean equals(Object obj) {
    	// Two different instances are equal only when both have centers less than 0.00001 apart by
    	// Coordinates.distance; an unresolved position equals only itself.
    	if(this == obj ) return true;
    	if (obj instanceof Position) {
      		if(position != null && ((Position)obj).getCoordinates() != null) {
		    	return (((Position)obj).getCoordinates().distance(this.position) < 0.00001);
			}
			else return false;
    	}
	else return false;
    }

    public Coordinates getCoordinates() {
        return position;
    }

    /**
     * Reads the first body; Vector.firstElement throws NoSuchElementException when bodyVector is
     * empty.
     */
    public String getBody() {
    	return ((Field)bodyVector.firstElement()).getValue().toString();
    }

    public String getType() {
    	return ((Field)typeVector.firstElement()).getValue().toString();
    }

    /**
     * Returns null rather than throwing when no feature name is present.
     */
    public String getName() {
		if(nameVector!=null && nameVector.size()>0)
			return ((Field)nameVector.firstElement()).getValue().toString();
		else return null;
    }

    /**
     * The half-size of the first candidate feature, as stored by resolveFeature.
     */
    public float getFeatureRadius() {
    	return ((Float)featureRadiusVector.firstElement()).floatValue();

    }

    public boolean searchByFeatureRadius() {
    	return useFeatureRadius;
    }

    public Coordinates getCoordinates1() {
   		return position1;
    }

    public Coordinates getCoordinates3() {
   		return position3;
    }

    public int getCoordinatesType() {
        return coordType;
    }

    public int getCoordEpoch() {
        return epoch;
    }
    
    public double getRadius(){
    	return radii;	
    }
    
    /**
     * Replaces the schema names and then re-selects tableName and fieldName for the current
     * criteria, so a later criteria change still switches between the new names.
     */
    public void setPositionFields(String targetTable, String pointingTable,String targetNameField,
                                  String raDecTable, String raField, String decField, String fovShape, String rollAngle) {
        this.targetTable=targetTable;
        this.obsPointing = pointingTable;
        this.targetNameField = targetNameField;
        this.raDecTable = raDecTable;
        this.raField = raField;
        this.decField = decField;
        this.fovShape = fovShape;
        this.rollAngle = rollAngle;
        if(useObjectName()) {
            tableName = targetTable ;
            fieldName = targetNameField;
        } else {
            tableName = raDecTable;
            fieldName = raField;
        }
    }

    /**
     * Copies the schema names, including the protected ones, from another Position.
     */
    public void setPositionFields(Position auxP) {
        setPositionFields(auxP.targetTable, auxP.obsPointing, auxP.targetNameField, auxP.raDecTable,
                         auxP.raField, auxP.decField, auxP.fovShape, auxP.rollAngle);
    }

    /**
     * Changing the criteria redirects the table and field to the target-name table for name search.
     * Switching back to a coordinate criteria restores the pointing table and RA field.
     */
    public void setResolveCriteria(int criteria) {
        this.resolveCriteria = criteria;
        if(useObjectName()) {
            tableName = targetTable ;
            fieldName = targetNameField;
            fieldOperator = "=";
        } else {
            tableName = raDecTable;
            fieldName = raField;
        }
    }

    /**
     * setBodyRadius already calls resolve once, and resolve runs again after the body is added. A
     * body already present (by Field equality) is not added twice.
     */
    public void setBody(String body) {
        setBodyRadius(body);
        if (bodyVector==null) bodyVector = new Vector();
        Field f = new Field("planetary_features","body",body);
        if (bodyVector.indexOf(f)==-1) bodyVector.addElement(f);
        resolve();
    }

    /**
     * In ISDA this marker makes resolve use the bare radius without field-of-view padding.
     */
    public void setApertureZero() {
        fovShape = "aperture_zero";
    }

    /**
     * fromDB=false makes SQLSelect emit value as a constant column instead of reading an aperture
     * column.
     */
    public void setAperture(boolean fromDB, String value) {
        readApertureFromDB = fromDB;
        this.fovShape = value;
    }

    public void setBodyRadius() {
        setBodyRadius(getBody());
    }

    /**
     * Asks the resolver for the BODYRADIUS of the upper-cased body name and parses it as a float;
     * a non-numeric answer throws NumberFormatException. resolve then rebuilds the box, because
     * PSA widening depends on bodyRadius.
     */
    public void setBodyRadius(String body) {
        Field f = new Field("", "BODYRADIUS");

        f = f.createInstanceFromResolved(body.toUpperCase());
        String res = f.getValue().toString();
        this.bodyRadius = (new Float(res)).floatValue();
        resolve();
    }

    public float getBodyRadius() {
        return this.bodyRadius;
    }

    public void useFeatureRadius(boolean f) {
        useFeatureRadius = f;
    }

    /**
     * Resolves the position into coordinates (with Simbad/Ned or the feature resolver)
     * and computes the vertexes of the search box.
     * When the object name is used, the name itself is the resolved value.
     */
    public void resolve() {
        if (!useObjectName()) {
        // Only an unresolved center triggers a lookup. Under PSA the feature resolver runs only
        // when a name is given and monitors are registered.
        if (position==null){
        	if( Config.satelliteAcronym().equalsIgnoreCase("PSA")){
        		if (nameVector.size()>0 && queryMonitorVector != null)  resolveFeature();
        	}else{
	            SimbadNed();
        	}
        }
        // Still unresolved: no box is built and SQLKeyXSA and SQLKeyPSA return an empty condition.
        if (position==null) return;

        if ( geometry.equals(CIRCLE) ) {
            double lesserRas; //search radius offset regarding small circle

            // dimension2del is the half-width in arcseconds. If the field-of-view lookup throws,
            // it stays equal to radii.
            double dimension2del = radii;

            try {
                // The largest instrument FOV is the default. ISDA swaps in the FOV of the named
                // aperture when one is found.
                FOV fov_ = FOVCalculator.getMaxFov();
                
                if(Config.satelliteAcronym().equalsIgnoreCase("ISDA")){
                	if(fovShape != null && fovShape != "aperture_zero" ){
                		FOV auxFOV = FOVCalculator.getFov(this.fovShape);
                		if (auxFOV!=null){
                			fov_ = auxFOV;
                		}
                	}
                }

                // The larger of the two FOV widths, so the padding covers the instrument in any
                // orientation.
                double fov = Math.max(fov_.getWz(),fov_.getWy());

                // PSA turns a surface radius into an angle: radii/bodyRadius radians, then
                // degrees, then arcseconds. For example, radii 50 with bodyRadius 1000 gives 0.05
                // rad, about 2.865°, about 10313 arcsec, plus the FOV.
                if(Config.satelliteAcronym().equalsIgnoreCase("PSA"))
                	dimension2del = fov + radii/bodyRadius*Coordinates.radiansToDegrees*Coordinates.degreesToArcsec;
                else if(Config.satelliteAcronym().equalsIgnoreCase("ISDA")){
                	if(this.fovShape == null || this.fovShape=="aperture_zero" )
                		dimension2del = radii;
                	else
                		dimension2del = fov + radii;
                }else
                	dimension2del = fov + radii;
            }
            catch(Exception e) {
                    e.printStackTrace();
            }

            // Coordinates.getRasOffset gives the RA offset for this width. PSA and ISDA halve it,
            // and ISDA also halves the Dec offset, so in ISDA the whole box spans dimension2del.
            lesserRas = position.getRasOffset( dimension2del ); 
            if(Config.satelliteAcronym().equalsIgnoreCase("PSA")){
            	lesserRas = lesserRas/2.;
            }else if(Config.satelliteAcronym().equalsIgnoreCase("ISDA")){
            	lesserRas = lesserRas/2.;
            }
            
            // Arcseconds to degrees: 3600 arcsec gives a Dec half-height of 1°.
            double lesserDec = dimension2del*Coordinates.arcsecToDegrees;

            if(Config.satelliteAcronym().equalsIgnoreCase("ISDA")){
            	lesserDec = lesserDec/2.;
            }
            
           // The box runs counter-clockwise from (low RA, low Dec) so that insideSearchBox can
           // take its RA limits from corners 2 and 4 and its Dec limits from corners 1 and 3.
           dbasePos1 = new Coordinates(position.getRas() - lesserRas , position.getDec()-lesserDec, false);
           dbasePos2 = new Coordinates(position.getRas() - lesserRas , position.getDec()+lesserDec, false);
           dbasePos3 = new Coordinates(position.getRas() + lesserRas , position.getDec()+lesserDec, false);
           dbasePos4 = new Coordinates(position.getRas() + lesserRas , position.getDec()-lesserDec, false);
                        			   			
            // This vertexes are used to strip the Features round the entire region, so they do not
            // used the specific fov when strip the features.
			if(Config.satelliteAcronym().equalsIgnoreCase("PSA"))
				dimension2del = (radii/bodyRadius)*Coordinates.radiansToDegrees*Coordinates.degreesToArcsec;
			else
				dimension2del = radii;
			
            // Unlike the padded box, neither offset is halved here, so the vertices lie the full
            // radius away from the center.
            lesserRas = position.getRasOffset( dimension2del ); 
            lesserDec = dimension2del*Coordinates.arcsecToDegrees;

            //Vertexes
			position1 = new Coordinates(position.getRas() - lesserRas, position.getDec()-lesserDec);
			position2 = new Coordinates(position.getRas() - lesserRas, position.getDec()+lesserDec);
			position3 = new Coordinates(position.getRas() + lesserRas, position.getDec()+lesserDec);
			position4 = new Coordinates(position.getRas() + lesserRas, position.getDec()-lesserDec);
        }
        else if ( coordType != Coordinates.GALACTIC) {
        	// Equatorial trapez: the box is the bounding rectangle of the four vertices, padded on
        	// every side by the larger FOV width; the padding is 0 if the FOV lookup throws.
        	double fovOffset = 0.0;
            try {
                FOV fov_ = FOVCalculator.getMaxFov();
                fovOffset = Math.max(fov_.getWz(),fov_.getWy());
            }
            catch(Exception e) {
                    e.printStackTrace();
            }
            double lesserRas = position.getRasOffset( fovOffset ); 
            double lesserDec = fovOffset*Coordinates.arcsecToDegrees;

            // calculate extremes
           positionLB = getMinMaxRaDec(position1, position2, position3, position4, MIN);
           // positionLB carries the minimum RA and Dec found along the edges and positionTR the
           // maximum ones.
           positionTR = getMinMaxRaDec(position1, position2, position3, position4, MAX);

           //redefine center
           double r = (positionLB.getEquatorialRas() + positionTR.getEquatorialRas()) / 2;
           // if RA is more than 360deg, must rectify it
           while (r > positionLB.getMaxRas() ) {
               // The RA midpoint can exceed a full turn after the wrap shift in getMinMaxRaDec, so
               // whole turns are subtracted until it is back in range.
               r = r - positionLB.getMaxRas();
           }
           double d = (positionLB.getEquatorialDec() + positionTR.getEquatorialDec()) / 2;
           // The new center is the midpoint of the bounding rectangle, used by equals and
           // getBatchOptions.
           position = new Coordinates(r, d);
          //redefine corner points

            
            double a_0 = positionLB.getRas(), a_1 = positionTR.getRas();
            double d_0 = positionLB.getDec(), d_1 = positionTR.getDec();
            
            // An upper RA below or about equal to the lower one is moved up by one full turn so
            // the box spans increasing RA; insideSearchBox later brings it back into range and
            // joins the limits with "or".
            if(a_0 > a_1 || Math.abs(a_0 - a_1) < 0.00001){
            	a_1 = a_1 + Coordinates.maxRaValue;
            }
            
            // Puts the smaller Dec in d_0 so corners 1 and 4 are the bottom edge.
            if (d_0 > d_1){
           		double d_s = d_0;
            	d_0 = d_1;
            	d_1 = d_s;
        	}
            
            // Corner RAs follow the user's corner order: if p1 is east of p3, the low and high RA
            // ends are swapped.
            if ( position1.getRas() < position3.getRas()){
                dbasePos1 = new Coordinates(a_0 - lesserRas, d_0-lesserDec, false);
                dbasePos2 = new Coordinates(a_0 - lesserRas, d_1+lesserDec, false);
                dbasePos3 = new Coordinates(a_1 + lesserRas, d_1+lesserDec, false);
                dbasePos4 = new Coordinates(a_1 + lesserRas, d_0-lesserDec, false);
            }
            else{
                //must change the ras order
                dbasePos1 = new Coordinates(a_1 - lesserRas, d_0-lesserDec, false);
                dbasePos2 = new Coordinates(a_1 - lesserRas, d_1+lesserDec, false);
                dbasePos3 = new Coordinates(a_0 + lesserRas, d_1+lesserDec, false);
                dbasePos4 = new Coordinates(a_0 + lesserRas, d_0-lesserDec, false);
            }                  
        } else {
            // Galactic trapez: center is the midpoint of corners 1 and 3 in J2000 galactic, and
            // the search box is the bare vertex box without FOV padding.
            double lon = (position1.getRas() + position3.getRas())/2;
            double lat = (position1.getDec() + position3.getDec())/2;
            position = new Coordinates(lon, lat, Coordinates.GALACTIC, Coordinates.EPOCH_2000, true);
            dbasePos1 = position1;
            dbasePos2 = position2;
            dbasePos3 = position3;
            dbasePos4 = position4;
      	}
	} else {
            // In name mode nothing is looked up; the target name itself becomes the resolved
            // value.
            resolvedValue = value.toString();
	}
    }

    public void publicResolve() {
        resolve();
    }

    /**
     * Shared by every instance. The key is the upper-cased "name|2000|Equatorial|radius" plus "_"
     * and the requested criteria, and only answers that are non-empty and not "Target not found"
     * are stored.
     */
    static private Hashtable resolvedTable = new Hashtable();

  /**
   * On a cache miss it notifies every monitor, queries the chosen resolver and caches a good
   * answer under the requested criteria, even when the NED fallback produced it. Errors are
   * reported with the criteria actually used. queryMonitorVector is iterated on a miss, so it must
   * be non-null.
   */
  protected void SimbadNed() {
        //Both Simbad and Ned query the server returningone or more solutions
        ServerRequest req = null;

        int usedCriteria = resolveCriteria;
        req = new ServerRequest();

        String resPos, key;
        
        // The radius is part of the key, so the same name at another radius is looked up again.
        key = value + "|" + "2000" + "|" + "Equatorial" + "|" + getRadius();
        if ( (resPos=(String)resolvedTable.get(key.toUpperCase()+"_"+resolveCriteria)) == null) {
            
            for(Enumeration e = queryMonitorVector.elements() ; e.hasMoreElements() ;)
                ((QueryMonitor)e.nextElement()).showResolutionInitiated(resolveCriteria);

            try {
                if (resolveCriteria == USE_SIMBAD) {
                    // Simbad receives epoch, system and radius as strings, while NED gets only the
                    // name.
                    resPos = req.simbad(value.toString(), "2000", "Equatorial", new Double(getRadius()).toString());
                } else if (resolveCriteria == USE_NED) {
                    resPos = req.ned(value.toString());
                } 
                else {
                	resPos = req.simbad(value.toString(), "2000", "Equatorial", new Double(getRadius()).toString());
                	usedCriteria = USE_SIMBAD;
                	if (resPos.length() == 0) { // nothing found by Simbad
                		// This NED fallback sends the bare name, as the NED criteria does.
                		resPos = req.ned(value.toString());
                		usedCriteria = USE_NED;
                    }
                }
            } catch(IOException ex) {
                // IOException becomes an unchecked RuntimeException carrying only the message,
                // which aborts resolve and SQLKey.
                throw new RuntimeException(ex.getMessage());
            }

        	if ( !(resPos.length() == 0 || resPos.equals("Target not found")) )
            	resolvedTable.put(key.toUpperCase()+"_"+resolveCriteria, resPos);
            else {
                for(Enumeration e = queryMonitorVector.elements() ; e.hasMoreElements() ;) 
                    ((QueryMonitor)e.nextElement()).showResolutionError(value.toString(), usedCriteria);
            }
        }
        StringTokenizer st = null;
        Vector resolvedVector = new Vector();
        Vector vv = new Vector();

        // Answers are '|'-separated. Each record starts with whitespace-separated RA in degrees
        // (converted to hours) and Dec, and any text after the first ')' is kept as the label
        // shown for that candidate.
        if ( resPos.length() > 0 && !resPos.equals("Target not found") ) {
          st = new StringTokenizer(resPos, "|");
          while ( st.hasMoreTokens() ) {
            String aux = st.nextToken();
            StringTokenizer stAux = new StringTokenizer(aux);
            try {
              double ras = (new Double(stAux.nextToken())).doubleValue() * Coordinates.degreesToHours;
              double dec = (new Double(stAux.nextToken())).doubleValue();
              stAux = new StringTokenizer(aux,")");
              aux = stAux.nextToken();
              if (stAux.hasMoreTokens()) vv.addElement(stAux.nextToken());
              // position is overwritten by every parsed record, so a single match leaves it set
              // here.
              position = new Coordinates(ras, dec);
              resolvedVector.addElement(position);
            }
            catch(NumberFormatException e) {
              ((QueryMonitor)queryMonitorVector.firstElement()).showResolutionError(value.toString(), usedCriteria, resPos);
            }
          }
        }

        // With several matches the first monitor chooses the center; with one match the monitors
        // are only shown it, and with none position stays null.
        if ( resolvedVector.size() > 1 ) {
          position = (Coordinates)((QueryMonitor)queryMonitorVector.firstElement()).selectPosition(resolvedVector, vv, usedCriteria);
        } else if (resolvedVector.size() > 0) {
            for(Enumeration e = queryMonitorVector.elements() ; e.hasMoreElements() ;)
                ((QueryMonitor)e.nextElement()).showPosition(this, usedCriteria);
        }
    }

    /**
     * PSA counterpart of SimbadNed with no cache. Only the first monitor is told the lookup
     * started, and queryMonitorVector must hold at least one monitor.
     */
    protected void resolveFeature() {
        String resPos;

        int usedResolver = resolveCriteria;
        ServerRequest req = new ServerRequest();
        QueryMonitor qMonitor = ((QueryMonitor)queryMonitorVector.firstElement());
        qMonitor.showResolutionInitiated(resolveCriteria);
            try {
              Vector queryArguments = new Vector();
              queryArguments.addElement(bodyVector);
              queryArguments.addElement(typeVector);
              queryArguments.addElement(sizeVector);
              queryArguments.addElement(decVector);
              queryArguments.addElement(rasVector);
              queryArguments.addElement(nameVector);

              resPos = req.resolveFeatures(queryArguments);
            } catch(IOException ex) {
                throw new RuntimeException(ex.getMessage());
            }


            // The failure message strips '%' wildcards from the name and adds body and type lists.
            // For example, "%abc%" with body X and type Y gives "abc within X with type Y".
            if ( resPos.length() == 0 || resPos.equals("Target not found")  ) {
                String exclamation =((Field)nameVector.firstElement()).getValue().toString().replace('%',' ').trim();          	
            	
            	String body = "";
            	if (bodyVector.size()>0) {
            		body += exclamation+" within ";
            		for(Enumeration e = bodyVector.elements() ; e.hasMoreElements() ;)
            			body+=((Field)e.nextElement()).getValue().toString()+", ";
            		exclamation = body.substring(0, body.length()-2);       			
	            }
            	String type = "";
            	if (typeVector.size()>0) {
            		type += exclamation+" with type ";
            		for(Enumeration e = typeVector.elements() ; e.hasMoreElements() ;)
            			type+=((Field)e.nextElement()).getValue().toString()+", ";
            		exclamation = type.substring(0, type.length()-2);       			
	            }
                for(Enumeration e = queryMonitorVector.elements() ; e.hasMoreElements() ;)                	
                    ((QueryMonitor)e.nextElement()).showResolutionError( exclamation, usedResolver);
            }

            Vector resolvedVector = new Vector();
            Vector stringVector = new Vector();
            String featureName = getName();
            // The name is read before body, size, name and type are cleared, so the message in the
            // parse handler can still use it.
            bodyVector.removeAllElements();
            sizeVector.removeAllElements();
            nameVector.removeAllElements();
            typeVector.removeAllElements();

            if ( resPos.length() > 0 && !resPos.equals("Target not found") ) {
            	bodyVector.removeAllElements();
            	// Each '|' record has '^'-separated fields. The stored radius is half the feature
            	// size, so a size of 40 becomes 20.0, and bodyRadius ends up as the last record's
            	// value.
            	StringTokenizer st = new StringTokenizer(resPos, "|");
            	while ( st.hasMoreTokens() ) {
              	String aux = st.nextToken();
                StringTokenizer stAux = new StringTokenizer(aux,"^");
                try {
                	// fields: ras, dec, body radius, feature size, name, body, type
                	double ras = (new Double(stAux.nextToken())).doubleValue() * Coordinates.degreesToHours;
                	double dec = (new Double(stAux.nextToken())).doubleValue();                	
                	this.bodyRadius = (new Float(stAux.nextToken())).floatValue();   
                	Float rad = (new Float ( Float.valueOf(stAux.nextToken()).floatValue() / 2 ));                	
                    String nam = (String)stAux.nextToken().toString();
                    String bod = (String)stAux.nextToken().toString();
                    String typ = (String)stAux.nextToken().toString();
                    
                    bodyVector.addElement(new Field("planetary_features","body",bod));
                	nameVector.addElement(new Field("planetary_features","name",nam));
                	typeVector.addElement(new Field("planetary_features","type",typ));
                	featureRadiusVector.addElement(rad);
                	
                    // The candidate label is the name sized to 25 characters by StaticTools,
                    // followed by body, type and radius in brackets.
                    String s = StaticTools.fixStringSize(nam, 25, false)+ " ("+bod+", "+typ+", "+rad+"Km Radius)";
                    stringVector.addElement(s);
                    position = new Coordinates(ras, dec);
                    resolvedVector.addElement(position);
                  }
                  catch(NumberFormatException e) {
                  	// nameVector has already been cleared here, so the name taken before clearing
                  	// is used.
                  	String exclamation = featureName.replace('%',' ').trim();
                  	String body = "";
                  	if (bodyVector.size()>0) {
                  		body += exclamation+"within ";
                  		for(Enumeration e1 = bodyVector.elements() ; e1.hasMoreElements() ;)
                  			body+=((Field)e1.nextElement()).getValue().toString()+", ";
                  		exclamation = body.substring(0, body.length()-2);       			
      	            }
                  	String type = "";
                  	if (typeVector.size()>0) {
                  		type += exclamation+"with type ";
                  		for(Enumeration e1 = typeVector.elements() ; e1.hasMoreElements() ;)
                  			type+=((Field)e1.nextElement()).getValue().toString()+", ";
                  		exclamation = type.substring(0, type.length()-2);       			
      	            }
                  	for(Enumeration e1 = queryMonitorVector.elements() ; e1.hasMoreElements() ;) 
                          ((QueryMonitor)e1.nextElement()).showResolutionError(exclamation, usedResolver, resPos);
                  }
            	}
            }
              
        	// With several candidates the first monitor chooses. A null choice returns early,
        	// leaving the vectors holding every candidate.
        	if ( resolvedVector.size() > 1 ) {
        		position = (Coordinates)qMonitor.selectPosition(resolvedVector, stringVector, usedResolver);
        		if (position == null) return;
        		// Keeps only the chosen candidate's body, name and type entries, located by the
        		// position's index in the candidate list.
        		int index = resolvedVector.indexOf(position);
        		Object aux = bodyVector.elementAt(index);
        		bodyVector.removeAllElements();
          		bodyVector.addElement(aux);
        		aux = nameVector.elementAt(index);
        		nameVector.removeAllElements();
          		nameVector.addElement(aux);
          		aux = typeVector.elementAt(index);
        		typeVector.removeAllElements();
          		typeVector.addElement(aux);
          		// position is already set, so the nested resolve calls inside setBody skip lookup
          		// and only rebuild the box for the new body radius.
          		setBody((String)((Field)bodyVector.firstElement()).getValue().toString());
          		if (useFeatureRadius) {
          			aux = featureRadiusVector.elementAt(index);
          			featureRadiusVector.removeAllElements();
          			featureRadiusVector.addElement(aux);
          			// The radius stored in featureRadiusVector is already half the feature size.
          			radii = ( (Float)featureRadiusVector.firstElement() ).floatValue();
          		}
        	} else if (resolvedVector.size() > 0) {
              	for(Enumeration e = queryMonitorVector.elements() ; e.hasMoreElements() ;)             		              		
                  ((QueryMonitor)e.nextElement()).showPosition(this, usedResolver);
              	// A single match takes its half-size as the search radius only when feature-radius
              	// search is on.
              	if (useFeatureRadius) radii = ( (Float)featureRadiusVector.firstElement() ).floatValue();
            }
    }




  /**
   * RA and Dec columns on the observation pointing table, independent of the current tableName.
   */
  public Field getRasOffField() {
      return new Field(obsPointing, raField);
  }

  public Field getDecOffField() {
      return new Field(obsPointing, decField);
  }

  /**
   * RA and Dec columns on whichever table the current criteria selected.
   */
  public Field getRasField() {
      return new Field(tableName, raField);
  }

  public Field getDecField() {
      return new Field(tableName, decField);
  }

    public Field getAidField() {
        return new Field(tableName, fovShape);
    }

    /**
     * These helpers return a table-qualified column name built by Field.getComposedName on the
     * current tableName.
     */
    private String imageRas() {
        return imageRas(raField);
    }

    private String imageRas(String raField) {
        return new Field(tableName, raField).getComposedName();
    }

    private String imageDec() {
        return imageDec(decField);
  }

  private String imageDec(String decField) {
        return new Field(tableName, decField).getComposedName();
  }

 private String imageLii() {
   return imageLii(liiField);
  }

  private String imageLii(String liiField) {
        return new Field(tableName, liiField).getComposedName();
  }

    private String imageBii() {
   return imageBii(biiField);
  }

    private String imageBii(String biiField) {
        return new Field(tableName, biiField).getComposedName();
    }

  /**
   * An empty string when no roll column is configured.
   */
  private String rollAngle() {
      if (rollAngle!=null)
          return new Field( tableName, rollAngle).getComposedName();
      return "";
  }


  /**
   * With readApertureFromDB off, the aperture is emitted as a quoted constant; otherwise it is the
   * aperture column, or empty if none is configured.
   */
  private String fovShape() {
      if (!readApertureFromDB)
          return "'"+fovShape+"'";
      if (fovShape!=null)
          return new Field(tableName, fovShape).getComposedName();
      return "";
  }

  /**
   * Any non-null targetBody yields the fixed pointing.body column; the field's own text is not
   * used in the name.
   */
  private String targetBody() {
      if (targetBody!=null)
          return new Field("pointing","body").getComposedName();
      return "";
  }

    /**
     * With database info attached, the logical table and field are mapped to the real table name;
     * otherwise tableName is returned.
     */
    public String getTableName(){
    	String tName;
    	if(super.dbInfo != null)
        	tName = super.dbInfo.getTableName(this.tableName, this.fieldName);
    	else
    		tName = this.tableName;
    	
    	return tName;
    }
    
    /**
     * A nonzero radius gives "-coord ra dec" (plus epoch, type and radius when addOptions is set).
     * A zero radius, as left by the trapez constructor, gives "-mcoord ra1 ra3 dec1 dec3" from
     * corners 1 and 3. position must be resolved first.
     */
    public String getBatchOptions(boolean addOptions) {
    	String s = "";
    	if ( getRadius() != 0) {
	    	s = " -coord "+position.getRas()+ " " +position.getDec()+ " ";
	    	if (addOptions)
	    		s += position.getEpoch() +" "+ position.getType() +" "+ getRadius()+ " ";
    	} else {
    		s = " -mcoord "+position1.getRas()+ " " +position3.getRas()+ " "+
	         					position1.getDec()+ " " +position3.getDec()+ " ";
	    	if (addOptions)
	    		s += position1.getEpoch() +" "+ position1.getType() +" ";
    	}
    	return s;
    }
    
  /**
   * PSA selects start and end RA/Dec plus body; other missions select RA, Dec, roll and aperture
   * when configured.
   */
  public String SQLSelect() {
    String s;

      if( Config.satelliteAcronym().equalsIgnoreCase("PSA")){
          s = imageRas("ras_start")+","+imageDec("dec_start");
          s += ","+imageRas("ras_end")+","+imageDec("dec_end");
          if (targetBody!=null) s += ","+targetBody();
      } else {
          s = imageRas()+","+imageDec();
          if (rollAngle!=null) s += ","+rollAngle();
          if (fovShape!=null) s += ","+fovShape();
      }

      return s;
  }

    public String SQLKey(String subquery) {
        if( Config.satelliteAcronym().equalsIgnoreCase("PSA"))
            return SQLKeyPSA(subquery);
        else
            return SQLKeyXSA(subquery);
    }

    /**
     * Calls resolve each time so the box reflects the current body, radius and criteria. The
     * condition is bracketed and followed by subquery, the caller's joining text.
     */
    public String SQLKeyXSA(String subquery) {
    String s="";
    resolve();
    if (useObjectName()) {
        s = super.SQLKey(subquery);
    } else {
      if (position == null) s = "";
      else if (coordType != Coordinates.GALACTIC) {
          s = "(" + insideSearchBox() + ") "+subquery+" ";
      } else {
          s = "(" + insideSearchBoxGalactic() + ") "+subquery+" ";
      }
    }

    return s;
  }

    /**
     * Static fields shared by all instances and reassigned on every SQLKeyPSA call.
     */
    private static Field row5  = null;
    private static Field row  = null;

    /**
     * Builds the region test (great-circle distance for a circle, box otherwise), then adds an
     * "or" list over every body and the condition ROW_5 = 0 or ROW < 6.
     */
    public String SQLKeyPSA(String subquery) {
        this.row5 = new Field("GEOMETRY_TABLE","ROW_5", new Integer(0));
        this.row =  new Field("GEOMETRY_TABLE","ROW",   new Integer(6),"<");

  	String s="";
  	resolve();
  	if (useObjectName()) {
  		s = super.SQLKey(subquery);
  	} else {
  		if (position == null) s = "";
	  	else {
	    if (geometry == this.CIRCLE )
			s = "(("+insideSearchBoxPSA()+ ")";
		else
			s = "(("+insideSearchBox()+ ")";

		// create search box in order to get only one DP to the image
		String bodyClause = "";
		bodyClause += "(";
		for(Enumeration e = bodyVector.elements() ; e.hasMoreElements() ;)
			bodyClause+=new Field("pointing","body",((Field)e.nextElement()).getValue()).SQLKey("or");

		// Drops the last three characters, the tail added by the final body term's SQLKey("or");
		// bodyVector must hold at least one body, or the substring index is negative.
		bodyClause = bodyClause.substring(0, bodyClause.length()-3);
		bodyClause += ") ";
		s = s + " and " + bodyClause+ " and ( "+ row5.SQLKey() +" or "+row.SQLKey()+")"+") "+subquery +" ";

	    }
	}
	return s;
  }

  public boolean useObjectName() {
      return (resolveCriteria==USE_NAME);
  }

  public Object getValue() {
  	return value;
  }


    /**
     * Builds the RA/Dec box test from dbasePos. With maxRaValue M, a lower RA of -0.5 becomes
     * M-0.5; since that exceeds an upper of 1, the test is RA>=M-0.5 or RA<=1.
     */
    private String insideSearchBox() {
        String searchRas="";
        String searchDec="";
	// If the box reaches past both ends of the RA range, no RA limit is applied. A limit past one
	// end is brought back into range; the lower RA is then above the upper one, the range wraps
	// zero and the two limits are joined with "or".
	double lowerRas = dbasePos2.getRas(), upperRas = dbasePos4.getRas();
	if (lowerRas < 0) lowerRas += Coordinates.maxRaValue;
	else if (upperRas > Coordinates.maxRaValue) upperRas -= Coordinates.maxRaValue;
	if (dbasePos2.getRas()<0 && dbasePos4.getRas()>Coordinates.maxRaValue ) {
		searchRas="";
	} else if (lowerRas > upperRas ) {
            searchRas = "(" + imageRas() + ">=" + lowerRas +" or "+ imageRas() + "<=" + upperRas + ")";
        } else {
            searchRas = "(" + imageRas() + ">=" + lowerRas +" and "+ imageRas() + "<=" + upperRas + ")";
        }


            // must do something for DEC>90 and DEC<90
        // sum the same to pz1 and py1 in the case that dec>maxValue or dec< - maxValue
       //then, search limit in the hand (not use between)
       if (dbasePos3.getDec()> 90) {
           double small = 180-dbasePos3.getDec();
           if (small < dbasePos1.getDec()) {
               // search demands the use of 0 - small
               searchDec = "(" + imageDec() + ">="  + small + ")";
           } else {
               // search demands only one limit
               searchDec = "(" + imageDec() + ">="  + dbasePos1.getDec()+ ")";
           }
       } else if (dbasePos1.getDec()<-90) {
           // Bottom edge past the south pole, mirrored the same way: -180-bottom becomes the
           // ceiling if it lies above the top edge.
           double small = -180-dbasePos1.getDec();
           if (small > dbasePos3.getDec() ) {
               // search demands the use of -small - 0
               searchDec = "(" + imageDec() + "<="  + small + ")";
           } else {
               // search demands only one limit
               searchDec = "(" + imageDec() + "<="  + dbasePos3.getDec() + ")";
           }

       } else {
           searchDec = "(" + imageDec() +">=" + dbasePos1.getDec() +" and "+ imageDec() + "<=" + dbasePos3.getDec() + ")";
       }

       // Without an RA limit only the Dec test remains, followed by a trailing space.
       if (searchRas.length()>0) return searchRas+" and "+searchDec;
       return searchDec+" ";
   }


    /**
     * Galactic form of the box test on LII/BII. A negative lower longitude drops the longitude
     * limit, and a lower limit above the upper one joins the two with "or". The latitude handling
     * mirrors insideSearchBox.
     */
    private String insideSearchBoxGalactic() {
        String searchRas="";
        String searchDec="";

        if (dbasePos2.getGalacticLon() < 0 ) {
            searchRas="";
        } else {
            if (dbasePos2.getGalacticLon() > dbasePos4.getGalacticLon() ) {
                searchRas = "(" + imageLii()+ ">=" + dbasePos2.getGalacticLon() + " or "+ imageLii() + "<=" + dbasePos4.getGalacticLon() + ")";
            } else {
                searchRas = "(" + imageLii() + ">=" + dbasePos2.getGalacticLon() + " and "+ imageLii()+ "<=" + dbasePos4.getGalacticLon() + ")";
            }
        }


       // must do something for DEC>90 and DEC<90
       // sum the same to pz1 and py1 in the case that dec>maxValue or dec< - maxValue
       //then, search limit in the hand (not use between)
       if (dbasePos3.getGalacticLat()> 90) {
           double small = 180-dbasePos3.getGalacticLat();
           if (small < dbasePos1.getGalacticLat()) {
               // search demands the use of 0 - small
               searchDec = "(" + imageBii() + ">="  + small + ")";
           } else {
               // search demands only one limit
               searchDec = "(" + imageBii() + ">="  + dbasePos1.getGalacticLat() + ")";
           }
       } else if (dbasePos1.getGalacticLat() < -90) {
           double small = -180-dbasePos1.getGalacticLat();
           if (small > dbasePos3.getGalacticLat() ) {
               // search demands the use of -small - 0
               searchDec = "(" + imageBii() + "<="  + small + ")";
           } else {
               // search demands only one limit
               searchDec = "(" + imageBii() + "<="  + dbasePos3.getGalacticLat() + ")";
           }

       } else {
           searchDec = "(" + imageBii() + ">=" + dbasePos1.getGalacticLat() +" and "+ imageBii()+ "<=" + dbasePos3.getGalacticLat() + ")";
       }

        if (searchRas.length()>0) return searchRas+" and "+searchDec;
        return searchDec+" ";
    }

  /**
   * Emits acos(sin(dec)·sin(dec0)+cos(dec)·cos(dec0)·cos(ra-ra0)) in SQL. Column values are
   * converted to radians and the center is given in radians. The result is scaled by Rad and
   * compared with the larger FOV width alone, since radii is not part of this test. Returns null
   * when the FOV lookup throws.
   */
  private String insideSearchBoxPSA() {
      String searchGenericIn="";

      // angular distance (in arcmin) from the position, computed by the database
      String Rad="3437.7496";
      String ras = new StringBuffer().append(imageRas()).append(" * ").append(Coordinates.degreesToRadians).toString();
      String dec = new StringBuffer().append(imageDec()).append(" * ").append(Coordinates.degreesToRadians).toString();
      String rasRad=String.valueOf(this.position.getRasRad());
      String decRad=String.valueOf(this.position.getDecRad());
      
      searchGenericIn += acos( new StringBuffer().append(sin(dec)).append("*").
              append(sin(decRad)).append("+").
              append(cos(dec)).append("*").
              append(cos(decRad)).append("*").
              append(cos(new StringBuffer().append(ras).append("-").append(rasRad).toString())).toString());
      
      searchGenericIn = new StringBuffer().append(Rad).append("*").append(searchGenericIn).toString();

      try {
      	FOV fov_ = FOVCalculator.getMaxFov();
      	double fov = Math.max(fov_.getWz(),fov_.getWy());
      	searchGenericIn += "<"+fov; //search radius
      }
      catch(Exception e) {
              e.printStackTrace();
              searchGenericIn = null;
      }
      return searchGenericIn;
  }

  /**
   * sin, cos and acos wrap SQL text in the function call without evaluating anything.
   */
  private String sin(String str){
	return new StringBuffer().append("sin(").append(str).append(")").toString();
  }

  private String cos(String str){
	return new StringBuffer().append("cos(").append(str).append(")").toString();
  }

  private String acos(String str){
	return new StringBuffer().append("acos(").append(str).append(")").toString();
}

    /**
     * Copies the body, type and feature-radius vectors with Vector.clone so adding or removing
     * elements on the copy leaves this instance's vectors unchanged. The new body is added to the
     * copied list, and the name vector holds only the given name. setBody rebuilds the box around
     * the old center, and SQLKey's resolve rebuilds it around the new one.
     */
    public Position cloneWithCoordinates(float p1ra, float p1dec, String body, float radius, String name) throws CloneNotSupportedException {
        Position auxP = (Position)clone();
        auxP.bodyVector = (Vector)bodyVector.clone();
        auxP.typeVector = (Vector)typeVector.clone();
        auxP.featureRadiusVector = (Vector)featureRadiusVector.clone();
        auxP.useFeatureRadius=  useFeatureRadius;
        auxP.setBody(body);
        auxP.nameVector = new Vector();
        auxP.nameVector.addElement(new Field("PLANETARY_FEATURES_TABLE", "NAME", name));
        // As in resolveFeature, the feature size is halved into a radius, but only when
        // feature-radius search is on.
        if (this.useFeatureRadius)
            auxP.radii = radius / 2f;
        auxP.position = new Coordinates(p1ra, p1dec);
        return auxP;
    }

    public boolean usesFeatureName() {
        // nameVector must exist whenever value is set, because its size is read here.
        if (value==null || nameVector.size()<=0) return false;
        return true;
    }

}
