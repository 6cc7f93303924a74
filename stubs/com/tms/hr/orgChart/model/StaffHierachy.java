package com.tms.hr.orgChart.model;

import java.util.Collection;

/**
 * Stand-in for EKP's org-chart staff entry: a user's country, department and title codes, whether
 * the user heads the department, and the ids of the user's subordinates.
 */
public class StaffHierachy {

    private final String userId;
    private final String countryCode;
    private final String deptCode;
    private final String titleCode;
    private final boolean hod;
    private final Collection<String> subordinateIds;

    public StaffHierachy(String userId, String countryCode, String deptCode, String titleCode, boolean hod,
            Collection<String> subordinateIds) {
        this.userId = userId;
        this.countryCode = countryCode;
        this.deptCode = deptCode;
        this.titleCode = titleCode;
        this.hod = hod;
        this.subordinateIds = subordinateIds;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public boolean isHod() {
        return hod;
    }

    public Collection<String> getSubordinateIds() {
        return subordinateIds;
    }
}
