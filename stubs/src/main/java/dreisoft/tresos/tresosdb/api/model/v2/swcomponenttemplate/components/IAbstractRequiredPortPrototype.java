// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components;

/**
 * A port that requires its interface.
 */
public interface IAbstractRequiredPortPrototype extends IPortPrototype {
}
