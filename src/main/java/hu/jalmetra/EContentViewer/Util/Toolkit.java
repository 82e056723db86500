/*
 * File and date helpers used across the app. copyAssets copies top-level asset files into a
 * folder. parseDate reads the server's date format. unpack expands a pack that Conn saved as
 * <appPath>/<folder>/<id>.zip. copy moves bytes in 8192-byte chunks for both copyAssets and
 * unpack.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Toolkit {
    private static final String TAG = "Toolkit";
    /**
     * Shared with Conn, which formats its since values with it, so dates sent and received use one
     * layout.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Copies every file under assets/ into the given folder. Folders under assets/ are skipped.
     */
    public static void copyAssets(Context context, String path) {
        AssetManager assets = context.getAssets();
        try {
            // list("") gives the top-level names, both files and folders.
            for (String name : assets.list("")) {
                // in is opened first, so a folder name fails in assets.open before any output file
                // is created, and its IOException is only logged.
                try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(new File(path, name))) {
                    copy(in, out);
                } catch (IOException e) {
                    Log.d(TAG, "Not copied: " + name);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A date written as "yyyy-MM-dd HH:mm:ss", or null when it is missing or written otherwise.
     */
    public static Date parseDate(String date) {
        try {
            // A new SimpleDateFormat per call, as one instance is not thread-safe; the time is
            // read in the device's default time zone.
            return date == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unpacks the downloaded pack &lt;appPath&gt;/&lt;folder&gt;/&lt;id&gt;.zip into
     * &lt;appPath&gt;/&lt;folder&gt;/&lt;id&gt;/ and removes the zip.
     */
    static void unpack(String folder, int id) throws IOException {
        File zip = new File(ApplicationContext.getAppPath(), folder + "/" + id + ".zip");
        File target = new File(zip.getParentFile(), String.valueOf(id));
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names are relative to the target; with folder "tours" and id 7, entry
                // img/a.png becomes <appPath>/tours/7/img/a.png.
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Archives may list files without separate folder entries, so the parent
                    // folder is created for each file.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // ZipInputStream reports end of stream at the end of the current entry, so
                        // copy writes just this entry.
                        copy(in, out);
                    }
                }
            }
        }
        // Reached only when every entry was written; an IOException before this leaves the zip in
        // place.
        zip.delete();
    }
}
