/*
 * Decodes a picture chosen by its content URI at a reduced size for the support-message screen and
 * returns it to SupportWriteActivity. The integer passed to execute picks the longest-side target:
 * 0, 1 or 2 map to 300, 600 or 1200 pixels. A first decode reads only the bounds. When the image
 * exceeds the target, a second decode subsamples it and a final scale brings the longest side to
 * exactly the target. A smaller image is decoded at full size. On the main thread the bitmap,
 * which may be null, goes to three caller methods in a fixed order.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.obvizo.mygoodbarber.activities.SupportWriteActivity;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.FileDescriptor;

/**
 * The Integer parameter is the size choice index; the result is the bitmap given to the activity.
 */
public class ResizeImageTask extends AsyncTask<Integer, Void, Bitmap> {

    private Uri fileUri;
    /**
     * Provides the ContentResolver to open the file and receives the finished bitmap.
     */
    private SupportWriteActivity caller;

    public ResizeImageTask(SupportWriteActivity caller, Uri fileUri) {
        this.fileUri = fileUri;
        this.caller = caller;
    }

    @Override
    protected Bitmap doInBackground(Integer... choice) {
        // Only the first value passed to execute is read.
        int choiceId = choice[0];
        
        GBLog.d(this.getClass().getName(), "you chose: " + choiceId);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode only fills outWidth and outHeight, so the full image is
        // not loaded just to measure it.
        options.inJustDecodeBounds = true;
        // Any choice other than 0, 1 or 2 keeps -1, which skips both decodes below, so the task
        // yields null.
        int maxSize = -1;
        switch (choiceId) {
            case 0 : maxSize = 300;
                break;

            case 1 : maxSize = 600;
                break;

            case 2 : maxSize = 1200;
                break;
        }
        
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    caller.getContentResolver().openFileDescriptor(fileUri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                // Calculate inSampleSize
                int height = options.outHeight;
                int width = options.outWidth;
                // Starts at 1, meaning no subsampling, for the case where the image already fits.
                options.inSampleSize = 1;

                if (maxSize > 0) {
                    // Only the longer side matters here: e.g. 800x500 with maxSize 600 needs
                    // resizing, but 600x400 does not.
                    if (width > maxSize || height > maxSize) {
                        // Subsampling cuts memory by decoding every n-th pixel; the exact factor
                        // comes from NetworkUtils.
                        options.inSampleSize = NetworkUtils.calculateInSampleSize(options, maxSize, maxSize);

                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        Bitmap bmp = null;
                        bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                        if (bmp != null) {
                            int w = bmp.getWidth();
                            int h = bmp.getHeight();
                            // Fits the longest side to maxSize, e.g. a subsampled 1000x750 with
                            // maxSize 600 gives ratio 0.6 and a 600x450 result.
                            double ratio = ((double) maxSize) / Math.max(w, h);

                            // The true argument turns on bilinear filtering for a smoother scaled
                            // image.
                            return Bitmap.createScaledBitmap(bmp, (int) Math.floor(w * ratio), (int) Math.floor(h * ratio), true);
                        }
                    }
                    else {
                        // Fits already, so a full-size decode is returned with no scaling.
                        options.inJustDecodeBounds = false;
                        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    }
                }
            }

        } catch (Exception exc) {
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception closeExc) {}
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // The same bitmap, possibly null, first updates the preview, then the stored upload bytes,
        // and finally the keyboard is requested.
        caller.setUploadedPictureIcon(bmp);

        caller.setByteImage(bmp);

        caller.requestKeyboard();
    }

}
