package org.prinevik.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.prinevik.commons.util.SetupManager;
import org.prinevik.directory.model.service.DirectoryManager;
import org.prinevik.plugin.tms.EkpDirectoryManagerPlugin;

/**
 * Stand-in for the Prinevik host, as an example: starts Apache Felix, hands its system
 * BundleContext to the plugin, finds the plugin through the service that start registered, runs
 * one command with the settings of stubs/ekp.properties (each may be overridden by a system
 * property ekp.NAME), prints the result, then stops the plugin and Felix.
 * Commands: info, execute, or the name of a public EkpDirectoryManager method and its arguments
 * ("null" for null).
 */
public class ExampleHost {

    public static void main(String[] args) throws Exception {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(Constants.FRAMEWORK_STORAGE, SetupManager.getBaseDirectory() + "felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(config);
        felix.start();
        new File(SetupManager.getBaseDirectory(), "plugins").mkdirs();
        BundleContext context = felix.getBundleContext();
        new EkpDirectoryManagerPlugin().start(context);
        EkpDirectoryManagerPlugin plugin = (EkpDirectoryManagerPlugin) context.getService(
                context.getServiceReference(EkpDirectoryManagerPlugin.class.getName()));
        try {
            System.out.println(run(plugin, args));
        } finally {
            plugin.stop(context);
            felix.stop();
            felix.waitForStop(0);
        }
    }

    private static String run(EkpDirectoryManagerPlugin plugin, String[] args) throws Exception {
        String command = args.length == 0 ? "info" : args[0];
        if ("info".equals(command)) {
            return String.format("name: %s%nversion: %s%ndescription: %s%nsettings: %s", plugin.getName(),
                    plugin.getVersion(), plugin.getDescription(), show(Arrays.asList(plugin.getPluginProperties()), "  ", new HashSet<Object>()));
        }
        if ("execute".equals(command)) {
            return show(plugin.execute(settings()), "  ", new HashSet<Object>());
        }
        DirectoryManager manager = plugin.getDirectoryManagerImpl(settings());
        for (Method method : manager.getClass().getMethods()) {
            if (method.getName().equals(command) && method.getParameterCount() == args.length - 1) {
                Object[] values = new Object[args.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args[i + 1], method.getParameterTypes()[i]);
                }
                return show(method.invoke(manager, values), "  ", new HashSet<Object>());
            }
        }
        return "No command " + command + " with " + (args.length - 1) + " arguments";
    }

    private static Map<String, String> settings() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("stubs/ekp.properties")) {
            properties.load(in);
        }
        Map<String, String> settings = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            settings.put(name, System.getProperty("ekp." + name, properties.getProperty(name)));
        }
        return settings;
    }

    private static Object convert(String value, Class<?> type) {
        if ("null".equals(value)) {
            return null;
        } else if (Integer.class == type || int.class == type) {
            return Integer.valueOf(value);
        } else if (Boolean.class == type || boolean.class == type) {
            return Boolean.valueOf(value);
        }
        return value;
    }

    /**
     * A host bean is shown with its properties, one a line; one already shown is named only.
     */
    private static String show(Object value, String indent, Set<Object> shown) throws Exception {
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            StringBuilder out = new StringBuilder("(" + ((Collection<?>) value).size() + ")");
            for (Object item : (Collection<?>) value) {
                out.append('\n').append(indent).append("- ").append(show(item, indent + "  ", shown));
            }
            return out.toString();
        }
        if (null == value || !value.getClass().getName().startsWith("org.prinevik.")) {
            return String.valueOf(value);
        }
        String name = value.getClass().getSimpleName();
        if (!shown.add(value)) {
            return name + " (shown above)";
        }
        StringBuilder out = new StringBuilder(name);
        Method[] getters = value.getClass().getMethods();
        Arrays.sort(getters, Comparator.comparing(Method::getName));
        for (Method getter : getters) {
            if (getter.getName().startsWith("get") && getter.getParameterCount() == 0 && Object.class != getter.getDeclaringClass()) {
                out.append('\n').append(indent).append(getter.getName().substring(3)).append(": ")
                        .append(show(getter.invoke(value), indent + "  ", shown));
            }
        }
        return out.toString();
    }
}
