/*
 * Starts the Kacang runtime for the EKP directory code and returns its Application singleton. init
 * picks the configuration directory and, when either kacang-config.xml or kacang-datasources.xml
 * is missing there, creates plugins/ekp under the Prinevik base directory and copies both files
 * from the classpath root. It then sets Configuration's context path before obtaining the
 * singleton. A private KacangConfigurator parses the data source XML, registers a DBCP pool named
 * defaultdb from the driver, url, username and password properties, and finally parses the
 * application XML. Every step logs its errors instead of throwing them.
 */
package org.prinevik.plugin.tms.directory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import kacang.Application;
import kacang.model.DataSourceFactory;
import kacang.runtime.config.ConfigException;
import kacang.runtime.config.ConfigParser;
import kacang.runtime.config.Configuration;
import kacang.util.Log;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.commons.io.FileUtils;
import org.prinevik.commons.util.LogUtil;
import org.prinevik.commons.util.SetupManager;
import org.prinevik.plugin.tms.utils.StringUtil;

public class KacangBootstrap {

    /**
     * A non-empty configPath is used as given. Otherwise plugins/ekp under the Prinevik base
     * directory is used and seeded with default XML files. Unlike BaseEkpPlugin, the files are
     * read directly from this directory, not from a conf subfolder.
     */
    public static Application init(Map<String, String> properties) {
        String pluginPath;
        if (StringUtil.notEmpty(properties.get("configPath"))) {
            pluginPath = properties.get("configPath");
        } else {
            pluginPath = initConfigPath();
        }
        Configuration.setContextRealPath(pluginPath);
        Application application = Application.getInstance();
        
        // The second argument is empty because the XML names below start with a slash and are
        // appended straight to the base path.
        KacangConfigurator config = new KacangConfigurator(pluginPath, "");
        LogUtil.debug(KacangBootstrap.class.getName(), "Configuring DataSources");
        // Data sources come first, so defaultdb is registered before kacang-config.xml is
        // processed.
        config.dataSource(properties, "/kacang-datasources.xml");
        LogUtil.debug(KacangBootstrap.class.getName(), "Configuring Applications");
        config.application("/kacang-config.xml");
        
        return application;
    }

    private static String initConfigPath() {
        // This is plain concatenation, so the base directory string must end in a separator; for
        // example, /srv/prinevik/ gives /srv/prinevik/plugins/ekp.
        String defaultConfigPath = SetupManager.getBaseDirectory() + "plugins/ekp";
        String result = "";
        File configPath = new File(defaultConfigPath);
        // mkdir creates only the last level, so the Prinevik base directory must already exist.
        if (!configPath.exists()) {
            configPath.mkdir();
        }
        // If either file is absent, both are copied from the jar, overwriting the one that was
        // present.
        if (!hasConfigFiles(configPath)) {
            File appConfig = new File(configPath, "kacang-config.xml");
            File datasourceConfig = new File(configPath, "kacang-datasources.xml");
            try {
                InputStream configFromJar = KacangBootstrap.class.getResourceAsStream("/kacang-config.xml");
                FileUtils.copyInputStreamToFile(configFromJar, appConfig);
                InputStream datasourceFromJar = KacangBootstrap.class.getResourceAsStream("/kacang-datasources.xml");
                FileUtils.copyInputStreamToFile(datasourceFromJar, datasourceConfig);
            } catch (IOException ioe) {
                LogUtil.error(KacangBootstrap.class.getName(), ioe, "Error initializing configuration directory");
            }            
        }
        try {
            // The canonical form resolves relative parts and links; if that fails, the empty
            // initial value is returned.
            result = configPath.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.error(KacangBootstrap.class.getName(), e, "Error initializing configuration directory");
        }
        return result;
    }
    
    private static boolean hasConfigFiles(File configPath) {
        // File.list returns null when the path is not a directory or cannot be read, which counts
        // as having no configuration files.
        if (null == configPath.list()) {
            return false;
        }
        List<String> contents = Arrays.asList(configPath.list());
        // Both names are required; any other files in the directory are ignored.
        return !contents.isEmpty() && contents.contains("kacang-config.xml")
                && contents.contains("kacang-datasources.xml");
    }

    /**
     * Holds the resolved base path and reads each XML file as that path followed by the given file
     * name.
     */
    private static class KacangConfigurator{
        private String path;
        private Log logger;
        
        KacangConfigurator(String base, String path){
            this.logger = Log.getLog(getClass());
            this.path = buildConfigPath(base, path);
        }
        
        /**
         * Parse and IO failures are logged and swallowed, so the caller is not told that
         * kacang-config.xml failed.
         */
        protected void application(String xmlPath){
            logger.debug("In path: " + path);
            logger.debug("Parsing Configuration File : " + xmlPath);
            ConfigParser parser = new ConfigParser();
            try(InputStream in = new FileInputStream(path + xmlPath)){

                parser.processApplication(in);
            }catch(ConfigException e){
                logger.error("Kacang Configuration Error", e);
            }catch(IOException e){
                logger.error("IO Error", e);
            }
            logger.debug("Parsing Configuration File complete");
        }

        protected void dataSource(Map<String, String> properties,
                String xmlPath) {
            // The data sources defined in XML are parsed first; the property-driven pool below is
            // added after them whether or not that parse succeeded.
            ConfigParser parser = new ConfigParser();
            logger.debug("In path: " + path);
            logger.debug("Parsing DataSource Configuration : " + xmlPath);
            try (InputStream in = new FileInputStream(path + xmlPath)) {
                parser.processDataSources(in);
            } catch (IOException e) {
                logger.error("IO Error", e);
            } catch (ConfigException e) {
                logger.error("Kacang DataSource Configuration Error", e);
            }
            logger.debug("Parsing DataSource Configuration Complete");

            String driver = properties.get("driver");
            String url = properties.get("url");
            String username = properties.get("username");
            String password = properties.get("password");

            // Without driver, url and username no pool is created; a null password is passed
            // through StringUtil.nullSafe.
            if (driver != null && url != null && username != null) {
                Properties props = new Properties();
                props.put("driverClassName", driver);
                props.put("url", url);
                props.put("username", username);
                props.put("password", StringUtil.nullSafe(password));
                // connection pool eviction settings
                props.put("minEvictableIdleTimeMillis", "3600000");
                props.put("timeBetweenEvictionRunsMillis", "1200000");
                props.put("numTestsPerEvictionRun", "-1");
                try {
                    DataSource ds = createDataSource(props);
                    DataSourceFactory.getInstance().addDataSource("defaultdb", ds);
                } catch (Exception e) {
                    logger.error("Datasource fail", e);
                }
            }
        }

        /**
         * An overridable hook that delegates to DBCP, which reads the connection keys and eviction
         * settings from props.
         */
        protected DataSource createDataSource(Properties props)
                throws Exception {
            return BasicDataSourceFactory.createDataSource(props);
        }
        
        /**
         * Drops one trailing slash from base before appending config; for example, base
         * "/opt/ekp/" with config "" gives "/opt/ekp", and "/kacang-config.xml" is added to that
         * later.
         */
        private String buildConfigPath(String base, String config){
            StringBuilder fullPath = new StringBuilder(base);
            if(base.endsWith("/")){
                fullPath.deleteCharAt(fullPath.length()-1);
            }
            
            fullPath.append(config);
            return fullPath.toString();
        }
        
    }
    
    /**
     * Maps each supported database to its JDBC driver class name, read through getClassName; these
     * are the same names as BaseEkpPlugin's constants, without DB2.
     */
    enum JdbcDrivers {
        MYSQL("com.mysql.jdbc.Driver"), MSSQL(
                "com.microsoft.sqlserver.jdbc.SQLServerDriver"), ORACLE(
                        "oracle.jdbc.driver.OracleDriver");

        private String className;

        private JdbcDrivers(String className) {
            this.className = className;
        }

        public String getClassName() {
            return className;
        }

    }
    
}
