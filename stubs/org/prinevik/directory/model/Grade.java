package org.prinevik.directory.model;

/**
 * Stand-in for the Prinevik host's directory bean: a grade (job title).
 */
public class Grade {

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
