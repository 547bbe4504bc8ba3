/*
 * Null-tolerant file helpers built on java.io.File. Each string overload goes through toFile,
 * which maps null or empty to null, and each File overload treats null as absent or failed. getDir
 * picks the app's external files folder, falls back to internal storage, and creates the named
 * subfolder.
 */
package com.beltetor.voicechanger.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static String getDirPath(Context context, String dir) {
        File file = getDir(context, dir);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * If getExternalFilesDir throws, internal storage is used. If it returns null, new File(null,
     * dir) resolves dir like a plain relative path.
     */
    public static File getDir(Context context, String dir) {
        File root = null;
        try {
            root = context.getExternalFilesDir(null);
        } catch (Throwable e) {
            root = context.getFilesDir();
        }
        File dirs = new File(root, dir);
        dirs.mkdirs();
        return dirs;
    }

    public static File toFile(String filePath) {
        return StringUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean exists(String filePath) {
        return exists(toFile(filePath));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDirectory(File file) {
        return exists(file) && file.isDirectory();
    }

    public static boolean ensureDirectory(String filePath) {
        return ensureDirectory(toFile(filePath));
    }

    /**
     * Returns true if the path is already a directory or was just created, and false if a plain
     * file sits there.
     */
    public static boolean ensureDirectory(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(toFile(filePath));
    }

    /**
     * A missing file counts as deleted and gives true. A directory is never removed and gives
     * false.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static List<File> listFilesRecursive(String filePath) {
        return listFilesRecursive(toFile(filePath));
    }

    /**
     * Walks depth-first in pre-order, adding each child before its own descendants. It returns
     * null for a missing path or a non-directory, and an empty list for an empty or unreadable
     * folder.
     */
    public static List<File> listFilesRecursive(File file) {
        if (file == null || !isDirectory(file)) {
            return null;
        } else {
            List<File> files = new ArrayList<>();
            File[] lists = file.listFiles();
            if (lists != null && lists.length != 0) {
                for (File child : lists) {
                    files.add(child);
                    if (child.isDirectory()) {
                        files.addAll(listFilesRecursive(child));
                    }
                }
            } else {
                return files;
            }
            return files;
        }

    }

    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        } else {
            // Splits on the platform separator only, so "a/b.mp3" gives "b.mp3".
            int slashIndex = filePath.lastIndexOf(File.separator);
            if (slashIndex != -1) {
                filePath = filePath.substring(slashIndex + 1);
            }
            return filePath;
        }
    }

    public static String removeExtension(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        } else {
            // Cuts at the last dot: "a.b.c" gives "a.b".
            int dotIndex = filePath.lastIndexOf('.');
            return dotIndex == -1 ? filePath : filePath.substring(0, dotIndex);
        }
    }
}
