/*
 * Walks a folder tree depth first, appending each non-directory file to the caller's list.
 */
package com.garvarel.solr.util;

import java.io.File;
import java.util.List;

public class FileUtil {
    /**
     * 把目录下的所有文件（含子目录中的）加入列表，目录本身不加入
     */
    public static void getAllFiles(List<File> fileList, String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a non-directory or unreadable path, which adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getAllFiles(fileList, file.getPath());
            } else {
                fileList.add(file);
            }
        }
    }
}
