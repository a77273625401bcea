/*
 * Runs one full, deep walk of external storage on a new thread, because a walk blocks. It passes
 * every file path to MediaScannerConnection.scanFile and then stops only this start, through
 * stopSelf(startId). START_NOT_STICKY keeps the system from restarting it if the process is killed
 * mid-walk.
 */
package hpl.kivii.choosefile.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;

import hpl.kivii.choosefile.util.FileLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the external storage in the background and hands every file to the media scanner, so
 * that the media index and other apps see them, then stops.
 */
public class FileScannerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            FileLoader.walk(Environment.getExternalStorageDirectory(), true, paths);
            MediaScannerConnection.scanFile(this, paths.toArray(new String[0]), null, null);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
