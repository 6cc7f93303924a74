/*
 * Checks EkpDirectoryManagerPlugin from outside: its registration in an embedded Felix framework,
 * the name, version and settings form it reports beside those of BaseEkpPlugin, and how
 * getDirectoryManagerImpl and execute boot Kacang from a config folder. Settings come from
 * EkpSettings.load, which points prinevik.home at one temporary folder for the whole JVM.
 * Application.getInstance() is one registry shared by every test, so tests that check its maps
 * clear them first rather than rely on the order JUnit runs them in.
 */
package org.prinevik.plugin.tms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kacang.Application;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.prinevik.commons.util.SetupManager;
import org.prinevik.directory.model.service.DirectoryManager;
import org.prinevik.directory.model.service.ExtDirectoryManager;
import org.prinevik.plugin.base.PluginProperty;

public class EkpDirectoryManagerPluginTest {

    /**
     * JUnit 4 builds a new instance of the test class for each test method, so each test gets a
     * fresh plugin object.
     */
    private final EkpDirectoryManagerPlugin plugin = new EkpDirectoryManagerPlugin();

    @Test
    public void startRegistersTheServiceAndStopUnregistersIt() throws Exception {
        Map<String, Object> config = new HashMap<String, Object>();
        // Felix keeps its bundle cache in the storage folder; a new temporary folder per run keeps
        // a run from reading a cache left by an earlier one.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        Felix felix = new Felix(config);
        felix.start();
        try {
            BundleContext context = felix.getBundleContext();
            plugin.start(context);
            // The plugin registers itself under its own class name, and the service looked up is
            // that same plugin object.
            assertSame(plugin, context.getService(context.getServiceReference(EkpDirectoryManagerPlugin.class.getName())));
            plugin.stop(context);
            // Once stop has run, no registration remains under that name, so the lookup gives
            // null.
            assertNull(context.getServiceReference(EkpDirectoryManagerPlugin.class.getName()));
        } finally {
            // stop only begins the shutdown; waitForStop(0) then waits with no time limit until
            // the framework has stopped, before the next test runs.
            felix.stop();
            felix.waitForStop(0);
        }
    }

    @Test
    public void describesItselfAndItsSettingsForm() {
        assertEquals("EKP Organization Chart Directory Manager.", plugin.getName());
        assertEquals("1.0.2", plugin.getVersion());
        assertTrue(plugin.getDescription().contains("EKP Organization Chart"));
        // The plugin's form has seven fields in this order: it adds adminPermission and
        // userPermission to the base form's five and moves configPath last.
        assertArrayEquals(new String[] {"driver", "url", "username", "password", "adminPermission", "userPermission", "configPath"},
                names(plugin.getPluginProperties()));
        // Index 4 is adminPermission, whose default is this permission name.
        assertEquals("kacang.services.security.ekms.ekmsUser", plugin.getPluginProperties()[4].getValue());
        // The plugin's driver field offers three choices, one fewer than the base form's four
        // checked below.
        assertEquals(3, plugin.getPluginProperties()[0].getOptions().length);

        // An anonymous subclass whose other methods return null or do nothing lets the test read
        // the form BaseEkpPlugin builds, without the plugin's changes.
        PluginProperty[] base = new BaseEkpPlugin() {
            public String getName() { return null; }
            public String getVersion() { return null; }
            public String getDescription() { return null; }
            public void start(BundleContext context) {}
            public void stop(BundleContext context) {}
        }.getPluginProperties();
        assertArrayEquals(new String[] {"configPath", "driver", "url", "username", "password"}, names(base));
        // In the base form index 0 is configPath, defaulting to a folder under the home directory.
        assertEquals("~/wflow/plugins/ekp", base[0].getValue());
        assertEquals(4, base[1].getOptions().length);
    }

    @Test
    public void bootsFromAnExplicitConfigPath() throws Exception {
        File configPath = EkpSettings.configDirectory();
        // The copied config is replaced by one that declares only the security service and no
        // module.
        Files.write(new File(configPath, "kacang-config.xml").toPath(),
                "<application><service class=\"kacang.services.security.SecurityService\"/></application>".getBytes());
        Map<String, String> settings = EkpSettings.load();
        settings.put("configPath", configPath.getPath());
        // Modules left by earlier tests are cleared so the check below sees only what this boot
        // installs.
        Application.getInstance().getModuleMap().clear();
        // Five users come back from the sample database even though the config named no module.
        assertEquals(Long.valueOf(5), ((ExtDirectoryManager) plugin.getDirectoryManagerImpl(settings)).getTotalUsers());
        // The module map stays empty, which shows the overwritten file at configPath is the config
        // that was read.
        assertTrue(Application.getInstance().getModuleMap().isEmpty());
    }

    @Test
    public void seedsAndBootsFromTheDefaultDirectory() throws Exception {
        Map<String, String> settings = EkpSettings.load();
        File directory = new File(SetupManager.getBaseDirectory() + "plugins/ekp");
        // listFiles gives null when the folder does not exist yet, and the loop then runs over an
        // empty array; emptying the folder lets the test see whether the call writes the files
        // back.
        for (File file : directory.listFiles() == null ? new File[0] : directory.listFiles()) {
            file.delete();
        }
        // An extra entry that is not a form property makes these settings differ from those of the
        // other calls in these tests.
        settings.put("boot", "anew");
        assertEquals(Long.valueOf(5), ((ExtDirectoryManager) plugin.getDirectoryManagerImpl(settings)).getTotalUsers());
        // The folder was emptied above, so both Kacang files existing now shows the call wrote
        // them there.
        assertTrue(new File(directory, "kacang-config.xml").isFile());
        assertTrue(new File(directory, "kacang-datasources.xml").isFile());
    }

    @Test
    public void reusesTheManagerUntilThePropertiesChange() throws Exception {
        Map<String, String> settings = EkpSettings.load();
        DirectoryManager manager = plugin.getDirectoryManagerImpl(settings);
        // A fresh map with the same entries gives back the same manager, so reuse depends on the
        // settings' contents, not on the map object.
        assertSame(manager, plugin.getDirectoryManagerImpl(EkpSettings.load()));
        settings.put("userPermission", "other");
        // Changing a single value is enough to get a different manager.
        assertNotSame(manager, plugin.getDirectoryManagerImpl(settings));
        settings.remove("password");
        // Without a password the call still gives a manager rather than null.
        assertNotNull(plugin.getDirectoryManagerImpl(settings));
    }

    @Test
    public void executeInstallsAndLogsTheServicesAndModules() throws Exception {
        File configPath = Files.createTempDirectory("ekp").toFile();
        // The two Kacang files end up in a conf subfolder of configPath, the layout execute is
        // handed in this test.
        EkpSettings.configDirectory().renameTo(new File(configPath, "conf"));
        Map<String, String> settings = EkpSettings.load();
        settings.put("configPath", configPath.getPath());
        // publish may be called from any thread, so the list is synchronized.
        final List<String> logged = Collections.synchronizedList(new ArrayList<String>());
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        // The handler listens on the logger named after the plugin class, where the messages
        // checked below are expected.
        Logger logger = Logger.getLogger(EkpDirectoryManagerPlugin.class.getName());
        logger.addHandler(handler);
        // Both registries are emptied so that what execute installs is not mixed with entries from
        // earlier tests.
        Application.getInstance().getServiceMap().clear();
        Application.getInstance().getModuleMap().clear();
        try {
            // execute gives null when it has installed everything.
            assertNull(plugin.execute(settings));
        } finally {
            // Removing the handler in finally keeps it off the JVM-wide logger even if execute
            // throws.
            logger.removeHandler(handler);
        }
        // The log holds the class names of the installed security service and of the org-chart
        // module.
        assertTrue(logged.contains("kacang.services.security.SecurityService"));
        assertTrue(logged.contains("com.tms.hr.orgChart.model.OrgChartHandler"));
    }

    /**
     * Gives the property names in form order, so whole forms can be compared with
     * assertArrayEquals.
     */
    private static String[] names(PluginProperty[] properties) {
        String[] names = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            names[i] = properties[i].getName();
        }
        return names;
    }
}
