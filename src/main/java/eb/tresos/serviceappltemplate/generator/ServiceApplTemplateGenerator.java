/*
 * Generates one ARXML description per child of the ServiceSwComponentTemplate container in the
 * ServiceApplTemplate module configuration. For each child it builds a fresh context named after
 * the child and renders the ARXML template into swcd/<name>.arxml. When
 * IntermediateModel.isDuplicateArPackage is set, it also renders the mapping template into
 * swcd/<name>_System.arxml. generateTemplate closes the writer after a successful render and
 * cancels it after any failure. The only mode offered is generate_swcd.
 */
package eb.tresos.serviceappltemplate.generator;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.GeneratorWriter;
import dreisoft.tresos.generator.api.generator.ICodeGenerator2;
import dreisoft.tresos.generator.api.generator.ParameterSet;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import eb.tresos.oemapilib.XPath;
import eb.tresos.serviceappltemplate.IntermediateModel;
import eb.tresos.serviceappltemplate.generated.ServiceApplTemplateArxmlGenerator;
import eb.tresos.serviceappltemplate.generated.ServiceApplTemplateMappingArxmlGenerator;

import java.io.IOException;

/**
 * Code generator for the module "ServiceApplTemplate", based on
 * templates and XPath evaluation.
 */
public class ServiceApplTemplateGenerator implements ICodeGenerator2 {
    /**
     * Reassigned for every component in the loop and read by generateTemplate, which relies on it
     * holding the context whose writer it was handed.
     */
    private ServiceApplTemplateGenContext genContext = null;
    
    @Override
    public void generate(CodeGeneratorContext cgc) {
        IAUTOSAR autosarRoot = DataModelAccess
                .getRootFromAutosarModel(IAUTOSAR.class, cgc.getDCtxtVariable());
        
        //Go to the ServiceSwComponentTemplate container
        
        DCtxt currCtxt = cgc.getDCtxtVariable();
        final String xpath = String.format("as:modconf('%1$s')/%2$s/ServiceSwComponentTemplate/*","ServiceApplTemplate","ServiceApplTemplateGeneral");
        
        // When the container has no children, no context is created and no file is written.
        for (DCtxt ctx : XPath.dctxts(currCtxt, xpath)) {
            genContext = new ServiceApplTemplateGenContext(cgc, autosarRoot, ctx.getName());
            genContext.resetJavaGenContext();
            try {
                // For a child named Foo, this yields swcd/Foo.arxml.
                genContext.setOutputFileName(String.format("swcd/%s.arxml", ctx.getName()));
                generateTemplate(ServiceApplTemplateArxmlGenerator.class, genContext.getWriter());
                //Generate System arxml which is used in the complete ECU scenario.
                if(IntermediateModel.isDuplicateArPackage)
                {
                	// Opens a second writer on the same context after the first one was closed by
                	// generateTemplate.
                	genContext.setOutputFileName(String.format("swcd/%s_System.arxml", ctx.getName()));
                	generateTemplate(ServiceApplTemplateMappingArxmlGenerator.class, genContext.getWriter());
                }
            } catch (IOException e) {
                // A failure to open a writer ends the whole run, so the components after this one
                // get no output.
                Log.error(e.getMessage());
                return;
            }
        }
    }

    private void generateTemplate(Class<?> template, GeneratorWriter writer) {
        try {
            // Renders into the writer passed in, but closes or cancels through
            // genContext.getWriter(); both calls here pass that same writer.
            genContext.getJetEngine().generate(template, writer);
            genContext.getWriter().close();
        } catch (Exception e) {
            // Logs the wrapped cause when there is one, so the message comes from the template
            // failure rather than from the engine's wrapper.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.error(cause.getMessage());
            // The partial output is discarded and the exception is not rethrown, so the loop goes
            // on with the next file.
            genContext.getWriter().cancel();
        }
        
    }

    @Override
    public String[] getAvailableModes(ParameterSet params) {
        // The same single mode string is returned by getDefaultMode.
        return new String[] { "generate_swcd" };
    }

    @Override
    public String getDefaultMode() {
        return "generate_swcd";
    }

    
    /**
     * No additional checks are performed here. 
     */
    @Override
    public void verifySystemModel(CodeGeneratorContext cgc, APIOperationStatus status) {
    }
}
