package org.prinevik.directory.model;

import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the Prinevik host's directory bean: a user, with the employments that place it in
 * the organization chart.
 */
public class User {

    private String id;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    private int active;
    private Set<Employment> employments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public Set<Employment> getEmployments() {
        return employments;
    }

    public void setEmployments(Set<Employment> employments) {
        this.employments = employments;
    }

    /**
     * The hash that the host derives from the username and the stored password, which a login may
     * give in place of the password; null unless both are set.
     */
    public String getLoginHash() {
        if (null == username || null == password) {
            return null;
        }
        return DigestUtils.md5Hex(username + "::" + password);
    }
}
