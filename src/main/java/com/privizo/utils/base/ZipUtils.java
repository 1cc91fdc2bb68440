/*
 * Writes a flat ZIP from a list of files and extracts one named entry from an archive. Both stream
 * through copy's 4 KB buffer and close every stream in finally blocks, even when a copy throws.
 */
package com.privizo.utils.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP の作成と展開。
 */
public class ZipUtils {

    /**
     * files を 1 つずつファイル名のエントリとして zipFile に書く（既存の zipFile は上書き）。
     */
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                // Only the base name is stored, so two files with the same name make putNextEntry
                // throw ZipException.
                zos.putNextEntry(new ZipEntry(file.getName()));
                InputStream is = new FileInputStream(file);
                try {
                    copy(is, zos);
                } finally {
                    is.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }

    /**
     * zipFile の中の entryName という名前のエントリを destFile に展開する。
     * そのエントリがない場合は IOException。
     */
    public static void unZip(File zipFile, File destFile, String entryName) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Directory parts of the entry path are dropped before comparing, so "docs/a.txt"
                // matches entryName "a.txt", and the first such entry wins.
                if (!entry.isDirectory() && new File(entry.getName()).getName().equals(entryName)) {
                    OutputStream os = new FileOutputStream(destFile);
                    try {
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                    // Returning inside try still runs the finally block that closes the archive.
                    return;
                }
            }
        } finally {
            zis.close();
        }
        // Reached only after every entry has been read without a match.
        throw new IOException("zip entry not found: " + entryName);
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // Copies until read returns -1, which for a ZipInputStream marks the end of the current
        // entry.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }
}
