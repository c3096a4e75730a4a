/*
 * Bundle-based event contract for simple lists, with one action kind, select, plus its value.
 */
package com.talnevia.pushupcounter.interfaces;

import android.os.Bundle;

public interface ISimpleListAdapterListener {
    final String LIST_ACTION = "A";
    final String LIST_ACTION_VALUE = "V";
    final String LIST_ACTION_SELECT = "S";

    void handle(Bundle bundle);
}
