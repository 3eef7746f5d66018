package model.fields.resolvers;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import model.fields.Field;
import model.vector.OrderedHashtable;
import model.vector.QueryVector;

/**
 * This class is resolving/unresolving values based on specified info
 * containt in a OrderedHashTable.
 */
public class Resolver implements Serializable, Cloneable{

	static final long serialVersionUID = -1631789937609163532L;
	public OrderedHashtable hashPool;
	public final String DEFAULT_HASH = "DEFAULT_HASH";
	protected OrderedHashtable hashtable = new OrderedHashtable();
	protected QueryVector constraints = null;
	protected transient boolean neededByUI = false;
	protected boolean returnUnresolved = true;
	protected static Properties properties;
	
	public Resolver() {
		neededByUI = false;
		returnUnresolved = true;
	}
	
	public Resolver(OrderedHashtable h) {
		this(h,false,true);
	}

	public Resolver(OrderedHashtable h,boolean neededByUI,boolean returnUnresolved){
		hashPool = new OrderedHashtable();
		hashPool.put(DEFAULT_HASH,h);
		hashtable = h;
		this.neededByUI = neededByUI;
		this.returnUnresolved = returnUnresolved;
	}

	/**
	 * Entries of the current table are copied in order, but the pool is shared with this resolver.
	 * setHashPool replaces the pool the constructor built, so the copy's own table is no longer
	 * the pool's DEFAULT_HASH entry.
	 */
	public Resolver copy() throws CloneNotSupportedException {
		OrderedHashtable h = new OrderedHashtable();
		Enumeration e = hashtable.getOrderedKeys().elements();
		Enumeration e1 = hashtable.getOrderedValues().elements();
		while (e.hasMoreElements() && e1.hasMoreElements()) {
			h.put(e.nextElement(), e1.nextElement());
		}
		Resolver r = new Resolver(h, neededByUI, returnUnresolved);
		r.setHashPool(hashPool);
		return r;
	}

	public void setDefaultHash(OrderedHashtable h) {
		if (hashPool == null) {
			hashPool = new OrderedHashtable();
		}
		hashPool.put(DEFAULT_HASH,h);
		hashtable = h;
	}

	public void setConstrainedHash(Field f, OrderedHashtable h) {
		if (hashPool == null) {
			hashPool = new OrderedHashtable();
		}
		hashPool.put(f, h);
	}

	public OrderedHashtable getConstrainedHash(Field f) {
		if (hashPool == null) {
			return null;
		}else
		return (OrderedHashtable)hashPool.get(f);
	}

	public void setNeededByUI(boolean flag){
		neededByUI = flag;
	}

	public boolean getNeededByUI(){
		return neededByUI;
	}

	public void setShowUnresolved(boolean flag){
		returnUnresolved = flag;
	}

	/**
	 * Maps a stored value back to its key or keys by comparing toString forms. One match returns
	 * the key, several return a Vector of keys, and none returns o or null depending on
	 * returnUnresolved.
	 */
	public Object resolve(Object o){
		Object ret = null;
		if (hashPool != null) {
			Vector v = new Vector();
			// While the current table is the default one, every pool table is searched in pool
			// order, stopping at the first table with any match.
			if (hashtable == hashPool.get(DEFAULT_HASH)) {
				Enumeration e = hashPool.getOrderedKeys().elements();
				while (e.hasMoreElements() && v.size() == 0) {
					Object key = e.nextElement();
					v = resolve((Hashtable) hashPool.get(key), o);
				}
			}else{
				v = resolve(hashtable, o);
			}
			if (v.size() == 1) {
				ret = v.firstElement();
			}else if(v.size() > 0){
				ret = v;
			}else if(returnUnresolved){
				if(ret!=null) ret = cast(o,ret);
				else ret = o;
			}
			return ret;
		}
		return o;
	}
	
	/**
	 * o must be non-null. Keys come out in Hashtable enumeration order, not insertion order.
	 */
	private Vector resolve(Hashtable h,Object o){
		Vector v = new Vector();
		Enumeration e = h.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			if (o.toString().equals(h.get(key).toString())) {
				v.addElement(key);
			}
		}
		return v;
	}
	
	/**
	 * Maps a key to its stored value, the reverse of resolve.
	 */
	public Object unResolve(Object o){
		Object ret = null;
		if(hashPool!=null){
			if (hashtable == hashPool.get(DEFAULT_HASH)) {
				Enumeration e = hashPool.getOrderedKeys().elements();
				while (e.hasMoreElements() && ret == null) {
					Object key = e.nextElement();
					// Each pool table is tried in order; the current table stays the default.
					ret = ((OrderedHashtable) hashPool.get(key)).get(o);
				}
			}else{
				ret = hashtable.get(o);
			}

			if(ret!=null){
				return ret;
			}
			if (returnUnresolved) {
				// With no match, o is converted to the type of the first stored value so callers
				// get a consistent type.
				if (hashtable.elements().hasMoreElements()) {
					ret = cast(o,hashtable.elements().nextElement());
					return ret;
				}
				return o;
			}
			return null;

		}
		return o;
	}
	
	/**
	 * This method is used for defining a constrain or a set of more than one 
	 * constrains which act on a resolver.
	 * (see setConstrainedHash(Field f, OrderedHashtable h))
	 * @param constraints The constrain vector
	 */
	
	public synchronized void setResolverConstrain(QueryVector constraints){
		// Takes the first field, row by row and then field by field, that has a table in the pool.
		// If none does, the current table is the default one.
		this.constraints = constraints;
		hashtable = null;
		if(this.constraints!=null && this.constraints.size()>0 && hashPool !=null){
			Enumeration e = constraints.elements();
			while (e.hasMoreElements() && hashtable == null) {
				Vector element = (Vector)e.nextElement();
				Enumeration e_element = element.elements();
				while(e_element.hasMoreElements() && hashtable == null){
					Field f = (Field)e_element.nextElement();
					hashtable = (OrderedHashtable)hashPool.get(f);
				}
			}
		}
		if(hashtable == null && hashPool !=null){
			hashtable = (OrderedHashtable)hashPool.get(DEFAULT_HASH);
		}
	}

	/**
	 * For specifies a unique constrain which must act on the resolver.
	 * @param f The field on which the constrain applies
	 */
	
	public synchronized void setResolverConstrain(Field f){
		if(hashPool !=null){
			if(f!=null && hashPool.get(f)!=null){
				hashtable = (OrderedHashtable)hashPool.get(f);
			}else{
				hashtable = (OrderedHashtable)hashPool.get(DEFAULT_HASH);
			}
		}
	}

	/**
	 * This method returns the contrain map for this resolver.
	 */
	
	public OrderedHashtable getHashPool(){
		return hashPool;
	}

	/**
	 * This method is used for setting the constrain map for this resolver.
	 */
	
	public void setHashPool(OrderedHashtable hashPool){
		this.hashPool = hashPool;
	}
	
	/**
	 * Gets a vector with all the fields defined in the hashPool.
	 * @return The constraint fields vector
	 */
	
	public Vector getConstraintFields(){
		Vector v = new Vector();
		Enumeration e = hashPool.keys();
		while(e.hasMoreElements()){
			Object f = e.nextElement();
			// The default entry is not a constraint field. The method returns null rather than an
			// empty Vector when no other key exists.
			if(!f.equals(DEFAULT_HASH)){
				v.addElement(f);
			}
		}
		return (v.size()>0)?v:null;
	}
	
	/**
	 * This method returns the constrain vector that acts on teh resolver
	 */
	
	public QueryVector getResolverConstrain(){
		return constraints;
	}
	
	/**
	 * Performes a downdcasting from a Double number to some other number type
	 * supported in teh initial OrderedHashTable or some other object to String
	 * The list can be extended to support other types of casting
	 */
	
	public Object cast(Object o, Object templete) {
		// Converts o to the type of templete. For example, "3.7" with an Integer template gives 3,
		// truncated through Double. Non-numeric text fails in the numeric branches.
		if(templete instanceof java.lang.Integer){
			return new Integer(new Double(o.toString()).intValue());
		}
		if (templete instanceof java.lang.String) {
			return new String(o.toString());
		}
		if (templete instanceof java.lang.Float) {
			return new Float(o.toString());
		}
		if (templete instanceof java.lang.Double) {
			return new Double(o.toString());
		}
		return o;
	}

	public int getPosition(Object o) {
		return hashtable.getPosition(o);
	}

	public Vector getDistinctOrderedValues(){
		if (hashPool != null) {
			Vector v = new Vector();
			Enumeration e = hashPool.getOrderedKeys().elements();
			while (e.hasMoreElements()) {
				OrderedHashtable h= (OrderedHashtable)hashPool.get(e.nextElement());
				Enumeration e_val = h.getOrderedValues().elements();
				while(e_val.hasMoreElements()){
					Object o = e_val.nextElement();
					// Removing and re-adding keeps each value once, at the position of its last
					// occurrence across all tables.
					if (v.contains(o)) {
						v.removeElement(o);
					}
					v.addElement(o);
				}
			}
			return v;
		}
		return null;
	}
	
	public OrderedHashtable getHashtable() {
		return hashtable;
	}

	public static void setProperties(Properties properties) {
		Resolver.properties = properties;
	}
}
