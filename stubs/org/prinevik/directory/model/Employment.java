package org.prinevik.directory.model;

import java.util.Set;

/**
 * Stand-in for the Prinevik host's directory bean: a user's place in the organization chart. hods
 * holds the departments that the user heads.
 */
public class Employment {

    private String id;
    private String userId;
    private String organizationId;
    private String departmentId;
    private String gradeId;
    private User user;
    private Organization organization;
    private Department department;
    private Grade grade;
    private Set hods;
    private EmploymentReportTo employmentReportTo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public Set getHods() {
        return hods;
    }

    public void setHods(Set hods) {
        this.hods = hods;
    }

    public EmploymentReportTo getEmploymentReportTo() {
        return employmentReportTo;
    }

    public void setEmploymentReportTo(EmploymentReportTo employmentReportTo) {
        this.employmentReportTo = employmentReportTo;
    }
}
