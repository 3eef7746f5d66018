package util;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * General Static tools. 
 * 
 * 
 */
public class StaticTools {
  
  /**
   * Cached row of spaces reused by split; it is rebuilt whenever maxLen differs from its length,
   * so it always matches the last width used.
   */
  public static String blankLine=null;
  /** 
   * The float value of the JVM running, as Config reads it from the
   * "java.version" system property 
   */
  public static final float JVMVersion=Config.javaVersionAsFloat();
  
  /**
   * Below this version swingAvailable reports false, since JVMVersion is compared against it.
   */
  static final float MIN_JVM = (float) 1.2;
  
  /**
   * Parses a String containing multiple data (any delimited string, like comma-separated values,
   * double quoted strings that are comma separated, etc.).<br>
   * 
   * @param str The string to parse
   * @param delimiter Ex.: "'*'"
   * @return The words separated as a Vector of Strings, or <code>null</code> if the delimiter is not present
   */
  public static Vector parseMultiple(String str,String delimiter)
  {
    Vector v=null;
    // No delimiter means null, not a one-element Vector; callers must check for null.
    if(str.indexOf(delimiter)==-1)return null;
    v=new Vector();
    int del_initial=str.indexOf(delimiter);
    // StringTokenizer treats every character of delimiter as a separator and drops empty tokens,
    // so "a,,b" with "," gives two elements.
    StringTokenizer tokens=new StringTokenizer(str,delimiter);
    while(tokens.hasMoreTokens())
    {
      v.addElement(tokens.nextElement());
    }
    return v;
  }
  
  /**
   * 
   * @param str The string to parse
   * @return The words separated as a Vector of Strings<br>
   * Possible operators returned are:<br>
   * <b>..</b>: between operator<br>
   * <b>!=</b>: not equal operator<br>
   * <b><</b>, <b><=</b>, <b>=<</b> : less than operators<br>
   * <b>></b>, <b>>=</b>, <b>=></b> : greater than operators<br>
   * <b>=</b> : equal operator
   */
  public static Vector parseOperator(String str)
  {
    Vector v=new Vector();
    String word=str.trim();
    // The range form wins over all other operators; "1..5" gives ["1", "..", "5"], and only the
    // right side is trimmed.
    if(word.indexOf("..")!=-1) {
      v.addElement(word.substring(0,word.indexOf("..")));
      v.addElement("..");
      v.addElement(word.substring(word.indexOf("..")+"..".length(),word.length()).trim());
    } else {
      String operator;
      // Two-character operators are tested before their one-character prefixes so "<=" is not read
      // as "<"; "=!" is reported as "!=".
      if(word.indexOf("<=")!=-1)operator="<=";
      else if(word.indexOf("=<")!=-1)operator="=<";
      else if(word.indexOf(">=")!=-1)operator=">=";
      else if(word.indexOf("=>")!=-1)operator="=>";
      else if(word.indexOf("<")!=-1)operator="<";
      else if(word.indexOf(">")!=-1)operator=">";
      else if(word.indexOf("!=")!=-1)operator="!=";
      else if(word.indexOf("=!")!=-1)operator="!=";  
      else operator="=";
      // When the operator is "=" by default and absent, the whole trimmed word is kept, so a bare
      // value means equality.
      if(word.indexOf(operator)!=-1) {
        // Only one operand survives: the text after a leading operator, otherwise the text before
        // it; anything after a middle operator is dropped.
        if(word.indexOf(operator)==0)
          word=word.substring(operator.length(),word.length()).trim();
        else
          word=word.substring(0,word.indexOf(operator)).trim();
      }
      v.addElement(word);
      v.addElement(operator);
    }
    return v;
  }
  
  /**
   * Converts a float to String (like <code>Float.toString()</code>) 
   * with number of decimals specified
   * @param value Float value to convert to String
   * @param decimals number of decimals used to format the float value
   * @return The String value with number of decimals specified
   */
  public static String floatString(float value,int decimals) {
    String returnValue="";
    // Zero or negative decimals round to a whole number, e.g. 2.5 gives "3".
    if(decimals<=0) {
      return java.lang.Long.toString(Math.round(value));
    }
    // Take care of minus sign, etc when value < 0.0
    String sVal = "";
    if(value<0.0f){
    	sVal = "-";
    }
    // get the absolute value
    value=Math.abs(value);
    // The integer part is built from the absolute value, so the sign is added once at the end;
    // -1.25 with 2 decimals gives "-1.25".
    returnValue=Integer.toString((int) Math.floor(value))+".";
    String sDec;
    // The fraction is scaled and rounded, e.g. 0.999 with 2 decimals rounds to 100, which is one
    // digit too many.
    sDec = java.lang.Long.toString(Math.round((value-Math.floor(value))*Math.pow(10,decimals)));
    // Leading zeros keep the fraction's place value: 1.05 with 2 decimals gives "5", padded to
    // "05".
    while(sDec.length()<decimals) {
      sDec="0"+sDec;
    }
    // Carry for a fraction that rounded up to a whole unit, e.g. 1.999 becomes "2.00".
    if (sDec.length() > decimals) returnValue = Integer.toString((int) Math.floor(value) + 1) + "." + sDec.substring(1);
    else returnValue+=sDec;
    return sVal + returnValue;
  }
  
  /**
   * Split a long line at spaces or commas, or anywhere if there are none
   * @param str The line to split
   * @param maxLen The maximum length of the resulting lines (in a non framed, block of text)
   * @return The separated block of text, as a formatted String
   */
  public static String splitLine(String str,int maxLen) {
    return splitLine(str,maxLen,0);
  }
  
  /**
   * Split a long line at spaces or commas, or anywhere if there are none
   * @param str The line to split
   * @param maxLen The maximum length of the resulting lines (in a non framed, block of text)
   * @param indent Number of spaces to move the text right after a split made at a space. This is commonly used when indenting
   * a description inside a banner. For example, if description is included after indicating a tag like TAG1, 
   * of a environments's tag "TAG1: description, moves it by 6 spaces right (6 spaces if taken by the 6 
   * characters used by "TAG1: " String.   
   * @return The separated block of text, as a formatted String
   */
  public static String splitLine(String str,int maxLen,int indent) {
    String returnValue="";
    String indentValue="";
    // Prepare the value used to move text right 'indent' spaces
    if (indent>0)
      for(int h=0;h<indent;h++)
        indentValue=indentValue+" ";
    while(true) {
      if(str.length()>maxLen) {
        // Searching from maxLen-1 keeps the piece before the break within maxLen characters.
        int spaceStart=str.lastIndexOf(' ',maxLen-1);
        int commaStart=str.lastIndexOf(',',maxLen-1);
        // A space is preferred over a comma even if the comma lies later; the space itself is
        // dropped and the next line gets the indent.
        if(spaceStart!=-1) {
          // Can be split if an space exist
          returnValue+=str.substring(0,spaceStart)+"\n"+indentValue;
          str=str.substring(spaceStart+1);
          continue;
        } else {
          // At a comma the comma stays on the current line and no indent is added.
          if(commaStart!=-1) {
            // Can be split if a comma exist
            returnValue+=str.substring(0,commaStart+1)+"\n";
            str=str.substring(commaStart+1);
            continue;
          } else {
            // Anywhere
            returnValue+=str.substring(0,maxLen)+"\n";
            str=str.substring(maxLen);
            continue;
          }
        }
      } else {
        returnValue+=str;
        break;
      }
    }
    return returnValue;
  }
  
  /**
   * Split a text in lines (inserts new lines) setting a maximum line length, including a frame made of a blank line on top and bottom
   * of block of text
   * @param str Block of text
   * @param maxLen The maximum length of the resulting lines (in a non framed, block of text)
   * @return The formatted block of text
   */
  public static String split(String str,int maxLen) {
    return split(str,maxLen,true);
  }
  
  /**
   * Split a text in lines (inserts new lines) setting a maximum line length, optionally including a frame made of a blank line on top and bottom
   * of block of text
   * @param str Block of text
   * @param maxLen The maximum length of the resulting lines (in a non framed, block of text)
   * @param setFrame If <code>true</code>, adds the blank frame lines
   * @return The formatted block of text
   */
  public static String split(String str,int maxLen,boolean setFrame) {
    return split(str,maxLen,setFrame,0);
  }
  
  /**
   * Split a text in lines (inserts new lines) setting a maximum line length, optionally including a frame made of a blank line on top and bottom
   * of block of text
   * @param str Block of text
   * @param maxLen The maximum length of the resulting lines (in a non framed, block of text)
   * @param setFrame If <code>true</code>, adds the blank frame lines
   * @param indent Number of spaces to move the text right. This is commonly used when indenting
   * a description inside a banner. For example, if description is included after indicating a tag like TAG1, 
   * of a environments's tag "TAG1: description, moves it by 6 spaces right (6 spaces if taken by the 6 
   * characters used by "TAG1: " String.
   * @return The formatted block of text
   */
  public static String split(String str,int maxLen,boolean setFrame,int indent) {
    // Frame lines are exactly maxLen spaces wide.
    if(StaticTools.blankLine==null||StaticTools.blankLine.length()!=maxLen) {
      StaticTools.blankLine=new String("");
      for(int i=0;i<maxLen;i++)
        StaticTools.blankLine=StaticTools.blankLine+" ";
    }
    String returnValue="";
    // If <code>set_frame</code> true, produces a frame for a block of text
    if(setFrame)returnValue+=StaticTools.blankLine+"\n";
    // This (sepStart) is the position of "\n" character, to format the string (splits each line too long). 
    int sepStart;
    // Each line ending with "\n" is split on its own
    while(str.length()>0) {
      // Each line is split separately, keeping its newline, so existing line breaks are preserved
      // and a split never crosses one.
      sepStart=str.indexOf('\n');
      if(sepStart!=-1) {
        returnValue+=splitLine(str.substring(0,sepStart+1),maxLen,indent);
        // Continue with the text after the processed line
        str=str.substring(sepStart+1);
        continue;
      }else break;
    }
    // The text after the last newline, possibly empty, is split last.
    returnValue+=splitLine(str,maxLen,indent);
    if(setFrame)returnValue+="\n"+StaticTools.blankLine;
    return returnValue;
  }
  
  /**
   * Indicates the number of times a character is present on a String
   * @param str The String value which contains the character
   * @param letter The character to count
   * @return The number of times the character exist in a String
   */
  public static int howMany(String str,int letter) {
    int returnValue=0;
    // Searching for the character on the String
    int h=str.indexOf(letter);
    while(h>=0)
    {
      returnValue++;
      // The search restarts one past the previous match, so every occurrence is counted once.
      h=str.indexOf(letter,++h);
    }
    return returnValue;
  }
  
  /**
   * Gets a string and produces a new String value containing the String inside with left or right justified 
   * to a certain size, using blanks to align them.
   * @param string String value to align
   * @param size Desired String value size
   * @param justification If <code>true</code>, fills on the left (right justified), otherwise fills on the right
   * (left justified). Longer values are returned unchanged
   * @return The resulting justified <code>String</code>
   */
  public static String padString(String string,int size,boolean justification)
  {
    return padString(string, size, ' ', justification);
  }
  
  /**
   * Gets a string and produces a new String value containing the String inside with left or right justified 
   * to a certain size, using a fixation (fill char that represents blanks) to fill the original <code>String</code>.
   * @param string String value to align
   * @param size Desired String value size
   * @param fillChar the character used to fill
   * @param justification If <code>true</code>, fills on the left (right justified), otherwise fills on the right
   * (left justified). Longer values are returned unchanged
   * @return The resulting justified <code>String</code>
   */
  public static String padString(String string,int size,char fillChar,boolean justification)
  {
    String temp;
    // A string already at or above size is returned unchanged, never cut.
    if(size>string.length())
    {
      char fixation[]=new char[size-string.length()];
      for(int e=0;e<fixation.length;e++)
        fixation[e]=fillChar;
      if(justification)
        temp=new String(new String(fixation)+string);
      else
        temp=new String(string+new String(fixation));
    }
    else temp=string;
    return temp;
  }
  
  /**
   * Truncates a string or fills with blanks to justify up to up to size maximum length
   * to a certain size, using blanks to align them.
   * @param string String value to align
   * @param size Desired String value size
   * @param justification If <code>true</code>, fills on the left (right justified), otherwise fills on the right
   * (left justified)
   * @return The resulting justified <code>String</code>
   */
  public static String fixStringSize(String string, int size, boolean justification) {
    String temp;
    // Unlike padString, longer strings are cut to size, so the result is always exactly size
    // characters.
    if (string.length()>size) temp=string.substring(0,size);
    else temp=padString(string,size,justification);
    return temp;
  }
  
  /**
   * Prepends zeros to the original value passed as an int number
   * @param value The original value
   * @param size The desired size (if value length is shorter than the desired size, 
   * this parameter is ignored)
   * @return A String that contains the numeric value and the prepended zeros
   */
  public static String zeroPad(int value, int size) {
    // Negative values get zeros before the sign, e.g. -5 with size 4 gives "00-5".
    return padString(Integer.toString(value),size,(char)'0',true);
  }
  
  /**
   * Gets a numeric representation of a String returning either an <code>Integer</code>, 
   * <code>Float</code> or <code>Double</code>. 
   * The returned <code>Java</code> class depends of the result of trying to parse a 
   * <code>String</code> to <code>Integer</code>, <code>Float</code> or <code>Double</code>,
   * returning the first one that not produces an 
   * Exception (starting by Integer up to objects like Double), 
   * each time encapsulated in their respective wrapping class. If none succeeds, the
   * original <code>String</code> is returned.
   * @param value The <code>String</code> to parse
   * @return An <code>Object</code> that refer to either an <code>Integer</code>, 
   * <code>Float</code> or <code>Double</code> according with the <code>String</code> value.
   */
  public static Object getNumericValue(String value) {
    Object returnValue;
    try {
      // Order matters: "3" becomes Integer, "3.5" Float, and only text Float rejects reaches
      // Double; anything unparseable is returned as the same String.
      returnValue=new Integer(value.toString());
    } catch (Exception e) {
      try {
        returnValue=new Float(value.toString());
      } catch (Exception e2) {
        try {
          returnValue=new java.lang.Double(value.toString());
        } catch (Exception e3) {
          returnValue=value;
        }
      }
    }
    return returnValue;
  }
  
  /**
   * Replaces once a <code>String</code> inside another <code>String</code>. If <code>sWhat</code> 
   * String does not exists inside <code>sSource</code> String, does nothing. Every time the method 
   * is called, replaces only the first occurrence of <code>sWhat</code> String occurring in 
   * <code>sSource</code> by the <code>sTo</code> String.
   * @param sSource The source String
   * @param sWhat The String to replace
   * @param sTo The String to replace with
   * @return The source String with the <code>sWhat</code> string removed, and replaced by 
   * the <code>sTo</code> String
   */
  public static String replace(String sSource,String sWhat,String sTo) {
    // An absent sWhat makes indexOf -1 and substring throw, which is caught to return the source
    // unchanged.
    try {
    String sTemp=sSource.substring(0,sSource.indexOf(sWhat)) + sTo +
      sSource.substring(sSource.indexOf(sWhat)+sWhat.length(),sSource.length());
    return sTemp;
    } catch (Exception e) {
      return sSource;
    }
  }
  
  /**
   * Replaces as much times as necessary a <code>String</code> inside another <code>String</code>. If <code>sWhat</code> 
   * String does not exists inside <code>sSource</code> String, does nothing. Every time the method 
   * is called, replaces all occurrence of <code>sWhat</code> String occurring in 
   * <code>sSource</code> by the <code>sTo</code> String.
   * @param sSource The source String
   * @param sWhat The String to replace
   * @param sTo The String to replace with
   * @return The source String with the <code>sWhat</code> string removed, and replaced by 
   * the <code>sTo</code> String
   */
  public static String replaceAll(String sSource,String sWhat,String sTo) {
    // One pass, so an sTo that contains sWhat is not replaced again; an empty sWhat changes nothing.
    if (sWhat.length() > 0)
      sSource=sSource.replace(sWhat,sTo);
    return sSource;
  }
  
  /**
   * Gets the serialized size in bytes of an <code>Object</code>
   * @param obj The object to calculate its size in bytes
   * @return The size in bytes of the <code>Object</code>, or -1 on error
   */
  public static long getObjectSize(Object obj) {
    long returnValue=-1;
    ByteArrayOutputStream bos=null;
    ObjectOutputStream oos=null;
    try {
      bos=new ByteArrayOutputStream();
      oos=new ObjectOutputStream(bos);
      oos.writeObject(obj);
      // The size counts the serialization stream header as well as the object data.
      returnValue=bos.toByteArray().length;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        // If the stream constructor failed, oos is null and this throws before bos is closed; the
        // exception is only printed.
        oos.close();
        bos.close();
      } catch (Exception ee) {
        ee.printStackTrace();
      }
    }
    return returnValue;
  }
  
  /**
   * Indicates if Swing components are available
   * @return true if Swing classes are available, false otherwise
   */
  public static boolean swingAvailable() {
    return JVMVersion < MIN_JVM ? false : true;
  }
  
  /**
   * Replaces all '*' for '%' and '?' for '_', and removes '\'' and '"', to be used on an SQL query. Adds '%' if no wildcards.
   *
   * @param sInput The original unformatted string
   * @return A fixed string with wildcards
   */
  public static String setWildCards(String sInput)
  {
    String sTemp=replaceAll(sInput,"*","%");
    // In SQL a query must have automatically a wildcard at the beginning and ending of query string
    if (sTemp.indexOf('%') == -1 && sTemp.indexOf('?') == -1 && sTemp.indexOf("'") == -1 && sTemp.indexOf("\"") == -1) sTemp = "%" + sTemp + "%";
    // Quotes are removed after the wrap decision, and "?" becomes "_".
    return replaceAll(replaceAll(replaceAll(sTemp,"?","_"),"'",""),"\"","");
    
  }
  
  /**
   * Converts an array of objects to Vector
   * @param arrayToConvert the array to convert to a vector
   * @return The result vector
   */
  public static Vector arrayToVector(Object[] arrayToConvert) {
    Vector vReturnValue = new Vector();
    for (int i=0;i<arrayToConvert.length;i++) vReturnValue.addElement(arrayToConvert[i]);
    return vReturnValue;
  }
  
  /**
   * The counter used to name AWT components
   */
  private static int nameCounter=0;
  
  /**
   * Gets a container and set the names of each component inside, and inside all containers included
   * inside this container
   * @param ac Container to recursively add names
   */
  public static void nameComponents(Container ac) {
   // The counter is shared and never reset, so names stay unique across calls; nested containers
   // are named too.
   for (int i=0;i<ac.countComponents();i++) {
     ((Component) ac.getComponent(i)).setName(((Component) ac.getComponent(i)).getClass().toString() +
       "_" + nameCounter++);
     if (((Component) ac.getComponent(i)) instanceof java.awt.Container) nameComponents(((Container) ac.getComponent(i)));
   }
   return;
  }
  
  /**
   * Searchs inside containers, names of AWT components of a container
   * @param cRef Container to search inside ou subcontainers
   * @param sComponent The name of the component to search. Note: Uses the 'toString()' String value to search, 
   * so you can use as example 'java.awt.TextField' as String to search
   */
  public static Component searchComponents(Container cRef, String sComponent) {
    Component C=null;
    for (int i=0;i<cRef.countComponents();i++) {
      // Matching uses toString text, so a parent whose description holds sComponent is returned
      // before its children are searched.
      if (cRef.getComponent(i).toString().indexOf(sComponent)!=-1) return cRef.getComponent(i);
      if (cRef.getComponent(i) instanceof java.awt.Container) {
        Component found=searchComponents(((Container) cRef.getComponent(i)),sComponent);
        if (found!=null) return found;
      }
    }
    return C;
  }
  
  
}
