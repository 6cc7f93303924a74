package org.prinevik.directory.model;

/**
 * Stand-in for the Prinevik host's directory bean: the link from a subordinate's employment to the superior's.
 */
public class EmploymentReportTo {

    private Employment reportTo;
    private Employment subordinate;

    public Employment getReportTo() {
        return reportTo;
    }

    public void setReportTo(Employment reportTo) {
        this.reportTo = reportTo;
    }

    public Employment getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(Employment subordinate) {
        this.subordinate = subordinate;
    }
}
