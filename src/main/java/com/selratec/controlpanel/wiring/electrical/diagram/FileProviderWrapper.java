/*
 * Subclasses the support library FileProvider with no changes.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
