// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.dataprototypes.IVariableDataPrototype;

import java.util.Map;

/**
 * A SENDER-RECEIVER-INTERFACE.
 */
public interface ISenderReceiverInterface extends IPortInterface {
    /**
     * DATA-ELEMENTS, by short name.
     */
    Map<String, IVariableDataPrototype> getDataElements();
}
