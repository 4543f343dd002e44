// Stand-in for the host's log API (see README): called members only.
package dreisoft.tresos.lib2.api.log;

/**
 * A checked exception of the host's API.
 */
public class APIInvalidOperationException extends Exception {

    private static final long serialVersionUID = 1L;
}
