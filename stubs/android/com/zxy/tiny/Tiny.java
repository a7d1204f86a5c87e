// Replacement for the Tiny image compression library (not served here): compresses an image file with Android's
// Bitmap (down-sampling to the target size, JPEG at the given quality) into a new file.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private File outputDirectory;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        outputDirectory = new File(application.getCacheDir(), "tiny");
    }

    public FileSource source(String path) {
        return new FileSource(new File(path));
    }

    public FileSource source(File file) {
        return new FileSource(file);
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public int width;
        public int height;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        /** Target size in KB; 0 means no limit. */
        public float size;
        public String outfile;
        public boolean overrideSource;
    }

    public static final class FileSource {
        private final File source;

        FileSource(File source) {
            this.source = source;
        }

        public FileCompressor asFile() {
            return new FileCompressor(source);
        }
    }

    public static final class FileResult {
        public boolean success;
        public String outfile;
        public Throwable throwable;
    }

    public static final class FileCompressor {
        private final File source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(File source) {
            this.source = source;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(source.getPath(), bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IllegalArgumentException("not an image: " + source);
                int maxWidth = options.width > 0 ? options.width : 1080;
                int maxHeight = options.height > 0 ? options.height : 1920;
                int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
                int longSide = Math.max(bounds.outWidth, bounds.outHeight);
                int sample = 1;
                while (shortSide / (sample * 2) >= Math.min(maxWidth, maxHeight) && longSide / (sample * 2) >= Math.max(maxWidth, maxHeight)) {
                    sample *= 2;
                }
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inSampleSize = sample;
                decode.inPreferredConfig = options.config;
                Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), decode);
                if (bitmap == null) throw new IllegalArgumentException("cannot decode " + source);
                File out = outputFile();
                int quality = options.quality;
                do {
                    try (OutputStream stream = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    }
                    quality -= 10;
                } while (options.size > 0 && out.length() > options.size * 1024 && quality > 10);
                bitmap.recycle();
                result.success = true;
                result.outfile = out.getPath();
            } catch (Exception e) {
                result.success = false;
                result.throwable = e;
            }
            return result;
        }

        private File outputFile() {
            if (options.overrideSource) return source;
            if (options.outfile != null && !options.outfile.isEmpty()) return new File(options.outfile);
            File dir = INSTANCE.outputDirectory != null ? INSTANCE.outputDirectory : new File(System.getProperty("java.io.tmpdir"), "tiny");
            dir.mkdirs();
            return new File(dir, UUID.randomUUID() + ".jpg");
        }
    }
}
