/*
 * Runs the directory queries of the ExtDirectoryManager that EkpDirectoryManagerPlugin builds from
 * the EkpSettings sample settings, fetched anew for each test by boot. The expected values
 * describe the sample data: five users (ben, siti, raj, mei, admin), the groups g1 Administrators
 * and g2 Staff, the organizations MY and SG, three departments and two grades. List calls end in
 * sort column, descending flag, start and row count, where a row count of -1 asks for all rows.
 */
package org.prinevik.plugin.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.prinevik.directory.model.Department;
import org.prinevik.directory.model.Employment;
import org.prinevik.directory.model.Role;
import org.prinevik.directory.model.User;
import org.prinevik.directory.model.service.ExtDirectoryManager;

/**
 * The directory calls, through the manager that the plugin hands out, against the stubs/ekp-db sample.
 */
public class EkpDirectoryManagerTest {

    private ExtDirectoryManager manager;

    @Before
    public void boot() throws Exception {
        manager = manager(EkpSettings.load());
    }

    /**
     * Builds a manager from any settings, so a test can change one value such as userPermission
     * and compare the answers.
     */
    private static ExtDirectoryManager manager(Map<String, String> settings) {
        return (ExtDirectoryManager) new EkpDirectoryManagerPlugin().getDirectoryManagerImpl(settings);
    }

    @Test
    public void authenticatesAnActiveUserByPasswordOrLoginHash() {
        assertTrue(manager.authenticate("ben", "ben123"));
        assertFalse(manager.authenticate("ben", "wrong"));
        // An unknown username fails with false rather than throwing.
        assertFalse(manager.authenticate("nobody", "ben123"));
        // The stored login hash is accepted in place of the password.
        assertTrue(manager.authenticate("ben", manager.getUserByUsername("ben").getLoginHash()));
        // raj is refused even with raj123, the case the test's name gives as a user that is not
        // active.
        assertFalse(manager.authenticate("raj", "raj123"));
    }

    @Test
    public void looksAUserUpWithItsEmployment() {
        Employment employment = manager.getUserByUsername("ben").getEmployments().iterator().next();
        assertEquals("Malaysia", employment.getOrganization().getName());
        assertEquals("Finance", employment.getDepartment().getName());
        assertEquals("Executive", employment.getGrade().getName());
        // ben heads no department, so his employment's hods is null, not an empty collection; his
        // superior siti heads Finance.
        assertNull(employment.getHods());
        Employment superior = employment.getEmploymentReportTo().getReportTo();
        assertEquals("siti", superior.getUser().getUsername());
        assertEquals("Finance", ((Department) superior.getHods().iterator().next()).getName());
        assertEquals("siti", manager.getUserById("u2").getUsername());
        // An unknown id gives null.
        assertNull(manager.getUserById("u9"));
    }

    @Test
    public void listsAndCountsUsers() {
        assertEquals(5, manager.getUserList().size());
        assertEquals(Long.valueOf(5), manager.getTotalUsers());
        // Filter a keeps four of the five users, leaving out ben, sorted by first name descending.
        assertEquals(Arrays.asList("siti", "raj", "mei", "admin"), usernames(manager.getUserList("a", "firstname", true, 0, -1)));
        // Ascending, the same four run admin, mei, raj, siti; start 1 skips admin and rows 2 keeps
        // mei and raj.
        assertEquals(Arrays.asList("mei", "raj"), usernames(manager.getUserList("a", "firstname", false, 1, 2)));
        // The third argument of getUsers is the department: Finance's three users, by username
        // descending.
        assertEquals(Arrays.asList("siti", "mei", "ben"), usernames(manager.getUsers(null, null, "FIN", null, null, null, null, "username", true, 0, -1)));
        // The second argument is the organization; SG holds only admin.
        assertEquals(Arrays.asList("admin"), usernames(manager.getUsers(null, "SG", null, null, null, null, null, null, false, 0, -1)));
        assertEquals(Arrays.asList("ben", "mei"), usernames(manager.getUsers(null, null, null, "EXE", null, null, null, null, false, 0, -1)));
        // The fifth argument is the group: g2 has four members, as the count below shows, sorted
        // by first name descending and cut to the first two.
        assertEquals(Arrays.asList("siti", "mei"), usernames(manager.getUsers(null, null, null, null, "g2", null, null, "firstname", true, 0, 2)));
        assertEquals(Long.valueOf(3), manager.getTotalUsers(null, "MY", null, null, null, null, null));
        assertEquals(Long.valueOf(4), manager.getTotalUsers(null, null, null, null, "g2", null, null));
        // Filter an matches three users.
        assertEquals(Long.valueOf(3), manager.getTotalUsers("an", null, null, null, null, null, null));
    }

    @Test
    public void answersGroupsAndMembership() {
        assertEquals("Administrators", manager.getGroupById("g1").getName());
        assertEquals("g2", manager.getGroupByName("Staff").getId());
        // An unknown name, and the empty name below, give null rather than an error.
        assertNull(manager.getGroupByName("Archive"));
        assertNull(manager.getGroupByName(""));
        assertEquals(2, manager.getGroupList().size());
        assertEquals(Long.valueOf(2), manager.getTotalGroups());
        assertEquals(2, manager.getGroupByUsername("ben").size());
        // u1 belongs to two groups, and the list and the count agree.
        assertEquals(2, manager.getGroupsByUserId(null, "u1", null, null, null, false, 0, -1).size());
        assertEquals(Long.valueOf(2), manager.getTotalGroupsByUserId(null, "u1", null, null));
        assertTrue(manager.isUserInGroup("admin", "Administrators"));
        assertFalse(manager.isUserInGroup("ben", "Administrators"));
        assertEquals(Arrays.asList("admin"), usernames(manager.getUserByGroupName("Administrators")));
    }

    @Test
    public void givesRolesFromThePermissions() throws Exception {
        assertEquals("ROLE_ADMIN", manager.getUserRoles("admin").iterator().next().getId());
        assertEquals("ROLE_USER", manager.getUserRoles("ben").iterator().next().getId());
        Map<String, String> settings = EkpSettings.load();
        settings.put("userPermission", "ekp.missing");
        // With userPermission changed to ekp.missing, ben gets no roles at all, so his user role
        // depends on that setting.
        Collection<Role> roles = manager(settings).getUserRoles("ben");
        assertTrue(roles.isEmpty());
    }

    @Test
    public void answersOrganizations() {
        assertEquals("Malaysia", manager.getOrganization("MY").getName());
        assertNull(manager.getOrganization("XX"));
        assertEquals("SG", manager.getOrganizationByName("Singapore").getId());
        // Filter sia matches part of Malaysia but not Singapore, so one organization comes back.
        assertEquals(1, manager.getOrganizationsByFilter("sia", null, false, 0, -1).size());
        // A null filter counts both organizations.
        assertEquals(Long.valueOf(2), manager.getTotalOrganizationsByFilter(null));
    }

    @Test
    public void answersDepartments() {
        assertEquals("Finance", manager.getDepartmentById("FIN").getName());
        // Name lookup matches part of the name: Human finds HR.
        assertEquals("HR", manager.getDepartmentByName("Human").getId());
        assertNull(manager.getDepartmentByName("Nothing"));
        assertEquals(3, manager.getDepartmentList().size());
        // Start 1 skips the first of three departments, leaving two although five rows were asked
        // for.
        assertEquals(2, manager.getDepartmentList(null, false, 1, 5).size());
        assertEquals(2, manager.getDepartmentsByOrganizationId(null, "MY", null, false, 0, -1).size());
        assertEquals(Long.valueOf(2), manager.getTotalDepartments("MY"));
        // SG has one department, MY the other two.
        assertEquals(Long.valueOf(1), manager.getTotalDepartmentnsByOrganizationId(null, "SG"));
        // Finance has no parent and no child departments.
        assertNull(manager.getParentDepartment("FIN"));
        assertTrue(manager.getDepartmentsByParentId(null, "FIN", null, false, 0, -1).isEmpty());
    }

    @Test
    public void answersGrades() {
        assertEquals("Manager", manager.getGradeById("MGR").getName());
        // Exec finds EXE by part of the name.
        assertEquals("EXE", manager.getGradeByName("Exec").getId());
        assertEquals(2, manager.getGradeList().size());
        // Grades by organization give an empty list for MY, not null.
        assertTrue(manager.getGradesByOrganizationId(null, "MY", null, false, 0, -1).isEmpty());
    }

    @Test
    public void listsAndCountsEmployments() {
        assertEquals("FIN", manager.getEmployment("u3").getDepartmentId());
        List<String> users = new ArrayList<String>();
        // The sort column user.firstname reaches into each employment's user; descending with rows
        // 2 gives siti, then mei.
        for (Employment employment : manager.getEmployments(null, "MY", null, null, "user.firstname", true, 0, 2)) {
            users.add(employment.getUser().getUsername());
        }
        assertEquals(Arrays.asList("siti", "mei"), users);
        // Four employments are counted against five users.
        assertEquals(Long.valueOf(4), manager.getTotalEmployments(null, null, null, null));
    }

    @Test
    public void followsTheHierarchy() {
        // siti's subordinates are ben and mei; ben has none, so his count is 0.
        assertEquals(Arrays.asList("ben", "mei"), usernames(manager.getUsersSubordinate("siti", null, false, 0, -1)));
        assertEquals(Long.valueOf(2), manager.getTotalUsersSubordinate("siti"));
        assertEquals(Long.valueOf(0), manager.getTotalUsersSubordinate("ben"));
        assertEquals("siti", manager.getDepartmentHod("FIN").getUsername());
        assertEquals(Arrays.asList("siti"), usernames(manager.getUserHod("mei")));
        // ben's department users include ben himself along with his head siti.
        assertEquals(Arrays.asList("siti", "ben", "mei"), usernames(manager.getUserDepartmentUser("ben")));
        // An unknown username gives empty collections, not null.
        assertTrue(manager.getUserHod("nobody").isEmpty());
        assertTrue(manager.getUserDepartmentUser("nobody").isEmpty());
        // Filtering Finance by grade MGR leaves only siti.
        assertEquals(Arrays.asList("siti"), usernames(manager.getDepartmentUserByGradeId("FIN", "MGR")));
        assertEquals(Arrays.asList("ben", "mei"), usernames(manager.getUserByGradeId("EXE")));
        assertEquals(Arrays.asList("admin"), usernames(manager.getUserByOrganizationId("SG")));
    }

    /**
     * Fails on any null entry, then gives the usernames in the collection's order so lists can be
     * compared with equals.
     */
    private static List<String> usernames(Collection<User> users) {
        List<String> names = new ArrayList<String>();
        for (User user : users) {
            assertNotNull(user);
            names.add(user.getUsername());
        }
        return names;
    }
}
