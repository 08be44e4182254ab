/*
 * Static helpers for bitmaps and storage. They report free space on the data partition, save a
 * bitmap as PNG into an app-private file, and read an image file back as PNG bytes. They also
 * stack drawable resources into one bitmap, with an optional PNG cache in the files directory.
 * Errors while writing or reading files are logged rather than thrown, so callers get null or no
 * file instead of an exception.
 */
package it.jalmenia.tessa.scm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {

    private static final String TAG_LOG = "ImageUtils";

    /**
     * Available blocks times block size, multiplied as long; for example, 1000 blocks of 4096
     * bytes gives 4,096,000 bytes.
     */
    public static Long getAvailableSpace(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSpaceInBytes = availableBlocks * blockSize;
        return availableSpaceInBytes;
    }

    /**
     * Writes bmp as lossless PNG to a private file named uri in the app's files directory,
     * replacing any existing file. The name must not contain path separators, because
     * openFileOutput rejects them; that error is caught and logged here.
     */
    public static void saveBitamp(Context context, String uri, Bitmap bmp, int width, int height) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(uri, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            Log.e(TAG_LOG, "error saving bitmap", e1);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG_LOG, e.getMessage(), e);
            }
        }
    }

	/**
	 * Decodes the file at the given path and re-encodes it as PNG, so any decodable format comes
	 * back as PNG bytes. It returns null when the file is missing or not an image, because
	 * decodeFile then yields null and no stream is created.
	 */
	public static byte[] getBitmap(String uri) {

        ByteArrayOutputStream stream = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;
            Bitmap bmp = BitmapFactory.decodeFile(uri, options);
            if (bmp != null) {
                stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (Exception e1) {
            Log.w(TAG_LOG, "Bitmap not found", e1);
        }

        return stream != null? stream.toByteArray() : null;
	}

    public static Bitmap combineImages(Context context, List<Integer> bitmapIdentifiers) {
        return combineImages(context, null, bitmapIdentifiers);
    }

    /**
     * With a file name, it first tries to load name.png from the files directory and returns it
     * unchanged if found. Otherwise it draws each resource in list order at the origin, later ones
     * on top. It returns null if nothing was drawn, for example for an empty list or one holding
     * only zeros.
     */
    public static Bitmap combineImages(Context context, String bitmapFileName, List<Integer> bitmapIdentifiers) {

        Canvas canvas = null;
        Bitmap bmOverlay = null;
        boolean cacheBitmap = bitmapFileName != null;
        String filePath = null;
        if (cacheBitmap) {
            filePath = context.getFilesDir() + File.separator + bitmapFileName + ".png";
            Log.d(TAG_LOG, "bitmap cached at "+filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;
            bmOverlay = BitmapFactory.decodeFile(filePath, options);
        }


        if (bmOverlay == null) {

            Bitmap bmpLayer = null;
            for(int i=0; i < bitmapIdentifiers.size(); i++) {

                int bitmapIdentifier = bitmapIdentifiers.get(i);

                // Zero is treated as no resource and skipped.
                if (bitmapIdentifier != 0) {
                    bmpLayer = BitmapFactory.decodeResource(context.getResources(), bitmapIdentifier);

                    if (canvas == null) {
                        // The first drawn resource fixes the output size; later, larger layers are
                        // clipped at the right and bottom.
                        bmOverlay = Bitmap.createBitmap(bmpLayer.getWidth(), bmpLayer.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bmOverlay);
                    }

                    canvas.drawBitmap(bmpLayer, 0f, 0f, null);
                }
            }



            // Only a freshly composed bitmap is written, so an existing cache file is returned on
            // later calls even if the resource list changes.
            if (cacheBitmap && bmOverlay != null) {

                FileOutputStream out = null;

                try {

                    Log.d(TAG_LOG, "bitmap not cached, caching filename "+bitmapFileName+".png");

                    // Uses the same name.png that the lookup above reads from the files directory.
                    out = context.openFileOutput(bitmapFileName+".png", Context.MODE_PRIVATE);
                    bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (FileNotFoundException e) {
                    Log.e(TAG_LOG, "Errore durante il salvataggio del file", e);
                } catch (Exception e1) {
                    Log.e(TAG_LOG, "Errore durante il salvataggio del file", e1);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG_LOG, e.getMessage(), e);
                    }
                }
            }
        }
        return bmOverlay;
    }
}
