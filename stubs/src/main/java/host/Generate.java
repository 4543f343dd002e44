// The start (see README): a stand-in for the host's part in running this plug-in.
package host;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.ParameterSet;
import dreisoft.tresos.launcher2.api.project.Project;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.oemapilib.XPath;
import eb.tresos.serviceappltemplate.ModuleInformation;
import eb.tresos.serviceappltemplate.generator.ServiceApplTemplateGenerator;
import eb.tresos.serviceappltemplate.xpath.XPathFunctions;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

/**
 * Loads a project folder, registers the plug-in's XPath functions, checks each template's
 * ServiceSwcPrototype and runs the generator into an output folder:
 * {@code java -cp target/classes host.Generate <project folder> <output folder> [mode]}.
 */
public final class Generate {

    private Generate() {
    }

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    /**
     * Runs as main does and gives the exit code: 0 when no error was logged, 1 otherwise.
     */
    public static int run(String... args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: host.Generate <project folder> <output folder> [mode]");
            return 2;
        }
        final int errorsBefore = Log.getErrors().size();
        final Project project = Project.load(new File(args[0]));
        DCtxt.registerFunctions("as", XPathFunctions.class);
        final DCtxt root = project.getModuleConfiguration(ModuleInformation.MODULE_NAME);
        if (root == null) {
            Log.error("project '" + project.getName() + "' has no " + ModuleInformation.MODULE_NAME + " configuration");
            return 1;
        }
        for (DCtxt entry : XPath.dctxts(root, "ServiceApplTemplateGeneral/ServiceSwComponentTemplate/*[string(ServiceSwcPrototype) != '']")) {
            try {
                if (!(Boolean) entry.xpath.evaluate("as:isPrototypeOfServiceSwComponentType(ServiceSwcPrototype)", XPathConstants.BOOLEAN)) {
                    Log.error("ServiceSwcPrototype of template '" + entry.getName() + "' is no prototype of a SERVICE-SW-COMPONENT-TYPE");
                }
            } catch (XPathExpressionException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                Log.error("ServiceSwcPrototype of template '" + entry.getName() + "': " + cause.getMessage());
            }
        }
        if (Log.getErrors().size() > errorsBefore) {
            return 1;
        }
        final ServiceApplTemplateGenerator generator = new ServiceApplTemplateGenerator();
        final String mode = args.length > 2 ? args[2] : generator.getDefaultMode();
        final List<String> modes = Arrays.asList(generator.getAvailableModes(new ParameterSet()));
        if (!modes.contains(mode)) {
            Log.error("mode '" + mode + "' is not one of " + modes);
            return 1;
        }
        final CodeGeneratorContext context = new CodeGeneratorContext(root, new File(args[1]));
        generator.verifySystemModel(context, APIOperationStatus.getOkStatus());
        generator.generate(context);
        return Log.getErrors().size() > errorsBefore ? 1 : 0;
    }
}
