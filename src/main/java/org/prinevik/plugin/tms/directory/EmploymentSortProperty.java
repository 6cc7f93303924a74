/*
 * Sort keys for employment listings; only the three user constants carry a column name, while the
 * hierarchy, department and grade constants hold null.
 */
package org.prinevik.plugin.tms.directory;

public enum EmploymentSortProperty implements SortProperty {

    // user properties
    USER_USERNAME("username"),
    USER_FIRSTNAME("firstname"),
    USER_LASTNAME("lastname"),

    // hierarchy properties
    EMPLOYEECODE(null),
    ROLE(null),

    // department properties
    DEPARTMENT_NAME(null),
    
    // grade properties
    GRADE_NAME(null);

    private String column;

    private EmploymentSortProperty(String column) {
        this.column = column;
    }

    public String property() {
        return column;
    }

    public String qualified(String qualifier) {
        // For example, USER_USERNAME.qualified("u") gives "u.username".
        return String.format("%s.%s", qualifier, column);
    }

    public static EmploymentSortProperty fromProperty(String property) {
        // Turns a dotted name into a constant, so "user.firstname" becomes USER_FIRSTNAME; an
        // unknown name makes valueOf throw IllegalArgumentException.
        return valueOf(property.replaceAll("\\.", "_").toUpperCase());
    }
}
