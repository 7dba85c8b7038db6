package com.obvavo.user;

import com.obvavo.core.statistics.ReportEvent;

/**
 * Reports events to Umeng and to tracking.
 */
public class UmengAndTrackingEventReport implements ReportEvent {
}
