// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

/**
 * A SERVICE-SW-COMPONENT-TYPE.
 */
public interface IServiceSwComponentType extends ISwComponentType {
}
