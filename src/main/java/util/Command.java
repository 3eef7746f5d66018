/*
 * Holds one reflective call, a method on a target object or a constructor, together with its
 * argument values, and builds one from text. parse tokenises a string such as name(1, 2.5, "text",
 * true, FIELD), turns each argument into a value plus a parameter type, and looks up a public
 * method on the target's class or a public constructor on the given class with exactly those
 * types. invokeMethod and invokeConstructor then run the stored call.
 */
package util;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class Command {
  Method m;
  Object target;
  Object[] argsVal;
  Constructor cons;
  public final static int GET_CONSTRUCTOR = 0;
  public final static int GET_METHOD = 1;
  /**
   * Shared empty argument array for commands built without arguments.
   */
  final static Object[] nullargs = new Object[0];

  public Command(Object g, Method pm) {
    this(g, pm, nullargs);
  }

  public Command(Object g, Constructor pcons) {
    this(g, pcons, nullargs);
  }

  public Command(Object g, Method pm, Object[] av) {
    target = g;
    m = pm;
    argsVal = av;
  }


  public Command(Object g, Constructor pcons, Object[] av) {
    target = g;
    cons = pcons;
    argsVal = av;
  }

  public void invokeMethod()
  throws IllegalAccessException, InvocationTargetException {
    m.invoke(target, argsVal);
  }

  /**
   * Any failure while constructing, including an exception thrown by the constructor, is printed
   * to standard error and null is returned.
   */
  public Object invokeConstructor()
  throws IllegalAccessException, InvocationTargetException {
    try {
      return cons.newInstance(argsVal);
    } catch (Exception e) {
    	 System.err.println("Error "+e);
    }
        return null;
  }


  static Class stringClass;

  /**
   * Turns the checked ClassNotFoundException into an Error so it can be used inside the
   * expressions of parse.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException ioe) {
      throw new NoClassDefFoundError(ioe.getMessage());
    }
  }

  /**
   * For GET_METHOD the text must start with a method name; for GET_CONSTRUCTOR it starts with the
   * argument list, or has none.
   */
  public static Command parse(Class g, Object target, String str, int type)
  throws IOException {
    int i;
    String name = null;
    Vector args = new Vector();
    Vector argsCl = new Vector();
    StreamTokenizer st =
    new StreamTokenizer(new StringReader(str + ";"));
    if (type == GET_METHOD) {
      if (st.nextToken() != st.TT_WORD)
        throw new IOException("Missing method name for command");
      name = st.sval;
    }
    if (st.nextToken() == '(') {
      loop :
      while (true) {
        int token = st.nextToken();
        switch (token) {
          case ')' :
            break loop;
          case StreamTokenizer.TT_WORD:
            // A word is a boolean literal, else the value and declared type of a public static
            // field of g with that name, else a plain String.
            if (st.sval.equals("true")) {
              args.addElement(Boolean.TRUE);
              argsCl.addElement(boolean.class);
            } else if (st.sval.equals("false")) {
              args.addElement(Boolean.FALSE);
              argsCl.addElement(boolean.class);
            } else
              try {
                args.addElement(g.getField(st.sval.toString()).get(null));
                argsCl.addElement(g.getField(st.sval.toString()).getType());
              } catch (NoSuchFieldException ignore) {
                args.addElement(st.sval.toString());
                argsCl.addElement(stringClass == null
                ? stringClass
                = classForName("java.lang.String")
                : stringClass);
              } catch (IllegalAccessException ignoreIllegal) {
                throw new IOException("IllegalAccessException ");
              }
            break;
          case '"':
            args.addElement(st.sval);
            argsCl.addElement(stringClass == null
            ? stringClass
            = classForName("java.lang.String")
            : stringClass);
            break;
          case StreamTokenizer.TT_NUMBER:
            // The tokenizer reads every number as a double: "3" becomes an Integer typed int,
            // "2.5" a Double typed double.
            i = (int) st.nval;
            if (i == st.nval) {
              args.addElement(new Integer(i));
              argsCl.addElement(int.class);
            } else {
              args.addElement(new Double(st.nval));
              argsCl.addElement(double.class);
            }
            break;
          default:
            throw new IOException("Unexpected token " + st.sval +
            " in argument list of " +
            name + "()." );
        }
        // The comma is optional; any other token is pushed back and read as the next argument.
        if (st.nextToken() != ',') {
          st.pushBack();
        }
      }
    } 	else if (st.ttype != ';') st.pushBack();
    int len = args.size();
    int lenCl = argsCl.size();
    Object[] argsVal = new Object[len];
    Class[] argsType = new Class[lenCl];
    for (i = 0; i < len; i++)
      argsVal[i] = args.elementAt(i);
    for (i = 0; i < lenCl; i++)
      argsType[i] = (Class) argsCl.elementAt(i);
    if (type == GET_METHOD) {
      Method pm;
      try {
        // getMethod needs an exact type match, so an int argument will not find a method declared
        // with long or Integer.
        pm = target.getClass().getMethod(name, argsType);
      } catch (Exception e) {
        throw new IOException(
        "No such method found, or wrong argument types: " +
        name);
      }
      return new Command(target, pm, argsVal);
    } else {
      Constructor cons;
      try {
        cons = g.getConstructor(argsType);
      } catch (Exception e) {
        throw new IOException(
        "No such constructor found, or wrong argument types: " +
        name);
      }
      return new Command(target, cons, argsVal);
    }
  }
}
