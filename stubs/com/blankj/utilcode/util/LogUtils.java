// Small stand-in for utilcode's (com.blankj.utilcode) LogUtils, written for this project.
package com.blankj.utilcode.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logcat logging behind switches, plus file() which also appends the line to
 * <cache dir>/log/util-yyyy-MM-dd.txt when the log-to-file switch is on.
 */
public final class LogUtils {

    private static final Config CONFIG = new Config();
    private static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LogUtils-file");
        thread.setDaemon(true);
        return thread;
    });

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, CONFIG.globalTag, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, CONFIG.globalTag, contents);
    }

    public static void iTag(String tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, CONFIG.globalTag, contents);
    }

    public static void file(Object content) {
        String message = String.valueOf(content);
        // Unlike the library, file() also prints to logcat here, and it reaches the file only
        // while log2FileSwitch is on. In the library, file() writes the file whatever that switch
        // says, and the switch makes every log call write there as well.
        log(Log.DEBUG, CONFIG.globalTag, message);
        if (CONFIG.logSwitch && CONFIG.log2FileSwitch) {
            writeToFile(CONFIG.globalTag, message);
        }
    }

    private static void log(int priority, String tag, Object... contents) {
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (int i = 0; contents != null && i < contents.length; i++) {
            if (i > 0) {
                message.append(' ');
            }
            message.append(contents[i]);
        }
        Log.println(priority, tag, message.toString());
    }

    private static void writeToFile(final String tag, final String message) {
        final Date now = new Date();
        FILE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Utils.getApp().getCacheDir(), "log");
                dir.mkdirs();
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                try (Writer writer = new FileWriter(new File(dir, "util-" + day + ".txt"), true)) {
                    writer.write(time + " D/" + tag + ": " + message + "\n");
                } catch (IOException e) {
                    Log.e(tag, "log file write failed", e);
                }
            }
        });
    }

    public static final class Config {
        private String globalTag = "LogUtils";
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private boolean log2FileSwitch = false;

        private Config() {
        }

        /** Tag for the calls that take none; an empty tag keeps "LogUtils". */
        public Config setGlobalTag(String tag) {
            // In the library, an empty tag makes each line use the calling class's name as its
            // tag. Here the tag falls back to the fixed "LogUtils", which is also the default.
            globalTag = tag == null || tag.isEmpty() ? "LogUtils" : tag;
            return this;
        }

        /** Off: nothing is logged at all. */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        /** Off: nothing goes to logcat. */
        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        /** On: file() also writes to the log file. */
        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }
    }
}
