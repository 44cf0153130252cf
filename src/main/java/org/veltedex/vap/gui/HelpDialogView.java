/*
 * Empty FXMLView subclass; loading is inherited from afterburner.
 */
package org.veltedex.vap.gui;

import com.airhacks.afterburner.views.FXMLView;

public class HelpDialogView extends FXMLView {
}
