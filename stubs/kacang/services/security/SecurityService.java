package kacang.services.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kacang.model.DaoQuery;
import kacang.model.DataSourceDao;
import kacang.services.Service;

/**
 * Stand-in for EKP's security service: users, groups, memberships and permission grants, read
 * from the security tables. Sort columns are used as the caller gives them: bare for
 * security_user and security_group, qualified with u or g where those are joined.
 */
public class SecurityService implements Service {

    private static final String USERS = "SELECT u.* FROM security_user u WHERE 1=1";
    private static final String GROUP_USERS = " FROM security_user u JOIN security_user_group ug ON ug.userId = u.id WHERE ug.groupId = ?";
    private static final String GROUPS = "SELECT g.* FROM security_group g WHERE 1=1";
    private static final String USER_GROUPS = "SELECT g.* FROM security_group g JOIN security_user_group ug ON ug.groupId = g.id WHERE ug.userId = ?";
    private static final Object[] NONE = new Object[0];

    private final DataSourceDao dao = new DataSourceDao();

    public DataSourceDao getDao() {
        return dao;
    }

    public User getUser(String id) {
        return first(users(dao.select(USERS + " AND u.id = ?", new Object[] {id}, new DaoQuery(), null, false, 0, 1)));
    }

    public Collection<User> getUsersByUsername(String username) {
        return users(dao.select(USERS + " AND u.username = ?", new Object[] {username}, new DaoQuery(), null, false, 0, -1));
    }

    public Collection<User> getUsers(DaoQuery query, int start, int rows, String sort, boolean desc) {
        return users(dao.select(USERS, NONE, query, sort, desc, start, rows));
    }

    public int getUserCount(DaoQuery query) {
        return dao.count("SELECT COUNT(*) AS total FROM security_user u WHERE 1=1", NONE, query);
    }

    public Collection<User> getGroupUsers(String groupId) {
        return getGroupUsers(groupId, new DaoQuery(), 0, -1, null, false);
    }

    public Collection<User> getGroupUsers(String groupId, DaoQuery query, int start, int rows, String sort, boolean desc) {
        return users(dao.select("SELECT u.*" + GROUP_USERS, new Object[] {groupId}, query, sort, desc, start, rows));
    }

    public int getGroupUsersCount(String groupId, DaoQuery query) {
        return dao.count("SELECT COUNT(*) AS total" + GROUP_USERS, new Object[] {groupId}, query);
    }

    public boolean isInGroup(String userId, String groupId) {
        return dao.count("SELECT COUNT(*) AS total" + GROUP_USERS + " AND u.id = ?", new Object[] {groupId, userId}, new DaoQuery()) > 0;
    }

    public Group getGroup(String id) {
        return first(groups(dao.select(GROUPS + " AND g.id = ?", new Object[] {id}, new DaoQuery(), null, false, 0, 1)));
    }

    public Collection<Group> getGroups(DaoQuery query, int start, int rows, String sort, boolean desc) {
        return groups(dao.select(GROUPS, NONE, query, sort, desc, start, rows));
    }

    public int getGroupCount(DaoQuery query) {
        return dao.count("SELECT COUNT(*) AS total FROM security_group g WHERE 1=1", NONE, query);
    }

    public Collection<Group> getUserGroups(String userId) {
        return getUserGroups(userId, new DaoQuery(), 0, -1, null, false);
    }

    public Collection<Group> getUserGroups(String userId, DaoQuery query, int start, int rows, String sort, boolean desc) {
        return groups(dao.select(USER_GROUPS, new Object[] {userId}, query, sort, desc, start, rows));
    }

    /**
     * True when a group of the user's holds a grant of the permission.
     */
    public boolean hasPermission(String userId, String permission, String module, String applicationId) {
        return dao.count("SELECT COUNT(*) AS total FROM security_group_permission p JOIN security_user_group ug"
                + " ON ug.groupId = p.groupId WHERE ug.userId = ? AND p.permissionId = ?",
                new Object[] {userId, permission}, new DaoQuery()) > 0;
    }

    private static <T> T first(Collection<T> found) {
        return found.isEmpty() ? null : found.iterator().next();
    }

    private Collection<User> users(Collection<Map<String, Object>> rows) {
        Collection<User> users = new ArrayList<User>();
        for (Map<String, Object> row : rows) {
            users.add(new User(row));
        }
        return users;
    }

    private Collection<Group> groups(Collection<Map<String, Object>> rows) {
        Collection<Group> groups = new ArrayList<Group>();
        for (Map<String, Object> row : rows) {
            groups.add(new Group(row));
        }
        return groups;
    }
}
