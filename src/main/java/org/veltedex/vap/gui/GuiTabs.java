/*
 * Identifies the two tabs of the main window.
 */
package org.veltedex.vap.gui;

public enum GuiTabs {

    PARAMETERS, CREATE_GRAPHS
}
