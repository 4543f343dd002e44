// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

import dreisoft.tresos.tresosdb.api.model.IEntity;

import java.util.Map;

/**
 * Any ...-SW-COMPONENT-TYPE.
 */
public interface ISwComponentType extends IEntity {
    /**
     * PORTS, by short name.
     */
    Map<String, IPortPrototype> getPorts();

    /**
     * PORT-GROUPS, by short name.
     */
    Map<String, IEntity> getPortGroups();
}
