// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.systemtemplate;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.genericstructure.generaltemplateclasses.arpackage.IARPackage;

/**
 * A SYSTEM.
 */
public interface ISystem extends IEntity {
    /**
     * ROOT-SOFTWARE-COMPOSITIONS/ROOT-SW-COMPOSITION-PROTOTYPE, or null.
     */
    IRootSwCompositionPrototype getRootSoftwareComposition();

    /**
     * The package that holds the system.
     */
    IARPackage getARPackage();
}
