package com.tms.hr.orgChart.model;

import java.util.Map;

/**
 * Stand-in for EKP's org-chart setup entry: one org_chart_setup row, a country, department or
 * title, by code.
 */
public class OrgSetup {

    private final Map<String, Object> row;

    public OrgSetup(Map<String, Object> row) {
        this.row = row;
    }

    public String getCode() {
        return (String) row.get("code");
    }

    public String getShortDesc() {
        return (String) row.get("shortDesc");
    }
}
