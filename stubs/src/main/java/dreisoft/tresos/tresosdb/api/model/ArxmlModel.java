// Stand-in for the host's AUTOSAR model (see README): reads a project folder's ARXML files.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.genericstructure.generaltemplateclasses.arpackage.IARPackage;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IRPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IServiceSwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.IAssemblySwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ICompositionSwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.IDelegationSwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.dataprototypes.IVariableDataPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerInterface;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerOperation;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IPortInterface;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.ISenderReceiverInterface;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.IRootSwCompositionPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.ISystem;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.fibex.fibexcore.coretopology.IEcuInstance;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The AUTOSAR model of every *.arxml file directly in a project folder. Each element with a
 * SHORT-NAME is one entity per AUTOSAR path, however many files hold it, answered by a proxy of
 * the interface that its tag names.
 */
public class ArxmlModel implements IAUTOSAR {

    /**
     * The interface of each tag that has one of its own.
     */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    /**
     * The child element that each member reads: a container for a map, a reference or an
     * instance ref.
     */
    private static final Map<String, String> MEMBERS = new HashMap<>();

    static {
        TYPES.put("AR-PACKAGE", IARPackage.class);
        TYPES.put("SYSTEM", ISystem.class);
        TYPES.put("ECU-INSTANCE", IEcuInstance.class);
        TYPES.put("ROOT-SW-COMPOSITION-PROTOTYPE", IRootSwCompositionPrototype.class);
        TYPES.put("COMPOSITION-SW-COMPONENT-TYPE", ICompositionSwComponentType.class);
        TYPES.put("SERVICE-SW-COMPONENT-TYPE", IServiceSwComponentType.class);
        TYPES.put("SW-COMPONENT-PROTOTYPE", ISwComponentPrototype.class);
        TYPES.put("P-PORT-PROTOTYPE", IPPortPrototype.class);
        TYPES.put("R-PORT-PROTOTYPE", IRPortPrototype.class);
        TYPES.put("ASSEMBLY-SW-CONNECTOR", IAssemblySwConnector.class);
        TYPES.put("DELEGATION-SW-CONNECTOR", IDelegationSwConnector.class);
        TYPES.put("CLIENT-SERVER-INTERFACE", IClientServerInterface.class);
        TYPES.put("SENDER-RECEIVER-INTERFACE", ISenderReceiverInterface.class);
        TYPES.put("CLIENT-SERVER-OPERATION", IClientServerOperation.class);
        TYPES.put("VARIABLE-DATA-PROTOTYPE", IVariableDataPrototype.class);
        MEMBERS.put("getRootSoftwareComposition", "ROOT-SOFTWARE-COMPOSITIONS");
        MEMBERS.put("getSoftwareComposition", "SOFTWARE-COMPOSITION-TREF");
        MEMBERS.put("getComponents", "COMPONENTS");
        MEMBERS.put("getConnectors", "CONNECTORS");
        MEMBERS.put("getPorts", "PORTS");
        MEMBERS.put("getPortGroups", "PORT-GROUPS");
        MEMBERS.put("getType", "TYPE-TREF");
        MEMBERS.put("getProvidedInterface", "PROVIDED-INTERFACE-TREF");
        MEMBERS.put("getRequiredInterface", "REQUIRED-INTERFACE-TREF");
        MEMBERS.put("getProvider", "PROVIDER-IREF");
        MEMBERS.put("getRequester", "REQUESTER-IREF");
        MEMBERS.put("getTargetPPort", "TARGET-P-PORT-REF");
        MEMBERS.put("getTargetRPort", "TARGET-R-PORT-REF");
        MEMBERS.put("getOperations", "OPERATIONS");
        MEMBERS.put("getDataElements", "DATA-ELEMENTS");
    }

    private final Map<String, Entity> entities = new LinkedHashMap<>();

    /**
     * Reads the folder's *.arxml files in the order of their names.
     */
    public ArxmlModel(File folder) throws Exception {
        final File[] files = folder.listFiles((dir, name) -> name.endsWith(".arxml"));
        Arrays.sort(files);
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        for (final File file : files) {
            collect(factory.newDocumentBuilder().parse(file).getDocumentElement(), "");
        }
    }

    private void collect(Element element, String path) {
        final String shortName = text(child(element, "SHORT-NAME"));
        if (shortName != null) {
            path = path + "/" + shortName;
            entities.computeIfAbsent(path, p -> new Entity(p, typeOf(element.getLocalName()))).elements.add(element);
        }
        for (final Element child : children(element)) {
            collect(child, path);
        }
    }

    private static Class<?> typeOf(String tag) {
        final Class<?> type = TYPES.get(tag);
        if (type != null) {
            return type;
        }
        if (tag.endsWith("-SW-COMPONENT-TYPE")) {
            return ISwComponentType.class;
        }
        if (tag.endsWith("-SW-CONNECTOR")) {
            return ISwConnector.class;
        }
        return tag.endsWith("-INTERFACE") ? IPortInterface.class : IEntity.class;
    }

    /**
     * The entity at the AUTOSAR path, or null.
     */
    IEntity get(String path) {
        final Entity entity = entities.get(path);
        return entity == null ? null : (IEntity) entity.proxy;
    }

    /**
     * Every entity of the tag, in document order.
     */
    List<IEntity> getAll(String tag) {
        final List<IEntity> all = new ArrayList<>();
        for (final Entity entity : entities.values()) {
            if (tag.equals(entity.elements.get(0).getLocalName())) {
                all.add((IEntity) entity.proxy);
            }
        }
        return all;
    }

    /**
     * The AUTOSAR path of an entity of this model.
     */
    static String pathOf(IEntity entity) {
        return ((Entity) Proxy.getInvocationHandler(entity)).path;
    }

    private static List<Element> children(Element element) {
        final List<Element> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        return children;
    }

    private static Element child(Element element, String tag) {
        for (final Element child : children(element)) {
            if (tag.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * One entity, or an instance ref (then without a path), and the elements that define it.
     */
    private final class Entity implements InvocationHandler {
        private final String path;
        private final List<Element> elements = new ArrayList<>();
        private final Object proxy;

        Entity(String path, Class<?> type) {
            this.path = path;
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            final String name = method.getName();
            switch (name) {
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return path;
            case "getShortName":
                return path.substring(path.lastIndexOf('/') + 1);
            case "getARPackage":
            case "getCompositionSwComponentType":
            case "getSwComponentType":
                return get(path.substring(0, path.lastIndexOf('/')));
            case "getInterface":
                final Object provided = reference("PROVIDED-INTERFACE-TREF");
                return provided != null ? provided : reference("REQUIRED-INTERFACE-TREF");
            case "getRootSoftwareComposition":
                return map(MEMBERS.get(name)).values().stream().findFirst().orElse(null);
            default:
                final String tag = MEMBERS.get(name);
                if (method.getReturnType() == Map.class) {
                    return map(tag);
                }
                if (tag.endsWith("-IREF")) {
                    final Element iref = first(tag);
                    if (iref == null) {
                        return null;
                    }
                    final Entity instanceRef = new Entity(null, method.getReturnType());
                    instanceRef.elements.add(iref);
                    return instanceRef.proxy;
                }
                return reference(tag);
            }
        }

        private Element first(String tag) {
            for (final Element element : elements) {
                final Element child = child(element, tag);
                if (child != null) {
                    return child;
                }
            }
            return null;
        }

        private IEntity reference(String tag) {
            final String target = text(first(tag));
            return target == null ? null : get(target);
        }

        /**
         * The entities in the container of that tag, of every element, by short name.
         */
        private Map<String, Object> map(String tag) {
            final Map<String, Object> map = new LinkedHashMap<>();
            for (final Element element : elements) {
                final Element container = child(element, tag);
                for (final Element child : container == null ? new ArrayList<Element>() : children(container)) {
                    final String shortName = text(child(child, "SHORT-NAME"));
                    if (shortName != null) {
                        map.put(shortName, get(path + "/" + shortName));
                    }
                }
            }
            return map;
        }
    }
}
