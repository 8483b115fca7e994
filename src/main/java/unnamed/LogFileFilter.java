/*
 * Selects crash log files in a directory listing: a name is accepted only when it ends with the
 * .clh extension.
 */
package unnamed;

import com.garbevia.ema.log.Logger;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 日志文件过滤器
 */
public class LogFileFilter implements FilenameFilter {
    final Logger logger;

    public LogFileFilter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filename.endsWith(".clh")) {
            return true;
        }
        return false;
    }
}
