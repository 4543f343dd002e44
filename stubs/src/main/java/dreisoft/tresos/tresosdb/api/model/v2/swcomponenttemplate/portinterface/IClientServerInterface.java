// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface;

import java.util.Map;

/**
 * A CLIENT-SERVER-INTERFACE.
 */
public interface IClientServerInterface extends IPortInterface {
    /**
     * OPERATIONS, by short name.
     */
    Map<String, IClientServerOperation> getOperations();
}
