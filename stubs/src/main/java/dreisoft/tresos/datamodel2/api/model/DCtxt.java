// Stand-in for the host's configuration API (see README): called members only.
package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.launcher2.api.project.Project;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

/**
 * One node of a module configuration: an element of its config/*.xml file.
 */
public class DCtxt {

    private static final String NAMESPACE = "urn:xpath-functions:";

    /**
     * The function class registered for each prefix.
     */
    private static final Map<String, Class<?>> FUNCTIONS = new ConcurrentHashMap<>();

    /**
     * XPath 1.0 from this node.
     */
    public final XPathAccess xpath = new XPathAccess();

    /**
     * This node's value.
     */
    public final Value var = new Value();

    private final Project project;
    private final Element element;

    public DCtxt(Project project, Element element) {
        this.project = project;
        this.element = element;
    }

    /**
     * Makes the public static NAME(CurrentContext, Object...) methods of the class callable as
     * prefix:NAME(...) in XPath; as:modconf('M') is always there.
     */
    public static void registerFunctions(String prefix, Class<?> functions) {
        FUNCTIONS.put(prefix, functions);
    }

    public Project getProject() {
        return project;
    }

    /**
     * The name attribute, else the element's name.
     */
    public String getName() {
        return element.hasAttribute("name") ? element.getAttribute("name") : element.getLocalName();
    }

    /**
     * "/AUTOSAR/TOP-LEVEL-PACKAGES/module/ELEMENTS" and the names from the module's root down.
     */
    public String getPath() {
        final StringBuilder names = new StringBuilder();
        for (Node n = element; n instanceof Element; n = n.getParentNode()) {
            names.insert(0, "/" + new DCtxt(project, (Element) n).getName());
        }
        return "/AUTOSAR/TOP-LEVEL-PACKAGES/" + element.getOwnerDocument().getDocumentElement().getLocalName()
                + "/ELEMENTS" + names;
    }

    private String text() {
        return element.getTextContent().trim();
    }

    private XPathFunction function(QName name, int arity) {
        final String prefix = name.getNamespaceURI().substring(NAMESPACE.length());
        if ("as".equals(prefix) && "modconf".equals(name.getLocalPart())) {
            return args -> {
                final DCtxt module = project.getModuleConfiguration(AbstractXPathFunctions.toString(args.get(0)));
                return module == null ? null : module.element;
            };
        }
        final Class<?> functions = FUNCTIONS.get(prefix);
        for (final Method method : functions == null ? new Method[0] : functions.getMethods()) {
            if (method.getName().equals(name.getLocalPart()) && method.getParameterCount() == arity + 1) {
                return args -> call(method, args);
            }
        }
        return null;
    }

    private Object call(Method method, List<?> args) throws XPathFunctionException {
        final List<Object> all = new ArrayList<>();
        all.add((CurrentContext) () -> this);
        all.addAll(args);
        try {
            return method.invoke(null, all.toArray());
        } catch (InvocationTargetException e) {
            throw new XPathFunctionException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new XPathFunctionException(e);
        }
    }

    /**
     * XPath 1.0 from this node, with the registered prefixes' functions.
     */
    public class XPathAccess {

        /**
         * The first node that the expression selects, or null.
         */
        public DCtxt get(String expression) {
            final List<DCtxt> all = getAll(expression);
            return all.isEmpty() ? null : all.get(0);
        }

        /**
         * The text of the first node that the expression selects, or null.
         */
        public String getValue(String expression) {
            final DCtxt node = get(expression);
            return node == null ? null : node.text();
        }

        /**
         * Every node that the expression selects, in document order.
         */
        public List<DCtxt> getAll(String expression) {
            final List<DCtxt> all = new ArrayList<>();
            try {
                final NodeList nodes = (NodeList) evaluate(expression, XPathConstants.NODESET);
                for (int i = 0; i < nodes.getLength(); i++) {
                    all.add(new DCtxt(project, (Element) nodes.item(i)));
                }
            } catch (XPathExpressionException e) {
                throw new IllegalArgumentException("XPath '" + expression + "' failed", e);
            }
            return all;
        }

        /**
         * The expression's value, of one of the XPathConstants types.
         */
        public Object evaluate(String expression, QName type) throws XPathExpressionException {
            final XPath xp = XPathFactory.newInstance().newXPath();
            xp.setNamespaceContext(new NamespaceContext() {
                @Override
                public String getNamespaceURI(String prefix) {
                    return prefix.isEmpty() ? XMLConstants.NULL_NS_URI : NAMESPACE + prefix;
                }

                @Override
                public String getPrefix(String namespaceURI) {
                    return null;
                }

                @Override
                public Iterator<String> getPrefixes(String namespaceURI) {
                    return null;
                }
            });
            xp.setXPathFunctionResolver(DCtxt.this::function);
            return xp.evaluate(expression, element, type);
        }
    }

    /**
     * This node's text, parsed.
     */
    public class Value {

        public boolean getBool() {
            return Boolean.parseBoolean(text());
        }

        public double getFloat() {
            return Double.parseDouble(text());
        }
    }
}
