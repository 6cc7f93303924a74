package com.tms.hr.orgChart.model;

/**
 * Stand-in for EKP's org-chart link of a department to a country.
 */
public class DepartmentCountryAssociativityObject {

    private final String deptCode;
    private final String deptDesc;

    public DepartmentCountryAssociativityObject(String deptCode, String deptDesc) {
        this.deptCode = deptCode;
        this.deptDesc = deptDesc;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptDesc() {
        return deptDesc;
    }
}
