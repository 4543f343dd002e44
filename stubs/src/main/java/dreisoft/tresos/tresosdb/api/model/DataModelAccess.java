// Stand-in for the host's model access (see README): called members only.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.api.project.Project;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

/**
 * Reaches the AUTOSAR model of a project and its entities by path.
 */
public class DataModelAccess {

    /**
     * The AUTOSAR model of the project that the node belongs to.
     */
    public static <T> T getRootFromAutosarModel(Class<T> type, DCtxt context) {
        return type.cast(Project.get(context).getAutosar());
    }

    /**
     * The entity at the AUTOSAR path, or null.
     */
    public static IEntity getEntityByASPath(IAUTOSAR root, String path) {
        return ((ArxmlModel) root).get(path);
    }

    /**
     * "/" and the short names from the outermost package down to the entity.
     */
    public static String getASPath(IEntity entity) {
        return ArxmlModel.pathOf(entity);
    }
}
