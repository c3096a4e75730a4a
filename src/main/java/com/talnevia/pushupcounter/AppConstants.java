package com.talnevia.pushupcounter;

/**
 * Class containing String constants to be used throughout the app
 * String found in string.xml are not included here
 */
public class AppConstants {
    public static final String PKG_NAME = "com.talnevia.pushupcouter";

    public static final String DBNAME = "PushupDB";

    public static final int DBVERSION = 1;

    // Permission constants
    public static enum PermissionConstants {
        /**
         * Each value must be unique and must also be added to the switch in getFromValue.
         */
        PERMISSIONS_WRITE_STORAGE((byte) 10),  // Storage permissions
        PERMISSIONS_CAMERA((byte) 11);  // Camera permissions

        byte mValue;

        private PermissionConstants(byte iValue) {
            this.mValue = iValue;
        }

        public byte value() {
            return this.mValue;
        }

        /**
         * Maps a stored byte back to its constant. Any value other than 10 or 11 returns null, so
         * callers must check the result before using it.
         */
        public static PermissionConstants getFromValue(byte iValue) {
            PermissionConstants mContants = null;
            switch (iValue) {
                case 10:
                    mContants = PERMISSIONS_WRITE_STORAGE;
                    break;
                case 11:
                    mContants = PERMISSIONS_CAMERA;
                    break;
            }
            return mContants;
        }
    };
}
