package com.obvavo.core.statistics;

/**
 * Keeps the current event reporter.
 */
public class ReportEventFactory {

    private static volatile ReportEvent reportEvent;

    public static void setReportEvent(ReportEvent event) {
        reportEvent = event;
    }
}
