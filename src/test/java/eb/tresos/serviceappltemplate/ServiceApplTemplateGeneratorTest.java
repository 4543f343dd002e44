/*
 * Runs host.Generate.run end to end on a copy of the example project and checks the ARXML it
 * writes. Each test first calls project() to copy the three example input files into the JUnit
 * temporary folder and set the project field. It may then rewrite the configuration with config()
 * and template(), or patch the ARXML text with edit(). run() calls the generator with the project
 * folder and tmp/out, and stores the log errors of that call in errors. output() reads
 * swcd/<name>.arxml back with the white space between tags removed, so the assertions can match
 * exact tag sequences.
 */
package eb.tresos.serviceappltemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.lib2.api.log.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Generate;

/**
 * Runs the generator from the start (host.Generate) on copies of example/ and reads back what it
 * writes.
 */
class ServiceApplTemplateGeneratorTest {

    /**
     * The ServiceSwcPrototype reference given to templates that are meant to succeed; the expected
     * connectors use /Compositions/EcuComposition/NvMService as the service side's context
     * component.
     */
    private static final String PROTOTYPE = "ASPath:/Compositions/EcuComposition/NvMService";

    /**
     * JUnit makes a new folder for each test method, and both the project and the out folder live
     * inside it, so no test sees files from another.
     */
    @TempDir
    Path tmp;

    /**
     * Set by project(); the tests call project() once and then use this field for later edits and
     * runs.
     */
    private Path project;
    /**
     * Only the log errors added by the latest run() call, not every error since start-up.
     */
    private List<String> errors;

    /**
     * Job 1: the template component mirrors the service's ports, with behaviour, implementation,
     * composition, connectors and, as the system lies in another package, the mapping.
     */
    @Test
    void templateComponentMirrorsTheServicePorts() throws Exception {
        // Exit code 0 means the run succeeded; code 1 is what the failure tests expect.
        assertEquals(0, run(project()));
        // Comparing the tag sequences that follow needs the whitespace-collapsed text; the raw
        // file is parsed on the next line.
        final String arxml = output("MemoryTemplate");
        // Parsing the raw file makes the test fail if the output is not well-formed XML, which
        // plain string checks would miss.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out("MemoryTemplate.arxml").toFile());
        final String type = "/ServiceApplTemplate/SwComponentTypes/MemoryTemplate";
        // One contiguous string, so both the order of the four mirrored ports and each interface's
        // DEST kind must match exactly.
        assertContains(arxml, "<APPLICATION-SW-COMPONENT-TYPE><SHORT-NAME>MemoryTemplate</SHORT-NAME><PORTS>"
                + "<P-PORT-PROTOTYPE><SHORT-NAME>NvMNotify</SHORT-NAME><PROVIDED-INTERFACE-TREF DEST=\"CLIENT-SERVER-INTERFACE\">/PortInterfaces/NvMNotifyJobFinished</PROVIDED-INTERFACE-TREF></P-PORT-PROTOTYPE>"
                + "<R-PORT-PROTOTYPE><SHORT-NAME>NvMService</SHORT-NAME><REQUIRED-INTERFACE-TREF DEST=\"CLIENT-SERVER-INTERFACE\">/PortInterfaces/NvMService</REQUIRED-INTERFACE-TREF></R-PORT-PROTOTYPE>"
                + "<P-PORT-PROTOTYPE><SHORT-NAME>NvMRequest</SHORT-NAME><PROVIDED-INTERFACE-TREF DEST=\"SENDER-RECEIVER-INTERFACE\">/PortInterfaces/NvMRequest</PROVIDED-INTERFACE-TREF></P-PORT-PROTOTYPE>"
                + "<R-PORT-PROTOTYPE><SHORT-NAME>NvMStatus</SHORT-NAME><REQUIRED-INTERFACE-TREF DEST=\"SENDER-RECEIVER-INTERFACE\">/PortInterfaces/NvMStatus</REQUIRED-INTERFACE-TREF></R-PORT-PROTOTYPE>"
                + "</PORTS>");
        // Operation names take a hash of port + interface + operation; here that is "NvMNotify" +
        // "NvMNotifyJobFinished" + "JobFinished". The same pattern gives the DRP, DSP and SSCP
        // names below.
        final String runnable = "Runnable_NvMNotify_" + md5("NvMNotifyNvMNotifyJobFinishedJobFinished");
        // The event uses the same hash as its runnable, and its START-ON-EVENT-REF points into the
        // MemoryTemplate_IB behaviour.
        assertContains(arxml, "<OPERATION-INVOKED-EVENT><SHORT-NAME>OIE_NvMNotify_" + md5("NvMNotifyNvMNotifyJobFinishedJobFinished")
                + "</SHORT-NAME><START-ON-EVENT-REF DEST=\"RUNNABLE-ENTITY\">" + type + "/MemoryTemplate_IB/" + runnable
                + "</START-ON-EVENT-REF><OPERATION-IREF><CONTEXT-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">" + type + "/NvMNotify</CONTEXT-P-PORT-REF>"
                + "<TARGET-PROVIDED-OPERATION-REF DEST=\"CLIENT-SERVER-OPERATION\">/PortInterfaces/NvMNotifyJobFinished/JobFinished</TARGET-PROVIDED-OPERATION-REF>");
        // The cyclic runnable and its event have fixed names, <template>_Cyclic with no hash.
        assertContains(arxml, "<TIMING-EVENT><SHORT-NAME>TE_MemoryTemplate_Cyclic</SHORT-NAME><START-ON-EVENT-REF DEST=\"RUNNABLE-ENTITY\">"
                + type + "/MemoryTemplate_IB/Runnable_MemoryTemplate_Cyclic</START-ON-EVENT-REF><PERIOD>0.01</PERIOD>");
        // The SYMBOL is template_port_operation without a hash, unlike the SHORT-NAME.
        assertContains(arxml, "<RUNNABLE-ENTITY><SHORT-NAME>" + runnable + "</SHORT-NAME><SYMBOL>MemoryTemplate_NvMNotify_JobFinished</SYMBOL>");
        // A required sender-receiver port gets a DRP data receive point, keyed on port, interface
        // and data element.
        assertContains(arxml, "<SHORT-NAME>DRP_NvMStatus_" + md5("NvMStatusNvMStatusStatus") + "</SHORT-NAME><ACCESSED-VARIABLE><AUTOSAR-VARIABLE-IREF>"
                + "<PORT-PROTOTYPE-REF DEST=\"R-PORT-PROTOTYPE\">" + type + "/NvMStatus</PORT-PROTOTYPE-REF>"
                + "<TARGET-DATA-PROTOTYPE-REF DEST=\"VARIABLE-DATA-PROTOTYPE\">/PortInterfaces/NvMStatus/Status</TARGET-DATA-PROTOTYPE-REF>");
        // A provided sender-receiver port gets a DSP send point instead.
        assertContains(arxml, "<SHORT-NAME>DSP_NvMRequest_" + md5("NvMRequestNvMRequestRequest") + "</SHORT-NAME>");
        // The required client-server port gets one SSCP call point for each of its interface's
        // operations.
        for (String operation : new String[] { "ReadBlock", "WriteBlock" }) {
            assertContains(arxml, "<SHORT-NAME>SSCP_NvMService_" + md5("NvMServiceNvMService" + operation) + "</SHORT-NAME><OPERATION-IREF>"
                    + "<CONTEXT-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">" + type + "/NvMService</CONTEXT-R-PORT-REF>"
                    + "<TARGET-REQUIRED-OPERATION-REF DEST=\"CLIENT-SERVER-OPERATION\">/PortInterfaces/NvMService/" + operation + "</TARGET-REQUIRED-OPERATION-REF>");
        }
        assertContains(arxml, "<SYMBOL>MemoryTemplate_Cyclic</SYMBOL>");
        assertContains(arxml, "<SHORT-NAME>MemoryTemplate_Impl</SHORT-NAME>");
        assertContains(arxml, "<BEHAVIOR-REF DEST=\"SWC-INTERNAL-BEHAVIOR\">" + type + "/MemoryTemplate_IB</BEHAVIOR-REF>");
        // The new prototype goes into the composition that holds the service prototype named by
        // PROTOTYPE.
        assertContains(arxml, "<AR-PACKAGE><SHORT-NAME>Compositions</SHORT-NAME><ELEMENTS><COMPOSITION-SW-COMPONENT-TYPE><SHORT-NAME>EcuComposition</SHORT-NAME>"
                + "<COMPONENTS><SW-COMPONENT-PROTOTYPE><SHORT-NAME>MemoryTemplate</SHORT-NAME><TYPE-TREF DEST=\"APPLICATION-SW-COMPONENT-TYPE\">" + type + "</TYPE-TREF>");
        // Connectors are named AssemblyConR<port>. For the template's P-port the template is the
        // provider and the service's R-port is the requester.
        assertContains(arxml, "<SHORT-NAME>AssemblyConRNvMNotify</SHORT-NAME><PROVIDER-IREF>"
                + "<CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/EcuComposition/MemoryTemplate</CONTEXT-COMPONENT-REF>"
                + "<TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">" + type + "/NvMNotify</TARGET-P-PORT-REF></PROVIDER-IREF><REQUESTER-IREF>"
                + "<CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/EcuComposition/NvMService</CONTEXT-COMPONENT-REF>"
                + "<TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">/Services/NvM/NvMNotify</TARGET-R-PORT-REF>");
        // For the template's R-port the roles are swapped: the service is the provider.
        assertContains(arxml, "<SHORT-NAME>AssemblyConRNvMService</SHORT-NAME><PROVIDER-IREF>"
                + "<CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/EcuComposition/NvMService</CONTEXT-COMPONENT-REF>"
                + "<TARGET-P-PORT-REF DEST=\"P-PORT-PROTOTYPE\">/Services/NvM/NvMService</TARGET-P-PORT-REF></PROVIDER-IREF><REQUESTER-IREF>"
                + "<CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/EcuComposition/MemoryTemplate</CONTEXT-COMPONENT-REF>"
                + "<TARGET-R-PORT-REF DEST=\"R-PORT-PROTOTYPE\">" + type + "/NvMService</TARGET-R-PORT-REF>");
        assertContains(arxml, "<SHORT-NAME>AssemblyConRNvMRequest</SHORT-NAME>");
        assertContains(arxml, "<SHORT-NAME>AssemblyConRNvMStatus</SHORT-NAME>");
        // The system package "Systems" differs from the composition's "Compositions", so the
        // mapping is the last package of this one file.
        assertTrue(arxml.endsWith(mapping("Systems") + "</AR-PACKAGE></AR-PACKAGES></AUTOSAR>"), arxml);
        // With the packages apart, no separate system file is written.
        assertNull(output("MemoryTemplate_System"));
    }

    /**
     * Job 2: where the system and the composition share their outermost package, the mapping goes
     * into the second file.
     */
    @Test
    void mappingGoesIntoTheSystemFileWhereThePackagesAreShared() throws Exception {
        // Renames the system's outermost package so that it matches the composition's.
        edit(project().resolve("System.arxml"), "<SHORT-NAME>Systems</SHORT-NAME>", "<SHORT-NAME>Compositions</SHORT-NAME>");
        assertEquals(0, run(project));
        // The first file now stops after the composition and holds no SYSTEM.
        assertFalse(output("MemoryTemplate").contains("<SYSTEM>"));
        assertTrue(output("MemoryTemplate").endsWith("</COMPOSITION-SW-COMPONENT-TYPE></ELEMENTS></AR-PACKAGE></AR-PACKAGES></AUTOSAR>"));
        final String system = output("MemoryTemplate_System");
        // The second file holds the mapping, with the root composition and ECU paths now under
        // /Compositions.
        assertTrue(system.endsWith("<AR-PACKAGE><SHORT-NAME>Compositions</SHORT-NAME>" + mapping("Compositions")
                + "</AR-PACKAGE></AR-PACKAGES></AUTOSAR>"), system);
    }

    /**
     * Job 3: a service port joined to another component is left out; once the output is loaded
     * back, the ports joined to the generated template are mirrored again, and those of the other
     * template now count as joined elsewhere.
     */
    @Test
    void portsAlreadyServedAreNotMirrored() throws Exception {
        // The first run on the unchanged example.
        assertEquals(0, run(project()));
        final String first = output("MemoryTemplate");
        // The NvMAdmin port is joined to another component in the example, so it is not mirrored.
        assertFalse(first.contains("NvMAdmin"));
        // Putting the generated file into the project makes the second run load it back as input.
        Files.copy(out("MemoryTemplate.arxml"), project.resolve("MemoryTemplate.arxml"));
        assertEquals(0, run(project));
        // Identical output shows that ports joined to MemoryTemplate itself are not counted as
        // served elsewhere.
        assertEquals(first, output("MemoryTemplate"));
        // The other template in the example configuration finds every port taken by
        // MemoryTemplate, so it gets no ports or connectors, only its unused runnable.
        final String other = output("MemoryEventTemplate");
        assertFalse(other.contains("PORT-PROTOTYPE>"), other);
        assertFalse(other.contains("ASSEMBLY-SW-CONNECTOR"), other);
        assertContains(other, "<SHORT-NAME>MemoryEventTemplate_UnusedRunnable</SHORT-NAME>");
    }

    /**
     * Job 4: the start checks each ServiceSwcPrototype with isPrototypeOfServiceSwComponentType and
     * generates nothing where it is false or fails.
     */
    @Test
    void servicePrototypeCheckStopsTheRun() throws Exception {
        // Each row holds a ServiceSwcPrototype value and the one exact error it must log: not a
        // service type, a missing path, and a package instead of a prototype.
        final String[][] cases = {
            { "ASPath:/Compositions/EcuComposition/MemoryUser", "ServiceSwcPrototype of template 'T' is no prototype of a SERVICE-SW-COMPONENT-TYPE" },
            { "ASPath:/Compositions/EcuComposition/Nothing", "ServiceSwcPrototype of template 'T': entity at AUTOSAR path '/Compositions/EcuComposition/Nothing' could not be found" },
            { "ASPath:/Services/NvM", "ServiceSwcPrototype of template 'T': entity at path '/Services/NvM' is not instanceof ISwComponentPrototype" },
        };
        // Called only for its side effect of setting up the project field.
        project();
        for (String[] c : cases) {
            // The configuration is rewritten each time, so every case runs with the single
            // template T.
            config(project, true, template("T", c[0], true, true, true, true, null));
            assertEquals(1, run(project));
            assertEquals(Collections.singletonList(c[1]), errors);
            // A failed check writes nothing at all, not even the out folder.
            assertFalse(Files.exists(tmp.resolve("out")));
        }
    }

    /**
     * Job 5: the start runs the generator's one mode, given or by default, and refuses another.
     */
    @Test
    void onlyTheGeneratorsModeRuns() throws Exception {
        // The one accepted mode, given explicitly here; the other tests pass no mode and so use
        // the default.
        assertEquals(0, run(project(), "generate_swcd"));
        assertTrue(Files.exists(out("MemoryTemplate.arxml")));
        // Cleared so that the next assertion can show the refused mode creates no out folder.
        deleteOut();
        assertEquals(1, run(project, "generate_all"));
        assertFalse(Files.exists(tmp.resolve("out")));
    }

    /**
     * Job 6: a wrong configuration or model is logged with the code's message, the template's file
     * is not written and the other templates are still generated.
     */
    @Test
    void wrongConfigurationOrModelIsLogged() throws Exception {
        // The first template has an empty prototype and the second is valid. The run exits 1, yet
        // Good is still written.
        config(project(), true, template("Empty", "", true, true, true, true, null), template("Good", PROTOTYPE, true, true, true, true, null));
        assertEquals(1, run(project));
        assertEquals(Collections.singletonList("Mandatory reference node cannot be empty: "
                + "'/ServiceApplTemplate/ServiceApplTemplateGeneral/ServiceSwComponentTemplate/Empty/ServiceSwcPrototype'"), errors);
        assertNull(output("Empty"));
        assertTrue(output("Good").contains("<SHORT-NAME>Good</SHORT-NAME>"));

        // The unedited texts are kept so each case can start from clean inputs and apply only its
        // own edit.
        final Path components = project.resolve("Components.arxml");
        final Path system = project.resolve("System.arxml");
        final String original = new String(Files.readAllBytes(components), StandardCharsets.UTF_8);
        final String originalSystem = new String(Files.readAllBytes(system), StandardCharsets.UTF_8);
        // Only Good remains, so every error below must come from the edited model.
        config(project, true, template("Good", PROTOTYPE, true, true, true, true, null));
        // Each row holds the file's base name, the text to find, its replacement and the start of
        // the expected error.
        final String[][] cases = {
            { "Components", "</PORTS>\n        </SERVICE-SW-COMPONENT-TYPE>", "</PORTS><PORT-GROUPS><PORT-GROUP><SHORT-NAME>Group</SHORT-NAME></PORT-GROUP></PORT-GROUPS></SERVICE-SW-COMPONENT-TYPE>",
                "handling of PortGroups not implemented yet" },
            { "Components", "<CONNECTORS>", "<CONNECTORS><PASS-THROUGH-SW-CONNECTOR><SHORT-NAME>Through</SHORT-NAME></PASS-THROUGH-SW-CONNECTOR>",
                "unexpected connector type: " },
            { "Components", "\"COMPOSITION-SW-COMPONENT-TYPE\">/Compositions/EcuComposition<", "\"APPLICATION-SW-COMPONENT-TYPE\">/AppSwcs/MemoryUser<",
                "leafPrototype is not part of subtree of RootSwCompositionProtype RootComposition" },
            { "System", "</ECU-INSTANCE>", "</ECU-INSTANCE><ECU-INSTANCE><SHORT-NAME>Ecu2</SHORT-NAME></ECU-INSTANCE>",
                "getSystemAndEcuInstance failed with APIOperationStatus message ERROR: " },
        };
        for (String[] c : cases) {
            // Restoring both files undoes the previous case's edit, whichever file it touched.
            Files.write(components, original.getBytes(StandardCharsets.UTF_8));
            Files.write(system, originalSystem.getBytes(StandardCharsets.UTF_8));
            edit(project.resolve(c[0] + ".arxml"), c[1], c[2]);
            deleteOut();
            assertEquals(1, run(project));
            // Only the start is compared, because the messages go on with text that varies, for
            // example after "unexpected connector type: ".
            assertTrue(errors.size() == 1 && errors.get(0).startsWith(c[3]), c[3] + " in " + errors);
            // Good is the only template here, so its failure leaves no out folder.
            assertFalse(Files.exists(tmp.resolve("out")));
        }
    }

    /**
     * Each port flag and GenerateAssemblyConnectors leaves out its ports with what belongs to them.
     */
    @Test
    void portFlagsAndAssemblyConnectorsSwitchOff() throws Exception {
        // Four templates that each switch off exactly one port flag; all give the period 0.1.
        config(project(), true, template("NoCsP", PROTOTYPE, false, true, true, true, "0.1"), template("NoCsR", PROTOTYPE, true, false, true, true, "0.1"),
                template("NoSrP", PROTOTYPE, true, true, false, true, "0.1"), template("NoSrR", PROTOTYPE, true, true, true, false, "0.1"));
        assertEquals(0, run(project));
        // Each row holds a template, the port its flag drops and the event or access-point prefix
        // that belongs to that port.
        final String[][] cases = {
            { "NoCsP", "NvMNotify", "OIE_" }, { "NoCsR", "NvMService", "SSCP_" }, { "NoSrP", "NvMRequest", "DSP_" }, { "NoSrR", "NvMStatus", "DRP_" },
        };
        for (String[] c : cases) {
            final String arxml = output(c[0]);
            // The dropped port goes with its events and access points and with its connector.
            assertFalse(arxml.contains("<SHORT-NAME>" + c[1] + "</SHORT-NAME>"), arxml);
            assertFalse(arxml.contains(c[2]), arxml);
            assertFalse(arxml.contains("AssemblyConR" + c[1]), arxml);
            for (String[] other : cases) {
                // Reference equality skips the row itself; each other port must keep both its
                // prototype and its connector.
                assertTrue(other == c || arxml.contains("<SHORT-NAME>" + other[1] + "</SHORT-NAME>") && arxml.contains("AssemblyConR" + other[1]), c[0]);
            }
        }
        deleteOut();
        // GenerateAssemblyConnectors false, with all four ports on.
        config(project, false, template("NoConnectors", PROTOTYPE, true, true, true, true, "0.1"));
        assertEquals(0, run(project));
        final String arxml = output("NoConnectors");
        // Not even an empty CONNECTORS element is written, yet the ports are still mirrored.
        assertFalse(arxml.contains("CONNECTORS"), arxml);
        assertContains(arxml, "<SHORT-NAME>NvMNotify</SHORT-NAME>");
    }

    /**
     * The cyclic runnable and its timing event need a period and a port other than a client-server
     * P-port; where no runnable is made, the unused runnable stands in.
     */
    @Test
    void cyclicAndUnusedRunnables() throws Exception {
        // NoPeriod has no period. CsPOnly has only the client-server P-port. Nothing has no
        // client-server P-port and no period. Cyclic has only the sender-receiver R-port and a
        // period.
        config(project(), true, template("NoPeriod", PROTOTYPE, true, true, true, true, null), template("CsPOnly", PROTOTYPE, true, false, false, false, "0.5"),
                template("Nothing", PROTOTYPE, false, true, true, true, null), template("Cyclic", PROTOTYPE, false, false, false, true, "0.5"));
        assertEquals(0, run(project));
        // None of these three meets both conditions for the cyclic runnable: NoPeriod and Nothing
        // lack the period, and CsPOnly has no port other than a client-server P-port.
        for (String t : new String[] { "NoPeriod", "CsPOnly", "Nothing" }) {
            assertFalse(output(t).contains("TIMING-EVENT"), t);
            assertFalse(output(t).contains("_Cyclic"), t);
        }
        // Nothing has neither an operation runnable nor a cyclic one, so the unused runnable is
        // its only runnable.
        assertContains(output("Nothing"), "<RUNNABLE-ENTITY><SHORT-NAME>Nothing_UnusedRunnable</SHORT-NAME><SYMBOL>Nothing_UnusedRunnable</SYMBOL></RUNNABLE-ENTITY></RUNNABLES>");
        // The JobFinished runnable of CsPOnly's P-port is enough, so no unused runnable is added.
        assertFalse(output("CsPOnly").contains("UnusedRunnable"));
        assertContains(output("Cyclic"), "<PERIOD>0.5</PERIOD>");
        // The cyclic runnable carries the receive point of the NvMStatus R-port.
        assertContains(output("Cyclic"), "<RUNNABLE-ENTITY><SHORT-NAME>Runnable_Cyclic_Cyclic</SHORT-NAME><DATA-RECEIVE-POINT-BY-ARGUMENTS>");
        assertFalse(output("Cyclic").contains("UnusedRunnable"));
    }

    /**
     * A name over 128 characters is cut to 128, ending in the hash of the whole name, so that the
     * names of two operations still differ.
     */
    @Test
    void longNamesAreCutTo128Characters() throws Exception {
        // Twelve copies of the 10-character "NvMNotify_" give a port name of exactly 120
        // characters.
        final String port = String.join("", Collections.nCopies(12, "NvMNotify_")).substring(0, 120);
        edit(project().resolve("Components.arxml"), "<SHORT-NAME>NvMNotify</SHORT-NAME>", "<SHORT-NAME>" + port + "</SHORT-NAME>");
        // Adds a second operation, JobFailed, to the interface. It checks that names cut to a
        // common prefix still differ.
        edit(project.resolve("Components.arxml"), "<CLIENT-SERVER-OPERATION><SHORT-NAME>JobFinished</SHORT-NAME></CLIENT-SERVER-OPERATION>",
                "<CLIENT-SERVER-OPERATION><SHORT-NAME>JobFinished</SHORT-NAME></CLIENT-SERVER-OPERATION><CLIENT-SERVER-OPERATION><SHORT-NAME>JobFailed</SHORT-NAME></CLIENT-SERVER-OPERATION>");
        assertEquals(0, run(project));
        final String arxml = output("MemoryTemplate");
        final List<String> names = new ArrayList<>();
        for (String operation : new String[] { "JobFinished", "JobFailed" }) {
            for (String prefix : new String[] { "OIE", "Runnable" }) {
                // The uncut name is already too long: for OIE it is 3 + 1 + 120 + 1 + 32 = 157
                // characters, and for Runnable 162.
                final String whole = prefix + "_" + port + "_" + md5(port + "NvMNotifyJobFinished" + operation);
                // Same rule as ShortNameUtil.getHashOnDemand: keep 128 - 32 - 1 = 95 characters,
                // then "_" and the 32-digit hash of the whole uncut name.
                final String name = whole.substring(0, 95) + "_" + md5(whole);
                assertEquals(128, name.length());
                assertContains(arxml, "<SHORT-NAME>" + name + "</SHORT-NAME>");
                names.add(name);
            }
            // The last name added is this operation's runnable, so the check shows the event
            // refers to the cut runnable name.
            assertContains(arxml, "/MemoryTemplate_IB/" + names.get(names.size() - 1) + "</START-ON-EVENT-REF>");
        }
        // Entries 1 and 3 are the two Runnable names. Their first 95 characters are the same
        // port-derived text, so only the hash tail keeps them apart.
        assertNotEquals(names.get(1), names.get(3));
    }

    /**
     * Files.copy without a replace option fails if the target exists, so this can run only once
     * per test; the fresh tmp folder makes that hold.
     */
    private Path project() throws IOException {
        project = tmp.resolve("project");
        Files.createDirectories(project.resolve("config"));
        for (String file : new String[] { "Components.arxml", "System.arxml", "config/ServiceApplTemplate.xml" }) {
            Files.copy(Paths.get("example", file), project.resolve(file));
        }
        return project;
    }

    private int run(Path folder, String... mode) throws Exception {
        // The log's error list grows across calls; recording its size first lets errors keep only
        // this run's entries.
        final int before = Log.getErrors().size();
        final List<String> args = new ArrayList<>();
        args.add(folder.toString());
        args.add(tmp.resolve("out").toString());
        // Zero or one mode argument after the input and output folders; with none, the generator's
        // default mode is used.
        args.addAll(Arrays.asList(mode));
        final int code = Generate.run(args.toArray(new String[0]));
        errors = Log.getErrors().subList(before, Log.getErrors().size());
        return code;
    }

    private Path out(String file) {
        // Every generated file lands in the swcd subfolder of tmp/out.
        return tmp.resolve("out").resolve("swcd").resolve(file);
    }

    /**
     * The file swcd/name.arxml without the white space between tags, or null.
     */
    private String output(String name) throws IOException {
        final Path file = out(name + ".arxml");
        // Only the white space between tags is removed, and text content is kept. Null for a
        // missing file lets tests check that a file was not written.
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim() : null;
    }

    private void deleteOut() throws IOException {
        // Nothing to delete before the first run, and Files.walk would throw on a missing start
        // folder.
        if (!Files.exists(tmp.resolve("out"))) {
            return;
        }
        try (Stream<Path> files = Files.walk(tmp.resolve("out"))) {
            // In reverse order a path sorts after its own parent, so files and subfolders are
            // deleted before the folders that hold them.
            files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }

    private static void edit(Path file, String from, String to) throws IOException {
        final String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // Failing when the text is absent keeps a changed fixture from silently leaving the file
        // as it was; every occurrence is then replaced.
        assertTrue(text.contains(from), from);
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void config(Path project, boolean connectors, String... templates) throws IOException {
        // Replaces the whole example configuration: one GenerateAssemblyConnectors flag and the
        // given template elements.
        final String xml = "<ServiceApplTemplate><ServiceApplTemplateGeneral><GenerateAssemblyConnectors>" + connectors
                + "</GenerateAssemblyConnectors><ServiceSwComponentTemplate>" + String.join("", templates)
                + "</ServiceSwComponentTemplate></ServiceApplTemplateGeneral></ServiceApplTemplate>";
        Files.write(project.resolve("config/ServiceApplTemplate.xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String template(String name, String prototype, boolean csP, boolean csR, boolean srP, boolean srR, String period) {
        // The four port flags are written as literal true or false; a null period leaves out the
        // TimePeriod element entirely.
        return "<ServiceSwComponentTemplate name=\"" + name + "\"><ServiceSwcPrototype>" + prototype + "</ServiceSwcPrototype>"
                + "<ClientServerPorts><PPortPrototype>" + csP + "</PPortPrototype><RPortPrototype>" + csR + "</RPortPrototype></ClientServerPorts>"
                + "<SenderReceiverPorts><PPortPrototype>" + srP + "</PPortPrototype><RPortPrototype>" + srR + "</RPortPrototype></SenderReceiverPorts>"
                + (period == null ? "" : "<TimePeriod><Period>" + period + "</Period></TimePeriod>") + "</ServiceSwComponentTemplate>";
    }

    /**
     * The system package's content: the SWC-to-ECU mapping of MemoryTemplate through the nested
     * composition prototype.
     */
    private static String mapping(String systemPackage) {
        // The system package name appears only in the root composition and ECU instance refs; the
        // component refs always point under /Compositions.
        return "<ELEMENTS><SYSTEM><SHORT-NAME>EcuSystem</SHORT-NAME><MAPPINGS><SYSTEM-MAPPING><SHORT-NAME>MemoryTemplateSystemMappings</SHORT-NAME><SW-MAPPINGS>"
                + "<SWC-TO-ECU-MAPPING><SHORT-NAME>MemoryTemplateSwcToEcuMapping</SHORT-NAME><COMPONENT-IREFS><COMPONENT-IREF>"
                + "<CONTEXT-COMPOSITION-REF DEST=\"ROOT-SW-COMPOSITION-PROTOTYPE\">/" + systemPackage + "/EcuSystem/RootComposition</CONTEXT-COMPOSITION-REF>"
                + "<CONTEXT-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/TopComposition/EcuComposition</CONTEXT-COMPONENT-REF>"
                + "<TARGET-COMPONENT-REF DEST=\"SW-COMPONENT-PROTOTYPE\">/Compositions/EcuComposition/MemoryTemplate</TARGET-COMPONENT-REF>"
                + "</COMPONENT-IREF></COMPONENT-IREFS><ECU-INSTANCE-REF DEST=\"ECU-INSTANCE\">/" + systemPackage + "/Ecu1</ECU-INSTANCE-REF>"
                + "</SWC-TO-ECU-MAPPING></SW-MAPPINGS></SYSTEM-MAPPING></MAPPINGS></SYSTEM></ELEMENTS>";
    }

    private static String md5(String text) throws Exception {
        final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // The sign argument 1 makes the digest a positive number, and %032x pads leading zeros.
        // This gives the same 32 lower-case digits as per-byte %02x.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void assertContains(String text, String part) {
        // The message supplier runs only when the assertion fails, so the long text is not joined
        // on every passing check.
        assertTrue(text.contains(part), () -> "missing " + part + " in " + text);
    }
}
