package org.prinevik.plugin.base;

import java.util.Map;

import org.osgi.framework.BundleActivator;

/**
 * Stand-in for the Prinevik host's plugin base class: an OSGi bundle activator that declares what
 * the host asks of every plugin.
 */
public abstract class DefaultPlugin implements BundleActivator {

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getDescription();

    public abstract PluginProperty[] getPluginProperties();

    public abstract Object execute(Map properties);
}
