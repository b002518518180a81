// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// into(ImageView) waits until the view's size is known (as Glide does), then loads the model on a
// background thread (a File from disk, an http(s) URL string through OkHttp), decodes it downsampled to the
// view's size, applies the requested transformations and, on the main thread, calls the listener once and
// sets the drawable on the view. The app does not change a builder after into(), so the request reads the
// builder's model, listener and transformations.
// A newer into() on the same view cancels the older request, which then reports nothing.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Nothing is cached and requests are not tied to any lifecycle: each into() reads the file or URL
 * again and delivers its result even after the activity has stopped. Glide, by contrast, serves
 * repeats from memory and disk caches and, for an activity context, pauses requests when the
 * activity stops and clears them when it is destroyed.
 */
public class RequestBuilder<TranscodeType> {
    private static final int PENDING_SIZE = 0;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-source-thread-" + (count++));
            thread.setDaemon(true);
            return thread;
        }
    });
    private static OkHttpClient httpClient;
    /** The request currently bound to each view (main thread only). */
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private RequestListener<TranscodeType> requestListener;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    RequestBuilder(Context context) {
        this.context = context;
    }

    RequestBuilder<TranscodeType> loadModel(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    @SafeVarargs
    public final RequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        this.transformations.clear();
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public Target<TranscodeType> into(ImageView view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
        if (view == null) {
            throw new NullPointerException("Argument must not be null");
        }
        // No transformation is derived from the view's scale type here; Glide, when transform was
        // not called, adds center-crop, center-inside or fit-center to match
        // ImageView.getScaleType().
        ImageViewTarget target = new ImageViewTarget(view);
        SingleRequest request = new SingleRequest(target);
        CURRENT.put(view, request);
        target.onLoadStarted(null);
        request.waitForSize();
        return target;
    }

    private static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private final class ImageViewTarget implements Target<TranscodeType> {
        final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(TranscodeType resource) {
            view.setImageDrawable((Drawable) resource);
        }
    }

    private final class SingleRequest implements ViewTreeObserver.OnPreDrawListener {
        final ImageViewTarget target;
        boolean started;

        SingleRequest(ImageViewTarget target) {
            this.target = target;
        }

        boolean isCurrent() {
            return CURRENT.get(target.view) == this;
        }

        /** Starts at once if the view's size is known, else after its next layout (pre-draw). */
        void waitForSize() {
            if (!trySizeReady()) {
                target.view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public boolean onPreDraw() {
            ViewTreeObserver observer = target.view.getViewTreeObserver();
            // A request that is no longer current stops listening without trying to start.
            if ((!isCurrent() || trySizeReady()) && observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            }
            return true;
        }

        private boolean trySizeReady() {
            if (started) {
                return true;
            }
            int width = targetDimen(target.view.getWidth(),
                    layoutParamSize(true), target.view.getPaddingLeft() + target.view.getPaddingRight());
            int height = targetDimen(target.view.getHeight(),
                    layoutParamSize(false), target.view.getPaddingTop() + target.view.getPaddingBottom());
            if (width == PENDING_SIZE || height == PENDING_SIZE) {
                return false;
            }
            started = true;
            start(width, height);
            return true;
        }

        private int layoutParamSize(boolean width) {
            ViewGroup.LayoutParams params = target.view.getLayoutParams();
            if (params == null) {
                return PENDING_SIZE;
            }
            return width ? params.width : params.height;
        }

        private int targetDimen(int viewSize, int paramSize, int paddingSize) {
            int adjustedParamSize = paramSize - paddingSize;
            if (adjustedParamSize > 0) {
                return adjustedParamSize;
            }
            if (target.view.isLayoutRequested()) {
                return PENDING_SIZE;
            }
            int adjustedViewSize = viewSize - paddingSize;
            if (adjustedViewSize > 0) {
                return adjustedViewSize;
            }
            if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return maxDisplayLength();
            }
            return PENDING_SIZE;
        }

        private int maxDisplayLength() {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                android.graphics.Point size = new android.graphics.Point();
                display.getSize(size);
                return Math.max(size.x, size.y);
            }
            return Target.SIZE_ORIGINAL;
        }

        private void start(final int width, final int height) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Throwable error = null;
                    try {
                        bitmap = decode(width, height);
                        for (Transformation<Bitmap> transformation : transformations) {
                            bitmap = transformation.transform(context, bitmap, width, height);
                        }
                    } catch (Throwable t) {
                        error = t;
                    }
                    final Bitmap result = bitmap;
                    final Throwable failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                onResourceReady(result);
                            } else {
                                onLoadFailed(failure);
                            }
                        }
                    });
                }
            });
        }

        private Bitmap decode(int width, int height) throws IOException, GlideException {
            // A null model fails only after the view's size is known and the worker has run; Glide
            // reports it as soon as the request begins, without waiting for a size.
            if (model == null) {
                throw new GlideException("Received null model");
            }
            byte[] bytes = readModel();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new GlideException("Failed to decode image from " + model);
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                throw new GlideException("Failed to decode image from " + model);
            }
            return bitmap;
        }

        /** Largest power of two that keeps the decoded image at least as large as the target. */
        private int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
            if (width == Target.SIZE_ORIGINAL || height == Target.SIZE_ORIGINAL) {
                return 1;
            }
            int sample = 1;
            while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            return sample;
        }

        private byte[] readModel() throws IOException, GlideException {
            if (model instanceof File) {
                return Files.readAllBytes(((File) model).toPath());
            }
            Request request = new Request.Builder().url(model.toString()).build();
            try (Response response = httpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new GlideException("Http request failed, status code: " + response.code());
                }
                return body.bytes();
            }
        }

        @SuppressWarnings("unchecked")
        private void onResourceReady(Bitmap bitmap) {
            if (!isCurrent()) {
                return;
            }
            CURRENT.remove(target.view);
            Resources resources = context.getResources();
            TranscodeType drawable = (TranscodeType) new BitmapDrawable(resources, bitmap);
            // With no cache, LOCAL for a file and REMOTE otherwise are the only sources reported;
            // Glide can also report memory or disk cache sources.
            DataSource dataSource = model instanceof File ? DataSource.LOCAL : DataSource.REMOTE;
            boolean handled = requestListener != null
                    && requestListener.onResourceReady(drawable, model, target, dataSource, true);
            if (!handled) {
                target.onResourceReady(drawable);
            }
        }

        private void onLoadFailed(Throwable cause) {
            if (!isCurrent()) {
                return;
            }
            CURRENT.remove(target.view);
            GlideException exception = cause instanceof GlideException
                    ? (GlideException) cause
                    : new GlideException("Failed to load resource", cause);
            boolean handled = requestListener != null
                    && requestListener.onLoadFailed(exception, model, target, true);
            if (!handled) {
                target.onLoadFailed(null);
            }
        }
    }
}
