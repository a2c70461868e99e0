/*
 * Reads the current process's command line from /proc/<pid>/cmdline and keeps the pid and the
 * trimmed result in static fields for later calls. When the read fails with an IOException, the
 * cached name stays null. Because of that, the next call tries the file again.
 */
package app.support;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

public class ProcessName {
    /**
     * Zero means the pid has not been fetched yet.
     */
    private static int cachedPid;
    @Nullable
    private static String cachedProcessName;

    public static String getProcessName() {
        String cmdline = null;
        if (cachedProcessName == null) {
            int pid = cachedPid;
            if (pid == 0) {
                pid = android.os.Process.myPid();
                cachedPid = pid;
            }
            if (pid > 0) {
                BufferedReader reader = null;
                try {
                    final String filename = "/proc/" + pid + "/cmdline";
                    // StrictMode disk reads are allowed only while the file is opened. The
                    // previous policy is put back in finally even if opening throws, and readLine
                    // runs under the restored policy.
                    final StrictMode.ThreadPolicy policy =
                        StrictMode.allowThreadDiskReads();
                    try {
                        reader = new BufferedReader(new FileReader(filename));
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                    String line = reader.readLine();
                    // An empty file makes readLine return null. The NullPointerException from
                    // checkNotNull is not caught by the IOException handler, but finally still
                    // closes the reader.
                    Preconditions.checkNotNull(line);
                    // /proc separates arguments with NUL characters. trim removes leading and
                    // trailing characters at or below U+0020, which includes a trailing NUL.
                    cmdline = line.trim();
                } catch (IOException ignored) {
                } finally {
                    IOUtils.closeQuietly(reader);
                }
            }
            cachedProcessName = cmdline;
        }
        return cachedProcessName;
    }
}
