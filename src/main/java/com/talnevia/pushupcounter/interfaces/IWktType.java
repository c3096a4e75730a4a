/*
 * Serializable description of a workout type: counter type, sub-type name and id, rate per minute,
 * icon and group.
 */
package com.talnevia.pushupcounter.interfaces;

import com.talnevia.pushupcounter.counters.WktCounterType;
import com.talnevia.pushupcounter.data.WktGroup;

import java.io.Serializable;

public interface IWktType extends Serializable {
    public WktCounterType getWktCounterType();
    public String getSubTypeName();
    public int getSubTypeId();
    public int getRatePerMinute();
    public int getIcon();
    public WktGroup getGroup();
}
