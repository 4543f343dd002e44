/*
 * Produces an ARXML document that maps the service component prototype to the ECU instance in a
 * system mapping. It does so by appending fixed text fragments and values from an
 * IntermediateModel to one buffer. The argument is cast to JavaGenContext, whose data model
 * context and swc_template_name variable build that model. Package elements are opened and closed
 * to mirror the segments of the system's AUTOSAR path. When IntermediateModel.isDuplicateArPackage
 * is false, nothing is appended and an empty string is returned.
 */
package eb.tresos.serviceappltemplate.generated;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.generator.ng.api.ant.JavaGenContext;
import dreisoft.tresos.tresosdb.api.model.v2.swcomponenttemplate.composition.ISwComponentPrototype;

import eb.tresos.serviceappltemplate.IntermediateModel;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

public class ServiceApplTemplateMappingArxmlGenerator
{
  protected static String nl;
  /**
   * The separator reaches the instance through the static field, which the NL initializer reads
   * during construction. The method is synchronized so that concurrent calls cannot swap each
   * other's separator. The field is reset afterwards, so plain constructor calls fall back to the
   * system line separator.
   */
  public static synchronized ServiceApplTemplateMappingArxmlGenerator create(String lineSeparator)
  {
    nl = lineSeparator;
    ServiceApplTemplateMappingArxmlGenerator result = new ServiceApplTemplateMappingArxmlGenerator();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The fragments are joined with NL at construction, so each instance keeps the separator chosen
   * when it was created. TEXT_1 leaves the AUTOSAR start tag open for the namespace attributes
   * appended next.
   */
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<AUTOSAR ";
  protected final String TEXT_2 = ">" + NL + "" + NL + "  <AR-PACKAGES>" + NL + "  \t<!--" + NL + "      generate the System Mappings. The System path has to be the same path as the final application uses." + NL + "\t-->" + NL + "\t";
  protected final String TEXT_3 = NL + "    <AR-PACKAGE>";
  protected final String TEXT_4 = NL + "    <SHORT-NAME>";
  protected final String TEXT_5 = "</SHORT-NAME>";
  protected final String TEXT_6 = NL + "    <AR-PACKAGES>" + NL + "      <AR-PACKAGE>" + NL + "        <SHORT-NAME>";
  protected final String TEXT_7 = "</SHORT-NAME>";
  protected final String TEXT_8 = NL + "      <ELEMENTS>" + NL + "        <SYSTEM>" + NL + "          <SHORT-NAME>";
  protected final String TEXT_9 = "</SHORT-NAME>" + NL + "          <MAPPINGS>" + NL + "            <SYSTEM-MAPPING>" + NL + "              <SHORT-NAME>";
  protected final String TEXT_10 = "SystemMappings</SHORT-NAME>" + NL + "              <SW-MAPPINGS>";
  protected final String TEXT_11 = NL + "                <SWC-TO-ECU-MAPPING>" + NL + "                  <SHORT-NAME>";
  protected final String TEXT_12 = "SwcToEcuMapping</SHORT-NAME>" + NL + "                  <COMPONENT-IREFS>" + NL + "                    <COMPONENT-IREF>" + NL + "                      <CONTEXT-COMPOSITION-REF DEST=\"ROOT-SW-COMPOSITION-PROTOTYPE\">";
  protected final String TEXT_13 = "</CONTEXT-COMPOSITION-REF>";
  protected final String TEXT_14 = NL + "                        <CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
  protected final String TEXT_15 = "</CONTEXT-COMPONENT-REF>";
  protected final String TEXT_16 = NL + "                      <TARGET-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">";
  protected final String TEXT_17 = "</TARGET-COMPONENT-REF>" + NL + "                    </COMPONENT-IREF>" + NL + "                  </COMPONENT-IREFS>" + NL + "                  <ECU-INSTANCE-REF DEST=\"ECU-INSTANCE\">";
  protected final String TEXT_18 = "</ECU-INSTANCE-REF>" + NL + "                </SWC-TO-ECU-MAPPING>" + NL + "              </SW-MAPPINGS>" + NL + "            </SYSTEM-MAPPING>" + NL + "          </MAPPINGS>" + NL + "        </SYSTEM>" + NL + "      </ELEMENTS>";
  protected final String TEXT_19 = NL + "      </AR-PACKAGE>" + NL + "    </AR-PACKAGES>";
  protected final String TEXT_20 = NL + "    </AR-PACKAGE>" + NL + "  </AR-PACKAGES>" + NL + "</AUTOSAR>";
  
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(IntermediateModel.isDuplicateArPackage){
    
  		// the template argument is the java gen context
  		JavaGenContext context = (JavaGenContext)argument;
  		// get datamodel instance
  		DCtxt dctxt = context.gen.getDCtxtVariable();
  		// look up the swc template name from the generator variables
  		String argumentKey = "swc_template_name";
  		// A null default makes a missing variable an error instead of producing an empty component
  		// name.
  		String generatedSwcName = context.gen.getStringVariable(argumentKey, null);
  		if (generatedSwcName==null) {
  			throw new NullPointerException("lookup of variable '"+argumentKey+"' via getStringVariable() returned null (no value found), which is unexpected");
  		}
  		// now that we have both dctxt and generatedSwcName, we can create a class which encapsulates
  		// all the relevant (fixed) data.
      IntermediateModel model = new IntermediateModel(dctxt, generatedSwcName);
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append( model.createArxmlNameSpaceString());
    stringBuffer.append(TEXT_2);
  	// AR packages:
  	Deque<String> systemPackages = new LinkedList<String>(Arrays.asList(model.getSystemPath().split("/")));
  	// first argument of split() is not a package name (empty string, as string starts with a slash). Remove.
  	// last argument of split() is name of system, not a package. Remove.
  	systemPackages.removeFirst();
  	// Example: the system path /A/B/Sys splits into '', A, B and Sys, and after both removals the
  	// deque holds A and B. The path needs at least one package segment, or the removeFirst below
  	// throws NoSuchElementException.
  	systemPackages.removeLast();
    
    stringBuffer.append(TEXT_3);
    
  	stringBuffer.append(TEXT_4);
  	// The first package becomes the outer AR-PACKAGE opened by TEXT_3. The loop then opens an
  	// AR-PACKAGES and AR-PACKAGE pair for each remaining package, which is B in the example.
  	stringBuffer.append(systemPackages.removeFirst());
  	stringBuffer.append(TEXT_5);
  	for (String pkg : systemPackages){
    
  	stringBuffer.append(TEXT_6);
  	stringBuffer.append(pkg);
  	stringBuffer.append(TEXT_7);
  	}
  	// end of shared system path part
    
    stringBuffer.append(TEXT_8);
    stringBuffer.append(model.getSystemName());
    stringBuffer.append(TEXT_9);
    stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeName());
    stringBuffer.append(TEXT_10);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(model.getServiceApplTemplateSwComponentPrototypeName() );
    stringBuffer.append(TEXT_12);
    stringBuffer.append( IntermediateModel.getASPathChecked(model.getSystem().getRootSoftwareComposition()));
    stringBuffer.append(TEXT_13);
    
  		// One CONTEXT-COMPONENT-REF is written per intermediate composition prototype, in the
  		// order the model returns them, between the root composition reference and the target.
  		for (ISwComponentPrototype compositionPrototype : model.getIntermediateLayerCompositionPrototypes()) {
    
    stringBuffer.append(TEXT_14);
    stringBuffer.append(IntermediateModel.getASPathChecked(compositionPrototype));
    stringBuffer.append(TEXT_15);
    		}
  		// now add deployed SWC
    
    stringBuffer.append(TEXT_16);
    stringBuffer.append(IntermediateModel.createPath(model.getCompositionSwComponentTypePath(),model.getServiceApplTemplateSwComponentPrototypeName()));
    stringBuffer.append(TEXT_17);
    stringBuffer.append( IntermediateModel.getASPathChecked(model.getEcuInstance() ));
    stringBuffer.append(TEXT_18);
  		// This loops over the same deque as the opening loop, so each nested package opened there
  		// is closed by exactly one TEXT_19. TEXT_20 then closes the outer package started by
  		// TEXT_3, along with the document.
  		for (String pkg : systemPackages){
    
    stringBuffer.append(TEXT_19);
    	// for every nested package, closing /AR-PACKAGE and /AR-PACKAGES elements are
  		// needed.
  		}
    stringBuffer.append(TEXT_20);
    
  	}
    return stringBuffer.toString();
  }
}
