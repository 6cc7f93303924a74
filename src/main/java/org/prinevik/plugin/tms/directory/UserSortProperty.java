/*
 * Sort keys for user listings, each bound to a user column; for example, EMAIL.qualified("u")
 * gives "u.email1" and EMAIL.property() gives "email1".
 */
package org.prinevik.plugin.tms.directory;

public enum UserSortProperty implements SortProperty {

    USERNAME("username"),
    FIRSTNAME("firstname"),
    LASTNAME("lastname"),
    EMAIL("email1");
    
    private String column;

    private UserSortProperty(String column) {
        this.column = column;
    }

    public String qualified(String qualifier) {
        return String.format("%s.%s", qualifier, column);
    }

    public String property() {
        return column;
    }

}
