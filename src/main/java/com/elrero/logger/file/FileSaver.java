/*
 * Copies the bytes behind a content URI into a target file, then can register the result as a
 * completed download and shows short toasts. The output side comes from FileUtils.getOutputStream
 * with its flag set. On API 29 and up that is a new MediaStore entry, and below it is a plain
 * FileOutputStream. The Handler is created with no Looper argument, so it binds to the
 * constructing thread's Looper, and each toast is posted to that thread.
 */
package com.elrero.logger.file;

import com.elrero.androidcommon.utils.StreamUtils;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrero.DownloadNotificationController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileSaver {
    private final Context mContext;
    private final Handler mHandler;
    private final DownloadNotificationController downloadNotificationController;

    FileSaver(Context context) {
        mContext = context;
        mHandler = new Handler();
        downloadNotificationController = new DownloadNotificationController(context, Integer.MAX_VALUE / 2);
    }

    /**
     * The input is opened through mContext's resolver, not the context argument, while the output
     * uses the argument. Only an IOException turns the result false and shows msgDownloadFailed.
     * Any other exception still closes both streams in the finally block and then propagates.
     */
    boolean saveAttachmentToDestination(@NonNull final Context context, final Uri attachment, final File file,
                                        @Nullable final String msgSpaceRequired,
                                        @Nullable final String msgDownloadComplete,
                                        @Nullable final String msgDownloadFailed,
                                        final boolean addDownloadToFilesRegistry) {
        // pass a fully qualified content uri as attachment -- never pass files
        InputStream inst = null;
        FileUtils.StreamInfo outstInfo;
        OutputStream outst = null;

        boolean success = true;
        try {
            try {
                inst = mContext.getContentResolver().openInputStream(attachment);
                outstInfo = FileUtils.getOutputStream(context, file, true);
                outst = outstInfo.getOut();
                // IOUtils.copy gives -1 for more than Integer.MAX_VALUE bytes, and that value is
                // what reaches the download registry as the size.
                int copied = IOUtils.copy(inst, outst);
                outst.flush();
                if (addDownloadToFilesRegistry) {
                    addToCompletedDownloads(file.getName(), outstInfo.getUri(), msgSpaceRequired, file,
                            copied);
                }
                showToast(msgDownloadComplete);
            } catch (IOException e) {
                success = false;
                showToast(msgDownloadFailed);
            }
        } finally {
            // Closing happens here on success and on failure alike, with the output closed before
            // the input.
            StreamUtils.safeClose(outst);
            StreamUtils.safeClose(inst);
        }
        return success;
    }

    /**
     * On API 29 and up this shows a notification with the stream's URI, which is a MediaStore URI
     * there. Below that, it registers the file path and byte count with DownloadManager, marked as
     * scannable and with its notification shown. description is the msgSpaceRequired value from
     * the caller.
     */
    private void addToCompletedDownloads(String title, Uri uri, String description, File file, int size) {
        String mime = MimeTypeUtils.getMimeTypeFromFileName(title);
        if (Build.VERSION.SDK_INT >= 29) {
            downloadNotificationController.showNotification(title, mime, uri, description);
        } else {
            DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.addCompletedDownload(
                    title,
                    description,
                    true,
                    mime,
                    file.getPath(),
                    size,
                    true);
        }
    }

    private void showToast(final String msgText) {
        // A null message means the caller wants no toast for that outcome.
        if (msgText == null) {
            return;
        }

        // Posting to the handler lets the toast appear on the Handler's thread even when the save
        // runs on another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msgText, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
