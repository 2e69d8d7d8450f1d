/*
 * Shared integer codes for message direction and for login, logout and pause actions, plus the
 * server port and a local storage folder path.
 */
package com.norvaria.cysamurai.androidscreen.utils;

import android.os.Environment;

public class Constants {

    public static final int NO_ACTION = -1;
    public static final int MSG_FROM_CLIENT = 1;
    public static final int MSG_TO_CLIENT = 2;

    public static final int LOGIN_ACTION = 3;
    public static final int LOGOUT_ACTION = 4;
    public static final int PAUSE_ACTION = 5;

    public static final int SERVER_PORT = 9500;
    /**
     * Built once when the class loads, from the external storage root; the trailing slash lets a
     * file name be appended directly.
     */
    public static final String localFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/grade/temp_data/";


}
