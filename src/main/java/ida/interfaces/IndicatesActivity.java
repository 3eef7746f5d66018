package ida.interfaces;

/**
 * Abstracting the interface for indicating session activity 
 */
public interface IndicatesActivity {
        /**
         * The first form gives a status message, the second only a flag.
         */
        public void indicateBusy( boolean on, String status );
        public void indicateBusy( boolean has_focus );
        public boolean isBusy();
}
