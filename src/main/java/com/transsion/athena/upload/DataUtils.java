/*
 * Static file helpers: list a folder sorted by modification time, read a whole file as UTF-8 text,
 * and overwrite a file with text. Read and write failures are logged, not thrown, so readFile
 * gives "" and bufferSave just returns.
 */
package com.transsion.athena.upload;

import com.transsion.athena.utils.AthenaUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers of the Athena storage.
 */
public class DataUtils {

    /**
     * The entries of a folder, oldest first; null when the folder does not exist.
     */
    public static List<File> listFileSortByModifyTime(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Equal times, common for files saved within one clock tick, fall back to name
                // order so the result is stable; for example "b" and "a" with the same time come
                // out as a, then b.
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        return list;
    }

    /**
     * The file's text (UTF-8), "" when it is missing or unreadable.
     */
    public static String readFile(File file) {
        // A missing path and a directory both give "" without opening anything.
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                // Only the n chars just read are appended, so a short last chunk adds no leftover
                // characters from the previous read.
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            AthenaUtils.LOG.e("readFile " + file + ": " + e.getMessage());
            return "";
        }
        return sb.toString();
    }

    /**
     * Writes the text (UTF-8) over the file, making its folder first.
     */
    public static void bufferSave(String path, String data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // If the folder cannot be made, opening the stream below fails and the error is
            // logged.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so data replaces the old content entirely.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            writer.write(data);
        } catch (IOException e) {
            AthenaUtils.LOG.e("bufferSave " + path + ": " + e.getMessage());
        }
    }
}
