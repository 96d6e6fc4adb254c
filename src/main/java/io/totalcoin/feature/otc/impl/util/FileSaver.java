/*
 * Writes a byte array to a named file in the public Downloads folder and returns a Uri for it. On
 * Android Q and later it inserts a MediaStore Downloads entry and writes through the content
 * resolver, deleting that entry if anything fails and then rethrowing. Earlier versions write a
 * File directly and return a FileProvider content Uri.
 */
package io.totalcoin.feature.otc.impl.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import io.totalcoin.lib.core.base.support.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class FileSaver {

    public static Uri saveToDownloads(String fileName, byte[] data, Context context) throws IOException {
        requireNonNull(fileName);
        requireNonNull(context);

        Uri uri = null;

        if (DeviceUtils.isAndroidQ()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            ContentResolver contentResolver = context.getContentResolver();

            try {
                uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

                if (uri == null) {
                    // A null insert result or a null stream becomes an IOException, so the single
                    // catch below removes the entry and reports the failure.
                    throw new IOException();
                }

                try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {

                    if (outputStream == null) {
                        throw new IOException();
                    }

                    outputStream.write(data);
                    outputStream.flush();

                }

                return uri;
            } catch (IOException e) {

                // Remove the partially created entry so no empty download is left behind
                if (uri != null) {
                    contentResolver.delete(uri, null, null);
                }

                throw e;

            }

        } else {
            // FileOutputStream replaces any existing file of the same name; data must be non-null.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(data);
                fileOutputStream.flush();
                // getUriForFile needs a provider with the authority packageName plus
                // ".fileprovider" whose paths cover Downloads, or it throws.
                return uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            }
        }
    }

}
