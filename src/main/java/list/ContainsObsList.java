/*
 * Declares one accessor through which an implementer supplies an ObsListView.
 */
package list;

public interface ContainsObsList {

  public ObsListView getObsView();

}
