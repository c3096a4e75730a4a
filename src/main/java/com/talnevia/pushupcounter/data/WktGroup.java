/*
 * Lists the workout groups, with parallel static arrays of ids, names and colors indexed by
 * position.
 */
package com.talnevia.pushupcounter.data;

public enum WktGroup
{
    PUSHUP((byte) 0);

    private byte mId;
    private static final WktGroup[] types = {PUSHUP};
    private static final int[] ids = {0};
    private static final String names[] = {"Pushup"};
    private static final String[] colors = {"#2196f3"};

    /**
     * mId doubles as the array index for getColor and getName, so each constant's id must equal
     * its array position.
     */
    WktGroup(byte iId) {
        mId = iId;
    }

    /**
     * Searches ids in order; an unknown id, such as 5, returns null.
     */
    public static final WktGroup getFromId(int iId) {
        WktGroup outType = null;
        for(byte iter= 0; iter < ids.length; iter++) {
            if(ids[iter] == iId) {
                outType = types[iter];
                break;
            }
        }
        return outType;
    }

    public String getColor() { return colors[mId];}

    public String getName() { return names[mId];}

    public int getId() { return mId;}

    /**
     * Returns an empty string when the group is not found, for example when it is null.
     */
    public static String getName(WktGroup iType) {
        String outName = "";
        for(byte iter= 0; iter < types.length; iter++) {
            if(types[iter].equals(iType)) {
                outName = names[iter];
                break;
            }
        }
        return outName;
    }

    public  static int getIdAtIndex(int iIndex) {
        return ids[iIndex];
    }

    public static  int getNoTypes() {
        return ids.length;
    }
}
