package com.vivo.mobilead.model.report;

/** The ad events reported to the ad server. */
public enum ReportEvent {
    SHOW, CLICK
}
