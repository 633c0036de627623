/*
 * Stores text in files in an encoded form: write passes the text through Base64.encode, and read
 * reverses it with Base64.decode. Appending is done by reading and decoding the whole file,
 * concatenating the new text, and rewriting the file. IO and decoding failures are logged rather
 * than thrown; read returns null and write silently leaves the file as it was.
 */
package com.galrelor.utils;

import com.galrelor.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具类
 */
public class FileUtil {
    public static void write(String path, String text) {
        // Overwrites any existing content.
        write(path, text, false);
    }

    public static void write(String path, String text, boolean append) {
        File file = new File(path);
        // canWrite may create missing parent directories as a side effect, and those directories
        // remain even if the write then fails.
        if (canWrite(file)) {
            FileOutputStream fos = null;
            try {
                if (append) {
                    // The new text is joined to the decoded old text and the whole file is
                    // rewritten, so the file always holds one encoded form of the full text. If
                    // the old content cannot be read, the new text simply replaces it.
                    String oldText = read(path);
                    if (oldText != null) {
                        text = oldText + text;
                    }
                }
                fos = new FileOutputStream(file);
                // String.getBytes uses the platform default charset.
                fos.write(Base64.encode(text.getBytes()).getBytes());
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }

        }
    }


    public static String read(String path) {
        if (new File(path).canRead()) {
            BufferedReader reader = null;
            StringBuilder text = new StringBuilder();
            String line;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                // readLine drops line terminators and the lines are joined without them, so the
                // decoder receives the stored text as one unbroken string.
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
                // A decoding failure is caught by the generic handler below, and the method
                // returns null.
                return Base64.decode(text.toString());
            } catch (FileNotFoundException e) {
                Logger.d("%s: File not found", path);
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.w(e);
                    }
                }
            }
        }
        return null;
    }


    /**
     * An existing file is writable exactly when canWrite() says so. For a missing file,
     * writability is tested by creating the file and deleting it again; any parent directories
     * created along the way stay in place.
     */
    public static boolean canWrite(File file) {
        boolean writable = file.exists() && file.canWrite();
        if (writable) {
            return true;
        }
        if (file.exists()) {
            return false;
        }
        try {
            // Probe writability by creating and removing the target
            if (file.isDirectory()) {
                return file.mkdirs() && file.delete();
            } else {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    return parent.mkdirs() && file.createNewFile() && file.delete();
                }
                return file.createNewFile() && file.delete();
            }
        } catch (IOException e) {
            Logger.d(e);
            return false;
        }
    }

    /**
     * Deletes recursively, emptying each folder before deleting it. Failures inside subfolders are
     * not reported on their own; the return value reflects only whether the top-level delete
     * succeeded. A null or missing file returns false.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
            File[] files = file.listFiles();
            // null when the folder cannot be listed; subfolders are emptied first.
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
            return file.delete();
        }
        return false;
    }
}
