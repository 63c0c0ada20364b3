/*
 * Configures the launch screen on top of BaseSplashActivity: it supplies the login screen, the
 * runtime permissions to request and the two sync managers registered with
 * UpdateDataManagerService. On the first launch after install it also clears the stored
 * OpenCardInfo table.
 */
package com.valdanix.app.splash;

import android.os.Bundle;

import com.valdanix.app.main.personservice.bean.OpenCardInfo;
import com.valdanix.app.ng.manager.SyncDataManager;
import com.valdanix.app.pe.main.manager.sync.SyncNgBaseDataManager;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.PermissionUtils;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.manager.dataupdate.UpdateDataManagerService;
import com.valdanix.vc.BaseSplashActivity;

import org.xutils.ex.DbException;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkDb();
    }

    /**
     * The first-install flag is cleared unconditionally after the check, so later launches skip
     * the drop; a failed drop is printed and the flag is still cleared.
     */
    private void checkDb() {
        // 卸载重装要删除之前的数据
        if (SharePreferUtil.isFirtInstall(mContext)) {
            try {
                CnBaseApplication.mDbManager.dropTable(OpenCardInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        SharePreferUtil.saveFirtInstall(mContext, false);
    }

    @Override
    protected void addUpdateClass() {
        UpdateDataManagerService.getInstance().addUpdateClass(SyncDataManager.class);
        UpdateDataManagerService.getInstance().addUpdateClass(SyncNgBaseDataManager.class);
    }

    @Override
    protected Class<?> getLoginActivity() {
        return LoginActivity.class;
    }

    @Override
    protected void setPermission() {
        // Registers four permission names with PermissionUtils, each by its full manifest string.
        PermissionUtils.addPermission("android.permission.CALL_PHONE");
        PermissionUtils.addPermission("android.permission.CAMERA");
        PermissionUtils.addPermission("android.permission.ACCESS_COARSE_LOCATION");
        PermissionUtils.addPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    protected boolean passVersionCheck() {
        // false: BaseSplashActivity runs the version check before the data sync.
        return false;
    }
}
