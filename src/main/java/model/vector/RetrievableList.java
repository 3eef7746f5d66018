package model.vector;

import interfaces.ui.Retrievable;
import interfaces.ui.UserDetails;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.server.ServerRequest;

import util.Inform;

/**
 * In order to retrieve data through different routes in the data model the data is arranged in
 * different {@link interfaces.ui.Retrievable} "lists" according to the user specific {@link ObsKeys} (i.e. according to different nodes in the 
 * consortium hierarchy or the user basket.)
 * This class is used for following:
 * <ul>
 * 	<li>Every element in the hierarchy is not a primitive data type like in {@link ObsKeys} but a pointer to a different object</li>
 * 	<li>Usually only a fraction of the {@link ObsList} is used in the application</li>
 * </ul>
 */
public class RetrievableList extends Retrievable implements Serializable {

	/**
	 * Serialized form is fixed by this value; changing it makes previously written instances
	 * unreadable.
	 */
	static final long serialVersionUID = 7836457986409088446L;
	protected transient Vector viewsVector;
	/**
	 * Shared by every instance and filled once from the server; each instance keeps one ObsList
	 * per entry, at the same index.
	 */
	protected static Vector indexVector;
	protected transient Vector removeOnServer;
	protected transient UserDetails registration;

	/**
	 * Lazy and only attempted while indexVector is null. On an IOException it stays null, so the
	 * next call retries and callers that then use it fail.
	 */
	private static void fillIndexVector(){
		if (indexVector==null){
			try {
				OrderedHashtable viewTable=(OrderedHashtable)new ServerRequest().readViewTable();
				indexVector=((DesiredFieldDescriptor)viewTable.getOrderedValues().firstElement()).getKeysTable().getOrderedValues();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Builds one empty ObsList per index entry so that element i of this list always lines up with
	 * indexVector entry i.
	 */
	private void initLists(){
		fillIndexVector();
		for (int i=0;i<indexVector.size();i++) super.addElement(new ObsList());
	}
	
	public Vector getKeyList(){	return indexVector;	}
	
	public static ObsKeys getDefaultKeys(){
		fillIndexVector();
		return (ObsKeys)indexVector.firstElement();
	}
	
	public static ObsKeys getKeys(String id){
		fillIndexVector();

		ObsKeys selectedKeys=null;
		for (java.util.Enumeration keysEnum= indexVector.elements();keysEnum.hasMoreElements();){//find indexed in order
			ObsKeys proposedKeys=(ObsKeys)keysEnum.nextElement();
			if (proposedKeys.getId().equals(id)){
				selectedKeys=proposedKeys;
				break;
			}
		}
		return selectedKeys;
	}

	/**
	 * Returns the first index entry whose list is non-empty, in index order; falls back to the
	 * default (first) keys when every list is empty.
	 */
	public ObsKeys getKeyView(){
		ObsKeys view=(ObsKeys)getDefaultKeys();
		for (java.util.Enumeration keysEnum= indexVector.elements();keysEnum.hasMoreElements();){//find indexed in order
			ObsKeys proposedView=(ObsKeys)keysEnum.nextElement();
			if (findList(proposedView).size()>0){
				view=proposedView;
				break;
			}
		}
		return view;
	}

	public ObsList getPrimaryList(){
		// When the active view is not the first level, its entries are rewrapped as first-level
		// keys that keep the view's keys as their sup keys.
		if (! getKeyView().getId().equals(((ObsKeys)indexVector.firstElement()).getId())) {
			ObsList aggregateList=new  ObsList();//the aggregate list only shows the first level but to keep the primary key
			//We need to replace the last key according to our view 
			ObsList resList=findList(getKeyView());
			// Rewrapping happens only for a non-empty list not flagged multiple; otherwise the
			// view's list is returned as is.
			if (resList.size()>0 && ! resList.getMultiple()){
				for (java.util.Enumeration keysEnum= resList.elements();keysEnum.hasMoreElements();){//find indexed in order
					try {
						ObsKeys newKeys=new ObsKeys((ObsKeys)indexVector.firstElement());
						ObsKeys infoKeys=(ObsKeys)keysEnum.nextElement();
						newKeys.copyFully(infoKeys);
						newKeys.setSupKeys(infoKeys);
						aggregateList.add(newKeys);
					} catch (Throwable e){
						e.printStackTrace();
					}
				}
				return aggregateList;
			}else return resList;

		} else return findList(getKeyView());
	}

	public ObsList getAllList(){
		ObsList aggregateList=new  ObsList();
		for (java.util.Enumeration listEnum=elements();listEnum.hasMoreElements();){
			ObsList addList=(ObsList)listEnum.nextElement();
			for (java.util.Enumeration keysEnum=addList.elements();keysEnum.hasMoreElements();){
				aggregateList.add((ObsKeys)keysEnum.nextElement());
			}
		}
		return aggregateList;
	}

	public RetrievableList(){
		initLists();
	}

	public RetrievableList(UserDetails registered) {
		initLists();
		this.registration=registered;
	}

	public RetrievableList(UserDetails registered, Vector viewsVector) {
		initLists();
		this.registration=registered;
		update(viewsVector);
	}

	public void setRegistered(UserDetails registered){
		this.registration=registered;
	}
	public Vector getViewsVector(){
		return this.viewsVector;
	}

	/**
	 * indexVector is static and is filled here; one empty ObsList per index entry is appended
	 * only when no lists were read with the default fields. Transient fields come back null.
	 */
	private void readObject(ObjectInputStream ois)throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		fillIndexVector();
		if (this.size()==0) initLists();
	}

	public boolean viewsVectorEmpty(){
		// True when the first list's size differs from the first results entry; needs a non-null,
		// non-empty viewsVector.
		return ((ObsList)this.firstElement()).size()!=((ResultsVector)viewsVector.firstElement()).size();//how to evaluate during retrieve time?  
	}


	/** Takes the viewsVector and adjusts the RetrievableList object accordingly. 
	 * First determines the size of the proposed list and then
	 * exchanges ObsList for corresponding markers (ObsKeys)
	 * @param viewsVector
	 */
	public void update(Vector viewsVector) {

		// Collects the ids of every view that was delivered so that lists for views absent from
		// viewsVector can be emptied afterwards.
		Vector idVector=new Vector();
		for (int i=0;i<viewsVector.size();i++){
			ResultsVector ent=(ResultsVector)viewsVector.elementAt(i);
			ObsList edit=findList(ent.getKeys());
			// The list is replaced only when the hashes differ; a key id unknown to the index
			// gives index -1 from findListIndex, which setElementAt rejects.
			if (edit.getHash()!=ent.getObsListHash()) 
				this.setElementAt(ent.getObsList(),findListIndex(ent.getKeys()));//no need to copy if the hashes are the same. 
			idVector.addElement(ent.getKeys().getId());
		}
		// Any index level with no matching entry in viewsVector is cleared, so stale results from
		// a previous search do not remain.
		for (int i=0;i<indexVector.size();i++){
			ObsKeys type=(ObsKeys)indexVector.elementAt(i);
			if (idVector.indexOf(type.getId())==-1)((ObsList)this.elementAt(i)).removeAll();
		}

		this.viewsVector=viewsVector;//an inempty viewsVector is now assumed for every RetrievableList. 
		updateProprietaryStatus(viewsVector);
	}
	
	public void removeAll(){
		for (int i=0;i<indexVector.size();i++){
			((ObsList)this.elementAt(i)).removeAll();
		}
	}
	
 	/**
 	 * Pairs entries position by position, so both lists must be in the same order; mismatched
 	 * entries are left unchanged.
 	 */
 	public void updateProprietaryStatus(Vector viewsVector){
		for (int i=0;i<viewsVector.size();i++){
			ObsList edit=findList(((ResultsVector)viewsVector.elementAt(i)).getKeys());
			ObsList newList=((ResultsVector)viewsVector.elementAt(i)).getObsList();
			for (int j=0;j<edit.filledSize() && j< newList.filledSize();j++){//individual observation access
				ObsKeys editObs=(ObsKeys)edit.elementAt(j);
				ObsKeys newObs=(ObsKeys)newList.elementAt(j);//search has to be ordered!!
				if (editObs.equals(newObs)){
					editObs.setPropietary(newObs.getPropietary());				
				}
			}
		}
	}

	/**Takes the resultsVector and adds the obsList
	 * @param viewsVector
	 */
	public void addFromView(Vector viewsVector) {
		for (int i=0;i<viewsVector.size();i++){
			ResultsVector ent=(ResultsVector)viewsVector.elementAt(i);
			ObsList add=ent.getObsList();
			// Empty result lists are skipped because the target list is chosen from the first
			// element's keys.
			if (add.size()>0)findList((ObsKeys)add.firstElement()).add(add);
		}
	}

	public void mark(ObsKeys keys) {
		mark(keys,true);
	}

	public void unMark(ObsKeys keys) {
		findList(keys).mark(keys,false);
	}

	/**
	 * Marks locally before sending the request, so the local state changes even if the server
	 * request fails.
	 */
	public void mark(int transactionID,ObsKeys keys){
		mark(keys,true);
		new ServerRequest().mark(transactionID,registration,keys);
	}

	public void markSB(ObsKeys keys) {
		mark(keys,true);
		new ServerRequest().markSB(registration,keys);
	}

	public void unMark(int transactionID,ObsKeys keys){
		mark(keys,false);
		new ServerRequest().unMark(transactionID,registration,keys);
	}

	public void unMarkSB(ObsKeys keys) {
		mark(keys,false);
		new ServerRequest().unMarkSB(registration,keys);
	}

	public void mark(ObsKeys key, boolean state){
		findList(key).mark(key,state);
	}

	public boolean add(ObsKeys keys){
		return findList(keys).add(keys);
	}

	/**
	 * A level is identified by probing its first element, so empty levels never match. The result
	 * is true when the loop stopped early.
	 */
	public boolean containsKeys(ObsKeys keys){
		ObsList futList=null;
		int i=0;
		while (i<this.size()){
			futList=(ObsList)this.elementAt(i);
			if (futList.size()>0){//probe with first ObsKeys element
				if (keys.getId().equals(((ObsKeys)futList.firstElement()).getId()))//stop if it is the right type. 
					break;
			}
			i++;
		}
		return i!=this.size();

	}

	/**
	 * Starts at level 1, skipping the first level, and stops at the first level holding an equal
	 * entry with a different id.
	 */
	public boolean hasChild(ObsKeys keys){
		ObsList futList=null;
		int i=1;
		while (i<this.size()){
			futList=(ObsList)this.elementAt(i);
			ObsKeys foundKeys=futList.getObsKeys(keys);//probe for ObsKeys element with the same 
			if (foundKeys!=null){
				if (!foundKeys.getId().equals(keys.getId()))//stop if it is the right type. 
					break;
			}
			i++;
		}
		return i!=this.size();
	}

	/**
	 * Returns indexVector.size() when no id matches, never -1; callers must check the bound.
	 */
	public int findIndexList(ObsKeys keys){
		int i=0;
		while (i<indexVector.size()){
			ObsKeys keysIndex=(ObsKeys)indexVector.elementAt(i);
			if (keys.getId().equals(keysIndex.getId()))
				break;
			i++;
		}
		return i;		
	}

	/**
	 * An unknown id yields a fresh detached ObsList, so writes to it are lost rather than failing.
	 */
	public ObsList findList(ObsKeys keys){
		int i=0;
		while (i<indexVector.size()){
			ObsKeys keysIndex=(ObsKeys)indexVector.elementAt(i);
			if (keys.getId().equals(keysIndex.getId()))
				break;
			i++;
		}
		if (i==indexVector.size()){	
			return new ObsList();//avoid the situation in which no list is found.
		}else return (ObsList)this.elementAt(i);		
	}

	public ObsList findList(ObsList obs){
		return findList((ObsKeys)obs.firstElement());
	}

	/**
	 * An unmatched id returns 0 if it equals the id of a default ObsKeys, otherwise -1.
	 */
	public int findListIndex(ObsKeys keys){
		int i=0;
		while (i<indexVector.size()){
			ObsKeys keysIndex=(ObsKeys)indexVector.elementAt(i);
			if (keys.getId().equals(keysIndex.getId()))
				break;
			i++;
		}
		if (i==indexVector.size()){
			if (keys.getId().equals(new ObsKeys().getId()))
				return 0;	
			return -1;
		} 
		else 
			return i;		
	}

	public void add(ObsList objVector) {
		findList((ObsKeys)objVector.firstElement()).add(objVector);
	}

	public void add(ObsList objVector, int i) {
		findList((ObsKeys)objVector.firstElement()).add(objVector,i);
	}

	public void add(Vector objVector, int i) {
		findList((ObsKeys)objVector.firstElement()).add(objVector,i);
	}

	public void addByOffset(ObsKeys keys, boolean isFirstList) {
		findList(keys).addByOffset(keys,isFirstList);
	}

	public Offset getOffset(int position) {
		ObsList viewList=findList(getKeyView());
		if (viewList.size()>position){
			return((ObsKeys)viewList.elementAt(position)).getOffset();
		}else return null;
	}

	public ObsKeys getObsKeys(ObsKeys keys){
		ObsList objVector=findList(keys);
		return objVector.getObsKeys(keys);
	}


	/**
	 * new ObsKeys() is used only to pick a level by id; the parent is searched in that level.
	 */
	public ObsKeys getParent(ObsKeys keys){
		ObsList objVector=findList(new ObsKeys());
		return objVector.getObsKeys(keys);
	}

	public ObsKeys getObsKeys(int position){
		ObsList objVector=findList(new ObsKeys());
		return (ObsKeys)objVector.elementAt(position);
	}

	public ObsKeys getObsKeys(int position,ObsKeys keys){
		ObsList objVector=findList(keys);
		return (ObsKeys)objVector.elementAt(position);
	}

	public int getPosition(ObsKeys keys){
		return findList(keys).getPosition(keys);

	}


	public boolean contains(ObsKeys keys){
		return findList(keys).contains(keys);
	}

	/**
	 * Without viewsVector nothing is removed at all, not even from the local list.
	 */
	public void removeNoSync(ObsKeys keys){
		if (this.viewsVector!=null){//the viewsVector only exists if the obslist has been refilled
			int i=findIndexList(keys);//find the corresponding set of results.
			int position=getPosition(keys);
			// i can equal viewsVector.size() when the id is unknown, so this bound also guards
			// elementAt.
			if (i<viewsVector.size()){//this boolean evaluates to true if the user has conducted a search meanwhile
				if (position<((ResultsVector)viewsVector.elementAt(i)).size()){
					removeResults((ResultsVector)viewsVector.elementAt(i),keys);
				}
			}
			findList(keys).remove(keys);
		}//there is a separate level of removal for the user basket. Otherwise is not possible to remove from the server. 
	}

	public Vector getChildren(ObsKeys keys){
		return getChildren(keys,0,false);
	}

	/**
	 * level is the first index to scan; every later level is searched too.
	 */
	public Vector getChildren(ObsKeys keys,int level, boolean markedOnly){
		Vector returnList=new Vector();	
		for (int j=level;j<indexVector.size();j++){
			ObsList level1=(ObsList)this.elementAt(j);
			java.util.Enumeration obsEnum=level1.elements();		
			while (obsEnum.hasMoreElements()){
				ObsKeys compare=(ObsKeys)obsEnum.nextElement();
				if (!markedOnly || compare.isMarked())
					if (compare.equals(keys))
						returnList.addElement(compare);
			}
		}
		return returnList;
	}

	/**
	 * Takes the observation list and removes them from their corresponding lists.
	 * @param keysVector
	 */
	public synchronized void remove(ObsList keysVector) {
		/*
		 * prepare a vector with the same dimension as the indexvector so then the server
		 * can separate the Observations at once
		 */
		removeOnServer=new Vector();
		// One sub-vector per index level, in index order, so the server can split the removals by
		// level in a single request.
		for (int i=0;i<indexVector.size();i++){
			removeOnServer.addElement(new Vector());
		}
		for (Enumeration keysEnum=keysVector.elements();keysEnum.hasMoreElements();){
			ObsKeys keys=(ObsKeys)keysEnum.nextElement();
			removeNoSync(keys);
			for (int i=0;i<indexVector.size();i++){
				if (keys.getId().equals(((ObsKeys)indexVector.elementAt(i)).getId())){
					Vector removeSub=(Vector)removeOnServer.elementAt(i);
					removeSub.addElement(keys);
					break;
				}
			}
		}
	}

	
	/**
	 * removeOnServer is rebuilt by remove and read right after; both run under this object's lock.
	 */
	public synchronized void remove(int transactionID,ObsList keysVector){
		remove(keysVector);
		new ServerRequest().removeObs(transactionID,registration,removeOnServer);
	}
	public synchronized void removeSB(ObsList keysVector){
		remove(keysVector);
		new ServerRequest().removeObsSB(registration,removeOnServer);
	}
	
	public ResultsVector getResultsVector(ObsKeys keys){
		int i=findIndexList(keys);
		// Assumes viewsVector is non-null and that the id is known; otherwise elementAt throws.
		if(getPosition(keys)<((ResultsVector)viewsVector.elementAt(i)).size()){
			return (ResultsVector)viewsVector.elementAt(i);
		}else return null;
	}
	public synchronized Vector removeMarked() {
		Vector markedResults=new Vector();
		ResultsVector results=null;
		for (int j=0;j<this.size();j++){
			ObsList level1=(ObsList)this.elementAt(j);
			// results keeps the previous level's value when j is past viewsVector, so marks on
			// later levels are removed from that earlier view.
			if ((viewsVector!=null) && (j<viewsVector.size()))results=(ResultsVector)viewsVector.elementAt(j);//only when it is found!
			for (int i=0;i<level1.filledSize();i++){
				ObsKeys mark=(ObsKeys)level1.elementAt(i);
				if (mark.isMarked()){
					markedResults.addElement(mark);
					if (results!=null)removeResults(results,mark);
				}
			}
			level1.removeMarked();
		}
		return markedResults;
	}


	public void updateSize(Vector sizeVector, int level){
		// sizeVector must hold at least level + size() entries.
		for (int i=0;i<this.size();i++) {((ObsList)this.elementAt(i)).setSize((Integer)sizeVector.elementAt(level+i));}
	}


	public Vector removeMarked(int transactionID) {
		Vector returnVector=removeMarked();
		Vector sizeVector=null;
		try {
			sizeVector=new ServerRequest().removeMarked(transactionID,registration);
			for (int i=0;i<this.size();i++) {
				ObsList level1=(ObsList)this.elementAt(i);
				// The server reply interleaves values per level: e.g. for 3 levels, entries 0,2,4
				// are sizes and 1,3,5 are marked counts.
				level1.setSize((Integer)sizeVector.elementAt(2*i));
				level1.setMarkedNumber((Integer)sizeVector.elementAt(2*i+1));
			}
		} catch (IOException e) {Inform.error(e);}
		return returnVector;
	}

	public synchronized Vector removeMarkedSB() {
		Vector returnVector=removeMarked();
		Vector sizeVector=null;
		try {
			sizeVector=new ServerRequest().removeMarkedSB(registration);
			for (int i=0;i<this.size();i++) {
				ObsList level1=(ObsList)this.elementAt(i);
				// Here the reply holds one size per level with no marked counts.
				level1.setSize((Integer)sizeVector.elementAt(i));
			}
		} catch (IOException e) {Inform.error(e);}
		return returnVector;
	}

	/**
	 * Removes only the first row whose first keys equal mark.
	 */
	protected void removeResults(ResultsVector results,ObsKeys mark){
		for (int i=0;i<results.size();i++){//first remove from the view the corresponding keys
			Vector keysAdd=(Vector)results.elementAt(i);
			ObsKeys keysList=(ObsKeys)keysAdd.firstElement();
			if (keysList.equals(mark)){
				results.removeElementAt(i);
				break;
			}
		}
	}



	public int getNelements(){
		int n=0;
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			n=n+((ObsList)listEnum.nextElement()).size();
		}
		return n;
	}

	public int getNelements(ObsKeys keys){
		ObsList list=findList(keys);
		return list.size();
	}

	/**
	 * Sum of per-level hashes, so it is independent of which level holds which hash.
	 */
	public int getHash(){
		int hash=0;
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			ObsList list=(ObsList)listEnum.nextElement();
			hash=hash+list.getHash();
		}
		return hash;
	}


	public synchronized void markAll(){
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			((ObsList)listEnum.nextElement()).markAll();
		}
	}

	public int getMarkedNumber(){
		int number=0;
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			number=number+((ObsList)listEnum.nextElement()).getMarkedNumber();
		}
		return number;
	}

	public synchronized void markAll(int transactionID){
		markAll();
		new ServerRequest().markAll(transactionID,registration);
	}

	public synchronized void unMarkAll(){
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			ObsList list=(ObsList)listEnum.nextElement();
			list.unMarkAll();			
		}
	}

	public synchronized void unMarkAll(int transactionID){
		unMarkAll();
		new ServerRequest().unMarkAll(transactionID,registration);
	}

	public synchronized void markAllSB(){
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			((ObsList)listEnum.nextElement()).markAll();
		}
		new ServerRequest().markAllSB(registration);
	}

	public synchronized void unMarkAllSB(){
		for (Enumeration listEnum=elements();listEnum.hasMoreElements();){
			((ObsList)listEnum.nextElement()).unMarkAll();
		}
		new ServerRequest().unMarkAllSB(registration);
	}

}
