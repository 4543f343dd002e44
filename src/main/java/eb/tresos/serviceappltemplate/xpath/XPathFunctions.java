/*
 * Provides an XPath extension function that takes an AUTOSAR path, resolves it in the current
 * model and returns whether the path names a component prototype whose type is a service SW
 * component type. A null context or data context raises NullPointerException, as does a path that
 * resolves to nothing. An entity that is not a prototype raises ClassCastException. The boolean
 * result is converted through getReturnValue for the XPath caller.
 */
package eb.tresos.serviceappltemplate.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IServiceSwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.ISwComponentType;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;

public class XPathFunctions extends AbstractXPathFunctions {
	

/**
	 * 'isPrototypeOfServiceSwComponentType'(ISwComponentPrototype)
	 */
	@SuppressWarnings("unused")
	public static Object isPrototypeOfServiceSwComponentType(CurrentContext context, Object param)
			throws APIInvalidOperationException {
		// check parameter
		if (null == context) {
			throw new NullPointerException("context must not be null");
		}
		
		DCtxt dctxt = context.getDCtxt();
		if (null == dctxt) {
			throw new NullPointerException("dctxt is null, which is unexpected");
		}
		// Converts the XPath argument to a string, for example ASPath:/Pkg/Comp, which the next
		// step reduces to /Pkg/Comp.
		String templateReferenceASPath=toString(param);

		// strip the "ASPath:" prefix
		templateReferenceASPath = templateReferenceASPath.replaceFirst("ASPath:", "");
		// The root is taken from the same data context the function was evaluated in, so the
		// lookup searches that model.
		IAUTOSAR autosarRoot = DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, context.getDCtxt());
		IEntity identifiable = DataModelAccess.getEntityByASPath(autosarRoot, templateReferenceASPath);
		// sanity check
		if (null == identifiable) {
			throw new NullPointerException("entity at AUTOSAR path '" + templateReferenceASPath + "' could not be found");
		}
		if (identifiable instanceof ISwComponentPrototype) {
			ISwComponentPrototype swComponentPrototype = (ISwComponentPrototype)identifiable;

			// If the prototype has no type, the instanceof test below is false and the function
			// returns false rather than failing.
			ISwComponentType swComponentType = swComponentPrototype.getType();
			
			// true if the prototype's type is a service component type
			boolean returnValue = swComponentType instanceof IServiceSwComponentType;
			// Wraps the Java boolean into the value form expected by the evaluating XPath context.
			return getReturnValue(context, returnValue);
		} else {
			// Any entity that resolves but is not a prototype, such as a component type itself, is
			// rejected instead of yielding false.
			throw new ClassCastException("entity at path '" + templateReferenceASPath + "' is not instanceof ISwComponentPrototype"); 
		}
	}
	
}
