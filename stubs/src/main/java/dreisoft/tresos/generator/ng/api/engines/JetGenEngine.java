// Stand-in for the host's generator engine (see README): called members only.
package dreisoft.tresos.generator.ng.api.engines;

import dreisoft.tresos.generator.api.generator.GeneratorWriter;
import dreisoft.tresos.generator.ng.api.ant.JavaGenContext;

/**
 * Runs a generated template class in a context.
 */
public class JetGenEngine {

    private final JavaGenContext context;

    public JetGenEngine(JavaGenContext context) {
        this.context = context;
    }

    /**
     * Makes the template by its static create(String lineSeparator), has it generate from the
     * context and writes the text to the writer. What the template throws comes as the cause of
     * an InvocationTargetException.
     */
    public void generate(Class<?> template, GeneratorWriter writer) throws ReflectiveOperationException {
        final Object instance = template.getMethod("create", String.class).invoke(null, System.lineSeparator());
        writer.write((String) template.getMethod("generate", Object.class).invoke(instance, context));
    }
}
