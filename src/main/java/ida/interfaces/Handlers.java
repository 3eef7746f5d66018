package ida.interfaces;

/*
 *  Provide centralised error notification and activity indication.
 */
public class Handlers {
    
    /**
     * Active notification mechanism 
     */
    public static PresentsUserMessages alert;

    /** 
     *  Active activity indicator
     */
    public static IndicatesActivity activityIndicator;
}
