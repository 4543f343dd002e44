// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface;

import dreisoft.tresos.tresosdb.api.model.IEntity;

/**
 * A CLIENT-SERVER-OPERATION.
 */
public interface IClientServerOperation extends IEntity {
}
