/*
 * Holds one process-wide app status value behind a lazily created singleton. The status starts as
 * AppStatus.STATUS_RECYVLE and stays so until setAppStatus changes it.
 */
package com.talnevan.lchb;

//应用状态管理：进程被系统回收后重新创建时状态为STATUS_RECYVLE，启动页设为STATUS_NORMAL
public class AppStatusManager {

    private static AppStatusManager appStatusManager;
    private int appStatus = AppStatus.STATUS_RECYVLE;

    private AppStatusManager() {

    }

    public static AppStatusManager getInstance() {
        if (appStatusManager == null) {
            appStatusManager = new AppStatusManager();
        }
        return appStatusManager;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
