/*
 * Two constants, HISTORY and ALL, naming how much of a web view to reset; this enum attaches no
 * behaviour to them.
 */
package com.pelnenor.webcontrolpanelutil.util;

public enum WebViewResetState {

    HISTORY, ALL
}
