// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IPortInterface;

/**
 * An R-PORT-PROTOTYPE.
 */
public interface IRPortPrototype extends IAbstractRequiredPortPrototype {
    /**
     * The interface that REQUIRED-INTERFACE-TREF names.
     */
    IPortInterface getRequiredInterface();
}
