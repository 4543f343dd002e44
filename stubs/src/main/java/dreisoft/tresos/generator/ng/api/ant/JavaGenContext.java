// Stand-in for the host's generator engine (see README): called members only.
package dreisoft.tresos.generator.ng.api.ant;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.GeneratorWriter;
import dreisoft.tresos.generator.ng.api.engines.JetGenEngine;
import dreisoft.tresos.lib2.api.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The context that templates are generated in: the engine's variables and writers, and the
 * template engine.
 */
public class JavaGenContext {

    /**
     * Variables, writers and errors of this run.
     */
    public final Gen gen;

    /**
     * The template engine.
     */
    public final JetGenEngine jet;

    public JavaGenContext(CodeGeneratorContext context) {
        gen = new Gen(context);
        jet = new JetGenEngine(this);
    }

    /**
     * Variables, writers and errors of this run.
     */
    public static class Gen {

        private final Map<String, Object> variables = new HashMap<>();
        private final CodeGeneratorContext context;
        private final int errorsBefore = Log.getErrors().size();

        Gen(CodeGeneratorContext context) {
            this.context = context;
        }

        public void setVariable(String name, Object value) {
            variables.put(name, value);
        }

        public void removeVariable(String name) {
            variables.remove(name);
        }

        /**
         * The variable's text, or the fallback where it isn't set.
         */
        public String getStringVariable(String name, String fallback) {
            final Object value = variables.get(name);
            return value == null ? fallback : value.toString();
        }

        public DCtxt getDCtxtVariable() {
            return context.getDCtxtVariable();
        }

        /**
         * A writer on the file, relative to the output folder.
         */
        public GeneratorWriter getWriter(String file) throws IOException {
            return new GeneratorWriter(new File(context.getOutputFolder(), file));
        }

        /**
         * Whether an error was logged since this context was made.
         */
        public boolean hasErrors() {
            return Log.getErrors().size() > errorsBefore;
        }
    }
}
