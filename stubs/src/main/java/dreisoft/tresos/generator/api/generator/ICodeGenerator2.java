// Stand-in for the host's generator API (see README): called members only.
package dreisoft.tresos.generator.api.generator;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

/**
 * A code generator that the host runs in one of its modes.
 */
public interface ICodeGenerator2 {

    void generate(CodeGeneratorContext context);

    String[] getAvailableModes(ParameterSet parameters);

    String getDefaultMode();

    void verifySystemModel(CodeGeneratorContext context, APIOperationStatus status);
}
