package kacang.services.security;

import java.util.Map;

/**
 * Stand-in for EKP's security user: one security_user row. Its columns serve as the user's
 * properties (firstName, lastName, email1).
 */
public class User {

    private final Map<String, Object> row;

    public User(Map<String, Object> row) {
        this.row = row;
    }

    public String getId() {
        return (String) row.get("id");
    }

    public String getUsername() {
        return (String) row.get("username");
    }

    public String getPassword() {
        return (String) row.get("password");
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(row.get("active"));
    }

    public Object getProperty(String name) {
        return row.get(name);
    }
}
