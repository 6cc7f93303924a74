package org.prinevik.directory.model.service;

import java.util.Collection;

import org.prinevik.directory.model.Department;
import org.prinevik.directory.model.Employment;
import org.prinevik.directory.model.Grade;
import org.prinevik.directory.model.Group;
import org.prinevik.directory.model.Organization;
import org.prinevik.directory.model.Role;
import org.prinevik.directory.model.User;

/**
 * Stand-in for the Prinevik host's directory contract: the look-ups that the host makes of a
 * directory of users, groups and the organization chart.
 */
public interface DirectoryManager {

    boolean authenticate(String username, String password);

    User getUserById(String userId);

    User getUserByUsername(String username);

    Collection<User> getUserList();

    boolean isUserInGroup(String username, String groupName);

    Group getGroupById(String groupId);

    Group getGroupByName(String groupName);

    Collection<Group> getGroupByUsername(String username);

    Employment getEmployment(String userId);

    Organization getOrganization(String id);

    Department getDepartmentById(String departmentId);

    Grade getGradeById(String gradeId);

    Collection<Grade> getGradeList();

    Collection<User> getUserSubordinate(String username);

    Collection<Department> getDepartmentListByOrganization(String organizationId, String sort, Boolean desc, Integer start, Integer rows);

    Collection<User> getUserByDepartmentId(String departmentId);

    Collection<User> getUserByGradeId(String gradeId);

    Collection<User> getDepartmentUserByGradeId(String departmentId, String gradeId);

    Collection<User> getUserByOrganizationId(String organizationId);

    Collection<User> getUserByGroupId(String groupId);

    Collection<User> getUserByGroupName(String groupName);

    Collection<Role> getUserRoles(String username);

    User getDepartmentHod(String departmentId);

    Collection<User> getUserHod(String username);

    Collection<User> getUserDepartmentUser(String username);
}
