// Stand-in for the host's utility API (see README): called members only.
package dreisoft.tresos.lib2.api.util;

/**
 * Two values.
 */
public class Pair<F, L> {

    private final F first;
    private final L last;

    public Pair(F first, L last) {
        this.first = first;
        this.last = last;
    }

    public F getFirst() {
        return first;
    }

    public L getLast() {
        return last;
    }
}
