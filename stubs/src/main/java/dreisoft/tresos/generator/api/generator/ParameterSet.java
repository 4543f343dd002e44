// Stand-in for the host's generator API (see README): the host's parameters, of which none are used.
package dreisoft.tresos.generator.api.generator;

/**
 * The parameters of a generator run.
 */
public class ParameterSet {
}
