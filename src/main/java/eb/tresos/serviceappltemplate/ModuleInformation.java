/*
 * Holds the module's name as one public constant, readable without an instance.
 */
package eb.tresos.serviceappltemplate;

public class ModuleInformation {

	public static final String MODULE_NAME = "ServiceApplTemplate";
}
