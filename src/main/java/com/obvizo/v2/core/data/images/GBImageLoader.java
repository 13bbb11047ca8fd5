/*
 * Loads one image per loader. The setters fill its fields and return it for chaining. loadImage
 * then shows the default bitmap, calls onImageFileLoadStarted, runs fetchImage on a pool thread
 * and posts displayImage to the main thread. fetchImage leaves its result in mImageData, which
 * displayImage reads to choose between success and failure. Plugins are bound to the loader when
 * they are added, then run at three points in the order they were added, so all configuration has
 * to be done before loadImage.
 */
package com.obvizo.v2.core.data.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.images.cache.ImageCacheManager;
import com.obvizo.v2.core.data.images.models.GBImageData;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads an image from its URL (or the image cache) off the main thread and shows it in a view,
 * the default bitmap meanwhile and on failure. Plugins run before the request, before and after
 * the display.
 */
public class GBImageLoader {

    private static final String TAG = GBImageLoader.class.getSimpleName();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak, so a pending load does not keep the view alive. Once the view is collected, the
     * display step skips it but still runs the plugins and the listener.
     */
    public WeakReference<? extends View> mImageView = new WeakReference<>(null);
    public String mFileUrl;
    /**
     * If this is already set when fetchImage runs, nothing is read from the cache or the network.
     * The display step succeeds only if it ends up holding a bitmap.
     */
    public GBImageData mImageData;

    private Bitmap mDefaultBitmap;
    private boolean mUseCache;
    private boolean mHideViewIfFails;
    private ImageFileListener mListener;
    private final List<AbsBaseImagePlugin> mPlugins = new ArrayList<>();

    public static GBImageLoader init() {
        return new GBImageLoader();
    }

    public GBImageLoader url(String url) {
        mFileUrl = url;
        return this;
    }

    public GBImageLoader displayInto(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
        return this;
    }

    public GBImageLoader defaultBitmap(Bitmap defaultBitmap) {
        mDefaultBitmap = defaultBitmap;
        return this;
    }

    public GBImageLoader useCache() {
        mUseCache = true;
        return this;
    }

    /**
     * Images are always shown at the size they are fetched in; kept for the callers that ask so.
     */
    public GBImageLoader noResize() {
        return this;
    }

    public GBImageLoader hideViewIfFails() {
        mHideViewIfFails = true;
        return this;
    }

    /**
     * initPlugin runs at once, before the plugin joins the list. Plugins run in the order they
     * were added, so in loadItemFocalImage the focal framing is applied before display and the
     * fade after it.
     */
    public GBImageLoader addImagePlugin(AbsBaseImagePlugin plugin) {
        plugin.initPlugin(this);
        mPlugins.add(plugin);
        return this;
    }

    public GBImageLoader listener(ImageFileListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Touches the view and the listener on the calling thread, so it belongs on the main thread.
     * The default bitmap is set only when both it and the view are there.
     */
    public void loadImage() {
        ImageView imageView = getImageView();
        if (imageView != null && mDefaultBitmap != null) {
            imageView.setImageBitmap(mDefaultBitmap);
        }
        if (mListener != null) {
            mListener.onImageFileLoadStarted();
        }
        // The display step is posted whether or not the fetch produced an image, so failures reach
        // the listener by the same path as successes.
        GBThreadPoolExecutor.instance().execute(() -> {
            fetchImage();
            sMainHandler.post(this::displayImage);
        });
    }

    /**
     * Fetches the image into the cache, for a later display.
     */
    public void preloadImage(String url) {
        // Overwrites the URL and turns caching on. There is no display step and no listener call,
        // so the only result is the cache entry.
        mFileUrl = url;
        mUseCache = true;
        GBThreadPoolExecutor.instance().execute(this::fetchImage);
    }

    private ImageView getImageView() {
        View view = mImageView.get();
        return view instanceof ImageView ? (ImageView) view : null;
    }

    private void fetchImage() {
        // These plugins run even when the URL is invalid or image data is already present.
        for (AbsBaseImagePlugin plugin : mPlugins) {
            plugin.runPluginBeforeHTTPRequest();
        }
        if (mImageData != null || !Utils.isStringValid(mFileUrl)) {
            return;
        }
        if (mUseCache) {
            mImageData = ImageCacheManager.INSTANCE.getImageDataFromCache(mFileUrl, 0, 0, false);
            // A cache entry without a bitmap counts as a miss, and the image is fetched.
            if (mImageData != null && mImageData.getMBitmap() != null) {
                return;
            }
        }
        HttpResult result = GBNetworkManager.instance().get(mFileUrl, null);
        // On a non-2XX code or a missing stream, the failure is logged and mImageData is left as
        // it was, so the display step reports a failure.
        if (!result.is2XX() || result.getDownloadStream() == null) {
            GBLog.e(TAG, "Image not loaded (" + result.getHTTPCode() + "): " + mFileUrl);
            return;
        }
        try (InputStream stream = result.getDownloadStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. A 20000-byte body
            // arrives in chunks of at most 8192 bytes, for example 8192, 8192 and 3616.
            for (int read; (read = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, read);
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            // decodeByteArray gives null for bytes it cannot decode. In that case nothing is
            // cached and the display step reports a failure.
            if (bitmap == null) {
                GBLog.e(TAG, "Not an image: " + mFileUrl);
                return;
            }
            GBImageData imageData = new GBImageData();
            imageData.setMBitmap(bitmap);
            if (mUseCache) {
                // Cached only after a successful decode, so this path never puts undecodable bytes
                // in the cache.
                ImageCacheManager.INSTANCE.saveImageDataInCache(mFileUrl, imageData, true, false);
            }
            mImageData = imageData;
        } catch (IOException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    private void displayImage() {
        ImageView imageView = getImageView();
        GBImageResponse response = new GBImageResponse(mFileUrl, mImageData);
        if (mImageData == null || mImageData.getMBitmap() == null) {
            if (imageView != null && mHideViewIfFails) {
                // The view is hidden only on failure, and nothing here makes it visible again.
                imageView.setVisibility(View.GONE);
            }
            if (mListener != null) {
                mListener.onImageFileLoadFailed(response);
            }
            return;
        }
        boolean shouldDisplay = true;
        for (AbsBaseImagePlugin plugin : mPlugins) {
            // &= keeps calling every plugin even after one answers false. Any false, as in true
            // then false, leaves the view without the new bitmap, though the after-display plugins
            // and the success callback still run.
            shouldDisplay &= plugin.runPluginBeforeDisplay();
        }
        if (shouldDisplay && imageView != null) {
            imageView.setImageBitmap(mImageData.getMBitmap());
        }
        for (AbsBaseImagePlugin plugin : mPlugins) {
            plugin.runPluginAfterDisplay();
        }
        if (mListener != null) {
            mListener.onImageFileLoadSuccess(response);
        }
    }
}
