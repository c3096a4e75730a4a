/*
 * List adapters report item events in a Bundle, keyed by these constants, with delete and edit
 * actions.
 */
package com.talnevia.pushupcounter.interfaces;

import android.os.Bundle;

public interface IListAdapterListener {
    final String LIST_ACTION = "A";
    final String LIST_ACTION_VALUE = "V";
    final String LIST_ACTION_DELETE = "D";
    final String LIST_ACTION_EDIT = "E";

    void handle(Bundle bundle);
}
