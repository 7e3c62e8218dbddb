/*
 * Groups a ReportView for the current day with three ReportSummary values for daily, weekly and
 * monthly spans, each set and read on its own with no link between them.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.view.ReportView;

public class DeviceReportSummary {
        /**
         * Of a different type from the other three fields: a single ReportView rather than a
         * ReportSummary.
         */
        private ReportView currentDayReport;
        /**
         * Each summary stays null until its setter runs, and nothing checks that the three cover
         * consistent periods.
         */
        private ReportSummary dailyReportSummary;
        private ReportSummary weeklyReportSummary;
        private ReportSummary monthlyReportSummary;

        public ReportView getCurrentDayReport() {
                return currentDayReport;
        }

        public ReportSummary getDailyReportSummary() {
                return dailyReportSummary;
        }

        public ReportSummary getMonthlyReportSummary() {
                return monthlyReportSummary;
        }

        public ReportSummary getWeeklyReportSummary() {
                return weeklyReportSummary;
        }

        public void setCurrentDayReport(ReportView currentDayReport) {
                this.currentDayReport = currentDayReport;
        }

        public void setDailyReportSummary(ReportSummary dailyReportSummary) {
                this.dailyReportSummary = dailyReportSummary;
        }

        public void setMonthlyReportSummary(ReportSummary monthlyReportSummary) {
                this.monthlyReportSummary = monthlyReportSummary;
        }

        public void setWeeklyReportSummary(ReportSummary weeklyReportSummary) {
                this.weeklyReportSummary = weeklyReportSummary;
        }
}
