/*
 * Empty class with no members.
 */
package org.veltedex.vap.gui;

public class SplashScreenPresenter {
}
