/*
 * Reads a service software component and its surroundings out of an AUTOSAR system model, given
 * the model root, a system, an ECU instance and the AUTOSAR path of the component prototype. The
 * prototype is looked up by that path on each request. Its type's ports are split first by
 * interface kind (client-server or sender-receiver) and then into IPPortPrototype and
 * IRPortPrototype instances. Each of these six lists is built on its first request and kept in a
 * field. A separate recursive search walks the system's root composition to list the composition
 * prototypes that enclose a given prototype.
 */
package eb.tresos.serviceappltemplate;

import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IRPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ICompositionSwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerInterface;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.ISenderReceiverInterface;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.IRootSwCompositionPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.ISystem;
import dreisoft.tresos.tresosdb.api.model.v2.systemtemplate.fibex.fibexcore.coretopology.IEcuInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;

public class SystemModelReader {
	
	private final IAUTOSAR autosarRoot;
	private final IEcuInstance ecuInstance;
	private final ISystem system;
	private String serviceSwComponentPrototypePath;
	
	/**
	 * Lazily filled caches, where null means not yet computed. The two unsplit lists feed the four
	 * split lists, so the split getters fill the unsplit ones first. Once set, a cache is never
	 * reset, so model changes made after the first call are not seen.
	 */
	private Collection<IPortPrototype> serviceSwComponentClientServerPorts = null;
	private Collection<IPortPrototype> serviceSwComponentSenderReceiverPorts  = null;
	private Collection<IPPortPrototype> serviceSwComponentClientServerPortsProvided = null;
	private Collection<IRPortPrototype> serviceSwComponentClientServerPortsRequired = null;
	private Collection<IPPortPrototype> serviceSwComponentSenderReceiverPortsProvided = null;
	private Collection<IRPortPrototype> serviceSwComponentSenderReceiverPortsRequired = null;

	public ISystem getSystem() {
		return system;
	}

	
	/** returns the set of parent composition prototypes. This is
	 * the list of composition prototypes which
	 * <ul>
	 * <li> contain the given leafPrototype, or
	 * <li> contain a composition prototype which contains leafPrototype (which then again can be either
	 * <ul>
	 * <li> a non-composition type prototype or</li>
	 * <li> a composition type prototype which contains the next leaf prototype...</li>
	 * </ul> 
	 * </ul>
	 * List is ordered from the topmost level below the RootSwCompositionPrototype down to the 1st level
	 * above leaf, excluding RootSwCompositionPrototype. If leafPrototype is contained in the
	 * RootSwCompositionPrototype, an empty list is returned.<br/> 
	 * leafPrototype itself is not part of the list.
	 * @param leafPrototype
	 * @return list of parent compositions, as deque
	 */
	public Deque<ISwComponentPrototype> getAncestorCompositionPrototypesExceptRoot(
			ISwComponentPrototype leafPrototype) {
		// getParentCompositions fills this front-first as its recursion unwinds, so the outermost
		// composition ends up at the head.
		Deque<ISwComponentPrototype> compositionList = new LinkedList<ISwComponentPrototype>();
		IRootSwCompositionPrototype rootCompositionSwCompositionPrototype = system.getRootSoftwareComposition();
		// Without a root composition there is no tree to search, so the call fails here with a
		// message instead of at the dereference below.
		if (rootCompositionSwCompositionPrototype==null) {
			throw new NullPointerException("system.getRootSoftwareComposition() returned null");
		}
		// The search stops at the first top-level prototype whose subtree holds the leaf. Example:
		// the root holds C1, C1's type holds C2, and C2's type holds L. The call on C1 recurses
		// into C2 and finds L, then C2 and then C1 are added at the front, giving [C1, C2].
		for (ISwComponentPrototype currSwCompPrototype : rootCompositionSwCompositionPrototype.getSoftwareComposition().getComponents().values()) {
			if (getParentCompositions(currSwCompPrototype, leafPrototype, compositionList)) {
				break;
			}
		}
		// An empty list has two causes: the leaf sits directly in the root composition, which is
		// valid and gives an empty result, or it is not in the tree at all. Checking the root's
		// direct components tells them apart.
		if (compositionList.isEmpty())
		{
			if (!rootCompositionSwCompositionPrototype.getSoftwareComposition().getComponents().values().contains(leafPrototype)) {
				throw new IllegalArgumentException("leafPrototype is not part of subtree of RootSwCompositionProtype "+rootCompositionSwCompositionPrototype.getShortName());
			}
		}
		return compositionList;
	}
	
	
	/**
	 * recursive function, recursively called by
	 * {@link #getAncestorCompositionPrototypesExceptRoot(ISwComponentPrototype)}.
	 * Tells if leafPrototype is rootPrototype or part of its subtree, and if leafPrototype is
	 * contained below rootPrototype, adds rootPrototype to the front of compositionList. 
	 * @param rootPrototype 
	 * @param leafPrototype
	 * @param compositionList
	 * @return true if leafPrototype is rootPrototype or part of its subtree, false otherwise
	 */
	private boolean getParentCompositions(ISwComponentPrototype rootPrototype,
			ISwComponentPrototype leafPrototype,
			Deque<ISwComponentPrototype> compositionList) {
		// This is an identity comparison, so the leaf must be the very same model object, not an
		// equal one.
		if (rootPrototype==leafPrototype) {
			// base case: we have found leaf element
			return true;
		} else if (rootPrototype.getType() instanceof ICompositionSwComponentType) {
			// Only composition types have children; any other prototype that is not the leaf ends
			// its branch with false.
			ICompositionSwComponentType compositionType = (ICompositionSwComponentType)rootPrototype.getType();
			for (ISwComponentPrototype componentPrototype : compositionType.getComponents().values()) {
				// The search is depth-first, and the first hit ends the loop. This prototype is
				// added to the front only after its descendants have added themselves, which keeps
				// the outermost composition first.
				if (getParentCompositions(componentPrototype, leafPrototype, compositionList)) {
					// search for container which contains leafPrototype was successful
					compositionList.addFirst(rootPrototype);
					return true;
				}
			}
		}
		// search for container which contains leafPrototype was not successful here
		return false;
	}


	public ISwComponentPrototype getServiceSwComponentPrototype() {
		// The path is resolved anew on every call, not cached. An element at the path that is not
		// an ISwComponentPrototype fails the cast with a ClassCastException.
		ISwComponentPrototype serviceSwComponentPrototype =  (ISwComponentPrototype) DataModelAccess.getEntityByASPath(autosarRoot, serviceSwComponentPrototypePath);
		if (serviceSwComponentPrototype == null) {
			throw new NullPointerException("SwComponentPrototype at AUTOSAR path '"+serviceSwComponentPrototypePath+"' could not be found");
		}
		return serviceSwComponentPrototype;
	}

	public ISwComponentType getServiceSwComponentType() {
		// This goes through the path lookup each time, so it throws the same NullPointerException
		// when the path does not resolve.
		return getServiceSwComponentPrototype().getType();
	}


	public Collection<IPortPrototype> getServiceSwComponentClientServerPorts() {
		if (serviceSwComponentClientServerPorts == null) {
			// Any port group makes the call throw before the cache is built, so the field stays
			// null and every later call throws again.
			if (getServiceSwComponentType().getPortGroups().size()!=0) {
				throw new UnsupportedOperationException("handling of PortGroups not implemented yet");
			}
			serviceSwComponentClientServerPorts = new ArrayList<IPortPrototype>();
			// Only ports whose interface is an IClientServerInterface are kept. The list follows
			// the iteration order of the map's values.
			Map<String, ? extends IPortPrototype> serviceSwcPorts = getServiceSwComponentType().getPorts(); 
			for (IPortPrototype portPrototype : serviceSwcPorts.values()) {
				if (portPrototype.getInterface() instanceof IClientServerInterface) {
					serviceSwComponentClientServerPorts.add(portPrototype);
				}
			}
		}
		return serviceSwComponentClientServerPorts;
	}


	public Collection<IPortPrototype> getServiceSwComponentSenderReceiverPorts() {
		if (serviceSwComponentSenderReceiverPorts == null) {
			if (getServiceSwComponentType().getPortGroups().size()!=0) {
				throw new UnsupportedOperationException("handling of PortGroups not implemented yet");
			}
			serviceSwComponentSenderReceiverPorts = new ArrayList<IPortPrototype>();
			// This is the same scan as the client-server getter, keeping only ports with an
			// ISenderReceiverInterface. Ports with other interface kinds appear in neither list.
			Map<String, ? extends IPortPrototype> serviceSwcPorts = getServiceSwComponentType().getPorts(); 
			for (IPortPrototype portPrototype : serviceSwcPorts.values()) {
				if (portPrototype.getInterface() instanceof ISenderReceiverInterface) {
					serviceSwComponentSenderReceiverPorts.add(portPrototype);
				}
			}
		}
		return serviceSwComponentSenderReceiverPorts;
	}

	
	public Collection<IPPortPrototype> getServiceSwComponentProvidedClientServerPorts() {
		if (serviceSwComponentClientServerPortsProvided == null) {
			// This builds on the cached client-server list, so that getter's port-group check and
			// filter apply here too; of those ports, only IPPortPrototype instances are kept.
			final Collection<IPortPrototype> ports = getServiceSwComponentClientServerPorts();
			serviceSwComponentClientServerPortsProvided = new ArrayList<IPPortPrototype>();
			for (IPortPrototype portPrototype : ports) {
				if (portPrototype instanceof IPPortPrototype) {
					serviceSwComponentClientServerPortsProvided.add((IPPortPrototype)portPrototype);
				}
				// Every port in the source list must have a client-server interface; otherwise the
				// call ends with an UnsupportedOperationException naming the port and its
				// interface class.
				if (!(portPrototype.getInterface() instanceof IClientServerInterface)) {
					throw new UnsupportedOperationException("unexpected interface type for port "+portPrototype.getShortName()+": "+
							portPrototype.getInterface().getClass().toString()+" (expected IClientServerInterface)");
				}
			}
		}
		return serviceSwComponentClientServerPortsProvided;
	}

	
	public Collection<IRPortPrototype> getServiceSwComponentRequiredClientServerPorts() {
		if (serviceSwComponentClientServerPortsRequired == null) {
			// This mirrors the provided variant over the same source list but keeps
			// IRPortPrototype instances, so a port of neither kind appears in neither result.
			final Collection<IPortPrototype> ports = getServiceSwComponentClientServerPorts();
			serviceSwComponentClientServerPortsRequired = new ArrayList<IRPortPrototype>();
			for (IPortPrototype portPrototype : ports) {
				if (portPrototype instanceof IRPortPrototype) {
					serviceSwComponentClientServerPortsRequired.add((IRPortPrototype)portPrototype);
				}
				if (!(portPrototype.getInterface() instanceof IClientServerInterface)) {
					throw new UnsupportedOperationException("unexpected interface type for port "+portPrototype.getShortName()+": "+
							portPrototype.getInterface().getClass().toString()+" (expected IClientServerInterface)");
				}
			}
		}
		return serviceSwComponentClientServerPortsRequired;
	}

	
	public Collection<IPPortPrototype> getServiceSwComponentProvidedSenderReceiverPorts() {
		if (serviceSwComponentSenderReceiverPortsProvided == null) {
			// This splits the cached sender-receiver list the same way, keeping IPPortPrototype
			// instances and requiring a sender-receiver interface on every port.
			final Collection<IPortPrototype> ports = getServiceSwComponentSenderReceiverPorts();
			serviceSwComponentSenderReceiverPortsProvided = new ArrayList<IPPortPrototype>();
			for (IPortPrototype portPrototype : ports) {
				if (portPrototype instanceof IPPortPrototype) {
					serviceSwComponentSenderReceiverPortsProvided.add((IPPortPrototype)portPrototype);
				}
				if (!(portPrototype.getInterface() instanceof ISenderReceiverInterface)) {
					throw new UnsupportedOperationException("unexpected interface type for port "+portPrototype.getShortName()+": "+
							portPrototype.getInterface().getClass().toString()+" (expected ISenderReceiverInterface)");
				}
			}
		}
		return serviceSwComponentSenderReceiverPortsProvided;
	}

	
	public Collection<IRPortPrototype> getServiceSwComponentRequiredSenderReceiverPorts() {
		if (serviceSwComponentSenderReceiverPortsRequired == null) {
			// This is the counterpart that keeps IRPortPrototype instances from the
			// sender-receiver list.
			final Collection<IPortPrototype> ports = getServiceSwComponentSenderReceiverPorts();
			serviceSwComponentSenderReceiverPortsRequired = new ArrayList<IRPortPrototype>();
			for (IPortPrototype portPrototype : ports) {
				if (portPrototype instanceof IRPortPrototype) {
					serviceSwComponentSenderReceiverPortsRequired.add((IRPortPrototype)portPrototype);
				}
				if (!(portPrototype.getInterface() instanceof ISenderReceiverInterface)) {
					throw new UnsupportedOperationException("unexpected interface type for port "+portPrototype.getShortName()+": "+
							portPrototype.getInterface().getClass().toString()+" (expected ISenderReceiverInterface)");
				}
			}
		}
		return serviceSwComponentSenderReceiverPortsRequired;
	}
	

	/**
	 * The three model references are checked for null before any is stored. The path is stored as
	 * given and is only used when the prototype is looked up.
	 */
	public SystemModelReader(IAUTOSAR autosarRoot, ISystem system,
			IEcuInstance ecuInstance, String serviceSwComponentPrototypePath) {
		if (autosarRoot==null) {
			throw new NullPointerException("autosarRoot must not be null");
		}
		if (system==null) {
			throw new NullPointerException("system must not be null");
		}
		if (ecuInstance==null) {
			throw new NullPointerException("ecuInstance must not be null");
		}
		this.autosarRoot = autosarRoot;
		this.system = system;
		this.ecuInstance = ecuInstance;
		this.serviceSwComponentPrototypePath = serviceSwComponentPrototypePath;
	}

	public IAUTOSAR getAutosarRoot() {
		return autosarRoot;
	}


	public IEcuInstance getEcuInstance() {
		return ecuInstance;
	}
	
}
