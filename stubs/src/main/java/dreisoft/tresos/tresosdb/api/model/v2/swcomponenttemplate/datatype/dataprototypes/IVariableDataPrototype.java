// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.dataprototypes;

import dreisoft.tresos.tresosdb.api.model.IEntity;

/**
 * A VARIABLE-DATA-PROTOTYPE.
 */
public interface IVariableDataPrototype extends IEntity {
}
