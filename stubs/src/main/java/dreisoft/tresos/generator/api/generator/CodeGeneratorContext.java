// Stand-in for the host's generator API (see README): called members only.
package dreisoft.tresos.generator.api.generator;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.io.File;

/**
 * What the host hands a code generator: a configuration node and an output folder.
 */
public class CodeGeneratorContext {

    private final DCtxt dctxt;
    private final File outputFolder;

    public CodeGeneratorContext(DCtxt dctxt, File outputFolder) {
        this.dctxt = dctxt;
        this.outputFolder = outputFolder;
    }

    public DCtxt getDCtxtVariable() {
        return dctxt;
    }

    public File getOutputFolder() {
        return outputFolder;
    }
}
