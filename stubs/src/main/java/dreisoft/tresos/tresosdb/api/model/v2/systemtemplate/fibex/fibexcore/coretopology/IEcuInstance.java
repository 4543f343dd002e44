// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.fibex.fibexcore.coretopology;

import dreisoft.tresos.tresosdb.api.model.IEntity;

/**
 * An ECU-INSTANCE.
 */
public interface IEcuInstance extends IEntity {
}
