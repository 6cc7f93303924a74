package com.tms.hr.orgChart.model;

import java.util.Map;

/**
 * Stand-in for EKP's org-chart link of a department to a country: one org_chart_dept_country row
 * with the department's description.
 */
public class DepartmentCountryAssociativityObject {

    private final Map<String, Object> row;

    public DepartmentCountryAssociativityObject(Map<String, Object> row) {
        this.row = row;
    }

    public String getDeptCode() {
        return (String) row.get("deptCode");
    }

    public String getDeptDesc() {
        return (String) row.get("deptDesc");
    }
}
