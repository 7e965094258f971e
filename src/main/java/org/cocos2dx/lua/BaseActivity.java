/*
 * Base activity that makes sure the storage and phone-state permissions are granted and reports
 * the outcome through the grantedPermission and deniedPermission hooks, which subclasses override.
 * showDialogTipUserRequestPermission requests the missing permissions with code 321, and
 * onRequestPermissionsResult either reports the outcome or, when a denied permission shows no
 * rationale, opens a dialog leading to the app's settings screen with code 123. On return,
 * onActivityResult re-checks everything in checkAllPermissions. The fields context,
 * un_permissionsName, dialog and showTipPermission carry state between these steps, and below API
 * 23 both checks report granted at once.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static String TAG = AppActivity.class.getSimpleName();
    private  Activity context;
    /**
     * permissionsNames is parallel to permissions: names[i] labels permissions[i]. Both loops that
     * build un_permissionsName pick names by position, so the two arrays must change together.
     */
    private String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    private String[] permissionsNames = new String[] {
            "读取","存储","电话"};

    private AlertDialog dialog;
    /**
     * Holds names each followed by "，", e.g. "读取，存储，"; the settings dialog drops the last
     * separator.
     */
    private String un_permissionsName = "";
    /**
     * Set to false after a failed re-check from settings, after which
     * showDialogTipUserRequestPermission does nothing.
     */
    private Boolean showTipPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void showDialogTipUserRequestPermission(Activity context) {
        Log.e(TAG, "====提示用户该请求权限的弹出框");
        if(showTipPermission) {
            // The stored activity is the one passed to requestPermissions. Android delivers the
            // result to that activity's onRequestPermissionsResult, so the handler here only sees
            // it when context is this same instance.
            this.context = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<>();
                boolean isAllGranted = true;
                for (String per : permissions) {
                    // Permissions are checked against this activity, and only the missing ones are
                    // collected for the request.
                    if(ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        permissionList.add(per);

                    }
                }
                String array[] = new String[permissionList.size()];    //创建一个String类数组，长度设置成集合的长度
                for(int i = 0; i < array.length; i++)    //通过遍历数组的方式将集合的内容放到数组中
                {
                    array[i] = permissionList.get(i);
                }
                // With every permission already granted, no request is made and the hook runs at
                // once.
                if (isAllGranted) {
                    Log.e(TAG, "====用户权限开启成功1");
                    grantedPermission();
                } else {
                    Log.e(TAG, "====用户提交权限申请0");
                    startRequestPermission(array);
                }
            } else {
                Log.e(TAG, "====用户权限开启成功2");
                grantedPermission();
            }
        }
    }

    private void startRequestPermission(String[] permissions) {
        Log.e(TAG, "====用户提交权限申请1");
        // 321 marks the request; onRequestPermissionsResult ignores any other request code.
        ActivityCompat.requestPermissions(context, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "====权限申请回调：" + grantResults.length);

            // An empty grantResults, as when the request is interrupted, counts as not granted.
            boolean isAllGranted = grantResults.length > 0;
            if (requestCode == 321) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 1。是否一次都没有申请过，2.是否申请了不在提示的选项，当ActivityCompat.shouldShowRequestPermissionRationale（）返回false时表示用户申请了拒绝 不在提示按钮，或者没有授权的情况下，也有可以是系统规定不让显示（这种情况基本发生在第一次申请权限时）。所以这里准确不能光以ActivityCompat.shouldShowRequestPermissionRationale（）返回fasle就认为用户选择了不在提示。

                    for (int i = 0; i < grantResults.length; i++) {
                        // One denial is enough to stop the scan and take the denied branch.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted = false;
                            break;
                        }
                    }
                    if (isAllGranted) {
                        Log.e(TAG, "====全部同意");
                        grantedPermission();
                    } else {
                        // Any denied permission that reports no rationale routes to the
                        // settings dialog instead of deniedPermission.
                        boolean never_show = false;
                        un_permissionsName = "";
                        // Walks only the permissions actually requested. For example, phone state
                        // denied with "don't ask again" gives tip false while still not granted,
                        // which sets never_show and adds 电话，.
                        for (String permission : permissions) {
                            boolean tip = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                            Log.e(TAG, "====用户勾选不在提示：" + tip + "  " + permission);
                            if (!tip && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission))
                                never_show = true;
                            // 名称按该权限在完整权限列表中的位置取
                            int index = Arrays.asList(this.permissions).indexOf(permission);
                            if (index >= 0 && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                                un_permissionsName = un_permissionsName + permissionsNames[index] + "，";
                            }
                        }
                        Log.e(TAG, "====never_show:" + never_show);
                        if (never_show) {
                            Log.e(TAG, "====提示用户开启权限1");
                            showDialogTipUserGoToAppSetting();
                        } else {
                            Log.e(TAG, "====有一项禁止");
                            deniedPermission();
                        }
                    }


                }
                return;
            }
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSetting() {

        // On the flow started by showDialogTipUserRequestPermission, the name is non-empty here,
        // because the permission that set never_show is in the full list and not granted, so it
        // added its name. substring then turns 读取，存储， into 读取，存储. Because the dialog cannot be
        // cancelled, the user must either open settings or trigger deniedPermission.
        int len = un_permissionsName.length();
        String tip = un_permissionsName.substring(0,len-1);
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许经典千炮捕鱼使用" + tip + "，否则将导致游戏无法正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.e(TAG, "====用户权限开启失败2");
                        deniedPermission();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // 123 ties the return from the settings screen to onActivityResult. The result code of
        // that screen is ignored, and the real permission state is read again instead.
        startActivityForResult(intent, 123);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123) {
            Log.e(TAG, "====设置完权限");
            checkAllPermissions();
        }
    }

    /**
     * 分别检查三个权限，全开启则回调grantedPermission，若有一个未开启则回调deniedPermission
     *
     */
    private void checkAllPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllGranted = true;
            int index = 0;
            un_permissionsName = "";
            for (String per : permissions) {
                if(ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // index moves in step with permissions to pick the matching name.
                    un_permissionsName = un_permissionsName + permissionsNames[index] + "，";
                }
                index++;
            }
            Log.e(TAG, "====isAllGranted"+isAllGranted);
            if(isAllGranted)
            {
                // The settings dialog may still be on screen, so it is dismissed only when it is
                // showing.
                if(dialog!=null&&dialog.isShowing())
                {
                    dialog.dismiss();
                }
                Toast.makeText(this,"权限获取成功", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "====用户权限开启成功3");
                grantedPermission();
            }else
            {
                Log.e(TAG, "====提示用户开启权限2");
                showTipPermission = false;
                deniedPermission();
            }
        } else {
            Log.e(TAG, "====用户权限开启成功4");
            grantedPermission();
        }
    }

    /**
     * Empty hook for subclasses. It is reached from the request result, the dialog's cancel button
     * or a failed settings re-check.
     */
    public void deniedPermission() {
    }
    /**
     * Empty hook for subclasses, reached when every permission is granted, below API 23, or after
     * the settings re-check succeeds.
     */
    public void grantedPermission() {
    }
}
