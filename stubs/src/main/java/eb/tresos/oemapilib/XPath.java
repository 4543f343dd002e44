// Stand-in for the host's OEM API library (see README): called members only.
package eb.tresos.oemapilib;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.List;

/**
 * XPath over configuration nodes.
 */
public class XPath {

    /**
     * Every node that the expression selects from the context node, in document order.
     */
    public static List<DCtxt> dctxts(DCtxt context, String expression) {
        return context.xpath.getAll(expression);
    }
}
