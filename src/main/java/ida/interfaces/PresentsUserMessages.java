package ida.interfaces;

/**
 * Abstracting the interface for presenting user messages 
 */

public interface PresentsUserMessages {
        /**
         * Importance levels for presentMsg, from lowest to highest.
         */
        public static final int NOTIFICATION = 0;
        public static final int WARNING = 1;
        public static final int ERROR = 2;
        
        public void presentMsg( String message, int importance );
        public void dismissMsg();
}
