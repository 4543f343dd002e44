// Stand-in for the host's XPath API (see README): called members only.
package dreisoft.tresos.datamodel2.api.model.xpath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of a plug-in's XPath function class.
 */
public abstract class AbstractXPathFunctions {

    /**
     * The string value of an argument: a node's text, a node list's first node's text, or the value
     * itself.
     */
    public static String toString(Object argument) {
        if (argument instanceof Node) {
            return ((Node) argument).getTextContent().trim();
        }
        if (argument instanceof NodeList) {
            final NodeList nodes = (NodeList) argument;
            return nodes.getLength() == 0 ? "" : toString(nodes.item(0));
        }
        return String.valueOf(argument);
    }

    /**
     * The value that an XPath function returns for a boolean.
     */
    public static Object getReturnValue(CurrentContext context, boolean value) {
        return Boolean.valueOf(value);
    }
}
