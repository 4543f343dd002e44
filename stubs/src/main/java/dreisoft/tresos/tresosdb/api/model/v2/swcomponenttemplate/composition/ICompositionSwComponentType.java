// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition;

import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.genericstructure.generaltemplateclasses.arpackage.IARPackage;

import java.util.Map;

/**
 * A COMPOSITION-SW-COMPONENT-TYPE.
 */
public interface ICompositionSwComponentType extends ISwComponentType {
    /**
     * COMPONENTS, by short name.
     */
    Map<String, ISwComponentPrototype> getComponents();

    /**
     * CONNECTORS, by short name.
     */
    Map<String, ISwConnector> getConnectors();

    /**
     * The package that holds the composition.
     */
    IARPackage getARPackage();
}
