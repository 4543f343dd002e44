/*
 * Reads one named service software-component template from the ServiceApplTemplate module
 * configuration through a DCtxt context. The constructor turns the template name into a set of
 * absolute XPath expressions, and each getter evaluates one of them against the context when it is
 * called. Most getters go through getDCtxt, which fails at once if the node is missing rather than
 * returning null. The prototype path getter instead reads the node's string value and rejects an
 * empty value.
 */
package eb.tresos.serviceappltemplate;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class ConfigReader {

	private DCtxt context;

	private String serviceApplTemplateSwComponentTypeName;
	/**
	 * Final and set once in the constructor, like the other XPath fields; changing the template
	 * name afterwards would need these paths rebuilt.
	 */
	private final String configXpathServiceSwComponentPrototypeAsrPath;

	private String configXpathClientServerPPort;

	private String configXpathClientServerRPort;

	private String configXpathSenderReceiverPPort;

	private String configXpathSenderReceiverRPort;

	private String configXpathPeriod;

	/**
	 * Both arguments are checked before any field is set, so every getter can assume a non-null
	 * context and name.
	 */
	public ConfigReader(final DCtxt context, final String serviceApplTemplateSwComponentTypeName) {

		if (context == null) {
			throw new IllegalArgumentException("codeGeneratorContext must not be null");
		}

		if (serviceApplTemplateSwComponentTypeName == null) {
			throw new NullPointerException("outputSwComponentTemplateName must not be null");
		}

		this.context = context;
		this.serviceApplTemplateSwComponentTypeName = serviceApplTemplateSwComponentTypeName;

		configXpathServiceSwComponentPrototypeAsrPath = String.join("/", 
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate", 
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"ServiceSwcPrototype"
				);

		configXpathClientServerPPort = String.join("/",
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate", 
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"ClientServerPorts", "PPortPrototype"
				);

		configXpathClientServerRPort = String.join("/", 
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate",
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"ClientServerPorts", "RPortPrototype"
				);

		configXpathSenderReceiverPPort = String.join("/", 
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate",
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"SenderReceiverPorts", "PPortPrototype"
				);

		configXpathSenderReceiverRPort = String.join("/", 
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate", 
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"SenderReceiverPorts", "RPortPrototype"
				);

		configXpathPeriod = String.join("/", 
				"as:modconf('ServiceApplTemplate')",
				"ServiceApplTemplateGeneral", "ServiceSwComponentTemplate", 
				"*[@name = '" + serviceApplTemplateSwComponentTypeName + "']", 
				"TimePeriod", "Period"
				);
	}

	public String getServiceApplTemplateSwComponentTypeName()
	{
		return this.serviceApplTemplateSwComponentTypeName;
	}

	public String getServiceSwComponentPrototypePath()
	{
		// Both a null result and an empty string count as an unset reference.
		final String serviceSwcPrototypePath = context.xpath.getValue(configXpathServiceSwComponentPrototypeAsrPath);

		if(serviceSwcPrototypePath == null || serviceSwcPrototypePath.isEmpty())
		{
			// Report the unset reference node relative to the module configuration, or its XPath
			// where the node does not exist
			final DCtxt dCtxt = context.xpath.get(configXpathServiceSwComponentPrototypeAsrPath);
			// If the node itself does not exist, there is no node path, so the raw XPath is
			// reported instead.
			final String path = dCtxt == null ? configXpathServiceSwComponentPrototypeAsrPath : dCtxt.getPath();
			final String serviceSwcPath = path.replaceAll("/AUTOSAR/TOP-LEVEL-PACKAGES/ServiceApplTemplate/ELEMENTS", "");
			throw new NullPointerException("Mandatory reference node cannot be empty: '" + serviceSwcPath + "'");
		}

		// Only the first ASPath: prefix is removed, so a value of ASPath:/Pkg/Swc returns
		// /Pkg/Swc.
		return serviceSwcPrototypePath.replaceFirst("ASPath:", "");
	}

	public DCtxt getGenerateAssemblyConnectors() {
		// This XPath is relative, so it is resolved against the context node rather than through
		// as:modconf.
		return getDCtxt("ServiceApplTemplateGeneral/GenerateAssemblyConnectors");
	}

	public DCtxt getClientServerPPort() {
		return getDCtxt(configXpathClientServerPPort);
	}

	public DCtxt getClientServerRPort() {
		return getDCtxt(configXpathClientServerRPort);
	}

	/**
	 * This uses the same XPath as getPeriodCtxt, so both return the same Period node.
	 */
	public DCtxt getPeriodForTimingEvent() {
		return getDCtxt(configXpathPeriod);
	}

	/**
	 * The message includes both the XPath and the context node's path, because a relative XPath
	 * only makes sense together with its starting node.
	 */
	private DCtxt getDCtxt(String xpath) {
		final DCtxt dCtxt = context.xpath.get(xpath);
		if (null == dCtxt) {
			final String message = String.format("Could not obtain node for XPath '%s' from context node '%s'", xpath, context.getPath());
			throw new RuntimeException(message);
		}
		return dCtxt;
	}

	public DCtxt getSenderReceiverPPort() {
		return getDCtxt(configXpathSenderReceiverPPort);
	}

	public DCtxt getSenderReceiverRPort() {
		return getDCtxt(configXpathSenderReceiverRPort);
	}

	public DCtxt getPeriodCtxt() {
		return getDCtxt(configXpathPeriod);
	}
}
