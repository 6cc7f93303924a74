/*
 * Plugs EKP into Prinevik as a directory manager and an OSGi service. start registers this
 * instance under its own class name and keeps the registration, which stop uses to unregister, so
 * stop relies on an earlier start. getPluginProperties replaces the base list, and
 * getDirectoryManagerImpl passes the configured property map on to
 * EkpDirectoryManager.getInstance.
 */
package org.prinevik.plugin.tms;

import java.util.Map;

import org.prinevik.directory.model.service.DirectoryManager;
import org.prinevik.directory.model.service.DirectoryManagerPlugin;
import org.prinevik.plugin.base.PluginProperty;
import org.prinevik.plugin.tms.directory.EkpDirectoryManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Prinevik directory-manager plugin backed by EKP. All lookups are delegated to EkpDirectoryManager.
 */
public class EkpDirectoryManagerPlugin extends BaseEkpPlugin implements DirectoryManagerPlugin{
    
    /**
     * Holds the handle returned by context.registerService; it is the only means this plugin has
     * to withdraw its service.
     */
    protected ServiceRegistration ekpRegistration;
    
    @Override
    public String getName() {
        return "EKP Organization Chart Directory Manager.";
    }

    @Override
    public String getVersion() {
        return "1.0.2";
    }

    @Override
    public String getDescription() {
        return "A Directory Manager implementation that is backed by the EKP Organization Chart module.";
    }

    @Override
    public void start(BundleContext context) {
        // register the directory service
        ekpRegistration = context.registerService(EkpDirectoryManagerPlugin.class.getName(), this, null);
    }

    @Override
    public void stop(BundleContext context) {
        // unregister the directory service
        ekpRegistration.unregister();
    }

    @Override
    public PluginProperty[] getPluginProperties() {
        // Compared with BaseEkpPlugin, the driver list drops DB2, adminPermission and
        // userPermission are added, and configPath defaults to empty, so the shown loaders fall
        // back to their own default directory.
        return new PluginProperty[] {
                new PluginProperty("driver", "EKP JDBC Driver",
                        "selectbox", new String[] {
                                DRIVER_MYSQL, DRIVER_MSSQL, DRIVER_ORACLE
                        }, DRIVER_MYSQL),
                new PluginProperty("url", "EKP JDBC URL", "textfield",
                        null, "jdbc:mysql://localhost/ekpdefaultdb"),
                new PluginProperty("username", "Username",
                        "textfield", null, "root"),
                new PluginProperty("password", "Password",
                        "password", null, ""),
                new PluginProperty("adminPermission", "Admin Permission",
                        "textfield", null,
                        "kacang.services.security.ekms.ekmsUser"),
                new PluginProperty("userPermission", "User Permission",
                        "textfield", null, ""),
                new PluginProperty("configPath", "Configuration Path",
                        "textfield", null, "") };
    }

    @Override
    public DirectoryManager getDirectoryManagerImpl(Map properties) {
        // Each call hands over the raw property map, including the connection and permission
        // settings listed above.
        return EkpDirectoryManager.getInstance(properties);
    }
    
}
