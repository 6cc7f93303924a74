package kacang.services.security;

import java.util.Map;

/**
 * Stand-in for EKP's security group: one security_group row.
 */
public class Group {

    private final Map<String, Object> row;

    public Group(Map<String, Object> row) {
        this.row = row;
    }

    public String getId() {
        return (String) row.get("id");
    }

    public String getName() {
        return (String) row.get("groupName");
    }
}
