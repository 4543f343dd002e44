// Stand-in for the host's model API (see README): called members only, answered by ArxmlModel.
package dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure;

/**
 * The AUTOSAR model of a project.
 */
public interface IAUTOSAR {
}
