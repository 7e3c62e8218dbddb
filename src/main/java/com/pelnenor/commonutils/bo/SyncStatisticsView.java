package com.pelnenor.commonutils.bo;

/**
 * Per-category sync counters sent with a ping. No counter is read or written by the client.
 */
public class SyncStatisticsView {
}
