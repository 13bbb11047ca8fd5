/*
 * Holds an upload's content fully in memory, either from a given byte array or read completely
 * from a content URI, and streams it to an output stream in 1024-byte chunks, optionally reporting
 * progress to a listener. After each write the in-memory stream is rewound, so the same object can
 * be written again. The file name comes from the content provider's display name or the last
 * segment of the URI path. Content type and unique file name are plain values set and read by
 * callers.
 */
package com.obvizo.v2.core.common.utils.network;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;

import com.obvizo.v2.GBApplication;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GBFileToUpload {

    /**
     * Read by writeDataToOutputStream; reset() returns it to position 0 because its mark defaults
     * to the start.
     */
    private ByteArrayInputStream byteArrayInputStream;
    private long fileTotalSize;
    private Uri uri;
    /**
     * Kept only when a byte-array constructor receives a null uri.
     */
    private String fileName = "NoName";
    private GBProgressSubmitListener listener;
    private String contentType;
    private String uniqueFileName;

    /**
     * The uri is used only for the name here, so getUri returns null for objects built this way.
     */
    public GBFileToUpload(byte[] byteArray, Uri uri)
    {
        if (uri != null)
            this.setFileName(uri);
        this.fileTotalSize = byteArray.length;
        this.byteArrayInputStream = new ByteArrayInputStream(byteArray);
    }

    public GBFileToUpload(byte[] byteArray)
    {
        this(byteArray, null);
    }

    /**
     * Loads the whole content up front so the total size is known before any upload; a null stream
     * from the resolver becomes an IOException.
     */
    public GBFileToUpload(@NonNull Uri uri) throws IOException
    {
        this.uri = uri;
        this.fileTotalSize = 0;

        this.setFileName(uri);

        InputStream inputStream = GBApplication.getAppContext().getContentResolver().openInputStream(uri);
        if (inputStream == null)
            throw new IOException("No stream for uri: " + uri);
        byte[] videoInByte = null;

        try {
            // Every byte of the stream, however many available() tells at the start.
            videoInByte = IOUtils.toByteArray(inputStream);
        }
        catch (Exception e)
        {
            System.out.println("Got exception while is -> bytearr conversion: " + e);
            // The exception is rethrown, and the finally block still closes the input stream.
            throw e;
        }
        finally
        {
            inputStream.close();
        }

        this.byteArrayInputStream = new ByteArrayInputStream(videoInByte);
        this.fileTotalSize = videoInByte.length;
    }

    public long getFileTotalSize()
    {
        return fileTotalSize;
    }

    public void setListener(GBProgressSubmitListener listener)
    {
        this.listener = listener;
    }

    /**
     * The listener gets a running total, not chunk sizes: for 2500 bytes it sees 1024, 2048, 2500,
     * then 2500 again on the end-of-stream pass.
     */
    public void writeDataToOutputStream(OutputStream os) throws IOException
    {
        if (this.listener != null)
        {
            byte[] buffer = new byte[1024];
            int read = 0;
            int bytes_transferred = 0;
            while ((read != -1))
            {
                read = byteArrayInputStream.read(buffer);

                if (read != -1)
                {
                    bytes_transferred += read;
                    os.write(buffer, 0, read);
                }

                listener.transferred(bytes_transferred);
            }
        }
        else
        {
            byte[] buffer = new byte[1024];
            int read = 0;

            while ((read != -1))
            {
                read = byteArrayInputStream.read(buffer);

                if (read != -1)
                    os.write(buffer, 0, read);
            }
        }

        // Rewinds so a later call writes the full content again; if os.write throws, this line is
        // not reached and the stream stays partly read.
        byteArrayInputStream.reset();
    }

    public String getFileName()
    {
        return fileName;
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setFileName(Uri uri)
    {
        String uriFileName = this.getFileNameFromUri(uri);
        fileName = uriFileName;
    }

    /**
     * For content URIs the provider's display name is tried first; any exception there is ignored.
     * Otherwise the text after the last slash of the path is used, e.g. "/docs/clip.mp4" gives
     * "clip.mp4".
     */
    public String getFileNameFromUri(Uri uri)
    {
        String result = null;
        try
        {
            if (uri.getScheme().equals("content"))
            {
                Cursor uriCursor = GBApplication.getApplication().getContentResolver().query(uri, null, null, null, null);

                if (uriCursor != null)
                {
                    try
                    {
                        if (uriCursor.moveToFirst())
                        {
                            result = uriCursor.getString(uriCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                    finally
                    {
                        uriCursor.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Ignored: the name is taken from the uri path below
        }
        if (result == null)
        {
            result = uri.getPath();
            int pos = result.lastIndexOf('/');
            if (pos != -1)
            {
                result = result.substring(pos + 1);
            }
        }

        return result;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setUniqueFileName(String uniqueFileName)
    {
        this.uniqueFileName = uniqueFileName;
    }

    public String getUniqueFileName()
    {
        return this.uniqueFileName;
    }

    /**
     * Receives the cumulative number of bytes written so far.
     */
    public interface GBProgressSubmitListener
    {
        public void transferred(long value);
    }
}
