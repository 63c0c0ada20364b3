/*
 * Appends timestamped lines to a log file in app storage and mirrors each one to the error log.
 */
package com.valdanix.log;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写本地日志文件（files/log/vortex_log.txt）
 */
public class VortexLog {

    /**
     * The message goes to the error log first, so it appears there even when the file write fails.
     * A write error is logged, not thrown.
     */
    public static void savelog(String msg) {
        VorLog.e(msg);
        File dir = new File(CnBaseApplication.getInstance().getFilesDir(), "log");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "vortex_log.txt"), true)) {
            writer.write(DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMDHMS) + " " + msg + "\n");
        } catch (IOException e) {
            VorLog.e(e.getMessage());
        }
    }
}
