// Stand-in for the host's project API (see README): a project folder and what it holds.
package dreisoft.tresos.launcher2.api.project;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.ArxmlModel;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import org.w3c.dom.Element;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A project folder: its *.arxml files are the system description, each config/*.xml file is the
 * configuration of the module that its root element names, and the folder's name is the
 * project's.
 */
public class Project {

    private static final Map<String, Project> PROJECTS = new HashMap<>();

    private final String name;
    private final IAUTOSAR autosar;
    private final Map<String, Element> modules = new HashMap<>();

    private Project(File folder) throws Exception {
        name = folder.getCanonicalFile().getName();
        autosar = new ArxmlModel(folder);
        final File[] configurations = new File(folder, "config").listFiles((dir, file) -> file.endsWith(".xml"));
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        for (final File file : configurations == null ? new File[0] : configurations) {
            final Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            modules.put(root.getLocalName(), root);
        }
    }

    /**
     * Loads the project folder and makes it known under its name.
     */
    public static synchronized Project load(File folder) throws Exception {
        final Project project = new Project(folder);
        PROJECTS.put(project.name, project);
        return project;
    }

    /**
     * The project that the node belongs to.
     */
    public static Project get(DCtxt context) {
        return context.getProject();
    }

    /**
     * The loaded project of that name, or null.
     */
    public static synchronized Project get(String name) {
        return PROJECTS.get(name);
    }

    public String getName() {
        return name;
    }

    public IAUTOSAR getAutosar() {
        return autosar;
    }

    /**
     * The root of the module's configuration, or null.
     */
    public DCtxt getModuleConfiguration(String module) {
        final Element root = modules.get(module);
        return root == null ? null : new DCtxt(this, root);
    }
}
