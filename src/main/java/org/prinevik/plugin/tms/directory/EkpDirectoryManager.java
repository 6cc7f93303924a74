/*
 * Serves the ExtDirectoryManager interface by reading users and groups from a kacang
 * SecurityService and employment, organization, department and grade data from an OrgChartHandler,
 * then converting both into the directory model's User, Group, Employment, Organization,
 * Department and Grade objects. getInstance builds one shared manager from a property map and
 * builds a new one whenever the map's string form changes, so callers get the manager there and
 * never construct it. populateUser and populateEmployment join the two sources: a user gets its
 * employment, and each employment gets its user, superior chain, grade, organization and
 * department. Paging and sort inputs are normalised by ParameterAdapter, and many methods catch
 * exceptions and return null, zero or an empty list instead of throwing.
 */
package org.prinevik.plugin.tms.directory;

import com.tms.hr.orgChart.model.DepartmentCountryAssociativityObject;
import com.tms.hr.orgChart.model.OrgChartDao;
import com.tms.hr.orgChart.model.OrgChartHandler;
import com.tms.hr.orgChart.model.OrgSetup;
import com.tms.hr.orgChart.model.StaffHierachy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kacang.Application;
import kacang.model.DaoQuery;
import kacang.model.DataSourceDao;
import kacang.model.operator.OperatorEquals;
import kacang.model.operator.OperatorLike;
import kacang.model.operator.OperatorParenthesis;
import kacang.services.security.SecurityService;
import kacang.util.Encryption;

import org.prinevik.commons.util.LogUtil;
import org.prinevik.directory.model.Department;
import org.prinevik.directory.model.Employment;
import org.prinevik.directory.model.EmploymentReportTo;
import org.prinevik.directory.model.Grade;
import org.prinevik.directory.model.Group;
import org.prinevik.directory.model.Organization;
import org.prinevik.directory.model.Role;
import org.prinevik.directory.model.User;
import org.prinevik.directory.model.service.ExtDirectoryManager;
import org.prinevik.plugin.tms.utils.StringUtil;

/**
 * Holds no per-call state: apart from the two permission names read at build time, every method
 * works through the security service and org chart handler given to the constructor.
 */
public class EkpDirectoryManager implements ExtDirectoryManager {

    // =========================================================================
    // Singleton Pattern Implementation
    // =========================================================================
    
    public static synchronized EkpDirectoryManager getInstance(Map<String, String> properties) {
		// A new manager is built when none exists, when no properties string has been cached yet,
		// or when the map's toString output differs from the one cached at the last build; the
		// check compares rendered text, not map entries.
		if (null == INSTANCE || StringUtil.isEmpty(cachedProperties) || ! cachedProperties.equals(properties.toString())) {
			LogUtil.debug(EkpDirectoryManager.class.getName(), "Starting Kacang");
			// Cleared before bootstrapping so that if init or construction throws, INSTANCE stays
			// null and the next call tries again instead of returning the old manager for the new
			// properties.
			INSTANCE = null;
			// The whole property map goes to the bootstrap; the security service and org chart
			// module are then looked up from the returned Application by class.
			Application app = KacangBootstrap.init(properties);
			EkpDirectoryManager dm = new EkpDirectoryManager(
					(SecurityService) app.getService(SecurityService.class),
					(OrgChartHandler) app.getModule(OrgChartHandler.class));

			// Both permission names are read once per build and used only by getUserRoles.
			dm.adminPermission = StringUtil.nullSafe(properties.get("adminPermission"));
			dm.userPermission = StringUtil.nullSafe(properties.get("userPermission"));

			INSTANCE = dm;
			// Cached only after INSTANCE is assigned, so the stored string always describes the
			// properties of the manager now held.
			cachedProperties = properties.toString();
		}
		return INSTANCE;
	}

	/**
	 * INSTANCE and cachedProperties are read and written only inside the static synchronized
	 * getInstance, so a rebuild is never seen half done.
	 */
	private static EkpDirectoryManager INSTANCE = null;
	private static String cachedProperties;
	private String adminPermission;
	private String userPermission;

    private SecurityService security;
    private OrgChartHandler orgChart;    
    
    /**
     * Called only from getInstance, which also sets the two permission fields right after
     * construction.
     */
    private EkpDirectoryManager(SecurityService security, OrgChartHandler orgChart) {
    	// private to implement singleton pattern.
        this.security = security;
        this.orgChart = orgChart;
    }    

    public boolean authenticate(String username, String password) {
    	
    	boolean isAuthenticated = false;
    	
    	// The plain password is encrypted with the same Encryption helper so it can be compared
    	// with the stored security_user password.
    	String encryptedPassword = Encryption.encrypt(password);
    	LogUtil.debug(getNameForLogging(), String.format("Authenticate(%s)", username));
    	// getUserByUsername returns null for an unknown name or any lookup failure, and then the
    	// result stays false.
    	User user = getUserByUsername(username);
        if (null != user && null != user.getPassword()) {
        	/* 
        	 * valid user must either:
        	 * 1. be active and have security_user.password matching the given password, or
        	 * 2. have a login hash matching the given password
        	 */
        	isAuthenticated = (1 == user.getActive());
        	// The password check is ANDed onto the active flag, so an inactive user fails this
        	// half even with the right password; for example active 0 and a matching password
        	// still gives false here.
        	isAuthenticated &= user.getPassword().equals(encryptedPassword);
        	// ORed in last, so a login hash equal to the raw password (case ignored) authenticates
        	// even when the user is inactive or the password check failed.
        	isAuthenticated |= user.getLoginHash().equalsIgnoreCase(password);
        }
        return isAuthenticated;
    }

    public User getUserById(String userId) {
    	LogUtil.debug(getNameForLogging(), String.format("getUserById( %s )", userId));
        try {
			// populateUser adds an employment when the org chart has a hierarchy row for the user;
			// any failure in lookup or conversion is logged and yields null.
			return populateUser(security.getUser(userId));
		} catch (Exception e) {
			LogUtil.error(getNameForLogging(), e, "Error in getUserById");
			return null;
		}
    }

    public User getUserByUsername(String username) {
    	LogUtil.debug(getNameForLogging(), String.format("getUserByUsername( %s )", username));
        try {
			// Takes the first user returned for the name; when none is found, next() throws
			// NoSuchElementException, which the catch turns into null.
			return populateUser((kacang.services.security.User) security.getUsersByUsername(username).iterator().next());
		} catch (Exception e) {
			LogUtil.error(getNameForLogging(), e, "Error in getUserByUsername");
			return null;
		}
    }

    public Collection<User> getUserList() {
    	LogUtil.debug(getNameForLogging(), "getUserList()");
        // Start 0 and rows -1 are the same values ParameterAdapter fills in for a missing start
        // and row count.
        return getUserList(null, null, false, 0, -1);
    }

    public Collection<User> getUserList(final String nameFilter, String sort, Boolean desc, Integer start, Integer rows) {
    	LogUtil.debug(getNameForLogging(), String.format("getUserList( %s, %s, %b, %d, %d )", nameFilter, sort, desc, start, rows));
    	ParameterAdapter params = new ParameterAdapter(desc, start, rows);
    	String sortParam = null;
    	if (StringUtil.notEmpty(sort)) {
    		// The sort name is upper-cased before the UserSortProperty lookup, so "username" and
    		// "USERNAME" pick the same property; this lookup runs outside the try, so its
    		// exceptions reach the caller.
    		sortParam = UserSortProperty.valueOf(sort.toUpperCase()).property();
    	}
    	
    	Collection<User> result = createList();
		try {
			// Users come straight from the security list and are converted without an employment
			// lookup, unlike getUserById; any failure leaves the list empty.
			result.addAll(getUsersFromSecurityList(security.getUsers(filterUsers(nameFilter),
					params.start, params.rows, sortParam, params.desc)));
		} catch (Exception e) {
		}

		return result;
    }

	private DaoQuery filterUsers(final String nameFilter) {
		DaoQuery query = new DaoQuery();

    	if (StringUtil.notEmpty(nameFilter)) {
    		// Wraps the filter for a substring LIKE match, so "ann" becomes "%ann%" and matches
    		// "joanne" in any of the three columns.
    		final String filterParam = String.format("%%%s%%", nameFilter);
    		// The three LIKEs sit in one parenthesised group joined to the query by AND; the first
    		// has no connector because it opens the group, and the other two are ORed to it.
    		OperatorParenthesis filter = new OperatorParenthesis("AND");
    		filter.addOperator(new OperatorLike("username", filterParam, null));
    		filter.addOperator(new OperatorLike("firstname", filterParam, "OR"));
    		filter.addOperator(new OperatorLike("lastname", filterParam, "OR"));
    		query.addProperty(filter);
    	}
		return query;
	}

    @Override
    public Long getTotalUsers() {
    	LogUtil.debug(getNameForLogging(), "getTotalUsers()");
		try {
			// Counts every user through an empty query; the filtered count is the seven-argument
			// getTotalUsers.
			return (long) security.getUserCount(new DaoQuery());
		} catch (Exception e) {
			LogUtil.error(getNameForLogging(), e, "Error getTotalUsers()");
			return 0l;
		}
    }

    @Override
    public Collection<User> getUsers(String filterString, String organizationId, String departmentId, String gradeId, String groupId, String roleId, String active, String sort, Boolean desc, Integer start, Integer rows) {
    	LogUtil.debug(getNameForLogging(), String.format("getUsers(%s, %s, %s, %s, %s, %s, %s, %s, %b, %d, %d)", filterString, organizationId, departmentId, gradeId, groupId, roleId, active, sort, desc, start, rows));
    	ParameterAdapter params = new ParameterAdapter(desc, start, rows);
		try {
			// Department, organization or grade takes precedence: the group branch runs only when
			// all three are empty, and the plain name-filtered list only when the group is empty
			// too.
			if (StringUtil.notEmpty(departmentId) || StringUtil.notEmpty(organizationId) || StringUtil.notEmpty(gradeId)) {
				String sortParam = null;
				if (StringUtil.notEmpty(sort)) {
					// The hierarchy query needs the sort column prefixed with the security_user
					// table name, while the group query below uses the alias u.
					sortParam = UserSortProperty.valueOf(sort.toUpperCase()).qualified("security_user");
				}
				return getUsersFromHierarchyList(orgChart.findAllHierachy(filterString, params.start, params.rows, sortParam, params.desc, true, departmentId, organizationId, gradeId));
				
			} else if (StringUtil.notEmpty(groupId)) {
				String sortParam = null;
				if (StringUtil.notEmpty(sort)) {
					sortParam = UserSortProperty.valueOf(sort.toUpperCase()).qualified("u");
				}
				return getUsersFromSecurityList(security.getGroupUsers(groupId, new DaoQuery(), params.start, params.rows, sortParam, params.desc));
				
			} else {
				return getUserList(filterString, sort, params.desc, params.start, params.rows);
			}
		} catch (Exception e) {
			// Any failure in any branch, including a sort name that cannot be resolved, yields an
			// empty list.
			return Collections.emptyList();
		}
    }

    @Override
    public Long getTotalUsers(String filterString, String organizationId, String departmentId, String gradeId, String groupId, String roleId, String active) {
    	LogUtil.debug(getNameForLogging(), String.format("getTotalUsers( %s, %s, %s, %s, %s, %s, %s)", filterString, organizationId, departmentId, gradeId, groupId, roleId, active));
		long result = 0;
		try {
			// Uses the same branch order as getUsers, so for the same filters the count matches
			// the list that getUsers pages through.
			if (StringUtil.notEmpty(departmentId) || StringUtil.notEmpty(organizationId) || StringUtil.notEmpty(gradeId)) {
				result = orgChart.countAllHierachy(filterString, true, departmentId, organizationId, gradeId);
				
			} else if (StringUtil.notEmpty(groupId)) {
				result = security.getGroupUsersCount(groupId, new DaoQuery());
				
			} else {
				// Applies the same username/firstname/lastname LIKE filter that getUserList uses.
				result = security.getUserCount(filterUsers(filterString));
			}
		} catch (Exception e) {
		}
		return result;
    }

    public boolean isUserInGroup(String username, String groupName) {
    	LogUtil.debug(getNameForLogging(), String.format("isUserInGroup( %s, %s )", username, groupName));
        User user = getUserByUsername(username);
        // The group is resolved by exact name among active groups only, through getGroupByName.
        Group group = getGroupByName(groupName);
        if (null != user && null != group) {
        	try {
				// Membership is checked by ids; a failure in the check answers false.
				return security.isInGroup(user.getId(), group.getId());
			} catch (Exception e) {
				return false;
			}
        }
        return false;
    }

    @Override
    public Group getGroupById(String groupId) {
    	LogUtil.debug(getNameForLogging(), String.format("getGroupById( %s )", groupId));
        try {
			return PrinevikEntityFactory.convertGroup(security.getGroup(groupId));
		} catch (Exception e) {
		}
        return null;
    }

    @Override
    public Group getGroupByName(String groupName) {
    	LogUtil.debug(getNameForLogging(), String.format("getGroupByName( %s )", groupName));
		// Returns null rather than running a query for an empty name.
		if (StringUtil.isEmpty(groupName)) return null;

		// Asks getGroupList for at most one row whose groupName equals the given name exactly.
		Collection<Group> group = getGroupList(groupName, null, false, 0, 1);
		if (! group.isEmpty()) {
			return group.iterator().next();
		}
    	return null;
    }

    @Override
    public Collection<Group> getGroupByUsername(String username) {
    	LogUtil.debug(getNameForLogging(), String.format("getGroupByUsername( %s )", username));
		// An empty username gives null; a username that cannot be found leaves user null, and the
		// exception from user.getId() ends in the empty list below.
		if (StringUtil.isEmpty(username)) return null;

        User user = getUserByUsername(username);
        try {
			return getGroupsFromSecurityList(security.getUserGroups(user.getId()));
		} catch (Exception e) {
			return Collections.emptyList();
		}
    }

    @Override
    public Collection<Group> getGroupList() {
    	LogUtil.debug(getNameForLogging(), "getGroupList()");
        return getGroupList(null, null, false, 0, -1);
    }

	@Override
	public Collection<Group> getGroupList(String nameFilter, String sort, Boolean desc, Integer start, Integer rows) {
    	LogUtil.debug(getNameForLogging(), "getGroupList(String, String, Boolean, Integer, Integer)");
    	
    	ParameterAdapter params = new ParameterAdapter(desc, start, rows);
    	DaoQuery query = new DaoQuery();
    	// Falls back to sorting by groupName only when sort is null; an empty string passes
    	// through unchanged.
    	final String sortParam = (null == sort ? "groupName" : sort);

		try {
			if (StringUtil.notEmpty(nameFilter)) {
				// Equality, not LIKE, so the filter must be the whole group name.
				query.addProperty(new OperatorEquals("groupName", nameFilter, "AND"));
			}
			// Every group query made here is restricted to active groups.
			query.addProperty(new OperatorEquals("active", Boolean.TRUE, "AND"));
			return getGroupsFromSecurityList(security.getGroups(query,
					params.start, params.rows, sortParam, params.desc));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Long getTotalGroups() {
		LogUtil.debug(getNameForLogging(), "getTotalGroups()");
		try {
			DaoQuery query = new DaoQuery();
			// Uses the same active-only condition as getGroupList, so the total matches an
			// unfiltered group listing.
			query.addProperty(new OperatorEquals("active", Boolean.TRUE, "AND"));
			return (long) security.getGroupCount(query);
		} catch (Exception e) {
		}
		return 0l;
	}

	@Override
	public Collection<Group> getGroupsByUserId(String filterString,
			String userId, String organizationId, Boolean inGroup, String sort,
			Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getGroupsByUserId( %s, %s, %s, %b, %s, %b, %d, %d )", filterString, userId, organizationId, inGroup, sort, desc, start, rows));
		ParameterAdapter params = new ParameterAdapter(desc, start, rows);
		try {
			// Lists the user's groups through the security service with paging but no sort column.
			return getGroupsFromSecurityList(security.getUserGroups(userId, new DaoQuery(), params.start, params.rows, null, params.desc));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Long getTotalGroupsByUserId(String filterString, String userId, String organizationId, Boolean inGroup) {
		long result = 99;
		LogUtil.debug(getNameForLogging(), 
				String.format("getTotalGroupsByUserId( %s, %s, %s, %b )", filterString, userId, organizationId, inGroup));
		try {
			// Counts the user's group memberships by joining users, groups and the user-group link
			// table, with the user id bound as the only parameter.
			String query = "select count(g.id) as total from security_user u, security_group g, security_user_group ug  where u.id=ug.userId and g.id=ug.groupId and u.id= ? ";
			// The raw query runs through the security service's DAO cast to DataSourceDao, asking
			// for a single row.
			Collection<HashMap> c = ((DataSourceDao)security.getDao()).
					select(query, 
							HashMap.class, new Object[] {userId}, 0, 1);
			if (! c.isEmpty()) {
				// The total column is read as a Long; a failure here or in the query sets the
				// result to 0 below.
				result = (Long) c.iterator().next().get("total");
			}
		} catch (Exception e) {
			LogUtil.error(getNameForLogging(), e, "ERROR");
			result = 0;
		}
		return result;
	}

	@Override
	public Employment getEmployment(String userId) {
    	LogUtil.debug(getNameForLogging(), String.format("getEmployment( %s )", userId));
		try {
			// Passing null for the user makes populateEmployment load the user from the security
			// service itself.
			return populateEmployment(orgChart.findStaffHierachy(userId), null);
		} catch (Exception e) {
			LogUtil.error(getNameForLogging(), e, String.format("Error in getEmployment(%s)", userId));
			return null;
		}
	}

	@Override
	public Collection<Employment> getEmployments(String filterString, String organizationId, String departmentId, String gradeId,
			String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getEmployments( %s, %s, %s, %s, %s, %b, %d, %d )", filterString, organizationId, departmentId, gradeId, sort, desc, start, rows));
    	ParameterAdapter params = new ParameterAdapter(desc, start, rows);

		try {
			Collection<Employment> employmentList = createList();

			String sortParam = null;
			if (StringUtil.notEmpty(sort)) {
				// The incoming sort name is mapped through EmploymentSortProperty.fromProperty to
				// the column the hierarchy query sorts on.
				sortParam = EmploymentSortProperty.fromProperty(sort).property();
			}
			
			Collection<StaffHierachy> hierarchyList = orgChart.findAllHierachy(filterString, params.start, params.rows, sortParam, params.desc, true, departmentId, organizationId, gradeId);
			
			for (StaffHierachy hierarchy : hierarchyList) {
				// Each row is fully populated, including its superior chain and grade,
				// organization and department lookups, so the work per page grows with the row
				// count and the chain depth.
				employmentList.add(populateEmployment(hierarchy, null));
			}
			return employmentList;
			
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Long getTotalEmployments(String filterString, String organizationId,
			String departmentId, String gradeId) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalEmployments( %s, %s, %s, %s )", filterString, organizationId, departmentId, gradeId));
		try {
			return (long) orgChart.countAllHierachy(filterString, true, departmentId, organizationId, gradeId);
		} catch (Exception e) {
			return 0l;
		}
	}

	@Override
	public Organization getOrganization(String id) {
		LogUtil.debug(getNameForLogging(), String.format("getOrganization( %s )", id));
		if (StringUtil.isEmpty(id)) {
			return null;
		}
		
		try {
			// Organizations are org chart setup records of type "country", fetched by type and id.
			return PrinevikEntityFactory.convertOrganization(getOrgChartDao().selectSetup("country", id));
		} catch (Exception e) {
		}
		
		return null;
	}

	@Override
	public Organization getOrganizationByName(String name) {
		LogUtil.debug(getNameForLogging(), String.format("getOrganizationByName( %s )", name));
		// Takes the first result of a one-row filtered setup search, so the match follows
		// findAllSetup's filter rules rather than exact equality.
		Collection<Organization> organizationList = getOrganizationsByFilter(name, null, false, 0, 1);
		if (! organizationList.isEmpty()) {
			return organizationList.iterator().next();
		}
		return null;
	}

	@Override
	public Collection<Organization> getOrganizationsByFilter(String filterString, String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getOrganizationsByFilter( %s, %s, %b, %d, %d )", filterString, sort, desc, start, rows));
		ParameterAdapter params = new ParameterAdapter(desc, start, rows);
		
		try {
			Collection<Organization> prinevikOrg = createList();
			// Searches country setups with the requested paging and direction but no sort column.
			Collection<OrgSetup> ekpOrg = orgChart.findAllSetup("country", filterString, params.start, params.rows, null, params.desc, true);
			for (OrgSetup org : ekpOrg) {
				prinevikOrg.add(PrinevikEntityFactory.convertOrganization(org));
			}
			return prinevikOrg;
			
		} catch(Exception e) {
			System.out.println("!!! getOrganizationsByFilter - Error !!!");
		}
		return Collections.emptyList();
	}

	@Override
	public Long getTotalOrganizationsByFilter(String filterString) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalOrganizationsByFilter( %s )", filterString));
		try {
			return (long) orgChart.countAllSetup("country", filterString);
		} catch(Exception e) {
		}
		return 0l;
	}

	@Override
	public Department getDepartmentById(String departmentId) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentById( %s )", departmentId));
		if (StringUtil.isEmpty(departmentId)) {
			return null;
		}
		
		try {
			// Departments come from the org chart's department setup records.
			return PrinevikEntityFactory.convertDepartment(orgChart.selectDeptSetup(departmentId));
		} catch (Exception e) {
		}
		
		return null;
	}

	@Override
	public Collection<Department> getDepartmentList() {
		LogUtil.debug(getNameForLogging(), "getDepartmentList()");
		return getDepartmentList(null, null, false, 0, -1);
	}

	@Override
	public Collection<Department> getDepartmentList(String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), 
				String.format("getDepartmentList( %s, %b, %d, %d )", sort, desc, start, rows));
		return getDepartmentList(null, sort, desc, start, rows);
	}

	private Collection<Department> getDepartmentList(String nameFilter, String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), 
				String.format("getDepartmentList( %s, %s, %b, %d, %d )", nameFilter, sort, desc, start, rows));
		ParameterAdapter params = new ParameterAdapter(desc, start, rows);
		
		try {
			// The name filter is handed to findDeptSetup unchanged, with no sort column.
			Collection<OrgSetup> ekpDept = orgChart.findDeptSetup(nameFilter, params.start, params.rows, null, params.desc);
			Collection<Department> prinevikDept = createList();
			for (OrgSetup dept : ekpDept) {
				prinevikDept.add(PrinevikEntityFactory.convertDepartment(dept));
			}
			return prinevikDept;
			
		} catch (Exception e) {
		}
		
		return Collections.emptyList();
	}

	@Override
	public Long getTotalDepartments(String organizationId) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalDepartments( %s )", organizationId));
		try {
			// Counts department-country association rows for the organization, the same count
			// getTotalDepartmentnsByOrganizationId returns.
			return (long) orgChart.countDepartmentCountryAssociativity(null, null, organizationId);
		} catch (Exception e) {
		}
		return 0l;
	}

	@Override
	public Department getDepartmentByName(String departmentName) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentByName( %s )", departmentName));
		// Takes the first row of a one-row filtered department search.
		Collection<Department> departmentList = getDepartmentList(departmentName, null, false, 0, 1);
		if (! departmentList.isEmpty()) {
			return departmentList.iterator().next();
		}
		return null;
	}

	/*
	 * not supported; always returns null
	 */
	@Override
	public Department getParentDepartment(String id) {
		LogUtil.debug(getNameForLogging(), String.format("getParentDepartment( %s )", id));
		return null;
	}

	/*
	 * not supported; always returns null
	 */
	@Override
	public Department getParentDepartmentByName(String departmentName) {
		LogUtil.debug(getNameForLogging(), String.format("getParentDepartmentByName( %s )", departmentName));
		return null;
	}

	/*
	 * not supported; always returns an empty list
	 */
	@Override
	public Collection<Department> getDepartmentsByParentId(String filterString,
			String parentId, String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentByParentId( %s, %s, %s, %b, %d, %d )", filterString, parentId, sort, desc, start, rows));
		return Collections.emptyList();
	}

	/*
	 * not supported; always returns 0
	 */
	@Override
	public Long getTotalDepartmentsByParentId(String filterString, String parentId) {
		LogUtil.debug(getNameForLogging(), 
				String.format("getTotalDepartmentByParentId( %s, %s )", 
						filterString, parentId));
		return 0l;
	}

	@Override
	public Grade getGradeByName(String name) {
		LogUtil.debug(getNameForLogging(), String.format("getGradeByname( %s )", name));
		try {
			// When getGradeList finds nothing, next() throws NoSuchElementException, which is
			// caught so the method returns null.
			return getGradeList(name).iterator().next();
		} catch (final Exception e) {
		}
		return null;
	}

	@Override
	public Grade getGradeById(String gradeId) {
		LogUtil.debug(getNameForLogging(), String.format("getGradeById( %s )", gradeId));
		try {
			// Grades are org chart setup records of type "title".
			return PrinevikEntityFactory.convertGrade(getOrgChartDao().selectSetup("title", gradeId));
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public Collection<Grade> getGradeList() {
		LogUtil.debug(getNameForLogging(), "getGradeList()");
		return getGradeList(null);
	}

	private Collection<Grade> getGradeList(String filterString) {
		LogUtil.debug(getNameForLogging(), String.format("getGradeList( %s )", filterString));
		try {
			Collection<Grade> prinevikGrade = createList();
			// Fetches every matching title setup from the start, rows -1, unsorted and ascending.
			Collection<OrgSetup> ekpGrade = orgChart.findAllSetup("title", filterString, 0, -1, null, false, true);
			for (OrgSetup grade : ekpGrade) {
				prinevikGrade.add(PrinevikEntityFactory.convertGrade(grade));
			}
			return prinevikGrade;
		} catch (Exception e) {
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<User> getUsersSubordinate(String username, String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getUsersSubordinate( %s, %s, %b, %d, %d )", username, sort, desc, start, rows));
		User user = getUserByUsername(username);
		Collection<User> subordinates = createList();
		try {
			// The username is resolved to an id first; each subordinate id is then loaded through
			// getUserById, which adds null for an id that fails to load, and an exception mid-loop
			// returns the users gathered so far.
			Collection<String> subordinateUserIdList = orgChart.findStaffHierachy(user.getId()).getSubordinateIds();
			for (String id : subordinateUserIdList) {
				subordinates.add(getUserById(id));
			}
		} catch (Exception e) {
		}
		return subordinates;
	}

	@Override
	public Long getTotalUsersSubordinate(String username) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalUsersSubordinate( %s )", username));
		User user = getUserByUsername(username);
		try {
			// The total is the size of the subordinate id list that getUsersSubordinate walks, so
			// both agree for the same user.
			return (long) orgChart.findStaffHierachy(user.getId()).getSubordinateIds().size();
		} catch (Exception e) {}
		return 0l;
	}

	@Override
	public Collection<User> getUserSubordinate(String username) {
		LogUtil.debug(getNameForLogging(), String.format("getUserSubordinate( %s )", username));
		return getUsersSubordinate(username, null, false, 0, -1);
	}

	@Override
	public Collection<Group> getGroupsByOrganizationId(String filterString, String organizationId, String sort, Boolean desc, Integer start,
			Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getGroupList( %s, %s, %s, %b, %d, %d )", filterString, organizationId, sort, desc, start, rows));
		// The filter string becomes an exact groupName match in getGroupList, with its default
		// sort.
		return getGroupList(filterString, null, desc, start, rows);
	}

	@Override
	public Long getTotalGroupsByOrganizationId(String filterString, String organizationId) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalGroups( %s, %s )", filterString, organizationId));
		// Returns the count of all active groups.
		return getTotalGroups();
	}

	public Collection<Department> getDepartmentListByOrganization(String organizationId, String sort, Boolean desc, Integer start, Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentListByOrganization( %s, %s, %b, %d, %d )", organizationId, sort, desc, start, rows));
		ParameterAdapter params = new ParameterAdapter(desc, start, rows);
		try {
			Collection<Department> prinevikDept = createList();
			// Reads department-country association rows for the organization with paging and
			// direction but no sort column, and converts each one.
			Collection<DepartmentCountryAssociativityObject> ekpDept = orgChart.selectDepartmentCountryAssociativity(null, null, organizationId, null, params.desc, params.start, params.rows);
			for (DepartmentCountryAssociativityObject dept : ekpDept) {
				prinevikDept.add(PrinevikEntityFactory.convertDepartment(dept));
			}
			return prinevikDept;
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<Department> getDepartmentsByOrganizationId(String filterString,
			String organizationId, String sort, Boolean desc, Integer start,
			Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentsByOrganizationId( %s, %s, %s. %b, %d, %d )", filterString, organizationId, sort, desc, start, rows));
		return getDepartmentListByOrganization(organizationId, sort, desc, start, rows);
	}

	@Override
	public Long getTotalDepartmentnsByOrganizationId(String filterString, String organizationId) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalDepartmentsByOrganizationId( %s, %s )", filterString, organizationId));
		try {
			return (long) orgChart.countDepartmentCountryAssociativity(null, null, organizationId);
		} catch (Exception e) {
			return 0l;
		}
	}

	@Override
	public Collection<Grade> getGradesByOrganizationId(String filterString,
			String organizationId, String sort, Boolean desc, Integer start,
			Integer rows) {
		LogUtil.debug(getNameForLogging(), String.format("getGradesByOrganizationId( %s, %s, %s, %b, %d, %d )", 
				filterString, organizationId, sort, desc, start, rows));
		// Always returns an empty list.
		return Collections.emptyList();
	}

	@Override
	public Long getTotalGradesByOrganizationId(String filterString, String organizationId) {
		LogUtil.debug(getNameForLogging(), String.format("getTotalGradesByOrganizationId( %s, %s )", filterString, organizationId));
		// Always returns 0.
		return 0l;
	}

	@Override
	public Collection<User> getUserByDepartmentId(String departmentId) {
		LogUtil.debug(getNameForLogging(), String.format("getUserByDepartmentId( %s )", departmentId));
		try {
			// Loads every hierarchy row of the department and resolves each through getUserById,
			// so the users carry their employment.
			return getUsersFromHierarchyList(
					orgChart.findAllHierachy(null, 0, -1, null, false, true, departmentId, null, null));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<User> getUserByGradeId(String gradeId) {
		LogUtil.debug(getNameForLogging(), String.format("getUserByGradeId", gradeId));
		try {
			return getUsersFromHierarchyList(
					orgChart.findAllHierachy(null, 0, -1, null, false, true, null, null, gradeId));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}
	
	@Override
	public Collection<User> getDepartmentUserByGradeId(String departmentId, String gradeId) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentUserByGradeId( %s, %s )", departmentId, gradeId));
		try {
			// Filters on department and grade together, so only users matching both are returned.
			return getUsersFromHierarchyList(
					orgChart.findAllHierachy(null, 0, -1, null, false, true,
							departmentId, null, gradeId));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<User> getUserByOrganizationId(String organizationId) {
		LogUtil.debug(getNameForLogging(), String.format("getUserByOrganizationId( %s )", organizationId));
		try {
			// Filters the hierarchy by organization only and loads each user with employment.
			return getUsersFromHierarchyList(
					orgChart.findAllHierachy(null, 0, -1, null, false, true, null, organizationId, null));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<User> getUserByGroupId(String groupId) {
		LogUtil.debug(getNameForLogging(), String.format("getUserByGroupId( %s )", groupId));
		try {
			// Group members are converted directly from the security list, without employment
			// data.
			return getUsersFromSecurityList(security.getGroupUsers(groupId));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<User> getUserByGroupName(String groupName) {
		LogUtil.debug(getNameForLogging(), String.format("getUserByGroupName( %s )", groupName));
		// The group is matched by exact name among active groups; an unknown name gives an empty
		// list.
		Group g = getGroupByName(groupName);
		if (null != g) {
			return getUserByGroupId(g.getId());
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<Role> getUserRoles(String username) {
		LogUtil.debug(getNameForLogging(), String.format("getUserRoles( %s )", username));
		Collection<Role> roleList = new ArrayList<Role>();
		try {
			User user = getUserByUsername(username);
			String adminPerm = StringUtil.nullSafe(adminPermission);
			String userPerm = StringUtil.nullSafe(userPermission);

			// The admin check runs first, so an admin gets only ROLE_ADMIN and never ROLE_USER as
			// well.
			if (security.hasPermission(user.getId(), adminPerm, SecurityService.class.getName(), null)) {
				Role role = new Role();
				role.setId("ROLE_ADMIN");
				role.setName("ROLE_ADMIN");
				roleList.add(role);
			} else if ("".equals(userPerm) || security.hasPermission(user.getId(), userPerm, SecurityService.class.getName(), null)) {
				Role role = new Role();
				role.setId("ROLE_USER");
				role.setName("ROLE_USER");
				roleList.add(role);
			}

		} catch (Exception ex) {
			LogUtil.error(getNameForLogging(), ex, "Error in getUserRoles");
        }
		// An empty list can come from lacking both permissions or from an error such as an unknown
		// username; both reach this warning.
		if (roleList.isEmpty()) {
        	LogUtil.warn(getNameForLogging(), "User does not have any valid Roles!");
        }
        return roleList;
	}

	/*
	 * returns the first HOD found in the department
	 */
	@Override
	public User getDepartmentHod(String departmentId) {
		LogUtil.debug(getNameForLogging(), String.format("getDepartmentHod( %s )", departmentId));
		try {
			// Every hierarchy row of the department is scanned in the order returned, and the
			// first one marked HOD wins.
			final Collection<StaffHierachy> hierarchy = orgChart.findAllHierachy(null, 0, -1, null, false, true, departmentId, null, null);
			for (final StaffHierachy h : hierarchy) {
				if (h.isHod()) {
					return getUserById(h.getUserId());
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public Collection<User> getUserHod(String username) {
		LogUtil.debug(getNameForLogging(), String.format("getUserHod( %s )", username));
		final Collection<User> result = createList();
		// 1. get the user. 2. get their department HOD
		final User u = getUserByUsername(username);
		final Employment e = (null != u ? getEmployment(u.getId()) : null);
		if (null != e) {
			// Adds exactly one element once the user's employment is found; it is null when the
			// department has no HOD or the lookup fails.
			result.add(getDepartmentHod(e.getDepartmentId()));
		}
		return result;
	}

	@Override
	public Collection<User> getUserDepartmentUser(String username) {
		LogUtil.debug(getNameForLogging(), String.format("getUserDepartmentUser( %s )", username));
		final User u = getUserByUsername(username);
		if (null == u || u.getEmployments().isEmpty()) {
			return Collections.emptyList();
		}
		// Only the user's first employment is used to choose the department.
		final Employment e = u.getEmployments().iterator().next();
		return getUserByDepartmentId(e.getDepartmentId());
	}
    
    // =========================================================================
 	// Private methods
 	// =========================================================================

	private <T> Collection<T> createList() {
		// Each list is a new ArrayList, so callers may add to the collections these methods
		// return.
		return new ArrayList<T>();
	}
	
	private Employment populateEmployment(StaffHierachy hierarchy, User user) {
		// When a user is passed in, the caller is expected to add the employment to that user's
		// employments, as populateUser does.
		final Employment employment = PrinevikEntityFactory.convertEmployment(hierarchy);
		if (null != user) {
			employment.setUser(user);
		} else {
			try {
				// Without a user, it is loaded from the security service and the new employment is
				// added to that user's employments, so the link goes both ways.
				final User prinevikUser = PrinevikEntityFactory.convertUser(security.getUser(hierarchy.getUserId()));
				prinevikUser.getEmployments().add(employment);
				employment.setUser(prinevikUser);
				
			} catch (Exception e) {
				System.out.println("Error in populateEmployment");
				final User u = new User();
				// On failure an empty User is attached, so getUser() on the employment is never
				// null.
				employment.setUser(u);
			}
		}
		
		/*
		 * populate Superior employment link
		 */
		final String superiorId = getSuperiorUserIdFor(hierarchy.getUserId());
		// A superior exists when org_chart_subordinates has a row for this user; none, or a lookup
		// error, leaves the report-to link unset.
		if (StringUtil.notEmpty(superiorId)) {
			System.out.println("Getting employment for superior : " + superiorId);
			// Recursive: the superior's employment is populated in full, including its own
			// superior, so one call walks up the chain until a user has no superior row.
			final Employment superior = populateEmployment(orgChart.findStaffHierachy(superiorId), null);
			EmploymentReportTo reportTo = new EmploymentReportTo();
			reportTo.setReportTo(superior);
			reportTo.setSubordinate(employment);
			
			employment.setEmploymentReportTo(reportTo);
		}
		
		// Grade, organization and department are resolved by the ids copied from the hierarchy;
		// each lookup returns null when its id is empty or the lookup fails.
		employment.setGrade(getGradeById(employment.getGradeId()));
		employment.setOrganization(getOrganization(employment.getOrganizationId()));
		Department department = getDepartmentById(employment.getDepartmentId());
		employment.setDepartment(department);
		// When the employment has a hods collection, its own department is appended to it.
		if (null != employment.getHods()) {
			employment.getHods().add(department);
		}
		
		return employment;
	}
	
	private User populateUser(final kacang.services.security.User kacangUser) {
		// Conversion comes first so the same User object can be handed to populateEmployment,
		// which then links to it instead of loading the user again.
		final User prinevikUser = PrinevikEntityFactory.convertUser(kacangUser);
		final StaffHierachy hierarchy = orgChart.findStaffHierachy(kacangUser.getId());
		// A user with no hierarchy row is returned with no employment added here.
		if (null != hierarchy) {
			Employment employment = populateEmployment(hierarchy, prinevikUser);
			prinevikUser.getEmployments().add(employment);
		}
		return prinevikUser;
	}

	private OrgChartDao getOrgChartDao() {
		// The org chart DAO is cast to OrgChartDao for selectSetup and for the raw subordinate
		// query.
		return (OrgChartDao) orgChart.getDao();
	}

	private Collection<User> getUsersFromHierarchyList(Collection<StaffHierachy> hierarchyList) {
		Collection<User> result = createList();
		for (StaffHierachy hierarchy : hierarchyList) {
			// Each user is reloaded through getUserById, so employment is included, and an id that
			// fails to load adds null.
			result.add(getUserById(hierarchy.getUserId()));
		}
		return result;
	}

	private Collection<User> getUsersFromSecurityList(Collection<kacang.services.security.User> userList) {
		Collection<User> result = createList();
		for (final kacang.services.security.User u : userList) {
			// Only converts each user; no employment lookup is made here.
			result.add(PrinevikEntityFactory.convertUser(u));
		}
		return result;
	}

	private Collection<Group> getGroupsFromSecurityList(Collection<kacang.services.security.Group> groupList) {
		Collection<Group> result = createList();
		for (final kacang.services.security.Group g : groupList) {
			result.add(PrinevikEntityFactory.convertGroup(g));
		}
		return result;
	}

	/*
	 * Implementation for logging
	 */
	final String getNameForLogging() {
		return EkpDirectoryManager.class.getName();
	}

	/*
	 * Wrapper to convert parameter values from Prinevik to EKP
	 */
	private static class ParameterAdapter {
		/**
		 * Null inputs become desc false, start 0 and rows -1, and the same -1 is passed explicitly
		 * elsewhere when every row is wanted.
		 */
		public boolean desc;
		public int start;
		public int rows;

		public ParameterAdapter(final Boolean desc, final Integer start, final Integer rows) {
			// For example (null, 20, null) gives desc false, start 20, rows -1; non-null values
			// are unboxed unchanged.
			this.desc = (desc != null ? desc : false);
			this.start = (start != null ? start : 0);
			this.rows = (rows != null ? rows : -1);
		}
	}

	/*
	 * database access (not API)
	 */
	private String getSuperiorUserIdFor(String subordinateUserId) {
		// A row whose subordinatesId equals the user's id names that user's superior in its id
		// column.
		final String sqlQuery = "select id from org_chart_subordinates where subordinatesId = ?";
		String result = null;
		try {
			// Reads all matching rows but keeps only the first id, so a user listed under several
			// superiors gets whichever row the database returns first.
			final Collection<Map<String, String>> l = getOrgChartDao().select(sqlQuery, HashMap.class, new Object[] {subordinateUserId}, 0, -1);
			if (! l.isEmpty()) {
				result = l.iterator().next().get("id");
				System.out.println(String.format("found superior id for %s: [%s]", subordinateUserId, result));
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, leaving the result null so populateEmployment sets
			// no superior link.
			System.out.println("Error in getSuperiorUserId");
		}
		return result;
	}
	
}
