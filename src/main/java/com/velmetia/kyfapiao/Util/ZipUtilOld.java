/*
 * Writes a list of files into one ZIP archive off the calling thread and reports the outcome once
 * through ZipListener. zipFiles starts the thread and zip does the work. Entries that are null or
 * not regular files are skipped, and repeated file names are renamed so every entry is unique. Any
 * exception ends the archive and reports false.
 */
package com.velmetia.kyfapiao.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one ZIP on a worker thread; the listener is called from that thread.
 */
public class ZipUtilOld {

    public static void zipFiles(final List<File> files, final File zipFile, final ZipListener zipListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = zip(files, zipFile);
                if (zipListener != null) {
                    zipListener.result(ok);
                }
            }
        }).start();
    }

    private static boolean zip(List<File> files, File zipFile) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // Names already used in this archive; add returns false on a repeat.
            Set<String> names = new HashSet<>();
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                //同名文件加序号，避免重复条目
                String name = file.getName();
                // Trace for three files named a.txt: the first keeps a.txt and the second becomes
                // 1_a.txt. The third tries 1_a.txt, finds it taken, and ends as 2_a.txt.
                for (int i = 1; !names.add(name); i++) {
                    name = i + "_" + file.getName();
                }
                zos.putNextEntry(new ZipEntry(name));
                FileInputStream fis = new FileInputStream(file);
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
                fis.close();
                zos.closeEntry();
            }
            // Closing writes the ZIP central directory, so an empty or fully skipped list still
            // yields a valid empty archive and true.
            zos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public interface ZipListener {
        void result(boolean success);
    }
}
