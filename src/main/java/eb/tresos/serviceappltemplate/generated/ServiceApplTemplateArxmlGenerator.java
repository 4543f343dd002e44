/*
 * Builds one AUTOSAR ARXML document, returned as a string, for an application component whose
 * ports mirror those of a service component. The generator context is wrapped in an
 * IntermediateModel, and fixed XML fragments are appended in turn with values taken from that
 * model. The output has up to three packages, in this order: the component type (ports, internal
 * behaviour with events and runnables, and implementation); a composition holding one prototype of
 * that type plus optional assembly connectors; and a system with an SWC-to-ECU mapping, written
 * only when the system and composition paths start in different top-level packages. Names written
 * in one part are rebuilt by the same IntermediateModel calls wherever later parts refer to them,
 * so those calls and the flags that guard them must change together.
 */
package eb.tresos.serviceappltemplate.generated;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.ng.api.ant.JavaGenContext;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IPPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.components.IRPortPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.datatype.dataprototypes.IVariableDataPrototype;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerInterface;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.IClientServerOperation;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.portinterface.ISenderReceiverInterface;

import eb.tresos.serviceappltemplate.IntermediateModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;

/**
 * The fragments are instance fields, so each instance carries the line separator fixed when it was
 * built. generate keeps no state in the instance between calls, so one instance can produce
 * several documents. Its only lasting effects are the static flag on IntermediateModel and the
 * system property it sets near the end.
 */
public class ServiceApplTemplateArxmlGenerator
{
	/**
	 * A static slot read only while an instance's fields are being initialized. It is non-null
	 * only inside create, between the set and the reset.
	 */
	protected static String nl;
	/**
	 * Fills the shared slot, constructs an instance whose NL picks up lineSeparator, then clears
	 * the slot. Instances made with new therefore fall back to the system separator. The method is
	 * synchronized because the slot is static: without the lock, two concurrent callers could each
	 * get an instance built with the other's separator. Passing null gives the same result as
	 * calling the constructor directly.
	 */
	public static synchronized ServiceApplTemplateArxmlGenerator create(String lineSeparator)
	{
		nl = lineSeparator;
		ServiceApplTemplateArxmlGenerator result = new ServiceApplTemplateArxmlGenerator();
		// Clearing the slot here keeps this separator out of any instance created later without
		// create.
		nl = null;
		return result;
	}

	/**
	 * Fixed per instance at construction. Instance field initializers run in textual order, so
	 * this field must stay above every TEXT field. If it were placed below them, each fragment
	 * would contain the string "null" wherever a line break belongs.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
	/**
	 * TEXT_1 and TEXT_2 bracket the opening AUTOSAR tag; the model's namespace attribute string is
	 * written between them. TEXT_123 closes the root at the very end.
	 */
	protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<AUTOSAR ";
	/**
	 * Opens the root package list and the outer package of the component type. The outer and
	 * nested package names are written after TEXT_2 and TEXT_3.
	 */
	protected final String TEXT_2 = ">" + NL + "" + NL + "  <AR-PACKAGES>" + NL + "    <AR-PACKAGE>" + NL + "      <SHORT-NAME>";
	protected final String TEXT_3 = "</SHORT-NAME>" + NL + "      <AR-PACKAGES>" + NL + "        <AR-PACKAGE>" + NL + "        <SHORT-NAME>";
	protected final String TEXT_4 = "</SHORT-NAME>" + NL + "        <ELEMENTS>" + NL + "          <APPLICATION-SW-COMPONENT-TYPE>" + NL + "            <SHORT-NAME>";
	protected final String TEXT_5 = "</SHORT-NAME>" + NL + "            <PORTS>";
	/**
	 * Each of the four port groups uses three fragments: an opening up to the short name, a middle
	 * part up to the interface reference, and a closing part. Only the element name (P or R) and
	 * the DEST value (client-server or sender-receiver) differ between the groups.
	 */
	protected final String TEXT_6 = NL + "                <P-PORT-PROTOTYPE>" + NL + "                  <SHORT-NAME>";
	protected final String TEXT_7 = "</SHORT-NAME>" + NL + "                  <PROVIDED-INTERFACE-TREF DEST=\"CLIENT-SERVER-INTERFACE\">";
	protected final String TEXT_8 = "</PROVIDED-INTERFACE-TREF>" + NL + "                </P-PORT-PROTOTYPE>";
	protected final String TEXT_9 = NL + "                <R-PORT-PROTOTYPE>" + NL + "                  <SHORT-NAME>";
	protected final String TEXT_10 = "</SHORT-NAME>" + NL + "                  <REQUIRED-INTERFACE-TREF DEST=\"CLIENT-SERVER-INTERFACE\">";
	protected final String TEXT_11 = "</REQUIRED-INTERFACE-TREF>" + NL + "                </R-PORT-PROTOTYPE>";
	protected final String TEXT_12 = NL + "                <P-PORT-PROTOTYPE>" + NL + "                  <SHORT-NAME>";
	protected final String TEXT_13 = "</SHORT-NAME>" + NL + "                  <PROVIDED-INTERFACE-TREF DEST=\"SENDER-RECEIVER-INTERFACE\">";
	protected final String TEXT_14 = "</PROVIDED-INTERFACE-TREF>" + NL + "                </P-PORT-PROTOTYPE>";
	protected final String TEXT_15 = NL + "                <R-PORT-PROTOTYPE>" + NL + "                  <SHORT-NAME>";
	protected final String TEXT_16 = "</SHORT-NAME>" + NL + "                  <REQUIRED-INTERFACE-TREF DEST=\"SENDER-RECEIVER-INTERFACE\">";
	protected final String TEXT_17 = "</REQUIRED-INTERFACE-TREF>" + NL + "                </R-PORT-PROTOTYPE>";
	/**
	 * Closes PORTS and opens the single internal behaviour. Its short name comes next, and TEXT_19
	 * then opens the EVENTS list.
	 */
	protected final String TEXT_18 = NL + "            </PORTS>" + NL + "            <INTERNAL-BEHAVIORS>" + NL + "              <SWC-INTERNAL-BEHAVIOR>" + NL + "                <SHORT-NAME>";
	/**
	 * The XML note inside this fragment is copied unchanged into every output file.
	 */
	protected final String TEXT_19 = "</SHORT-NAME>" + NL + "                <!--" + NL + "                  note: the OperationInvokedEvents have an MD5 hash over their RPortPrototype, PPortPrototype," + NL
			+ "                  Interface and OperationPrototype to prevent names that exceed the maximum" + NL + "                  ShortName length" + NL + "                -->"
			+ NL + "                <EVENTS>";
	protected final String TEXT_20 = NL + "                    <OPERATION-INVOKED-EVENT>" + NL + "                      <SHORT-NAME>";
	protected final String TEXT_21 = "</SHORT-NAME>" + NL + "                      <START-ON-EVENT-REF DEST=\"RUNNABLE-ENTITY\">";
	protected final String TEXT_22 = "</START-ON-EVENT-REF>" + NL + "                      <OPERATION-IREF>" + NL + "                        <CONTEXT-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_23 = "</CONTEXT-P-PORT-REF>" + NL + "                        <TARGET-PROVIDED-OPERATION-REF DEST=\"CLIENT-SERVER-OPERATION\">";
	protected final String TEXT_24 = "</TARGET-PROVIDED-OPERATION-REF>" + NL + "                      </OPERATION-IREF>" + NL + "                    </OPERATION-INVOKED-EVENT>";
	/**
	 * Timing event fragments. The period is written between TEXT_27 and TEXT_28 exactly as the
	 * model's getPeriodForTimingEvent returns it.
	 */
	protected final String TEXT_25 = NL + "                  <TIMING-EVENT>" + NL + "                      <SHORT-NAME>";
	protected final String TEXT_26 = "</SHORT-NAME>" + NL + "                      <START-ON-EVENT-REF DEST=\"RUNNABLE-ENTITY\">";
	protected final String TEXT_27 = "</START-ON-EVENT-REF>" + NL + "                      <PERIOD>";
	protected final String TEXT_28 = "</PERIOD>" + NL + "                    </TIMING-EVENT>";
	/**
	 * Closes EVENTS, sets termination handling to NO-SUPPORT and opens RUNNABLES. All runnable
	 * entries and the possible placeholder are written after this fragment.
	 */
	protected final String TEXT_29 = NL + "                </EVENTS>" + NL + "                <HANDLE-TERMINATION-AND-RESTART>NO-SUPPORT</HANDLE-TERMINATION-AND-RESTART>" + NL
			+ "                <!--" + NL + "                  note: the Runnables have an MD5 hash over their RPortPrototype," + NL
			+ "                  Interface and OperationPrototype to prevent names that exceed the maximum" + NL + "                  ShortName length" + NL + "                -->"
			+ NL + "                <RUNNABLES>";
	protected final String TEXT_30 = NL + "                    <RUNNABLE-ENTITY>" + NL + "                      <SHORT-NAME>";
	protected final String TEXT_31 = "</SHORT-NAME>" + NL + "                      <SYMBOL>";
	protected final String TEXT_32 = "</SYMBOL>" + NL + "                    </RUNNABLE-ENTITY>";
	/**
	 * Header of the cyclic runnable. TEXT_34 ends right after the short name, so the optional
	 * receive, send and server-call blocks can follow before TEXT_53 and TEXT_54 add SYMBOL and
	 * close the entity.
	 */
	protected final String TEXT_33 = NL + "                    <RUNNABLE-ENTITY>" + NL + "                      <SHORT-NAME>";
	protected final String TEXT_34 = "</SHORT-NAME>";
	/**
	 * Receive-point wrapper: TEXT_35 opens it once, TEXT_36 to TEXT_39 repeat for each data
	 * element, and TEXT_40 closes it. The send block (TEXT_41 to TEXT_46) and the server-call
	 * block (TEXT_47 to TEXT_52) follow the same open, repeat, close pattern.
	 */
	protected final String TEXT_35 = NL + "                      \t<DATA-RECEIVE-POINT-BY-ARGUMENTS>" + NL + "                      \t";
	protected final String TEXT_36 = "  <VARIABLE-ACCESS>" + NL + "                      \t\t<SHORT-NAME>";
	protected final String TEXT_37 = "</SHORT-NAME>" + NL + "                      \t\t\t<ACCESSED-VARIABLE>" + NL + "                      \t\t\t\t<AUTOSAR-VARIABLE-IREF>" + NL
			+ "                      \t\t\t\t\t<PORT-PROTOTYPE-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_38 = "</PORT-PROTOTYPE-REF>" + NL + "                      \t\t\t\t\t<TARGET-DATA-PROTOTYPE-REF DEST=\"VARIABLE-DATA-PROTOTYPE\">";
	protected final String TEXT_39 = "</TARGET-DATA-PROTOTYPE-REF>" + NL + "                      \t\t\t\t</AUTOSAR-VARIABLE-IREF>" + NL
			+ "                      \t\t\t</ACCESSED-VARIABLE>" + NL + "                      \t\t</VARIABLE-ACCESS>" + NL + "                      \t";
	protected final String TEXT_40 = "</DATA-RECEIVE-POINT-BY-ARGUMENTS>";
	protected final String TEXT_41 = NL + "                  \t\t<DATA-SEND-POINTS>" + NL + "                  \t\t";
	protected final String TEXT_42 = "  <VARIABLE-ACCESS>" + NL + "                      \t\t<SHORT-NAME>";
	protected final String TEXT_43 = "</SHORT-NAME>" + NL + "                      \t\t\t<ACCESSED-VARIABLE>" + NL + "                      \t\t\t\t<AUTOSAR-VARIABLE-IREF>" + NL
			+ "                      \t\t\t\t\t<PORT-PROTOTYPE-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_44 = "</PORT-PROTOTYPE-REF>" + NL + "                      \t\t\t\t\t<TARGET-DATA-PROTOTYPE-REF DEST=\"VARIABLE-DATA-PROTOTYPE\">";
	protected final String TEXT_45 = "</TARGET-DATA-PROTOTYPE-REF>" + NL + "                      \t\t\t\t</AUTOSAR-VARIABLE-IREF>" + NL
			+ "                      \t\t\t</ACCESSED-VARIABLE>" + NL + "                      \t\t</VARIABLE-ACCESS>" + NL + "                 \t\t ";
	protected final String TEXT_46 = "</DATA-SEND-POINTS>";
	protected final String TEXT_47 = NL + "\t\t\t\t\t    <SERVER-CALL-POINTS>" + NL + "                      \t";
	protected final String TEXT_48 = "  <SYNCHRONOUS-SERVER-CALL-POINT>" + NL + "                          \t<SHORT-NAME>";
	protected final String TEXT_49 = "</SHORT-NAME>" + NL + "                          \t\t<OPERATION-IREF>" + NL + "                            \t\t<CONTEXT-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_50 = "</CONTEXT-R-PORT-REF>" + NL + "                            \t\t<TARGET-REQUIRED-OPERATION-REF DEST=\"CLIENT-SERVER-OPERATION\">";
	protected final String TEXT_51 = "</TARGET-REQUIRED-OPERATION-REF>" + NL + "                          \t\t</OPERATION-IREF>" + NL
			+ "                            </SYNCHRONOUS-SERVER-CALL-POINT>";
	protected final String TEXT_52 = NL + "                  \t  </SERVER-CALL-POINTS>";
	protected final String TEXT_53 = NL + "\t\t\t\t\t  <SYMBOL>";
	protected final String TEXT_54 = "</SYMBOL>" + NL + "                    </RUNNABLE-ENTITY>";
	/**
	 * Placeholder runnable, written only when no other runnable entry was produced. The same
	 * generated name fills both SHORT-NAME and SYMBOL.
	 */
	protected final String TEXT_55 = NL + "                    <!--" + NL + "                      The Runnables list needs to contain at least one element, but none was needed"
			+ NL + "                      for Operations. This unused one shall fulfill the constraint." + NL + "                    -->" + NL
			+ "                    <RUNNABLE-ENTITY>" + NL + "                      <SHORT-NAME>";
	protected final String TEXT_56 = "</SHORT-NAME>" + NL + "                      <SYMBOL>";
	protected final String TEXT_57 = "</SYMBOL>" + NL + "                    </RUNNABLE-ENTITY>";
	/**
	 * Closes RUNNABLES, the behaviour and the component type, then opens the implementation
	 * element; its short name is written right after this fragment.
	 */
	protected final String TEXT_58 = NL + "                </RUNNABLES>" + NL + "              </SWC-INTERNAL-BEHAVIOR>" + NL + "            </INTERNAL-BEHAVIORS>" + NL
			+ "          </APPLICATION-SW-COMPONENT-TYPE>" + NL + "          <SWC-IMPLEMENTATION>" + NL + "            <SHORT-NAME>";
	/**
	 * All content of TEXT_59 and TEXT_60 is fixed: one C code descriptor, a single CODE memory
	 * section, SW version 1.0.0 and vendor id 1. The only variable part of the implementation is
	 * the behaviour reference written after TEXT_60.
	 */
	protected final String TEXT_59 = "</SHORT-NAME>" + NL + "            <CODE-DESCRIPTORS>" + NL + "              <CODE>" + NL
			+ "                <SHORT-NAME>CodeDescriptor</SHORT-NAME>" + NL + "                <ARTIFACT-DESCRIPTORS>" + NL
			+ "                  <AUTOSAR-ENGINEERING-OBJECT>" + NL + "                    <SHORT-LABEL>EngObject</SHORT-LABEL>" + NL
			+ "                    <CATEGORY>SWSRC</CATEGORY>" + NL + "                  </AUTOSAR-ENGINEERING-OBJECT>" + NL + "                </ARTIFACT-DESCRIPTORS>" + NL
			+ "              </CODE>" + NL + "            </CODE-DESCRIPTORS>" + NL + "            <PROGRAMMING-LANGUAGE>C</PROGRAMMING-LANGUAGE>" + NL
			+ "            <RESOURCE-CONSUMPTION>" + NL + "              <SHORT-NAME>ResourceConsumption</SHORT-NAME>" + NL + "              <MEMORY-SECTIONS>";
	protected final String TEXT_60 = NL + "                <MEMORY-SECTION>" + NL + "                  <SHORT-NAME>Code</SHORT-NAME>" + NL
			+ "                  <SW-ADDRMETHOD-REF DEST=\"SW-ADDR-METHOD\">/AUTOSAR_MemMap/SwAddrMethods/CODE</SW-ADDRMETHOD-REF>" + NL
			+ "                  <SYMBOL>CODE</SYMBOL>" + NL + "                </MEMORY-SECTION>" + NL + "              </MEMORY-SECTIONS>" + NL
			+ "            </RESOURCE-CONSUMPTION>" + NL + "            <SW-VERSION>1.0.0</SW-VERSION>" + NL + "            <VENDOR-ID>1</VENDOR-ID>" + NL
			+ "            <BEHAVIOR-REF DEST=\"SWC-INTERNAL-BEHAVIOR\">";
	/**
	 * Closes the nested and outer packages of the component type. The composition package that
	 * follows is a sibling under the root AR-PACKAGES.
	 */
	protected final String TEXT_61 = "</BEHAVIOR-REF>" + NL + "          </SWC-IMPLEMENTATION>" + NL + "        </ELEMENTS>" + NL + "      </AR-PACKAGE>" + NL
			+ "    </AR-PACKAGES>" + NL + "    </AR-PACKAGE>" + NL + "\t";
	protected final String TEXT_62 = NL + "    <!--" + NL + "      Generate the CompositionSwComponentType which contains the SwComponentPrototype of" + NL
			+ "      ServiceApplTemplate's ApplicationSwComponentType and which will be merged with the existing" + NL
			+ "      one (CompositionSwComponentType is splittable). It needs to be the same (have the same path)" + NL
			+ "      as the one which contains service SWC's ServiceSwComponentPrototype." + NL + "    -->";
	/**
	 * Composition package fragments: TEXT_63 and TEXT_64 open the outermost package, TEXT_66 opens
	 * one nested level per remaining path segment, and TEXT_102 and TEXT_103 close these levels
	 * again in reverse order.
	 */
	protected final String TEXT_63 = NL + "    <AR-PACKAGE>";
	protected final String TEXT_64 = NL + "      <SHORT-NAME>";
	protected final String TEXT_65 = "</SHORT-NAME>";
	protected final String TEXT_66 = NL + "      <AR-PACKAGES>" + NL + "        <AR-PACKAGE>" + NL + "          <SHORT-NAME>";
	protected final String TEXT_67 = "</SHORT-NAME>";
	protected final String TEXT_68 = NL + "      <ELEMENTS>";
	protected final String TEXT_69 = NL + "        <COMPOSITION-SW-COMPONENT-TYPE>" + NL + "          <SHORT-NAME>";
	protected final String TEXT_70 = "</SHORT-NAME>" + NL + "          <COMPONENTS>" + NL + "            <SW-COMPONENT-PROTOTYPE>" + NL + "              <SHORT-NAME>";
	protected final String TEXT_71 = "</SHORT-NAME>" + NL + "              <TYPE-TREF DEST=\"APPLICATION-SW-COMPONENT-TYPE\">";
	protected final String TEXT_72 = "</TYPE-TREF>" + NL + "            </SW-COMPONENT-PROTOTYPE>" + NL + "          </COMPONENTS>";
	protected final String TEXT_73 = NL + "          <CONNECTORS>";
	protected final String TEXT_74 = NL + "            <!-- Service SWC RPorts -->";
	/**
	 * Every connector name is the fixed prefix AssemblyConR followed by a port short name. This
	 * holds for all four port groups, both client-server and sender-receiver, and for both
	 * directions.
	 */
	protected final String TEXT_75 = NL + "              <ASSEMBLY-SW-CONNECTOR>" + NL + "                <SHORT-NAME>AssemblyConR";
	protected final String TEXT_76 = "</SHORT-NAME>" + NL + "                <PROVIDER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_77 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_78 = "</TARGET-P-PORT-REF>" + NL + "                </PROVIDER-IREF>" + NL
			+ "                <REQUESTER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_79 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_80 = "</TARGET-R-PORT-REF>" + NL + "                </REQUESTER-IREF>" + NL + "              </ASSEMBLY-SW-CONNECTOR>";
	protected final String TEXT_81 = NL + "              <ASSEMBLY-SW-CONNECTOR>" + NL + "                <SHORT-NAME>AssemblyConR";
	protected final String TEXT_82 = "</SHORT-NAME>" + NL + "                <PROVIDER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_83 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_84 = "</TARGET-P-PORT-REF>" + NL + "                </PROVIDER-IREF>" + NL
			+ "                <REQUESTER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_85 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_86 = "</TARGET-R-PORT-REF>" + NL + "                </REQUESTER-IREF>" + NL + "              </ASSEMBLY-SW-CONNECTOR>";
	protected final String TEXT_87 = NL + "            <!-- Service SWC PPorts -->";
	protected final String TEXT_88 = NL + "              <ASSEMBLY-SW-CONNECTOR>" + NL + "                <SHORT-NAME>AssemblyConR";
	protected final String TEXT_89 = "</SHORT-NAME>" + NL + "                <PROVIDER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_90 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_91 = "</TARGET-P-PORT-REF>" + NL + "                </PROVIDER-IREF>" + NL
			+ "                <REQUESTER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_92 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_93 = "</TARGET-R-PORT-REF>" + NL + "                </REQUESTER-IREF>" + NL + "              </ASSEMBLY-SW-CONNECTOR>";
	protected final String TEXT_94 = NL + "              <ASSEMBLY-SW-CONNECTOR>" + NL + "                <SHORT-NAME>AssemblyConR";
	protected final String TEXT_95 = "</SHORT-NAME>" + NL + "                <PROVIDER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_96 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">";
	protected final String TEXT_97 = "</TARGET-P-PORT-REF>" + NL + "                </PROVIDER-IREF>" + NL
			+ "                <REQUESTER-IREF>" + NL + "                  <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_98 = "</CONTEXT-COMPONENT-REF>" + NL + "                  <TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">";
	protected final String TEXT_99 = "</TARGET-R-PORT-REF>" + NL + "                </REQUESTER-IREF>" + NL + "              </ASSEMBLY-SW-CONNECTOR>";
	protected final String TEXT_100 = NL + "          </CONNECTORS>";
	protected final String TEXT_101 = NL + "        </COMPOSITION-SW-COMPONENT-TYPE>" + NL + "      </ELEMENTS>";
	protected final String TEXT_102 = NL + "      </AR-PACKAGE>" + NL + "    </AR-PACKAGES>";
	protected final String TEXT_103 = NL + "    </AR-PACKAGE>";
	/**
	 * System package fragments. They mirror the composition package pattern: TEXT_105 and TEXT_106
	 * open the outermost package, TEXT_108 opens each nested level, and TEXT_121 and TEXT_122
	 * close them.
	 */
	protected final String TEXT_104 = NL + "  \t<!--" + NL + "      generate the System Mappings. The System path has to be the same path as the final application uses."
			+ NL + "\t-->" + NL + "\t";
	protected final String TEXT_105 = NL + "    <AR-PACKAGE>";
	protected final String TEXT_106 = NL + "    <SHORT-NAME>";
	protected final String TEXT_107 = "</SHORT-NAME>";
	protected final String TEXT_108 = NL + "    <AR-PACKAGES>" + NL + "      <AR-PACKAGE>" + NL + "        <SHORT-NAME>";
	protected final String TEXT_109 = "</SHORT-NAME>";
	protected final String TEXT_110 = NL + "      <ELEMENTS>" + NL + "        <SYSTEM>" + NL + "          <SHORT-NAME>";
	protected final String TEXT_111 = "</SHORT-NAME>" + NL + "          <MAPPINGS>" + NL + "            <SYSTEM-MAPPING>" + NL + "              <SHORT-NAME>";
	/**
	 * The mapping short name is the template prototype name followed by this suffix. For example,
	 * prototype MyTmplProto gives MyTmplProtoSystemMappings.
	 */
	protected final String TEXT_112 = "SystemMappings</SHORT-NAME>" + NL + "              <SW-MAPPINGS>";
	protected final String TEXT_113 = NL + "                <SWC-TO-ECU-MAPPING>" + NL + "                  <SHORT-NAME>";
	/**
	 * The root composition reference is written right after this fragment. TEXT_116 then adds one
	 * component reference per intermediate composition prototype, before TEXT_118 opens the target
	 * reference.
	 */
	protected final String TEXT_114 = "SwcToEcuMapping</SHORT-NAME>" + NL + "                  <COMPONENT-IREFS>" + NL + "                    <COMPONENT-IREF>" + NL
			+ "                      <CONTEXT-COMPOSITION-REF DEST=\"ROOT-SW-COMPOSITION-PROTOTYPE\">";
	protected final String TEXT_115 = "</CONTEXT-COMPOSITION-REF>";
	protected final String TEXT_116 = NL + "                        <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_117 = "</CONTEXT-COMPONENT-REF>";
	protected final String TEXT_118 = NL + "                      <TARGET-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
	protected final String TEXT_119 = "</TARGET-COMPONENT-REF>" + NL + "                    </COMPONENT-IREF>" + NL + "                  </COMPONENT-IREFS>" + NL
			+ "                  <ECU-INSTANCE-REF DEST=\"ECU-INSTANCE\">";
	protected final String TEXT_120 = "</ECU-INSTANCE-REF>" + NL + "                </SWC-TO-ECU-MAPPING>" + NL + "              </SW-MAPPINGS>" + NL
			+ "            </SYSTEM-MAPPING>" + NL + "          </MAPPINGS>" + NL + "        </SYSTEM>" + NL + "      </ELEMENTS>";
	protected final String TEXT_121 = NL + "      </AR-PACKAGE>" + NL + "    </AR-PACKAGES>";
	protected final String TEXT_122 = NL + "    </AR-PACKAGE>";
	protected final String TEXT_123 = NL + "  </AR-PACKAGES>" + NL + "</AUTOSAR>";

	/**
	 * The argument must be a JavaGenContext; any other type fails the cast below. Its generator
	 * must supply the data model context and a string variable named swc_template_name. The method
	 * returns the whole document as one string and writes nothing to disk. Its only side effects
	 * are IntermediateModel.isDuplicateArPackage and the isDuplicateArPackage system property.
	 */
	public String generate(Object argument)
	{
		final StringBuffer stringBuffer = new StringBuffer();

		JavaGenContext javaGenContext = (JavaGenContext) argument;
		// The model is built from only two inputs: this data model context and the template name
		// read next.
		DCtxt dCtxt = javaGenContext.gen.getDCtxtVariable();
		String argName = "swc_template_name";

		// A missing value stops generation here, with an exception message that names the
		// variable.
		String swcTemplateName = javaGenContext.gen.getStringVariable(argName, null);
		if (swcTemplateName == null)
		{
			throw new java.lang.NullPointerException("lookup of variable '" + argName
					+ "' via getStringVariable() returned null (no value found), which is unexpected");
		}

		// Every name, path and flag used below comes from this model. The static IntermediateModel
		// helpers build the cross-references between elements.
		IntermediateModel model = new IntermediateModel(dCtxt, swcTemplateName);

		stringBuffer.append(TEXT_1);
		// The namespace attributes are placed inside the opening AUTOSAR tag that TEXT_1 leaves
		// open.
		stringBuffer.append(model.createArxmlNameSpaceString());
		stringBuffer.append(TEXT_2);
		stringBuffer.append(model.getServiceApplTemplatePackageName());
		stringBuffer.append(TEXT_3);
		stringBuffer.append(model.getSwComponentTypePackageName());
		stringBuffer.append(TEXT_4);
		stringBuffer.append(model.getSwComponentTypeName());
		stringBuffer.append(TEXT_5);
		// Template ports mirror the service's ports with the direction swapped. Each service
		// client-server R-port gets a template P-port with the same short name and the same
		// interface path. For example, a service R-port SrvGet on /If/GetIf gives a template
		// P-port SrvGet providing /If/GetIf. The flags are named after the template side.
		if (model.isGenerateClientServerPPort())
		{
			for (IRPortPrototype requiredPortPrototype : model.getServiceSwcClientServerRequiredPortPrototypesToImplement())
			{
				stringBuffer.append(TEXT_6);
				stringBuffer.append(requiredPortPrototype.getShortName());
				stringBuffer.append(TEXT_7);
				stringBuffer.append(IntermediateModel.getASPathChecked(requiredPortPrototype.getRequiredInterface()));
				stringBuffer.append(TEXT_8);
			}
		}
		// Each service client-server P-port becomes a template R-port that requires the same
		// interface under the same short name.
		if (model.isGenerateClientServerRPort())
		{
			for (IPPortPrototype providedPortPrototype : model.getServiceSwcClientServerProvidedPortPrototypesToImplement())
			{
				stringBuffer.append(TEXT_9);
				stringBuffer.append(providedPortPrototype.getShortName());
				stringBuffer.append(TEXT_10);
				stringBuffer.append(IntermediateModel.getASPathChecked(providedPortPrototype.getProvidedInterface()));
				stringBuffer.append(TEXT_11);
			}
		}
		// The sender-receiver ports follow the same swap as the client-server ports above: service
		// R-ports become template P-ports, and service P-ports become template R-ports.
		if (model.isGenerateSenderReceiverPPort())
		{
			for (IRPortPrototype requiredPortPrototype : model.getServiceSwcSenderReceiverRequiredPortPrototypesToImplement())
			{
				stringBuffer.append(TEXT_12);
				stringBuffer.append(requiredPortPrototype.getShortName());
				stringBuffer.append(TEXT_13);
				stringBuffer.append(IntermediateModel.getASPathChecked(requiredPortPrototype.getRequiredInterface()));
				stringBuffer.append(TEXT_14);
			}
		}
		if (model.isGenerateSenderReceiverRPort())
		{
			for (IPPortPrototype providedPortPrototype : model.getServiceSwcSenderReceiverProvidedPortPrototypesToImplement())
			{
				stringBuffer.append(TEXT_15);
				stringBuffer.append(providedPortPrototype.getShortName());
				stringBuffer.append(TEXT_16);
				stringBuffer.append(IntermediateModel.getASPathChecked(providedPortPrototype.getProvidedInterface()));
				stringBuffer.append(TEXT_17);
			}
		}
		stringBuffer.append(TEXT_18);
		// This behaviour name is used again at the end of the implementation. There it forms the
		// behaviour reference, together with the component type path.
		stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeInternalBehaviourName());
		stringBuffer.append(TEXT_19);
		// Iterates the same ports and operations as the runnable loop below. START-ON-EVENT-REF
		// is built with the same createRunnableName arguments, so each event points to a runnable
		// emitted there.
		if (model.isGenerateClientServerPPort())
		{
			for (IRPortPrototype requiredPortPrototype : model.getServiceSwcClientServerRequiredPortPrototypesToImplement())
			{
				// The cast assumes every port in this list has a client-server interface; any
				// other interface type throws ClassCastException. One event is written per
				// operation, so an interface with no operations adds no event.
				IClientServerInterface requiredInterface = (IClientServerInterface) requiredPortPrototype.getRequiredInterface();
				Collection<IClientServerOperation> operations = requiredInterface.getOperations().values();
				for (IClientServerOperation operationPrototype : operations)
				{
					/*
					 * The operation shortnames are not unique, prepending the appendix to make it unique impossible because of
					 * shortnames being longer than the maximum allowed shortname length. So a hash over the RPortPrototype,
					 * Interface and OperationPrototype is generated and used.
					 */
					stringBuffer.append(TEXT_20);
					stringBuffer.append(IntermediateModel.createOperationInvokedEventName(requiredPortPrototype,
							requiredPortPrototype.getInterface(), operationPrototype));
					stringBuffer.append(TEXT_21);
					// The event's runnable reference is the internal behaviour path plus the
					// runnable short name. It must match the names emitted below.
					stringBuffer.append(IntermediateModel.createPath(model.getServiceApplTemplateSwComponentPrototypeInternalBehaviourPath(),
							IntermediateModel.createRunnableName(requiredPortPrototype, requiredPortPrototype.getInterface(), operationPrototype)));
					stringBuffer.append(TEXT_22);
					// The P-port reference points at the template's own port: the component type
					// path plus the short name written in the PORTS list above.
					stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), requiredPortPrototype.getShortName()));
					stringBuffer.append(TEXT_23);
					// The operation reference uses the path of the operation in the service's
					// interface, which is the same interface the template P-port provides.
					stringBuffer.append(IntermediateModel.getASPathChecked(operationPrototype));
					stringBuffer.append(TEXT_24);
				}
			}
		}
		// This condition must stay identical to the one below. The timing event references
		// Runnable_<type>_Cyclic, which is only emitted there. A client-server P-port alone never
		// creates the cyclic runnable or its event.
		if (model.getPeriodForTimingEvent() != null && (model.isGenerateClientServerRPort() || model.isGenerateSenderReceiverPPort() || model.isGenerateSenderReceiverRPort()))
		{
			stringBuffer.append(TEXT_25);
			// The event and runnable names are derived from the component type name alone. For
			// type MyTmpl, the event is TE_MyTmpl_Cyclic and it starts Runnable_MyTmpl_Cyclic
			// under the behaviour path.
			stringBuffer.append("TE_" + model.getSwComponentTypeName() + "_Cyclic");
			stringBuffer.append(TEXT_26);
			stringBuffer.append(IntermediateModel.createPath(model.getServiceApplTemplateSwComponentPrototypeInternalBehaviourPath(),
					"Runnable_" + model.getSwComponentTypeName() + "_Cyclic"));
			stringBuffer.append(TEXT_27);
			// The period is appended through string conversion of whatever object the model
			// returns. The null check above keeps the text "null" from reaching the output.
			stringBuffer.append(model.getPeriodForTimingEvent());
			stringBuffer.append(TEXT_28);
		}
		stringBuffer.append(TEXT_29);
		// The output needs at least one runnable (see the note in TEXT_55). This flag decides
		// whether the placeholder is written after the two runnable blocks.
		boolean wereRunnablesCreated = false;
		if (model.isGenerateClientServerPPort())
		{
			for (IRPortPrototype requiredPortPrototype : model.getServiceSwcClientServerRequiredPortPrototypesToImplement())
			{
				IClientServerInterface requiredInterface = (IClientServerInterface) requiredPortPrototype.getRequiredInterface();
				Collection<IClientServerOperation> operations = requiredInterface.getOperations().values();
				for (IClientServerOperation operationPrototype : operations)
				{
					// Set once per operation. If every client-server interface in the list has
					// zero operations, the flag stays false at this point.
					wereRunnablesCreated = true;
					/*
					 * The operation shortnames are not unique, prepending the appendix to make it unique impossible because of
					 * shortnames being longer than the maximum allowed shortname length. So a hash over the RPortPrototype,
					 * Interface and OperationPrototype is generated and used.
					 */
					stringBuffer.append(TEXT_30);
					stringBuffer.append(IntermediateModel.createRunnableName(requiredPortPrototype, requiredPortPrototype.getInterface(),
							operationPrototype));
					stringBuffer.append(TEXT_31);
					// The symbol joins the type, port and operation short names with underscores.
					// For example, MyTmpl, SrvGet and Read give MyTmpl_SrvGet_Read. It is built by
					// plain concatenation, not by the createRunnableName helper used for the short
					// name.
					stringBuffer.append(model.getSwComponentTypeName() + "_" + requiredPortPrototype.getShortName() + "_" + operationPrototype.getShortName());
					stringBuffer.append(TEXT_32);
				}
			}
		}
		// Must match the condition above so that the runnable and its timing event are emitted
		// together.
		if (model.getPeriodForTimingEvent() != null && (model.isGenerateClientServerRPort() || model.isGenerateSenderReceiverPPort() || model.isGenerateSenderReceiverRPort()))
		{
			stringBuffer.append(TEXT_33);
			stringBuffer.append("Runnable_" + model.getSwComponentTypeName() + "_Cyclic");
			stringBuffer.append(TEXT_34);
			// Set here because the cyclic runnable itself counts, even when all three sub-blocks
			// below write no access points.
			wereRunnablesCreated = true;
			// The sender-receiver R-port flag walks the service's provided ports. The template
			// receives on R-ports that carry the same short names, as emitted above.
			if (model.isGenerateSenderReceiverRPort())
			{
				// The wrapper is opened before the loop and closed after it. It therefore appears
				// once per cyclic runnable, however many data elements are found, including none.
				stringBuffer.append(TEXT_35);
				for (IPPortPrototype providedPortPrototype : model.getServiceSwcSenderReceiverProvidedPortPrototypesToImplement())
				{
					// The cast assumes sender-receiver interfaces on these ports; any other
					// interface type throws ClassCastException.
					final ISenderReceiverInterface providedSenderReceiverInterface = (ISenderReceiverInterface) providedPortPrototype.getProvidedInterface();
					Collection<IVariableDataPrototype> dataElements = providedSenderReceiverInterface.getDataElements().values();
					for (IVariableDataPrototype variableDataPrototype : dataElements)
					{
						/*
						 * The data prototype shortnames are not unique, prepending the appendix to make it unique impossible because of
						 * shortnames being longer than the maximum allowed shortname length. So a hash over the PPortPrototype, Interface
						 * and VariableDataPrototype is generated and used.
						 */
						wereRunnablesCreated = true;
						stringBuffer.append(TEXT_36);
						stringBuffer.append(IntermediateModel.createDataReceivePointName(providedPortPrototype, providedPortPrototype.getInterface(),
								variableDataPrototype));
						stringBuffer.append(TEXT_37);
						// The path is the component type path plus the port short name, which is
						// the R-port emitted above.
						stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), providedPortPrototype.getShortName()));
						stringBuffer.append(TEXT_38);
						// The target is the data element's path in the service interface. The
						// template R-port requires that same interface.
						stringBuffer.append(IntermediateModel.getASPathChecked(variableDataPrototype));
						stringBuffer.append(TEXT_39);
					}
				}
				stringBuffer.append(TEXT_40);
			}
			// The sender-receiver P-port flag walks the service's required ports. The template
			// sends on its P-ports of the same name, as emitted above.
			if (model.isGenerateSenderReceiverPPort())
			{
				stringBuffer.append(TEXT_41);
				for (IRPortPrototype requiredPortPrototype : model.getServiceSwcSenderReceiverRequiredPortPrototypesToImplement())
				{
					// As in the receive block, the cast assumes sender-receiver interfaces. Each
					// data element of each required service port adds one send point.
					final ISenderReceiverInterface requiredSenderReceiverInterface = (ISenderReceiverInterface) requiredPortPrototype.getRequiredInterface();
					Collection<IVariableDataPrototype> dataElements = requiredSenderReceiverInterface.getDataElements().values();
					for (IVariableDataPrototype variableDataPrototype : dataElements)
					{
						/*
						 * The data prototype shortnames are not unique, prepending the appendix to make it unique impossible because of
						 * shortnames being longer than the maximum allowed shortname length. So a hash over the RPortPrototype, Interface
						 * and VariableDataPrototype is generated and used.
						 */
						wereRunnablesCreated = true;
						stringBuffer.append(TEXT_42);
						stringBuffer.append(IntermediateModel.createDataSendPointName(requiredPortPrototype, requiredPortPrototype.getInterface(),
								variableDataPrototype));
						stringBuffer.append(TEXT_43);
						// The port reference is the template P-port: the component type path plus
						// the service R-port's short name, which the PORTS list reused.
						stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), requiredPortPrototype.getShortName()));
						stringBuffer.append(TEXT_44);
						stringBuffer.append(IntermediateModel.getASPathChecked(variableDataPrototype));
						stringBuffer.append(TEXT_45);
					}
				}
				stringBuffer.append(TEXT_46);
			}
			// Server call points target the template's R-ports. These take their names from the
			// service's provided client-server ports, as emitted above.
			if (model.isGenerateClientServerRPort())
			{
				stringBuffer.append(TEXT_47);
				for (IPPortPrototype providedPortPrototype : model.getServiceSwcClientServerProvidedPortPrototypesToImplement())
				{
					// The cast assumes client-server interfaces on the service's provided ports.
					// Each operation adds one synchronous call point.
					final IClientServerInterface providedClientServerInterface = (IClientServerInterface) providedPortPrototype.getProvidedInterface();
					Collection<IClientServerOperation> operations = providedClientServerInterface.getOperations().values();
					for (IClientServerOperation clientServerOperation : operations)
					{
						/*
						 * The operation shortnames are not unique, prepending the appendix to make it unique impossible because of
						 * shortnames being longer than the maximum allowed shortname length. So a hash over the PPortPrototype, Interface
						 * and ClientServerOperation is generated and used.
						 */
						wereRunnablesCreated = true;
						stringBuffer.append(TEXT_48);
						stringBuffer.append(IntermediateModel.createSynchronousServerCallPointName(providedPortPrototype, providedPortPrototype.getInterface(),
								clientServerOperation));
						stringBuffer.append(TEXT_49);
						// The call point's context is the template R-port that was named after
						// this service P-port in the PORTS list.
						stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), providedPortPrototype.getShortName()));
						stringBuffer.append(TEXT_50);
						stringBuffer.append(IntermediateModel.getASPathChecked(clientServerOperation));
						stringBuffer.append(TEXT_51);
					}
				}
				stringBuffer.append(TEXT_52);
			}

			stringBuffer.append(TEXT_53);
			// The cyclic symbol drops the Runnable_ prefix. For example, type MyTmpl gives short
			// name Runnable_MyTmpl_Cyclic but symbol MyTmpl_Cyclic.
			stringBuffer.append(model.getSwComponentTypeName() + "_Cyclic");
			stringBuffer.append(TEXT_54);
		}
		// The flag is still false only when no client-server P-port operation was written and the
		// cyclic runnable was skipped. That happens when the period is null or when none of the
		// other three port flags is set.
		if (!wereRunnablesCreated)
		{
			// For example, type MyTmpl gives MyTmpl_UnusedRunnable, used as both the short name
			// and the symbol.
			final String runnableName = model.getSwComponentTypeName() + "_UnusedRunnable";
			stringBuffer.append(TEXT_55);
			stringBuffer.append(runnableName);
			stringBuffer.append(TEXT_56);
			stringBuffer.append(runnableName);
			stringBuffer.append(TEXT_57);
		}
		stringBuffer.append(TEXT_58);
		stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeImplementationName());
		stringBuffer.append(TEXT_59);
		// TEXT_59 and TEXT_60 are written back to back, with no model value between them.
		stringBuffer.append(TEXT_60);
		// The behaviour reference is the component type path plus the behaviour short name. It
		// must match the SWC-INTERNAL-BEHAVIOR name emitted above.
		stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(),
				model.getServiceApplTemplateSwComponentPrototypeInternalBehaviourName()));
		stringBuffer.append(TEXT_61);
		/*
		 * Generating the Duplicate Parents ArPackage
		 */
		String systemParent = Arrays.asList(model.getSystemPath().split("/")).get(1);
		// This line and the one above each take index 1 of the split, the top-level package. For
		// example, "/Top/Sub/Comp".split("/") gives ["", "Top", "Sub", "Comp"], so index 1 is Top.
		// A path without a slash throws IndexOutOfBoundsException. The two results are compared
		// further down to decide whether the system package is written.
		String compParent = Arrays.asList(model.getCompositionSwComponentTypePath().split("/")).get(1);

		// From here on the composition package is written as a second top-level package beside the
		// component type package.
		stringBuffer.append(TEXT_62);
		stringBuffer.append(TEXT_63);

		// For example, "/Top/Sub/Comp" leaves [Top, Sub] once both trims are done. The path must
		// name at least one package above the element, otherwise the removeFirst below throws
		// NoSuchElementException.
		Deque<String> compositionSwComponentTypePackages = new LinkedList<String>(
				Arrays.asList(model.getCompositionSwComponentTypePath().split("/")));
		/* First element of deque is an "empty" string as compositionSwComponentTypePath starts with "/": */
		compositionSwComponentTypePackages.removeFirst();
		/* Last element of deque is the CompositionSwComponentType's name: */
		compositionSwComponentTypePackages.removeLast();
		/* first element (and maybe only element) of deque (outermost package) */
		stringBuffer.append(TEXT_64);
		// removeFirst both emits the outermost package and takes it out of the deque. The opening
		// loop below and the later closing loop therefore see only the nested packages, and their
		// counts match.
		stringBuffer.append(compositionSwComponentTypePackages.removeFirst());
		// The outermost package's short name is now complete. Only nested packages remain in the
		// deque.
		stringBuffer.append(TEXT_65);
		/* the following packages are nested, so we don't know how many there will be: */
		for (String pkg : compositionSwComponentTypePackages)
		{
			// One nested level per remaining segment. For [Top, Sub], removeFirst has already
			// taken Top, so this loop runs once, for Sub.
			stringBuffer.append(TEXT_66);
			stringBuffer.append(pkg);
			stringBuffer.append(TEXT_67);
		}
		stringBuffer.append(TEXT_68);
		stringBuffer.append(TEXT_69);
		stringBuffer.append(model.getCompositionSwComponentTypeName());
		stringBuffer.append(TEXT_70);
		stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeName());
		stringBuffer.append(TEXT_71);
		// The type reference points at the component type written in the first package, so the
		// composition prototype is an instance of that type.
		stringBuffer.append(model.getSwComponentTypePath());
		stringBuffer.append(TEXT_72);
		// Connectors are optional. Without them the composition holds only the prototype, and
		// CONNECTORS is left out entirely.
		if (model.isGenerateAssemblyConnectors())
		{
			stringBuffer.append(TEXT_73);
			if (model.isGenerateClientServerPPort())
			{
				stringBuffer.append(TEXT_74);
				// For the service's required ports, the template prototype in the composition is
				// the provider and the service prototype is the requester. The provided-port loops
				// below reverse these roles.
				for (IRPortPrototype requiredPortPrototype : model.getServiceSwcClientServerRequiredPortPrototypesToImplement())
				{
					// For example, a service R-port SrvGet gives a connector named
					// AssemblyConRSrvGet.
					stringBuffer.append(TEXT_75);
					stringBuffer.append(requiredPortPrototype.getShortName());
					stringBuffer.append(TEXT_76);
					stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(),
							model.getServiceApplTemplateSwComponentPrototypeName()));
					stringBuffer.append(TEXT_77);
					stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), requiredPortPrototype.getShortName()));
					stringBuffer.append(TEXT_78);
					// The requester side is the service's own prototype and its R-port, both
					// referenced by their model paths.
					stringBuffer.append(IntermediateModel.getASPathChecked(model.getServiceSwComponentPrototype()));
					stringBuffer.append(TEXT_79);
					stringBuffer.append(IntermediateModel.getASPathChecked(requiredPortPrototype));
					stringBuffer.append(TEXT_80);
				}
			}
			if (model.isGenerateSenderReceiverPPort())
			{
				// Same roles as in the client-server required-port loop: the template prototype
				// and its P-port provide, and the service prototype and its R-port request.
				for (IRPortPrototype requiredPortPrototype : model.getServiceSwcSenderReceiverRequiredPortPrototypesToImplement())
				{
					stringBuffer.append(TEXT_81);
					stringBuffer.append(requiredPortPrototype.getShortName());
					stringBuffer.append(TEXT_82);
					stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(),
							model.getServiceApplTemplateSwComponentPrototypeName()));
					stringBuffer.append(TEXT_83);
					stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), requiredPortPrototype.getShortName()));
					stringBuffer.append(TEXT_84);
					stringBuffer.append(IntermediateModel.getASPathChecked(model.getServiceSwComponentPrototype()));
					stringBuffer.append(TEXT_85);
					stringBuffer.append(IntermediateModel.getASPathChecked(requiredPortPrototype));
					stringBuffer.append(TEXT_86);
				}
			}
			if (model.isGenerateClientServerRPort())
			{
				stringBuffer.append(TEXT_87);
				for (IPPortPrototype providedPortPrototype : model.getServiceSwcClientServerProvidedPortPrototypesToImplement())
				{
					stringBuffer.append(TEXT_88);
					stringBuffer.append(providedPortPrototype.getShortName());
					stringBuffer.append(TEXT_89);
					// Roles are reversed: the service prototype and its P-port provide, and the
					// template prototype requests through its R-port of the same short name.
					stringBuffer.append(IntermediateModel.getASPathChecked(model.getServiceSwComponentPrototype()));
					stringBuffer.append(TEXT_90);
					stringBuffer.append(IntermediateModel.getASPathChecked(providedPortPrototype));
					stringBuffer.append(TEXT_91);
					stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(),
							model.getServiceApplTemplateSwComponentPrototypeName()));
					stringBuffer.append(TEXT_92);
					stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), providedPortPrototype.getShortName()));
					stringBuffer.append(TEXT_93);
				}
			}
			if (model.isGenerateSenderReceiverRPort())
			{
				for (IPPortPrototype providedPortPrototype : model.getServiceSwcSenderReceiverProvidedPortPrototypesToImplement())
				{
					stringBuffer.append(TEXT_94);
					stringBuffer.append(providedPortPrototype.getShortName());
					stringBuffer.append(TEXT_95);
					stringBuffer.append(IntermediateModel.getASPathChecked(model.getServiceSwComponentPrototype()));
					stringBuffer.append(TEXT_96);
					stringBuffer.append(IntermediateModel.getASPathChecked(providedPortPrototype));
					stringBuffer.append(TEXT_97);
					stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(),
							model.getServiceApplTemplateSwComponentPrototypeName()));
					stringBuffer.append(TEXT_98);
					stringBuffer.append(IntermediateModel.createPath(model.getSwComponentTypePath(), providedPortPrototype.getShortName()));
					stringBuffer.append(TEXT_99);
				}
			}
			stringBuffer.append(TEXT_100);
		}
		// Closes the composition and ELEMENTS whether or not connectors were written.
		stringBuffer.append(TEXT_101);
		/* the first package in the deque is the outermost one which will not be closed here */
		for (String pkg : compositionSwComponentTypePackages)
		{
			// One closing pair per nested level, matching the opening loop. For [Sub] it runs
			// once, and TEXT_103 then closes Top.
			stringBuffer.append(TEXT_102);
		}
		stringBuffer.append(TEXT_103);
		
		
		// Equal top-level packages mean the system and the composition share a root package. In
		// that case this method writes no system package. Both the static flag and the system
		// property record which branch ran, so the decision is visible outside this method.
		if (systemParent.equals(compParent))
		{
			IntermediateModel.isDuplicateArPackage = true;
			System.setProperty("isDuplicateArPackage", "true");
		} else {
			IntermediateModel.isDuplicateArPackage = false;
			System.setProperty("isDuplicateArPackage", "false");
			
			// The system package is written only in this branch. It opens and closes its nested
			// packages the same way the composition package does.
			stringBuffer.append(TEXT_104);
			stringBuffer.append(TEXT_105);
			
			// Same pattern as the composition path. The path must start with "/" and have at least
			// one package above the System name, otherwise the removeFirst below throws.
			Deque<String> systemPackages = new LinkedList<String>(Arrays.asList(model.getSystemPath().split("/")));
			/* First element of deque is an "empty" string as systemPath starts with "/": */
			systemPackages.removeFirst();
			/* Last element of deque is the SystemTemplate's name: */
			systemPackages.removeLast();
			/* first element (and maybe only element)of deque  (outermost package) */
			stringBuffer.append(TEXT_106);
			// removeFirst writes the outermost package and removes it from the deque. The opening
			// loop and the closing loop below therefore both see only the nested levels, and their
			// counts match.
			stringBuffer.append(systemPackages.removeFirst());
			stringBuffer.append(TEXT_107);
			/* the following packages are nested, so we don't know how many there will be*/
			for (String pkg : systemPackages) {
				stringBuffer.append(TEXT_108);
				stringBuffer.append(pkg);
				stringBuffer.append(TEXT_109);
			}
			stringBuffer.append(TEXT_110);
			stringBuffer.append(model.getSystemName());
			stringBuffer.append(TEXT_111);
			stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeName());
			// For example, prototype MyTmplProto gives MyTmplProtoSystemMappings here and
			// MyTmplProtoSwcToEcuMapping just below.
			stringBuffer.append(TEXT_112);
			
			stringBuffer.append(TEXT_113);
			stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeName());
			stringBuffer.append(TEXT_114);
			// The context chain starts at the system's root composition prototype. It then lists
			// each intermediate composition prototype in the order the model returns them, before
			// the target.
			stringBuffer.append(IntermediateModel.getASPathChecked(model.getSystem().getRootSoftwareComposition()));
			stringBuffer.append(TEXT_115);
			for (ISwComponentPrototype compositionPrototype : model.getIntermediateLayerCompositionPrototypes()) {
				stringBuffer.append(TEXT_116);
				stringBuffer.append(IntermediateModel.getASPathChecked(compositionPrototype));
				stringBuffer.append(TEXT_117);
			}
			stringBuffer.append(TEXT_118);
			// The mapping target is the composition path plus the prototype name, which is the
			// prototype emitted above.
			stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(), model.getServiceApplTemplateSwComponentPrototypeName()));
			stringBuffer.append(TEXT_119);
			// The mapping ties the template prototype to the ECU instance path that the model
			// returns.
			stringBuffer.append(IntermediateModel.getASPathChecked(model.getEcuInstance()));
			stringBuffer.append(TEXT_120);	
			
			//package closing tags:
			for (String pkg : systemPackages) {
				// One closing pair per nested system package. The outermost package is closed by
				// TEXT_122.
				stringBuffer.append(TEXT_121);
			}
			stringBuffer.append(TEXT_122);
			
		}
		// Closes the root AR-PACKAGES and the AUTOSAR element in both branches. The buffer's
		// contents become the returned document.
		stringBuffer.append(TEXT_123);
		return stringBuffer.toString();
	}
}
