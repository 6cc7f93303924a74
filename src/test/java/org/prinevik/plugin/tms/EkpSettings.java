/*
 * Gives the tests their plugin settings and a Kacang config folder. load reads
 * stubs/ekp.properties, a path relative to the working directory, into a new mutable map on each
 * call, so a test may change entries without affecting other tests. configDirectory copies
 * kacang-config.xml and kacang-datasources.xml from the classpath root into a new temporary folder
 * on each call.
 */
package org.prinevik.plugin.tms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The plugin settings of stubs/ekp.properties (the stubs/ekp-db database), with the host's base
 * directory in a new temporary folder.
 */
class EkpSettings {

    static Map<String, String> load() throws IOException {
        // prinevik.home is set only when unset, to a temporary folder with an empty plugins
        // subfolder, so every later call in the JVM keeps that same folder.
        if (null == System.getProperty("prinevik.home")) {
            File home = Files.createTempDirectory("prinevik").toFile();
            new File(home, "plugins").mkdir();
            System.setProperty("prinevik.home", home.getPath());
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("stubs/ekp.properties")) {
            properties.load(in);
        }
        Map<String, String> settings = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            settings.put(name, properties.getProperty(name));
        }
        return settings;
    }

    /**
     * A new folder holding the two Kacang files of the jar.
     */
    static File configDirectory() throws IOException {
        File directory = Files.createTempDirectory("ekp").toFile();
        for (String name : new String[] {"kacang-config.xml", "kacang-datasources.xml"}) {
            FileUtils.copyInputStreamToFile(EkpSettings.class.getResourceAsStream("/" + name), new File(directory, name));
        }
        return directory;
    }
}
