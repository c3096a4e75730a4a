/*
 * Single callback a counter uses to signal one increment.
 */
package com.talnevia.pushupcounter.interfaces;

public interface IWktCountListener {
    void increment();
}
