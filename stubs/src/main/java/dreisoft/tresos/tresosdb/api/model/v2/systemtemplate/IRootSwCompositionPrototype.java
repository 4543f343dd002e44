// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.systemtemplate;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ICompositionSwComponentType;

/**
 * A ROOT-SW-COMPOSITION-PROTOTYPE.
 */
public interface IRootSwCompositionPrototype extends IEntity {
    /**
     * The composition that SOFTWARE-COMPOSITION-TREF names.
     */
    ICompositionSwComponentType getSoftwareComposition();
}
