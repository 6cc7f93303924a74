package kacang;

import java.util.LinkedHashMap;
import java.util.Map;

import kacang.model.Module;
import kacang.services.Service;

/**
 * Stand-in for EKP's Kacang application: the registries of the services and modules that
 * ConfigParser installs, keyed by their classes.
 */
public class Application {

    private static Application instance;

    private final Map<Class, Service> serviceMap = new LinkedHashMap<Class, Service>();
    private final Map<Class, Module> moduleMap = new LinkedHashMap<Class, Module>();

    public static synchronized Application getInstance() {
        if (null == instance) {
            instance = new Application();
        }
        return instance;
    }

    public Map<Class, Service> getServiceMap() {
        return serviceMap;
    }

    public Map<Class, Module> getModuleMap() {
        return moduleMap;
    }

    public Service getService(Class serviceClass) {
        return serviceMap.get(serviceClass);
    }

    public Module getModule(Class moduleClass) {
        return moduleMap.get(moduleClass);
    }
}
