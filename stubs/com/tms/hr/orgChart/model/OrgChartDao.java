package com.tms.hr.orgChart.model;

import java.util.Collection;
import java.util.Map;

import kacang.model.DaoQuery;
import kacang.model.DataSourceDao;

/**
 * Stand-in for EKP's org-chart data access: setup entries of org_chart_setup by type ("country",
 * "department", "title") and code.
 */
public class OrgChartDao extends DataSourceDao {

    public OrgSetup selectSetup(String type, String code) {
        Collection<Map<String, Object>> rows = select("SELECT code, shortDesc FROM org_chart_setup WHERE type = ? AND code = ?",
                new Object[] {type, code}, new DaoQuery(), null, false, 0, 1);
        return rows.isEmpty() ? null : new OrgSetup(rows.iterator().next());
    }
}
