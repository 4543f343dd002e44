// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition;

import dreisoft.tresos.tresosdb.api.model.IEntity;

/**
 * Any ...-SW-CONNECTOR.
 */
public interface ISwConnector extends IEntity {
}
