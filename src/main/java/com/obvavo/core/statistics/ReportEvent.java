package com.obvavo.core.statistics;

/**
 * Reports the app's events somewhere.
 */
public interface ReportEvent {
}
