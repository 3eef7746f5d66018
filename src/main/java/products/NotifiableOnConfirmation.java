/*
 * Callback for a product request that is either confirmed or aborted.
 */
package products;

public interface NotifiableOnConfirmation {

	public void productRequestConfirmed( String requestResponseID );
	public void productRequestAborted();
}
