// Stand-in for the host's generator API (see README): called members only.
package dreisoft.tresos.generator.api.generator;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A writer on a file under the output folder: the file is written when the writer is closed.
 */
public class GeneratorWriter extends StringWriter {

    private final File file;

    public GeneratorWriter(File file) {
        this.file = file;
    }

    /**
     * Writes the file, making its folders, and prints its path.
     */
    @Override
    public void close() throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("Generated " + file.getPath());
    }

    /**
     * Drops what was written, so that no file is made.
     */
    public void cancel() {
        getBuffer().setLength(0);
    }
}
