package model.fields;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import model.fields.resolvers.Resolver;

import util.Config;

public class CMDBInfoContainer extends Hashtable implements Serializable
{

    /**
     * Keep this value fixed so that instances serialized earlier can still be read.
     */
    static final long serialVersionUID = -3331789937609163532L;
    protected Hashtable dataBaseSchema;
    
	protected Hashtable resolversTable;
	protected Resolver defaultResolver = new Resolver();

    /**
     *    Construct an empty CMDBInfoContainer object
     */    
    public CMDBInfoContainer()
    {
    }
    /**
     *    Construct a CMDBInfoContainer object
     *
     *    @param resolvers a Hashtable containing resolvers stored by key
     *    @param schema a Hashtable containing stored table names and corresponding schema columns
     */    
    public CMDBInfoContainer(Hashtable resolvers, Hashtable schema)
    {
		// The tables are stored by reference, and later changes made by the caller are seen here.
		resolversTable = resolvers;
		dataBaseSchema = schema;
	}
    /**
     *    Construct a copy of this CMDBInfoContainer object
     *
     *    @return A CMDBInfoContainer created with the clone() method
     *    @throws CloneNotSupportedException
     */    
    public CMDBInfoContainer copy() throws CloneNotSupportedException
    {
        // Hashtable.clone is shallow, so the copy shares its entry values, the resolver table, the
        // schema and defaultResolver with this object.
        return (CMDBInfoContainer) clone();
    }
    /**
     *    Predicate
     *
     *    @return true only if the resolvers table contains at least one resolver
     */    
    public boolean containsResolvers()
    {
        // This requires resolversTable to be set, because the empty constructor leaves it null.
        return resolversTable.size() > 0;
    }
    /**
     *    get the Resolver
     *
     *    @param tableName
     *    @param columnName
     */    
    public Resolver getResolver(String tableName, String columnName)
    {
        //try to look for the key using "<tableName>.<columnName>" format
        String resolverKey = tableName + "." + columnName;
        // The qualified "table.column" key takes precedence over the bare column key. This lets a
        // table-specific resolver override a shared one.
        Object result = resolversTable.get(resolverKey);
        
        //if we can't find a resolver using the fully qualified name
        //try again to look for the key using the simple name
        if(result == null)
            result = resolversTable.get(columnName);
        
        // The method never returns null; when no key matches, the shared defaultResolver is used.
        // A stored value that is not a Resolver makes the cast throw ClassCastException.
        return (result != null) ? (Resolver) result : defaultResolver;
    }
    /**
     *    get the Resolver 
     *
     *    @param name the key under which the resolver is stored
     *    @return the Resolver object found or the defaultResolver object if the Object couldn't be found (<b>not null</b>)
     */    
    public Resolver getResolver(String name)
    {
        Object result = resolversTable.get(name);
        if(result == null)
        {
            result = resolversTable.get(name);
        }

        return (result != null) ? (Resolver) result : defaultResolver;
    }
    /**
     *    tell whether keys are needed for this name (no implementation yet, always false)
     *
     *    @param name the name of the table or column to be looked for
     *    @return false
     */    
    public boolean getNeedsKeys(String name)
    {
	return false;
    }

    public boolean getOrderBy(String name)
    {
	return false;
    }

    /**
     *    get the Name of the Table from the dataBaseSchema Hashtable for the given Name.
     *     If our dataBaseSchema hashtable is null, then we will throw an Exception.
     *     If the name is not in the schema, it is returned unchanged.
     *     If the table entry holds no name for it, we will throw an Exception.
     *
     *    @param tableName the table name to be looked for
     *    @return the database schema table name corresponding to the given name
     */
    public String getTableName(String tableName)
    {
        // The schema is set only by the two-argument constructor. Instances built with the empty
        // constructor throw here.
        if (dataBaseSchema==null) {
          throw new RuntimeException("dataBaseSchema not initialised");
        }
        Hashtable columns = (Hashtable) dataBaseSchema.get(tableName);
        String result = tableName;
        // A table that is not in the schema is returned unchanged rather than rejected.
        if (columns==null) return tableName;
		// The schema table's real name is stored inside its own column map, under the table name
		// as key. For example, schema["T"]["T"] = "REAL_T" makes "T" resolve to "REAL_T".
		result = (String) columns.get(tableName);
		if (result == null) {
            throw new RuntimeException("Table "+tableName+ " not found in DataBase Schema");
        }
      return result;
    }

    /**
     *    get the Name of the Table
     *     The table parameter comes from the Downlink Table. As it is passed in, we need to double-check that the Table column
     *              is actually in the Table, by searching the dataBaseSchema Hashtable.
     *
     *    @param tableName Name to be looked for
     *    @param columnName Name to be looked for
     *    @return the database schema table name corresponding to the given name
     */
    public String getTableName(String tableName, String columnName)
    {
        String resultName = "";

        // findTable runs first, so a column unknown to the table throws before any name mapping,
        // except under the "IDA" rule.
        resultName = getTableName(findTable(tableName, columnName));


        return resultName;
    }

      /**
       *    get the Name of the database schema column corresponding to the given key and downlink column name
       *
       *    @param tableName from the DownLink Table
       *    @param columnName from the DownLink Table
       *    @return the database schema column name corresponding to the given key and downlink column name
       */
      public String getColumnName(String tableName, String columnName)
      {
          String resultName = "";
          String token = "";

         if (columnName == null)
          {
              return null;
        }
          // StringTokenizer splits on whitespace, so each word of columnName is mapped on its own.
          StringTokenizer tokenizer = new StringTokenizer(columnName);
          while (tokenizer.hasMoreTokens())
          {
            token=tokenizer.nextToken();

            //get the table name as prefix of the column name
            String tabName = findTable(tableName, token);
            // The schema may have no entry for the table when findTable passes it through under
            // the "IDA" rule. In that case the token is kept unchanged.
            if (tabName == null || dataBaseSchema.get(tabName) == null) {
               resultName += token;
               continue;
            }
            Object inter = ((Hashtable)dataBaseSchema.get(tabName)).get(token);
                // Mapped tokens are joined with no separator. For the column "A B", the result is
                // map(A) followed directly by map(B), and the whitespace is dropped by the
                // tokenizer.
                resultName += (inter != null) ? inter : token;
          }

          return resultName;
      }

    /**
     *    get the Name of the database schema column corresponding to the given key and downlink column name
     *
     *    @param name from the DownLink Table
     *    @return the database schema column name corresponding to the given key and downlink column name
     */
    public String getComposedName(String name)
    {
        // The name is split at its last dot, so "a.b.c" gives table "a.b" and column "c". A name
        // with no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
        String name1 = name.substring( (name.lastIndexOf(".")) + 1, name.length());
        String tabName = name.substring(0, name.lastIndexOf("."));

        return getTableName(tabName, name1) + "." +
                        getColumnName(tabName, name1);
    }

    /**
     *    get the Name of the database schema table name corresponding to the given key and downlink column name
     *
     *    @param table name from the DownLink Table
     *    @param column name from the DownLink Table
     *    @return the database schema table name corresponding to the given key and downlink column name
     */
    public String getComposedName(String table, String column)
    {
        String resultName = "";
        String tempName="";

        StringTokenizer tokenizer = new StringTokenizer(column);

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            String tabName=findTable(table, token);

            if (tabName != null && dataBaseSchema.get(tabName) != null && ((Hashtable)dataBaseSchema.get(tabName)).get(token) != null) {
                  // Mapped values that contain "." or "'" are appended as they are, since they are
                  // treated as already qualified or quoted. Any other mapped value is prefixed
                  // with its schema table name.
                  if (((Hashtable) dataBaseSchema.get(tabName)).get(token).toString().indexOf(".") != -1 || ((Hashtable) dataBaseSchema.get(tabName)).get(token).toString().indexOf("'") != -1)
                  resultName += (((Hashtable) dataBaseSchema.get(tabName)).get(token));
             else
                  resultName += getTableName(tabName, token) + "." +
                                          (((Hashtable) dataBaseSchema.get(tabName)).get(token));
            } else if (token.indexOf(".") != -1 || token.indexOf("'") != -1)
            {
                resultName += token;
            } else
            {
                resultName += tabName + "." + token;
            }
        }
        return resultName;
    }

    /**
     *    Find the Table Name corresponding to this column name
     *     It is REQUIRED that the Name passed in is a column. We will simply return the value of the given field.
     *     If we are unable to find the column in our dataBaseSchema Hashtable, then we will throw an Exception.
     *
     *    @param tableName the table name to be looked for
     *    @param columnName the column name to be looked for
     *    @return the table name corresponding to this column name
     */
    public String findTable(String tableName, String columnName)
    {
        if (dataBaseSchema==null) {
          throw new RuntimeException("dataBaseSchema not initialised");
        }
        Hashtable columns = (Hashtable) dataBaseSchema.get(tableName);
          // A column counts as found only when the table's column map holds a non-null value for
          // it.
          if (columns != null && columns.get(columnName) != null)
          {
              return tableName;
          }
       // When Config.satelliteAcronym() is "IDA", a column missing from the schema is tolerated
       // and the given table name is returned as is. Under any other acronym the lookup throws, so
       // this method never returns null.
       if ( Config.satelliteAcronym().equals("IDA")) {
          return tableName;
       }
       throw new RuntimeException("Couldn't find table "+tableName+" with column "+columnName+" in the Database schema");

    }

    /**
     *    Get the keys that will define a jump from a Table1 to a Table2
     *     Not implemented.
     *
     *    @param startTable the starting table name
     *    @return null
     */
    public Vector getLinkKeys(String startTable)
    {
		/* ignore link keys for now */
		return null;
    }

}
