package com.torvolin.f4u.ble;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_ble.constance.BLEConstant;
import com.torvolin.custom_ble.utils.BleUtil;
import com.torvolin.custom_common.utils.DialogUtils;
import com.torvolin.f4u.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Wraps BleUtil.checkBle with permission requests and dialogs; every path ends in exactly one
 * success() or fail() call on the callback.
 */
public class BleUtilWithUi {
    public interface LocationBlueToothCallback {
        void success();
        void fail(int errorCode);
    }

    /**
     * Only OK counts as success; ERROR_LOCATION_DENIED triggers a location permission request
     * first; any other code goes straight to bluetoothError.
     */
    public static void checkBle(final LocationBlueToothCallback callback) {
        final int code = BleUtil.checkBle();
        if (code == BLEConstant.OK) {
            // 都已打开，正常工作
            callback.success();
        } else if (code == BLEConstant.ERROR_LOCATION_DENIED) {
            // 无定位权限
            AndPermission.with(Utils.getApp()).runtime().permission(Permission.Group.LOCATION).
                    onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // Checks again after the grant because the permission alone does not
                            // turn on Bluetooth or location, so the result can still be a code
                            // other than OK.
                            int code = BleUtil.checkBle();
                            if (code == BLEConstant.OK) {
                                // 位置权限和蓝牙开关等都正常
                                callback.success();
                            } else {
                                bluetoothError(code, callback);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            DialogUtils.instance.showNoPermissionDialog(ActivityUtils.getTopActivity(),
                                    ResourceUtils.getString(R.string.location_bluetooth_permission_title), ResourceUtils.getString(R.string.please_open_location_permission3));
                            // Reports the code captured before the request
                            // (ERROR_LOCATION_DENIED), not a fresh check.
                            callback.fail(code);
                        }
                    }).start();
        } else {
            bluetoothError(code, callback);
        }
    }

    private static void bluetoothError(int code, final LocationBlueToothCallback callback) {
        // Any code other than ERROR_BLUE_DISABLE gets the location dialog, including codes this
        // class does not otherwise handle.
        if (code == BLEConstant.ERROR_BLUE_DISABLE) {
            // 蓝牙模块没打开，需要打开，通知界面提示
            DialogUtils.instance.showTipsDialog(ActivityUtils.getTopActivity(),
                    ResourceUtils.getString(R.string.bluetooth_not_open_title), ResourceUtils.getString(R.string.please_open_bluetooth_service3));
            callback.fail(code);
        } else {
            // 定位模块没打开，需要打开，通知界面提示
            DialogUtils.instance.showTipsDialog(ActivityUtils.getTopActivity(),
                    ResourceUtils.getString(R.string.location_not_open_title), ResourceUtils.getString(R.string.please_open_location3));
            callback.fail(code);
        }
    }
}
