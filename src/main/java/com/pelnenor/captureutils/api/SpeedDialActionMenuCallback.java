/*
 * Callback contract for editing a speed-dial action menu: add, remove or replace
 * SpeedDialActionItem entries, with additions and replacements carrying a Runnable, plus a
 * separate menu update call.
 */
package com.pelnenor.captureutils.api;

import com.leinardi.android.speeddial.SpeedDialActionItem;

public interface SpeedDialActionMenuCallback {
    void addSpeedDialActionItem(SpeedDialActionItem actionItem, Runnable runnable);

    void removeSpeedDialActionItem(SpeedDialActionItem actionItem);

    void replaceSpeedDialActionItem(SpeedDialActionItem actionItemToBeReplaced, SpeedDialActionItem actionItem, Runnable runnable);

    void updateFloatingActionMenu();
}
