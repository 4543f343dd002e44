// Stand-in for the host's log API (see README): called members only.
package dreisoft.tresos.lib2.api.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's log: errors go to stderr and are kept for the start's exit code.
 */
public class Log {

    private static final List<String> ERRORS = new ArrayList<>();

    /**
     * Prints "ERROR: message" on stderr and keeps the message.
     */
    public static synchronized void error(String message) {
        ERRORS.add(message);
        System.err.println("ERROR: " + message);
    }

    /**
     * Every error logged in this JVM, oldest first.
     */
    public static synchronized List<String> getErrors() {
        return new ArrayList<>(ERRORS);
    }
}
