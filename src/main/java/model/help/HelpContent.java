/*
 * Splits HTML help text into sections keyed by header text and stores them as entries of this
 * table, listing headers of level below 3 as major entries. The constructor uses findHeaderToken
 * to find each header's tags, takes the text up to the next header as its body, then formatText
 * renders all pairs for getText.
 */
package model.help;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import model.vector.OrderedHashtable;

/**
 * Container for the Help hashtable which mantains a hashtable of the H tags encountered
 * in the html file.
 */
public class  HelpContent extends OrderedHashtable implements Serializable{

	static final long serialVersionUID = -2831758937909163532L;
	protected transient String formattedContents;
	public Vector majorEntries = new Vector();

	/**
	 * Returns where a qualifying tag starts: the character three places (open) or four places
	 * (close) after it must be '>', so "<H2>" is accepted while "<HEAD>" is skipped by cutting the
	 * line past the match and searching again; -1 when none qualifies.
	 */
	protected int findHeaderToken(String line,boolean open){
		String token = "";
		String start[]={"<H","</H","<h","</h","<W","</W","<w","</w"};
		do {
			token = start[0];
			for (int i = 0; i < start.length; i++) {
				if (line.indexOf(start[i]) != -1) {
					if (open) {
						token = start[i];
						break;
					} else {
						// In close mode the token is the entry after the first one found, so "<H"
						// in the line yields "</H".
						token = start[i + 1];
						break;
					}
				}
			}
			int pos1 = line.indexOf(token);
			int pos2 = line.indexOf(token);
			if (pos1 < 0 && pos2 < 0) {
				return -1;
			}
			int pos;
			if (pos1 >= 0 && pos2 < 0) {
				pos = pos1;
			} else if (pos1 < 0 && pos2 >= 0) {
				pos = pos2;
			} else {
				pos = Math.min(pos1, pos2);
			}
			if (pos < 0) {
				return -1;
			}
			if (line.length() > pos + (open ? 3 : 4)) {
				if (line.charAt(pos + (open ? 3 : 4)) == '>') {
					return pos;
				}
			}
			line = line.substring(pos + (open ? 2 : 3));
		} while (line.length() > 0);
		return -1;
	}

	public HelpContent(String content){
		int pos1;
		int pos2;
		while(content.length()>0){

			pos1 = findHeaderToken(content,true);
			pos2 = findHeaderToken(content,false);
			if(pos1<0 || pos2<0) break;

			// For "<H2>Intro</H2>" at position 0, pos2 is 9, the key is "Intro" and the digit 2
			// makes it a major entry.
			String key1 = content.substring(pos1+4,pos2);// 4 = size of <Hx>
			if (Integer.parseInt(content.substring(pos1+2,pos1+3)) < 3) {// major entries
				majorEntries.addElement(key1);
			}
			// Skips the five-character closing tag plus one more character, such as a line break.
			content = content.substring(pos2+5+1);

			pos1 = findHeaderToken(content,true);
			// The body runs up to the next opening header, or to the end of the text for the last
			// section.
			pos2 = pos1;
			if(pos2<0) pos2 = content.length();

			String value1 = content.substring(0,pos2);
			content = content.substring(pos2);
			put(key1,value1);
			try{
				Thread.currentThread().sleep(200);
			}catch(InterruptedException e){}
		}
		formatText(content);
	}

	public Vector getMajorEntries(){
		return majorEntries;
	}

	protected void formatText(String content){
		formattedContents = "";
		Enumeration values = elements();
		Enumeration keys = keys();

		while(values.hasMoreElements()){
			formattedContents += "++++++++++++++++++++++++++++++++++++++"+'\n';
			formattedContents +=	((String)keys.nextElement())+'\n';
			formattedContents += "--------------------------------------"+'\n';
			formattedContents += 	((String)values.nextElement())+'\n';
			formattedContents += "++++++++++++++++++++++++++++++++++++++"+'\n';
			try{
				Thread.currentThread().sleep(200);
			}catch(InterruptedException e){}
		}
	}

	public String getText(){
		return formattedContents;
	}

	public int hashCode(){
		int h = 0;
		for (int i = 0; i < size(); i++) {
			h += keyVector.elementAt(i).hashCode();
		}
		return h;
	}
}
