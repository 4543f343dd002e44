// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IAbstractRequiredPortPrototype;

/**
 * A REQUESTER-IREF.
 */
public interface IRPortInCompositionInstanceRef {
    /**
     * The port that TARGET-R-PORT-REF names.
     */
    IAbstractRequiredPortPrototype getTargetRPort();
}
