/*
 * Holds the state one service component's generation run needs. It wraps the platform's
 * CodeGeneratorContext in a JavaGenContext and publishes itself and the component name as
 * generator variables, so templates can look them up. It exposes the JET engine and the current
 * output writer. Callers must call setOutputFileName before getWriter, because the writer stays
 * null until then; each later call switches to a writer for the new file. hasErrors reports the
 * error state of the wrapped generator.
 */
package eb.tresos.serviceappltemplate.generator;

import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.GeneratorWriter;
import dreisoft.tresos.generator.ng.api.ant.JavaGenContext;
import dreisoft.tresos.generator.ng.api.engines.JetGenEngine;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;

import java.io.IOException;

/**
 * Context for the ServiceApplTemplate generator.
 */
public class ServiceApplTemplateGenContext {

    private final IAUTOSAR autosarRoot;
    private final JavaGenContext javaGenContext;
    private final JetGenEngine jetEngine;
    /**
     * Null until setOutputFileName opens a writer, so getWriter returns null before that call.
     */
    private GeneratorWriter fileWriter = null;
    private String outputFileName = null;
    private CodeGeneratorContext codeGeneratorContext;

    /**
     * Key under which templates retrieve this context object from the generator variables.
     */
    public static final String SERVICEAPPLTEMPLATE_GEN_CONTEXT =
            "serviceappltemplate.genContext";

    
    public ServiceApplTemplateGenContext(final CodeGeneratorContext cgc,
                                   final IAUTOSAR autosarRoot, String swcName) {
        javaGenContext = new JavaGenContext(cgc);
        // Register for jet templates
        javaGenContext.gen.setVariable(SERVICEAPPLTEMPLATE_GEN_CONTEXT, this);
        // Set per instance, so each new context overwrites the component name that earlier
        // instances left in the shared generator.
        javaGenContext.gen.setVariable("swc_template_name", swcName);
           
        jetEngine = javaGenContext.jet;
        this.autosarRoot = autosarRoot;
        codeGeneratorContext=cgc;
    }

    /**
     * Returns the Writer for ARXML generated output
     */
    public GeneratorWriter getWriter() {
        return fileWriter;
    }

    /**
     * Removes the "arg.file"-setting, so that only the generator engine
     * variables are available
     */
    public void resetJavaGenContext() {
        // Removes the variable so that templates do not pick up a file argument left over from the
        // invocation.
        javaGenContext.gen.removeVariable("arg.file");
    }

    public void setOutputFileName(String outputFileName) throws IOException {
        this.outputFileName = outputFileName;
        // The name is stored before the writer is opened, so if getWriter throws IOException, the
        // stored name is the new one while fileWriter still holds the previous writer.
        fileWriter = javaGenContext.gen.getWriter(this.outputFileName);
    }

    public JetGenEngine getJetEngine() {
        return jetEngine;
    }
    
    public String getOutputFileName() {
        return outputFileName;
    }

    public boolean isSystemModelAvailable() {
        // False when the caller passed a null root, meaning no AUTOSAR system model was found.
        return (autosarRoot != null);
    }
    public CodeGeneratorContext getCodeGeneratorContext() {
    	return codeGeneratorContext;
    }
    
  public boolean hasErrors() {
    return javaGenContext.gen.hasErrors();
  }

}
