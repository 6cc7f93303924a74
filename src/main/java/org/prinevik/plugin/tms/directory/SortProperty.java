/*
 * Contract for sort keys: a raw column name and its qualifier-prefixed form.
 */
package org.prinevik.plugin.tms.directory;

public interface SortProperty {

    public String property();

    public String qualified(String qualifier);
}
