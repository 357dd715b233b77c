/*
 * Stand-in for the outside image loader, under its obfuscated name. t.a(Context) gives the loader
 * and a(int) a request for a drawable resource, which is decoded on the calling thread: a(int, int)
 * resizes, d() centre-crops to that size, c() fits inside it, a(Bitmap.Config) decodes in that
 * config, a(Transformation) transforms the bitmap and a(Animation) plays on the view once the image
 * is set. e() and a() are options this stand-in has no work for (no fade, no cache).
 */
package b.a.a.a.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class t {
    private final Context context;

    private t(Context context) {
        this.context = context;
    }

    public static t a(Context context) {
        return new t(context);
    }

    public Request a(int resourceId) {
        return new Request(context.getResources(), resourceId);
    }

    /** Changes a decoded bitmap before it is shown. */
    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    public static final class Request {
        private final Resources resources;
        private final int resourceId;
        private int targetWidth, targetHeight;
        private boolean centerCrop, centerInside;
        private Bitmap.Config config;
        private Transformation transformation;
        private Animation animation;

        private Request(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        public Request a(int width, int height) {
            targetWidth = width;
            targetHeight = height;
            return this;
        }

        public Request d() {
            centerCrop = true;
            return this;
        }

        public Request c() {
            centerInside = true;
            return this;
        }

        public Request e() {
            return this;
        }

        public Request a() {
            return this;
        }

        public Request a(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Request a(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Request a(Animation animation) {
            this.animation = animation;
            return this;
        }

        public void a(ImageView target) {
            a(target, null);
        }

        public void a(ImageView target, e callback) {
            Bitmap bitmap = decode();
            if (bitmap == null) {
                if (callback != null) {
                    callback.b();
                }
                return;
            }
            target.setImageBitmap(bitmap);
            if (animation != null) {
                target.startAnimation(animation);
            }
            if (callback != null) {
                callback.a();
            }
        }

        private Bitmap decode() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (config != null) {
                options.inPreferredConfig = config;
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
            } catch (Resources.NotFoundException ex) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            if (targetWidth > 0 && targetHeight > 0) {
                bitmap = resize(bitmap);
            }
            return transformation == null ? bitmap : transformation.transform(bitmap);
        }

        private Bitmap resize(Bitmap source) {
            float scaleX = (float) targetWidth / source.getWidth();
            float scaleY = (float) targetHeight / source.getHeight();
            if (centerCrop) {
                float scale = Math.max(scaleX, scaleY);
                Bitmap scaled = Bitmap.createScaledBitmap(source,
                        Math.max(targetWidth, Math.round(source.getWidth() * scale)),
                        Math.max(targetHeight, Math.round(source.getHeight() * scale)), true);
                return Bitmap.createBitmap(scaled, (scaled.getWidth() - targetWidth) / 2,
                        (scaled.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
            }
            if (centerInside) {
                float scale = Math.min(scaleX, scaleY);
                return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true);
            }
            return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        }
    }
}
