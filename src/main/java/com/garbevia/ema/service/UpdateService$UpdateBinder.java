package com.garbevia.ema.service;

import android.content.pm.PackageManager;
import android.os.Binder;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.ServerVersionInfo;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.utils.ParseUtils;

import java.io.InputStream;

import unnamed.UpdateDownloadThread;

public class UpdateService$UpdateBinder extends Binder {
    public final UpdateService service;

    public UpdateService$UpdateBinder(UpdateService service) {
        this.service = service;
    }

    public void cancel() {
        service.cancelled = true;
    }

    public int getProgress() {
        return service.progress;
    }

    public ServerVersionInfo getServerVersionInfo() {
        return service.serverVersionInfo;
    }

    public boolean isCancelled() {
        return service.cancelled;
    }

    public int isNewVersion() {
        int result = Messages.UpdateCheckUnneed.getMsgWhat();
        final InputStream is = EmaApplication
                .emaManager().getConnectionManager().httpConnectOpt("http://updates.example/android_update/emaNaEdu/sysinfo.xml", service.handler);
        if (is == null) {
            result = Messages.UpdateCheckFail.getMsgWhat();
        } else {
            service.serverVersionInfo = ParseUtils.parseServerVersionInfo(is);
            if (service.serverVersionInfo == null) {
                result = Messages.UpdateCheckUnneed.getMsgWhat();
            } else {
                int newVerCode = 0;
                try {
                    newVerCode = Integer.parseInt(service.serverVersionInfo.getVersionCode());
                } catch (final NumberFormatException e) {
                    service.Log.e(UpdateService.TAG, e.getMessage(), e);
                    newVerCode = 0;
                }
                int verCode = 0;
                try {
                    verCode = service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode;
                } catch (final PackageManager.NameNotFoundException e) {
                    service.Log.e(UpdateService.TAG, e.getMessage(), e);
                    verCode = 0;
                }
                if (verCode >= newVerCode) {
                    result = Messages.UpdateCheckUnneed.getMsgWhat();
                } else {
                    result = Messages.UpdateCheckNeed.getMsgWhat();

                }
            }
        }
        return result;
    }

    public void start(BaseHandler handler) {
        service.cancelled = false;
        EmaApplication.getExecutorService().execute(new UpdateDownloadThread(this, handler));
    }
}
