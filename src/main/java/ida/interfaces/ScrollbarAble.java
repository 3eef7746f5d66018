/*
 * Declares a scrollbar's value range, thumb size, listeners, tooltip and size hints.
 */
package ida.interfaces;

import java.awt.Dimension;
import java.awt.event.AdjustmentListener;

/* Interface ScrollbarAble
 *
 */
public interface ScrollbarAble {
    
        /**
         * Argument order matches java.awt.Scrollbar.setValues. There the value can reach at most
         * max minus thumb size, e.g. 95 for (10, 5, 0, 100).
         */
        public void setValues(int newValue, int newThumbSize,
                              int newMin, int newMax);
        
        public void setValue(int value);
        
        public int getValue();
        
        public void addAdjustmentListener( AdjustmentListener l );

        public void setToolTipText( String str );
        
        public int getMaximum();

        public int getMinimum();

        public void setMinimumSize( Dimension d );

        public void setMaximumSize( Dimension d );
      

        public void setPreferredSize( Dimension d );




}
