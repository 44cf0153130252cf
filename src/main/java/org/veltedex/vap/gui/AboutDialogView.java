/*
 * Empty FXMLView subclass; all view loading is inherited from afterburner.
 */
package org.veltedex.vap.gui;

import com.airhacks.afterburner.views.FXMLView;

public class AboutDialogView extends FXMLView {

}
