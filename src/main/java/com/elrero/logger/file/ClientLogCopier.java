/*
 * Copies each file returned by RootLogger.getAllLogFiles into a destination directory and appends
 * every copy it keeps to the caller's list. Any earlier file of the same name is first deleted
 * through FileUtils.prepareDestinationFile, and FileUtils.copyFile then writes it through a plain
 * FileOutputStream. A failed copy that still left bytes behind is kept as a partial log. One that
 * left nothing is skipped, and the method then returns 16 instead of 0.
 */
package com.elrero.logger.file;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ClientLogCopier {
    private static final String TAG = "ClientLogCopier";
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    private ClientLogCopier() {

    }

    /**
     * copiedFiles is filled in place, and once retcode is 16 it stays 16 even if later files copy
     * fine. For example, with three logs where the second fails having written 0 bytes, the list
     * gets two files and the result is 16.
     */
    public static int copyLogs(Context context, File dest, List<File> copiedFiles) {
        int retcode = 0;
        File[] logFiles = RootLogger.getAllLogFiles();
        int copiedCount = 0;

        for (File srcFile : logFiles) {
            File destFile = FileUtils.prepareDestinationFile(dest, srcFile.getName());
            LOG.debug("Copying client log file: {} to {}, {} bytes",
                    srcFile.getAbsolutePath(), destFile.getAbsolutePath(), srcFile.length());
            try {
                FileUtils.copyFile(context, srcFile, destFile);
            } catch (IOException e) {
                // If log copy fails, just copy what you get! If it's empty, skip it.
                long srcFileLen = srcFile.length();
                long destFileLen = destFile.length();
                LOG.error("IOException during log copy: {}", e.getMessage());
                LOG.error("Log copy srcFile length: {}, destFile length: {}", srcFileLen, destFileLen);
                // File.length() is 0 for a file that does not exist, so a failure before the
                // destination was even opened also counts as empty here.
                if (destFileLen <= 0) {
                    // warning result: a log file could not be copied
                    retcode = 16;
                    LOG.error("Skipping empty log file: {}, {}", srcFile.getAbsolutePath(), e);
                    continue;
                }
                LOG.error("Taking non-empty log file anyway");
            }
            copiedFiles.add(destFile);
            copiedCount++;
            LOG.debug("File copied: {} to {}", srcFile.getAbsolutePath(), destFile.getAbsolutePath());
        }
        LOG.debug("ClientLogCopier done: copied {} of {} files", copiedCount, logFiles.length);
        return retcode;
    }
}
