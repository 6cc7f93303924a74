package com.tms.hr.orgChart.model;

/**
 * Stand-in for EKP's org-chart setup entry: a country, department or title, by code.
 */
public class OrgSetup {

    private final String code;
    private final String shortDesc;

    public OrgSetup(String code, String shortDesc) {
        this.code = code;
        this.shortDesc = shortDesc;
    }

    public String getCode() {
        return code;
    }

    public String getShortDesc() {
        return shortDesc;
    }
}
