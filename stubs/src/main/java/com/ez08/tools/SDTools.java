// Stand-in for the maker's client library: small file-system helpers for the image cache.
package com.ez08.tools;

import java.io.File;

public class SDTools {

    /** Creates the directory (and its parents) unless it exists; a null path does nothing. */
    public static void createDirIfNotExsit(String dir) {
        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    public static boolean isFileExist(String dir, String name) {
        if (dir == null || name == null) {
            return false;
        }
        return new File(dir, name).isFile();
    }
}
