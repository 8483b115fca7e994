/*
 * Downloads one document on its own thread into a folder under external storage, then hands the
 * file name and the download's integer result to the activity.
 */
package unnamed;

import android.os.Environment;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.nma;
import com.garbevia.ema.sysservice.HttpDownloader;

public class FileDownloadThread extends Thread {
    final nma activity;
    private String url;
    private String server;

    public FileDownloadThread(nma activity,String server, String url) {
        super();
        this.activity=activity;
        this.url = url;
        this.server=server;
    }

    @Override
    public void run() {
        HttpDownloader httpDownloader = new HttpDownloader();
        // The folder name comes from a string resource looked up by name at run time.
        String path= Environment.getExternalStorageDirectory()+EmaApplication.getAppContext().getString(EmaApplication.getAppContext().getResources().getIdentifier("DOWNLOADDIR", "string", EmaApplication.getAppContext().getPackageName()));
        int i = httpDownloader.downFile(server, url, path);
        // Set before the result call so the result handling can read the name.
        activity.fileName = httpDownloader.getFileName();
        activity.HandleDownloadResult(i);
    }
}
