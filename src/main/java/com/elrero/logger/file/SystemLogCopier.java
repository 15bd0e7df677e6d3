package com.elrero.logger.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class to help obtain a snapshot of the current system log and copy
 * it into a given folder.
 */

final class SystemLogCopier {

    private SystemLogCopier() {
        // make the constructor private: we don't want any instances of this class.
    }

    private static final String TAG = "SystemLogCopier";
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    /**
     * Returns 0 on success, 128 if interrupted while waiting and 256 on an I/O error. The file is
     * appended to outputFiles only on success.
     */
    public static int copyLog(final File dstDir, final String dstFileName,
                              final List<File> outputFiles) {

        try {
            final File outputFile = FileUtils.prepareDestinationFile(dstDir, dstFileName);

            LOG.debug("Copying system log file to {}", outputFile.getAbsolutePath());

            // The -d flag makes logcat dump the current buffer and exit, so the waitFor below
            // returns.
            final Process logcat = Runtime.getRuntime().exec("logcat -d -v threadtime" + " -f " + outputFile.getAbsolutePath());
            // Note: need to wait for the process to finish first before doing anything else.
            logcat.waitFor();

            LOG.debug("SystemLogCopier done: file size {} bytes", outputFile.length());
            outputFiles.add(outputFile);
            return 0;

        } catch (final InterruptedException e) {
            LOG.error("Failed to copy system log: {}", e);
            return 128;
        } catch (final IOException e) {
            LOG.error("Failed to copy system log: {}", e);
            return 256;
        }
    }
}
