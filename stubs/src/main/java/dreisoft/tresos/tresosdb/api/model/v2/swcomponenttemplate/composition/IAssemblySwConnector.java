// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs.IPPortInCompositionInstanceRef;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs.IRPortInCompositionInstanceRef;

/**
 * An ASSEMBLY-SW-CONNECTOR.
 */
public interface IAssemblySwConnector extends ISwConnector {
    /**
     * PROVIDER-IREF, or null.
     */
    IPPortInCompositionInstanceRef getProvider();

    /**
     * REQUESTER-IREF, or null.
     */
    IRPortInCompositionInstanceRef getRequester();
}
