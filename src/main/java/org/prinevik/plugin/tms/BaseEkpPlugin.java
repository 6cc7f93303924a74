/*
 * Sets up the Kacang runtime for an EKP plugin and reports what it loaded. execute runs init, logs
 * the class of every service and module held by the Application singleton, and returns null
 * whether it succeeds or fails, logging any exception. init resolves the configuration directory,
 * points Configuration at it and obtains the Application singleton. It then registers a DBCP
 * connection pool named defaultdb from the driver, url, username and password properties, and only
 * after that parses conf/kacang-config.xml. Subclasses supply the plugin identity and may replace
 * getPluginProperties or createDataSource.
 */
package org.prinevik.plugin.tms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import kacang.Application;
import kacang.model.DataSourceFactory;
import kacang.model.Module;
import kacang.runtime.config.ConfigException;
import kacang.runtime.config.ConfigParser;
import kacang.runtime.config.Configuration;
import kacang.services.Service;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.prinevik.commons.util.LogUtil;
import org.prinevik.plugin.base.DefaultPlugin;
import org.prinevik.plugin.base.PluginProperty;
import org.prinevik.plugin.tms.utils.StringUtil;

/**
 * Kept abstract; concrete plugins such as EkpDirectoryManagerPlugin extend it and inherit execute
 * and init.
 */
public abstract class BaseEkpPlugin extends DefaultPlugin{
    
    /**
     * These JDBC driver class names are the choices for the driver property, and the chosen value
     * is passed to DBCP as driverClassName.
     */
    public static final String DRIVER_MYSQL = "com.mysql.jdbc.Driver";
    public static final String DRIVER_MSSQL = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String DRIVER_ORACLE = "oracle.jdbc.driver.OracleDriver";
    public static final String DRIVER_DB2 = "com.ibm.db2.jcc.DB2Driver";
    
    @Override
    public PluginProperty[] getPluginProperties() {
        // Five settings: configPath, the driver select box defaulting to MySQL, and the url,
        // username and password used to build the defaultdb pool.
        return new PluginProperty[]{
            new PluginProperty("configPath", "Configuration Path", "textfield", null, "~/wflow/plugins/ekp"),
            new PluginProperty("driver", "EKP JDBC Driver", "selectbox", new String[]{
                DRIVER_MYSQL, DRIVER_MSSQL, DRIVER_ORACLE, DRIVER_DB2
            }, DRIVER_MYSQL),
            new PluginProperty("url", "EKP JDBC URL", "textfield", null, "jdbc:mysql://localhost/ekpdefaultdb"),
            new PluginProperty("username", "Username", "textfield", null, "root"),
            new PluginProperty("password", "Password", "password", null, "")
        };
    }
    
    @Override
    public Object execute(Map properties) {
        try{
            // Any failure in init, including a null property map, lands in the catch below, and
            // the method still returns null.
            init(properties);
            // Log the installed Kacang services
            LogUtil.info(this.getClass().getName(), "Kacang Services installed:");
            // The keys are the service classes; only their names are logged and the services
            // themselves are not touched.
            Map<Class , Service> sm = Application.getInstance().getServiceMap();
            for(Class c: sm.keySet()){
                LogUtil.info(this.getClass().getName(), c.getName());
            }
            Map<Class, Module> mm = Application.getInstance().getModuleMap();
            
            LogUtil.info(this.getClass().getName(), "Kacang Modules installed:");
            for(Class c: mm.keySet()){
                LogUtil.info(this.getClass().getName(), c.getName());
            }
            return null;
        }catch(Exception e){
            LogUtil.error(this.getClass().getName(), e, "Error executing plugin");
            return null;
        }
        
    }
    
    /**
     * Parse errors and a missing file are only logged. No exception reaches the caller, so init
     * carries on regardless.
     */
    protected void configureApplication(String xmlPath){
        System.out.println("Parsing " + xmlPath);
        ConfigParser parser = new ConfigParser();
        // try-with-resources closes the stream whether parsing succeeds or not.
        try(InputStream in = new FileInputStream(xmlPath)){
            
            parser.processApplication(in);
        }catch(ConfigException e){
            LogUtil.error(this.getClass().getName(), e, "Kacang Config Exception");
        }catch(IOException e){
            LogUtil.error(this.getClass().getName(), e, "IO Exception");
        }
        System.out.println("Parsing Config XML complete");
    }
    
    /**
     * xmlPath is not read here; the pool is built only from the property map. A pool is created
     * only when driver, url and username are all non-null. A failure while building or registering
     * it is logged and not rethrown.
     */
    protected void configureDataSources(Map<String, String> properties,  String xmlPath) throws IOException, ConfigException{
        String driver = properties.get("driver");
        String url = properties.get("url");
        String username = properties.get("username");
        String password = properties.get("password");
        
        // If any of these three is missing, no pool is built and the method returns quietly; a
        // null password alone does not block it and is passed through StringUtil.nullSafe.
        if(driver != null && url != null && username != null){
            Properties props = new Properties();
            props.put("driverClassName", driver);
            props.put("url", url);
            props.put("username", username);
            props.put("password", StringUtil.nullSafe(password));
            try{
                DataSource ds = createDataSource(props);
                System.out.println("Data Source : " + ds);
                // The pool is registered under defaultdb, and the next println reads it back from
                // DataSourceFactory as a check.
                DataSourceFactory.getInstance().addDataSource("defaultdb", ds);
                System.out.println("DatasourceFactory : " + DataSourceFactory.getInstance().getDataSource("defaultdb"));
            }catch(Exception e){
                LogUtil.error(this.getClass().getName(), e, "Datasource fail");
            }
        }
        
    }
    
    /**
     * A separate hook so subclasses can supply another pool; DBCP's BasicDataSourceFactory reads
     * driverClassName, url, username and password from the props.
     */
    protected DataSource createDataSource(Properties props) throws Exception{
        return BasicDataSourceFactory.createDataSource(props);
    }
    
    /**
     * Configuration's context path is set before the Application singleton is obtained, and
     * defaultdb is registered before kacang-config.xml is parsed, so the pool is already in
     * DataSourceFactory during that parse.
     */
    protected void init(Map<String, String> properties) throws Exception{
        // Initialize Kacang
        String pluginPath = StringUtil.notEmpty(properties.get("configPath")) ? properties
                .get("configPath") : System.getProperty("user.home") + "/wflow/plugins/ekp";
        LogUtil.debug(this.getClass().getName(), String.format(
                "Using configuration from %s", pluginPath));
        Configuration.setContextRealPath(pluginPath);
        // Called only for its side effect of creating the singleton after the context path has
        // been set.
        Application.getInstance();
        // Both XML paths hang off this conf folder; with configPath unset and user.home set to
        // /home/app, it is /home/app/wflow/plugins/ekp/conf.
        String confDirectory = pluginPath + "/conf";

        System.out.println("Config datasource");
        // kacang service configuration
        configureDataSources(properties, confDirectory + "/kacang-datasources.xml");
        System.out.println("Datasource config complete.");
        System.out.println("Configuring application");
        // Errors here are logged inside configureApplication, so init still returns normally.
        configureApplication(confDirectory + "/kacang-config.xml");
        System.out.println("Application configuration complete!");
    }
    
}
