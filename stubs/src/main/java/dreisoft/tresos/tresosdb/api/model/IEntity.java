// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model;

/**
 * An ARXML element with a SHORT-NAME.
 */
public interface IEntity {
    /**
     * The element's SHORT-NAME.
     */
    String getShortName();
}
