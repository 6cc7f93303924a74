package com.tms.hr.orgChart.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kacang.model.DaoQuery;
import kacang.model.Module;
import kacang.model.operator.OperatorEquals;
import kacang.model.operator.OperatorLike;
import kacang.model.operator.OperatorParenthesis;

/**
 * Stand-in for EKP's org-chart module: the staff hierarchy (org_chart_hierachy, with
 * security_user joined under that name, and org_chart_subordinates), the setup entries
 * (org_chart_setup) and the departments of each country (org_chart_dept_country). A filter
 * matches part of a name.
 */
public class OrgChartHandler implements Module {

    private static final String HIERACHY = " FROM org_chart_hierachy h JOIN security_user ON security_user.id = h.userId WHERE 1=1";
    private static final String SETUPS = " FROM org_chart_setup WHERE type = ?";
    private static final String DEPARTMENT_COUNTRY = " FROM org_chart_dept_country dc JOIN org_chart_setup s"
            + " ON s.type = 'department' AND s.code = dc.deptCode WHERE 1=1";
    private static final Object[] NONE = new Object[0];

    private final OrgChartDao dao = new OrgChartDao();

    public OrgChartDao getDao() {
        return dao;
    }

    public Collection<StaffHierachy> findAllHierachy(String filter, int start, int rows, String sort, boolean desc,
            boolean activeOnly, String deptCode, String countryCode, String titleCode) {
        Collection<StaffHierachy> result = new ArrayList<StaffHierachy>();
        for (Map<String, Object> row : dao.select("SELECT h.*" + HIERACHY, NONE,
                hierachyQuery(filter, activeOnly, deptCode, countryCode, titleCode), sort, desc, start, rows)) {
            result.add(hierachy(row));
        }
        return result;
    }

    public int countAllHierachy(String filter, boolean activeOnly, String deptCode, String countryCode, String titleCode) {
        return dao.count("SELECT COUNT(*) AS total" + HIERACHY, NONE,
                hierachyQuery(filter, activeOnly, deptCode, countryCode, titleCode));
    }

    /**
     * Null for a user with no place in the hierarchy.
     */
    public StaffHierachy findStaffHierachy(String userId) {
        Collection<Map<String, Object>> rows = dao.select("SELECT h.* FROM org_chart_hierachy h WHERE h.userId = ?",
                new Object[] {userId}, new DaoQuery(), null, false, 0, 1);
        return rows.isEmpty() ? null : hierachy(rows.iterator().next());
    }

    public Collection<OrgSetup> findAllSetup(String type, String filter, int start, int rows, String sort, boolean desc,
            boolean activeOnly) {
        DaoQuery query = nameQuery(filter, "shortDesc");
        if (activeOnly) {
            query.addProperty(new OperatorEquals("active", Boolean.TRUE, "AND"));
        }
        Collection<OrgSetup> result = new ArrayList<OrgSetup>();
        for (Map<String, Object> row : dao.select("SELECT code, shortDesc" + SETUPS, new Object[] {type}, query, sort,
                desc, start, rows)) {
            result.add(new OrgSetup(row));
        }
        return result;
    }

    public int countAllSetup(String type, String filter) {
        return dao.count("SELECT COUNT(*) AS total" + SETUPS, new Object[] {type}, nameQuery(filter, "shortDesc"));
    }

    public Collection<OrgSetup> findDeptSetup(String filter, int start, int rows, String sort, boolean desc) {
        return findAllSetup("department", filter, start, rows, sort, desc, false);
    }

    public OrgSetup selectDeptSetup(String code) {
        return dao.selectSetup("department", code);
    }

    public Collection<DepartmentCountryAssociativityObject> selectDepartmentCountryAssociativity(String filter,
            String deptCode, String countryCode, String sort, boolean desc, int start, int rows) {
        Collection<DepartmentCountryAssociativityObject> result = new ArrayList<DepartmentCountryAssociativityObject>();
        for (Map<String, Object> row : dao.select("SELECT dc.deptCode, s.shortDesc AS deptDesc" + DEPARTMENT_COUNTRY, NONE,
                departmentCountryQuery(filter, deptCode, countryCode), sort, desc, start, rows)) {
            result.add(new DepartmentCountryAssociativityObject(row));
        }
        return result;
    }

    public int countDepartmentCountryAssociativity(String filter, String deptCode, String countryCode) {
        return dao.count("SELECT COUNT(*) AS total" + DEPARTMENT_COUNTRY, NONE,
                departmentCountryQuery(filter, deptCode, countryCode));
    }

    private StaffHierachy hierachy(Map<String, Object> row) {
        String userId = (String) row.get("userId");
        Collection<String> subordinateIds = new ArrayList<String>();
        for (Map<String, Object> subordinate : dao.select("SELECT subordinatesId FROM org_chart_subordinates WHERE id = ?",
                new Object[] {userId}, new DaoQuery(), null, false, 0, -1)) {
            subordinateIds.add((String) subordinate.get("subordinatesId"));
        }
        return new StaffHierachy(userId, (String) row.get("countryCode"), (String) row.get("deptCode"),
                (String) row.get("titleCode"), Boolean.TRUE.equals(row.get("hod")), subordinateIds);
    }

    private DaoQuery hierachyQuery(String filter, boolean activeOnly, String deptCode, String countryCode, String titleCode) {
        DaoQuery query = nameQuery(filter, "security_user.username", "security_user.firstName", "security_user.lastName");
        if (activeOnly) {
            query.addProperty(new OperatorEquals("security_user.active", Boolean.TRUE, "AND"));
        }
        equalsIfSet(query, "h.deptCode", deptCode);
        equalsIfSet(query, "h.countryCode", countryCode);
        equalsIfSet(query, "h.titleCode", titleCode);
        return query;
    }

    private DaoQuery departmentCountryQuery(String filter, String deptCode, String countryCode) {
        DaoQuery query = nameQuery(filter, "s.shortDesc");
        equalsIfSet(query, "dc.deptCode", deptCode);
        equalsIfSet(query, "dc.countryCode", countryCode);
        return query;
    }

    /**
     * Matches the filter within any of the columns; no condition for an empty filter.
     */
    private DaoQuery nameQuery(String filter, String... columns) {
        DaoQuery query = new DaoQuery();
        if (null != filter && !filter.isEmpty()) {
            OperatorParenthesis name = new OperatorParenthesis("AND");
            for (int i = 0; i < columns.length; i++) {
                name.addOperator(new OperatorLike(columns[i], "%" + filter + "%", 0 == i ? null : "OR"));
            }
            query.addProperty(name);
        }
        return query;
    }

    private void equalsIfSet(DaoQuery query, String column, String value) {
        if (null != value && !value.isEmpty()) {
            query.addProperty(new OperatorEquals(column, value, "AND"));
        }
    }
}
