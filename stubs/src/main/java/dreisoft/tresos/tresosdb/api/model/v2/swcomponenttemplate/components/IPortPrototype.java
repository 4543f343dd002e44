// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IPortInterface;

/**
 * A P-PORT-PROTOTYPE or R-PORT-PROTOTYPE.
 */
public interface IPortPrototype extends IEntity {
    /**
     * The interface that the port's ...-INTERFACE-TREF names.
     */
    IPortInterface getInterface();

    /**
     * The component type that holds the port.
     */
    ISwComponentType getSwComponentType();
}
