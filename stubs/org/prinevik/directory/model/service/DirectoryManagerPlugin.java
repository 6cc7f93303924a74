package org.prinevik.directory.model.service;

import java.util.Map;

/**
 * Stand-in for the Prinevik host's directory-manager plugin contract: the host asks the plugin for
 * the directory manager that its settings describe.
 */
public interface DirectoryManagerPlugin {

    DirectoryManager getDirectoryManagerImpl(Map properties);
}
