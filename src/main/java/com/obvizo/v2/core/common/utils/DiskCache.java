/*
 * Stores and reads files under one named folder, in the cache directory or, for persistent
 * entries, the files directory. Every read and write resolves its File through getFile, which
 * joins the path and creates missing parent folders. Reads return null when the file is absent or
 * on an error, writes return false on an IOException, and failures are logged through GBLog. The
 * object, bitmap-save and raw-data methods always use the cache side, and emptyCache clears only
 * that side, so persistent entries survive it.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.GBApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of one folder of the app: text, serialized objects and bitmaps, each under a name
 * (a relative path). A persistent entry lives in the app's files directory, any other in its
 * cache directory.
 */
public class DiskCache {

    private static final String TAG = DiskCache.class.getSimpleName();

    private final String mFolder;

    public DiskCache(String folder) {
        mFolder = folder;
    }

    /**
     * Always the cache-side folder, never the persistent one.
     */
    public String getPath() {
        return getDir(false).getAbsolutePath();
    }

    private File getDir(boolean persistent) {
        File base = persistent ? GBApplication.getAppContext().getFilesDir() : GBApplication.getAppContext().getCacheDir();
        return new File(base, mFolder);
    }

    /**
     * A name may hold subfolders ("a/b.txt"); the parent is created even on a read, so looking up
     * a missing entry can leave an empty folder behind.
     */
    public File getFile(String name, boolean persistent) {
        File file = new File(getDir(persistent), name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public String getText(String name) {
        return getText(name, false);
    }

    public String getText(String name, boolean persistent) {
        File file = getFile(name, persistent);
        // An absent file gives null rather than an exception.
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public boolean saveText(String text, String name) {
        return saveText(text, name, false);
    }

    public boolean saveText(String text, String name, boolean persistent) {
        try (OutputStream os = new FileOutputStream(getFile(name, persistent))) {
            // String.valueOf turns a null text into the four characters "null" instead of failing.
            os.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public Object getObject(String name) {
        File file = getFile(name, false);
        if (!file.exists()) {
            return null;
        }
        // ClassNotFoundException arises when the stored class is not in the app; the caller casts
        // the result.
        try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(file))) {
            return is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public boolean saveObject(Serializable object, String name) {
        // No persistent variant: objects always go to the cache directory.
        try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(getFile(name, false)))) {
            os.writeObject(object);
            return true;
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * The bitmap saved under name, scaled down by a power of two to about width x height
     * (0 keeps the full size); null when absent.
     */
    public Bitmap getBitmap(String name, int width, int height) {
        return getBitmap(name, false, width, height);
    }

    public Bitmap getBitmap(String name, boolean persistent, int width, int height) {
        File file = getFile(name, persistent);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With either dimension 0 or less, the file is decoded at full size.
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            // Doubles the sample while halving again keeps both sides at or above the target;
            // 1000x800 for 200x200 goes 1 to 2 (500x400) to 4 (250x200) and stops since 125 < 200,
            // so the decode is 250x200.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // A fresh Options object clears inJustDecodeBounds, so the second decode returns
            // pixels and not just sizes.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public boolean saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        try (OutputStream os = new FileOutputStream(getFile(name, false))) {
            // Quality 100; the result of compress is returned as is.
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public boolean saveData(byte[] data, String name) {
        return saveDataStream(new ByteArrayInputStream(data), name);
    }

    public boolean saveDataStream(InputStream stream, String name) {
        if (stream == null) {
            return false;
        }
        File file = getFile(name, false);
        file.getParentFile().mkdirs();
        // The caller's stream is closed here too, by the try-with-resources.
        try (InputStream in = stream; OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Only the cache side is emptied; the folder itself is kept.
     */
    public void emptyCache() {
        deleteChildren(getDir(false));
    }

    private static void deleteChildren(File dir) {
        // Null when the folder does not exist or is not a directory, so there is nothing to
        // delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first because File.delete does not remove a non-empty
            // directory.
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
