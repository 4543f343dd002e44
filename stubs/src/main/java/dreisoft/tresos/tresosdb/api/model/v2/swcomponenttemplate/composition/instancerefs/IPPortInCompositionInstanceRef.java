// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IAbstractProvidedPortPrototype;

/**
 * A PROVIDER-IREF.
 */
public interface IPPortInCompositionInstanceRef {
    /**
     * The port that TARGET-P-PORT-REF names.
     */
    IAbstractProvidedPortPrototype getTargetPPort();
}
