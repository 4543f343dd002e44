// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IPortInterface;

/**
 * A P-PORT-PROTOTYPE.
 */
public interface IPPortPrototype extends IAbstractProvidedPortPrototype {
    /**
     * The interface that PROVIDED-INTERFACE-TREF names.
     */
    IPortInterface getProvidedInterface();
}
