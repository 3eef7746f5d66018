package ida.interfaces;

/**
 * Interface for a tabbed pane, made by ComponentFactory.createTabbedPane.
 */
public interface TabbedPaneAble {
}
