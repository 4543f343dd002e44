// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition;

import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;

/**
 * A SW-COMPONENT-PROTOTYPE.
 */
public interface ISwComponentPrototype extends IEntity {
    /**
     * The component type that TYPE-TREF names.
     */
    ISwComponentType getType();

    /**
     * The composition that holds the prototype.
     */
    ICompositionSwComponentType getCompositionSwComponentType();
}
