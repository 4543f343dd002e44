// Stand-in for the host's project access (see README): called members only.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.launcher2.api.project.Project;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.util.Pair;

import java.util.List;

/**
 * Finds the parts of a project's system description.
 */
public class ProjectAccess {

    /**
     * The project's one SYSTEM (first) and one ECU-INSTANCE (last); where there isn't exactly one
     * of each, null, with the status saying what was found.
     */
    public static Pair<IEntity, IEntity> getSystemAndEcuInstance(String projectName, Class<?> modelType,
            boolean showSelectionDialog, APIOperationStatus status) {
        final ArxmlModel model = (ArxmlModel) Project.get(projectName).getAutosar();
        final List<IEntity> systems = model.getAll("SYSTEM");
        final List<IEntity> ecuInstances = model.getAll("ECU-INSTANCE");
        if (systems.size() == 1 && ecuInstances.size() == 1) {
            return new Pair<>(systems.get(0), ecuInstances.get(0));
        }
        status.setError("project '" + projectName + "' holds " + systems.size() + " SYSTEM and "
                + ecuInstances.size() + " ECU-INSTANCE elements, where exactly one of each is needed");
        return null;
    }
}
