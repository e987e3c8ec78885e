/*
 * Stand-in for the maker's media picker library (com.zenreria.pickmedialib): file operations.
 */
package com.zenreria.pickmedialib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class MediaFileUtils {
    /** Copies src to dest, making dest's folder; false when it fails. */
    public static boolean copyFile(String src, String dest) {
        File to = new File(dest);
        to.getParentFile().mkdirs();
        try {
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** The paths of every file below the folder root. */
    public static List<String> parentPaths(String root) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(root).listFiles();
        if (files == null) return paths;
        for (File f : files) {
            if (f.isDirectory()) paths.addAll(parentPaths(f.getPath()));
            else paths.add(f.getPath());
        }
        return paths;
    }
}
