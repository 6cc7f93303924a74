package org.prinevik.directory.model.service;

import java.util.Collection;

import org.prinevik.directory.model.Department;
import org.prinevik.directory.model.Employment;
import org.prinevik.directory.model.Grade;
import org.prinevik.directory.model.Group;
import org.prinevik.directory.model.Organization;
import org.prinevik.directory.model.User;

/**
 * Stand-in for the Prinevik host's extended directory contract: filtered, sorted and paged lists,
 * their counts, and the look-ups by organization.
 */
public interface ExtDirectoryManager extends DirectoryManager {

    Collection<User> getUserList(String nameFilter, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalUsers();

    Collection<User> getUsers(String filterString, String organizationId, String departmentId, String gradeId, String groupId, String roleId, String active, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalUsers(String filterString, String organizationId, String departmentId, String gradeId, String groupId, String roleId, String active);

    Collection<Group> getGroupList();

    Collection<Group> getGroupList(String nameFilter, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalGroups();

    Collection<Group> getGroupsByUserId(String filterString, String userId, String organizationId, Boolean inGroup, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalGroupsByUserId(String filterString, String userId, String organizationId, Boolean inGroup);

    Collection<Employment> getEmployments(String filterString, String organizationId, String departmentId, String gradeId, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalEmployments(String filterString, String organizationId, String departmentId, String gradeId);

    Organization getOrganizationByName(String name);

    Collection<Organization> getOrganizationsByFilter(String filterString, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalOrganizationsByFilter(String filterString);

    Collection<Department> getDepartmentList();

    Collection<Department> getDepartmentList(String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalDepartments(String organizationId);

    Department getDepartmentByName(String departmentName);

    Department getParentDepartment(String id);

    Department getParentDepartmentByName(String departmentName);

    Collection<Department> getDepartmentsByParentId(String filterString, String parentId, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalDepartmentsByParentId(String filterString, String parentId);

    Grade getGradeByName(String name);

    Collection<User> getUsersSubordinate(String username, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalUsersSubordinate(String username);

    Collection<Group> getGroupsByOrganizationId(String filterString, String organizationId, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalGroupsByOrganizationId(String filterString, String organizationId);

    Collection<Department> getDepartmentsByOrganizationId(String filterString, String organizationId, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalDepartmentnsByOrganizationId(String filterString, String organizationId);

    Collection<Grade> getGradesByOrganizationId(String filterString, String organizationId, String sort, Boolean desc, Integer start, Integer rows);

    Long getTotalGradesByOrganizationId(String filterString, String organizationId);
}
