/*
 * Abstract ContentProvider base holding a per-thread Boolean flag in a ThreadLocal.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
  private final ThreadLocal<Boolean> transactionFlag =
      new ThreadLocal<Boolean>();

}
