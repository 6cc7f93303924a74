package org.prinevik.directory.model;

/**
 * Stand-in for the Prinevik host's directory bean: a role that the host grants to a user.
 */
public class Role {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
