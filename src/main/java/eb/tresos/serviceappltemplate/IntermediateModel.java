/*
 * Builds the view of the AUTOSAR model that generating the ServiceApplTemplate component type
 * needs. The constructor locates the project's system and ECU instance, reads the configuration
 * and hands both to a SystemModelReader; the instance methods then answer queries by delegating to
 * that reader and the config. The central chain collects the assembly connectors around the
 * service component prototype. From them it derives the service ports already wired to a component
 * other than an earlier generated template, and subtracts those from each port category to give
 * the ports still to implement. Static helpers build slash-separated AUTOSAR paths and hashed
 * short names for runnables, events and access points.
 */
package eb.tresos.serviceappltemplate;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.launcher2.api.project.Project;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.util.Pair;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.ProjectAccess;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.genericstructure.generaltemplateclasses.arpackage.IARPackage;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IAbstractProvidedPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IAbstractRequiredPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IRPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.IAssemblySwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ICompositionSwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.IDelegationSwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwConnector;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs.IPPortInCompositionInstanceRef;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.instancerefs.IRPortInCompositionInstanceRef;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.dataprototypes.IVariableDataPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerOperation;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IPortInterface;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.IRootSwCompositionPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.ISystem;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.fibex.fibexcore.coretopology.IEcuInstance;

import eb.tresos.serviceappltemplate.util.ShortNameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;

/**
 * Gives access to the system model and configuration data used for
 * generating the ServiceApplTemplate SwComponentType, and contains static
 * functions and strings for building paths and short names.
 */
public class IntermediateModel {

	private static final String AUTOSAR_VERSION_UPDATE = "2";
	private static final String AUTOSAR_VERSION_MINOR = "2";
	private static final String AUTOSAR_VERSION_MAJOR = "4";

	/**
	 * Suffixes appended to the configured type name in the constructor, e.g. name Foo gives Foo_IB
	 * and Foo_Impl.
	 */
	private static final String SW_COMPONENT_INTERNAL_BEHAVIOUR_SUFFIX = "_IB";
	private static final String SW_COMPONENT_IMPLEMENTATION_SUFFIX = "_Impl";

	/**
	 * Prefixes that begin each name built by the create*Name helpers, followed by the port short
	 * name and a hash.
	 */
	private static final String SW_COMPONENT_RUNNABLE_PREFIX = "Runnable";
	private static final String SW_COMPONENT_OPERATION_INVOKED_EVENT_PREFIX = "OIE";
	private static final String SW_COMPONENT_TIMING_EVENT_PREFIX = "TE";
	private static final String SW_COMPONENT_SYNCHRONOUS_SERVER_CALL_POINT_PREFIX = "SSCP";
	private static final String SW_COMPONENT_DATA_RECEIVE_POINT_PREFIX = "DRP";
	private static final String SW_COMPONENT_DATA_SEND_POINT_PREFIX = "DSP";

	/**
	 * Second path segment after the ServiceApplTemplate package, so generated types live under
	 * /ServiceApplTemplate/SwComponentTypes.
	 */
	private static final String SW_COMPONENT_TYPE_PACKAGE = "SwComponentTypes";

	private static final String SERVICE_APPL_TEMPLATE_PACKAGE_NAME = "ServiceApplTemplate";

	/**
	 * Derived once in the constructor and final, so they stay fixed for this instance;
	 * getSwComponentTypeName instead reads the config on each call.
	 */
	private final String serviceApplTemplateSwComponentPrototypeName;
	private final String serviceApplTemplateSwComponentPrototypeInternalBehaviourName;
	private final String serviceApplTemplateSwComponentPrototypeImplementationName;

	public static boolean isDuplicateArPackage = false; 
	
	/**
	 * Set only in the constructor; the instance queries reach the model and configuration through
	 * these two readers.
	 */
	private SystemModelReader modelReader;
	private ConfigReader configReader;

	/**
	 * Joins components into an absolute path, inserting a slash only before components that do not
	 * already start with one, so ("A", "/B") and ("A", "B") both give "/A/B". An empty argument
	 * list yields "/", and a null element throws NullPointerException at startsWith.
	 */
	public static String createPath(String... pathComponents) {
		if (pathComponents == null) {
			throw new NullPointerException("pathComponents must not be null");
		}

		final StringBuilder sb = new StringBuilder();
		for (final String s : pathComponents) {
			if (!s.startsWith("/")) {
				sb.append("/");
			}
			sb.append(s);
		}

		final String path = sb.toString();
		return path.isEmpty() ? "/" : path;
	}

	/**
	 * Wraps DataModelAccess.getASPath so callers get either a non-null path or an exception, never
	 * a null to carry into later string building.
	 */
	public static String getASPathChecked(IEntity entity) {
		if (entity == null) {
			throw new NullPointerException("entity must not be null");
		}
		final String path = DataModelAccess.getASPath(entity);
		if (path == null) {
			throw new NullPointerException(
					"getASPathChecked() returned null, which is unexpected");
		}
		return path;
	}

	public IntermediateModel(DCtxt context, String serviceApplTemplateSwComponentTypeName) {
		if (context == null) {
			throw new NullPointerException("context must not be null");
		}
		
		if (serviceApplTemplateSwComponentTypeName == null) {
			throw new NullPointerException("outputSwComponentTemplateName must not be null");
		}
		
		// No selection dialog is shown, so the lookup must resolve the system and ECU instance on
		// its own; failure details land in returnStatus, which only feeds the exception message.
		String projectName = Project.get(context).getName();
		boolean showSelectionDialog = false;
		final APIOperationStatus returnStatus = APIOperationStatus.getOkStatus();
		final Pair<IEntity, IEntity> systemAndEcuInstance = ProjectAccess
				.getSystemAndEcuInstance(projectName, IAUTOSAR.class, showSelectionDialog, returnStatus);

		if (systemAndEcuInstance == null) {
			throw new RuntimeException("getSystemAndEcuInstance failed with APIOperationStatus message " + returnStatus.toString());
		}
		
		// ConfigReader comes first because the SystemModelReader built below needs the configured
		// service prototype path.
		configReader = new ConfigReader(context, serviceApplTemplateSwComponentTypeName);
		
		// The pair holds the system first and the ECU instance last; the casts throw
		// ClassCastException if the entities are of other types.
		IEcuInstance ecuInstance = (IEcuInstance)systemAndEcuInstance.getLast(); 
		ISystem system = (ISystem)systemAndEcuInstance.getFirst();
		
		// The AUTOSAR root comes from the context rather than from the pair, and is later used to
		// resolve paths such as that of the existing generated type.
		IAUTOSAR autosarRoot = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, context);
		
		modelReader = new SystemModelReader(autosarRoot, system, ecuInstance, configReader.getServiceSwComponentPrototypePath());
		
		final String generatedSwComponentTypeName = configReader.getServiceApplTemplateSwComponentTypeName();
		
		// All three names derive from the configured type name, not directly from the constructor
		// argument; e.g. Foo gives Foo, Foo_IB and Foo_Impl.
		this.serviceApplTemplateSwComponentPrototypeName =  generatedSwComponentTypeName;
		this.serviceApplTemplateSwComponentPrototypeInternalBehaviourName = generatedSwComponentTypeName + SW_COMPONENT_INTERNAL_BEHAVIOUR_SUFFIX;
		this.serviceApplTemplateSwComponentPrototypeImplementationName = generatedSwComponentTypeName + SW_COMPONENT_IMPLEMENTATION_SUFFIX;
	}
	
	/**
	 * Keeps the assembly connectors of the service prototype's parent composition that have at
	 * least one end on a port of the service component type. Either end may be missing: each
	 * lookup step yields null instead of throwing, and a null type never matches.
	 */
	Collection<IAssemblySwConnector> getAssemblyConnectorsWithTargetServiceSwc(){
		final Collection<IAssemblySwConnector> connectors = getServiceSwcParentSwCompositionTypeAssemblyConnectors();
		final ArrayList<IAssemblySwConnector> connectorsOnlyServiceSwcTarget = new ArrayList<>();
		
		for(final IAssemblySwConnector c : connectors){
			final IRPortInCompositionInstanceRef requester = c.getRequester();
			final IPPortInCompositionInstanceRef provider = c.getProvider();
			IAbstractProvidedPortPrototype providerPort = provider != null ? provider.getTargetPPort() : null;
			IAbstractRequiredPortPrototype requesterPort = requester != null ? requester.getTargetRPort() : null;
			ISwComponentType requesterPortSwComponentType = requesterPort != null ? requesterPort.getSwComponentType() : null;
			ISwComponentType providerPortSwComponentType = providerPort != null ? providerPort.getSwComponentType() : null;
			
			
			// && binds tighter than ||, so this reads (provider end is the service type) or
			// (requester end is the service type).
			if(providerPortSwComponentType != null && getServiceSwComponentType().equals(providerPortSwComponentType) ||
					requesterPortSwComponentType != null && getServiceSwComponentType().equals(requesterPortSwComponentType)) {
				connectorsOnlyServiceSwcTarget.add(c);
			}
		}
		
		return connectorsOnlyServiceSwcTarget;
		
	}
	
	/**
	 * For each connector touching the service type, records the service-side port, skipping
	 * connectors tied to a previously generated template type; the ...ToImplement methods leave
	 * these ports out. A port reached by several connectors is added once per connector.
	 */
	Collection<IPortPrototype> getServicePortsAlreadyConnectedToSwComponentExceptServiceApplTemplate() {
		final Collection<IPortPrototype> connectedPortsWithoutConnectedToServiceApplTemplate = new ArrayList<>();
		
		for(final IAssemblySwConnector c : getAssemblyConnectorsWithTargetServiceSwc()){
			final IRPortInCompositionInstanceRef requester = c.getRequester();
			final IPPortInCompositionInstanceRef provider = c.getProvider();
			IAbstractProvidedPortPrototype providerPort = provider != null ? provider.getTargetPPort() : null;
			IAbstractRequiredPortPrototype requesterPort = requester != null ? requester.getTargetRPort() : null;
			ISwComponentType requesterPortSwComponentType = requesterPort != null ? requesterPort.getSwComponentType() : null;
			ISwComponentType providerPortSwComponentType = providerPort != null ? providerPort.getSwComponentType() : null;
			
			
			// Evaluated only when the provider type is known. The connector is then skipped if
			// either end belongs to the type found at getSwComponentTypePath, which is looked up
			// anew on each evaluation.
			if(providerPortSwComponentType != null && (providerPortSwComponentType.equals(getExistingServiceApplTemplateType()) || requesterPortSwComponentType != null && requesterPortSwComponentType.equals(getExistingServiceApplTemplateType()))) {
				continue; //skip connectors that point to a previously generated ServiceApplTemplate SwComponentType
			}

			// The provider end wins: if it is the service type, its port is recorded and the
			// requester end is not examined.
			if(getServiceSwComponentType().equals(providerPortSwComponentType)) {
				connectedPortsWithoutConnectedToServiceApplTemplate.add(providerPort);
			}else if(getServiceSwComponentType().equals(requesterPortSwComponentType)) {
				connectedPortsWithoutConnectedToServiceApplTemplate.add(requesterPort);
			}
		}
		
		return connectedPortsWithoutConnectedToServiceApplTemplate;
	}

	/**
	 * Resolves whatever type is already stored at the fixed generated-type path under the AUTOSAR
	 * root.
	 */
	private ISwComponentType getExistingServiceApplTemplateType() {
		return (ISwComponentType) DataModelAccess.getEntityByASPath(modelReader.getAutosarRoot(), getSwComponentTypePath());
	}

	/**
	 * For type name Foo this gives /ServiceApplTemplate/SwComponentTypes/Foo.
	 */
	public String getSwComponentTypePath() {
		return createPath(getServiceApplTemplatePackageName(), getSwComponentTypePackageName(), getSwComponentTypeName() );
	}

	/**
	 * Returns every assembly connector of the composition that contains the service prototype,
	 * whether or not it touches that prototype; callers filter further. Delegation connectors are
	 * dropped, and any other connector kind throws UnsupportedOperationException.
	 */
	public Collection<IAssemblySwConnector> getServiceSwcParentSwCompositionTypeAssemblyConnectors(){
		Collection<IAssemblySwConnector> assemblyConnectorsConnectedToServiceSwcPrototype = new ArrayList<>();
		
		final ISwComponentPrototype serviceSwComponentPrototype = modelReader.getServiceSwComponentPrototype();

		final ICompositionSwComponentType containingCompositionSwComponentType = serviceSwComponentPrototype.getCompositionSwComponentType();
		
		final Collection<? extends ISwConnector> connectors = containingCompositionSwComponentType.getConnectors().values();
		
		for(ISwConnector c : connectors) {
			if(c instanceof IAssemblySwConnector) {
				assemblyConnectorsConnectedToServiceSwcPrototype.add((IAssemblySwConnector)c);
			}else if(c instanceof IDelegationSwConnector) {
				continue;
			}else {
				throw new UnsupportedOperationException("unexpected connector type: " + c.getClass().toString());
			}
		}
		
		return assemblyConnectorsConnectedToServiceSwcPrototype;
	}

	/**
	 * Client-server required ports of the service component that are not already wired to another
	 * component. The ignore set is rebuilt on each call and held in a HashSet for fast lookups,
	 * while the output keeps the reader's port order.
	 */
	public Collection<IRPortPrototype> getServiceSwcClientServerRequiredPortPrototypesToImplement() {
		Collection<IRPortPrototype> requiredPortsFiltered = new ArrayList<>();
		
		final Collection<IPortPrototype> portsToIgnore = new HashSet<>(getServicePortsAlreadyConnectedToSwComponentExceptServiceApplTemplate());
		
		for(IRPortPrototype rp : modelReader.getServiceSwComponentRequiredClientServerPorts()) {
			if (!portsToIgnore.contains(rp)) {
				requiredPortsFiltered.add(rp);
			}
		}
		return requiredPortsFiltered;
	}


	/**
	 * Same filtering as the required-port variant, applied to provided client-server ports.
	 */
	public Collection<IPPortPrototype> getServiceSwcClientServerProvidedPortPrototypesToImplement() {
		Collection<IPPortPrototype> providedPortsFiltered = new ArrayList<>();
		
		final Collection<IPortPrototype> portsToIgnore = new HashSet<>(getServicePortsAlreadyConnectedToSwComponentExceptServiceApplTemplate());
		
		for(IPPortPrototype pp : modelReader.getServiceSwComponentProvidedClientServerPorts()) {
			if (!portsToIgnore.contains(pp)) {
				providedPortsFiltered.add(pp);
			}
		}
		
		return providedPortsFiltered;
	}

	/**
	 * Same filtering, applied to required sender-receiver ports.
	 */
	public Collection<IRPortPrototype> getServiceSwcSenderReceiverRequiredPortPrototypesToImplement() {
		Collection<IRPortPrototype> requiredPortsFiltered = new ArrayList<>();
		
		final Collection<IPortPrototype> portsToIgnore = new HashSet<>(getServicePortsAlreadyConnectedToSwComponentExceptServiceApplTemplate());
		
		for(IRPortPrototype rp : modelReader.getServiceSwComponentRequiredSenderReceiverPorts()) {
			if (!portsToIgnore.contains(rp)) {
				requiredPortsFiltered.add(rp);
			}
		}
		
		return requiredPortsFiltered;
	}


	/**
	 * Same filtering, applied to provided sender-receiver ports.
	 */
	public Collection<IPPortPrototype> getServiceSwcSenderReceiverProvidedPortPrototypesToImplement() {
		Collection<IPPortPrototype> providedPortsFiltered = new ArrayList<>();
		
		final Collection<IPortPrototype> portsToIgnore = new HashSet<>(getServicePortsAlreadyConnectedToSwComponentExceptServiceApplTemplate());
		
		for(IPPortPrototype pp : modelReader.getServiceSwComponentProvidedSenderReceiverPorts()) {
			if (!portsToIgnore.contains(pp)) {
				providedPortsFiltered.add(pp);
			}
		}
		
		return providedPortsFiltered;
	}

	public String getSwComponentTypePackageName() {
		return SW_COMPONENT_TYPE_PACKAGE;
	}

	public String getSwComponentTypeName() {
		return configReader.getServiceApplTemplateSwComponentTypeName();
	}

	/**
	 * Walks from the system to the root composition prototype, then to its composition type and
	 * that type's package, turning a null at any step into a RuntimeException. This is the root
	 * composition's package, which can differ from that of the composition holding the service
	 * prototype, used by getCompositionSwComponentTypePath.
	 */
	public String getCompositionSwComponentTypePackageName() {
		final ISystem system = modelReader.getSystem();
		final IRootSwCompositionPrototype rootSwComposition = system != null ? system.getRootSoftwareComposition() : null;
		final ICompositionSwComponentType swCompositionType = rootSwComposition != null ? rootSwComposition.getSoftwareComposition() : null;
		final IARPackage arPackage = swCompositionType != null ? swCompositionType.getARPackage() : null;
		
		if(arPackage == null){
			throw new RuntimeException("unexpected: could not obtain ArPackage for the RootSwComposition");
		}
		
		return arPackage.getShortName();
	}

	/**
	 * Throws RuntimeException when there is no system or it has no root composition, so the two
	 * getters below can dereference the result directly.
	 */
	public IRootSwCompositionPrototype getRootSwCompositionPrototype() {
		final ISystem system = modelReader.getSystem();
		final IRootSwCompositionPrototype rootSwComposition = system != null ? system.getRootSoftwareComposition() : null;
		
		if(rootSwComposition == null){
			throw new RuntimeException("unexpected: could not obtain RootSwComposition for the system");
		}
		
		return rootSwComposition;
	}

	public String getRootSwCompositionPrototypeName() {
		return getRootSwCompositionPrototype().getShortName();
	}

	public ICompositionSwComponentType getRootSwCompositionType() {
		return getRootSwCompositionPrototype().getSoftwareComposition();
	}

	/**
	 * Refers to the composition that directly contains the service prototype, unlike
	 * getCompositionSwComponentTypePackageName, which uses the root composition.
	 */
	public String getCompositionSwComponentTypePath(){
		return getASPathChecked(getServiceSwComponentPrototype().getCompositionSwComponentType());
	}

	public String getCompositionSwComponentTypeName() {
		return getServiceSwComponentPrototype().getCompositionSwComponentType().getShortName();
	}

	public String getSystemPackageName() {
		return modelReader.getSystem().getARPackage().getShortName();
	}

	public String getSystemName() {
		return modelReader.getSystem().getShortName();
	}

	public String getSystemPath() {
		return getASPathChecked(modelReader.getSystem());
	}

	public String getServiceSwComponentPrototypeName() {
		return getServiceSwComponentPrototype().getShortName();
	}

	public String getServiceApplTemplateSwComponentPrototypeName() {
		return serviceApplTemplateSwComponentPrototypeName;
	}

	public String getServiceApplTemplateSwComponentPrototypeInternalBehaviourName() {
		return serviceApplTemplateSwComponentPrototypeInternalBehaviourName;
	}

	public String getServiceApplTemplateSwComponentPrototypeImplementationName() {
		return serviceApplTemplateSwComponentPrototypeImplementationName;
	}

	/**
	 * For type name Foo this gives /ServiceApplTemplate/SwComponentTypes/Foo/Foo_IB, nesting the
	 * internal behaviour under the type path.
	 */
	public String getServiceApplTemplateSwComponentPrototypeInternalBehaviourPath() {
		return createPath(getServiceApplTemplatePackageName(), getSwComponentTypePackageName(), getSwComponentTypeName(),
				getServiceApplTemplateSwComponentPrototypeInternalBehaviourName());
	}

	public ISwComponentType getServiceSwComponentType() {
		return modelReader.getServiceSwComponentType();
	}

	public ISwComponentPrototype getServiceSwComponentPrototype() {
		return modelReader.getServiceSwComponentPrototype();
	}

	public ISystem getSystem() {
		return modelReader.getSystem();
	}

	public IEcuInstance getEcuInstance() {
		return modelReader.getEcuInstance();
	}

	/**
	 * Returns the three namespace attributes for an ARXML root element, joined by single spaces,
	 * with the schema location naming the AUTOSAR 4-2-2 schema file.
	 */
	public String createArxmlNameSpaceString() {
		final String schemaInstance = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
		final String xmlNameSpace = "xmlns=\"http://autosar.org/schema/r4.0\"";
		final String schemaLocation = "xsi:schemaLocation=\"http://autosar.org/schema/r4.0 AUTOSAR_4-2-2.xsd\"";
		
		return  schemaInstance + " " + xmlNameSpace + " " + schemaLocation;
	}

	public String getServiceApplTemplatePackageName() {
		return SERVICE_APPL_TEMPLATE_PACKAGE_NAME;
	}

	/**
	 * Builds Runnable_<port>_<hash>, hashing the port, interface and operation short names
	 * concatenated, so two operations on one port get different names; the result then passes
	 * through getHashOnDemand.
	 */
	public static String createRunnableName(IRPortPrototype rPortPrototype, IPortInterface interf, IClientServerOperation operationPrototype) {
		final String runnableName = String.format("%s_%s_%s", SW_COMPONENT_RUNNABLE_PREFIX, rPortPrototype.getShortName(), ShortNameUtil.getHash(rPortPrototype.getShortName() + interf.getShortName() + operationPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(runnableName);
	}

	/**
	 * Overload for provided ports; given the same short names it yields the same name as the
	 * required-port variant.
	 */
	public static String createRunnableName(IPPortPrototype pPortPrototype, IPortInterface interf, IClientServerOperation operationPrototype) {
		final String runnableName = String.format("%s_%s_%s", SW_COMPONENT_RUNNABLE_PREFIX, pPortPrototype.getShortName(), ShortNameUtil.getHash(pPortPrototype.getShortName() + interf.getShortName() + operationPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(runnableName);
	}

	/**
	 * Same scheme with prefix TE, derived from a provided port.
	 */
	public static String createTimingEventName(IPPortPrototype pPortPrototype, IPortInterface interf, IClientServerOperation operationPrototype) {
		final String timingEventName = String.format("%s_%s_%s", SW_COMPONENT_TIMING_EVENT_PREFIX, pPortPrototype.getShortName(), ShortNameUtil.getHash(pPortPrototype.getShortName() + interf.getShortName() + operationPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(timingEventName);
	}

	/**
	 * Same scheme with prefix OIE, derived from a required port.
	 */
	public static String createOperationInvokedEventName(IRPortPrototype rPortPrototype, IPortInterface interf, IClientServerOperation operationPrototype) {
		final String operationInvokedEventName = String.format("%s_%s_%s", SW_COMPONENT_OPERATION_INVOKED_EVENT_PREFIX, rPortPrototype.getShortName(), ShortNameUtil.getHash(rPortPrototype.getShortName() + interf.getShortName() + operationPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(operationInvokedEventName);
	}

	/**
	 * Same scheme with prefix SSCP, derived from a provided port.
	 */
	public static String createSynchronousServerCallPointName(IPPortPrototype pPortPrototype, IPortInterface interf, IClientServerOperation operationPrototype) {
		final String syncServerCallPointName = String.format("%s_%s_%s", SW_COMPONENT_SYNCHRONOUS_SERVER_CALL_POINT_PREFIX, pPortPrototype.getShortName(), ShortNameUtil.getHash(pPortPrototype.getShortName() + interf.getShortName() + operationPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(syncServerCallPointName);
	}

	/**
	 * Prefix DRP over a provided port, hashing a data element's short name in place of an
	 * operation's.
	 */
	public static String createDataReceivePointName(IPPortPrototype pPortPrototype, IPortInterface interf, IVariableDataPrototype variableDataPrototype) {
		final String dataReceivePointName = String.format("%s_%s_%s", SW_COMPONENT_DATA_RECEIVE_POINT_PREFIX, pPortPrototype.getShortName(), ShortNameUtil.getHash(pPortPrototype.getShortName() + interf.getShortName() + variableDataPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(dataReceivePointName);
	}

	/**
	 * Prefix DSP over a required port and a data element.
	 */
	public static String createDataSendPointName(IRPortPrototype rPortPrototype, IPortInterface interf, IVariableDataPrototype variableDataPrototype) {
		final String dataSendPointName = String.format("%s_%s_%s", SW_COMPONENT_DATA_SEND_POINT_PREFIX, rPortPrototype.getShortName(), ShortNameUtil.getHash(rPortPrototype.getShortName() + interf.getShortName() + variableDataPrototype.getShortName()));
		return ShortNameUtil.getHashOnDemand(dataSendPointName);
	}

	/**
	 * Composition prototypes between the root composition and the service prototype, in the order
	 * the reader's ancestor walk returns them, with the root excluded.
	 */
	public Deque<ISwComponentPrototype> getIntermediateLayerCompositionPrototypes(){
		return modelReader.getAncestorCompositionPrototypesExceptRoot(getServiceSwComponentPrototype());
	}

	/**
	 * Each flag reads the boolean value of the matching configuration entry at call time.
	 */
	public boolean isGenerateAssemblyConnectors() {
		return configReader.getGenerateAssemblyConnectors().var.getBool();
	}

	public boolean isGenerateClientServerPPort() {
		return configReader.getClientServerPPort().var.getBool();
	}

	public boolean isGenerateClientServerRPort() {
		return configReader.getClientServerRPort().var.getBool();
	}

	public boolean isGenerateSenderReceiverPPort() {
		return configReader.getSenderReceiverPPort().var.getBool();
	}

	public boolean isGenerateSenderReceiverRPort() {
		return configReader.getSenderReceiverRPort().var.getBool();
	}

	/**
	 * The first call only probes whether the period is configured: a RuntimeException there means
	 * no period and yields null. The second call reads the float, and any exception it throws
	 * propagates.
	 */
	public Double getPeriodForTimingEvent() {
		try {
			configReader.getPeriodForTimingEvent();
		}catch(final RuntimeException e){
			return null;
		}
		
		return configReader.getPeriodForTimingEvent().var.getFloat();
	}

}
