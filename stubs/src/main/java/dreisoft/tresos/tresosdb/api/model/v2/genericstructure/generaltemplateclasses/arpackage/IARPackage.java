// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.genericstructure.generaltemplateclasses.arpackage;

import dreisoft.tresos.tresosdb.api.model.IEntity;

/**
 * An AR-PACKAGE.
 */
public interface IARPackage extends IEntity {
}
