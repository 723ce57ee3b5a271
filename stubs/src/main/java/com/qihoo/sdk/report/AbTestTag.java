/*
 * Stands in for the 360 mobile analytics SDK's A/B test tag (com.qihoo.sdk.report.AbTestTag): the
 * group an event is counted under. QHStatAgent writes it beside each event it records.
 */
package com.qihoo.sdk.report;

public final class AbTestTag {
}
