/*
 * Builds one row per permission from three parallel arrays and keeps each row's state label.
 * onResume sets every label from XXPermissions.isGranted. Because onResume also runs right after
 * onCreate, the labels are filled on first show as well as on return from the settings page that a
 * row tap opens.
 */
package changsha.com.cn.user.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

import com.hjq.permissions.XXPermissions;

import java.util.Arrays;

/**
 * 系统权限: the system permissions the app asks for, what each is used for and whether it is
 * granted; tapping one opens the app's page in the system settings, where it is granted or taken
 * back. The states are read again when the user comes back.
 */
public class PermissonsActivity extends BaseActivity {

    /**
     * PERMISSIONS, NAMES and USES are read by the same index, so they must stay the same length
     * and in the same order; a shorter NAMES or USES throws ArrayIndexOutOfBoundsException in
     * onCreate.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
    };
    private static final String[] NAMES = {"相机权限", "存储权限", "录音权限", "定位权限", "拨打权限", "短信权限"};
    private static final String[] USES = {
            "用于拍照上传头像、认证和风采图片，扫一扫登录pc端网页",
            "用于选取图片上传头像、认证和风采图片，发送图片",
            "用于录制音频发送给对方",
            "用于查找附近的职位",
            "用于唤起拨打电话界面",
            "用于唤起发送短信界面",
    };

    /**
     * Sized from PERMISSIONS. Entries are set in onCreate and read in onResume, which always
     * follows onCreate, so none is null when read.
     */
    private TextView[] stateViews = new TextView[PERMISSIONS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissons);
        initTop("系统权限");
        LinearLayout list = (LinearLayout) findViewById(R.id.permission_list);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            View item = View.inflate(this, R.layout.item_permisson, null);
            ((TextView) item.findViewById(R.id.permission_name)).setText(NAMES[i]);
            ((TextView) item.findViewById(R.id.permission_use)).setText(USES[i]);
            stateViews[i] = (TextView) item.findViewById(R.id.permission_state);
            // Copied to a final local so each row's listener keeps its own permission and not a
            // shared loop variable.
            final String permission = PERMISSIONS[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XXPermissions.startPermissionActivity(mBaseContext, Arrays.asList(permission));
                }
            });
            list.addView(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // A granted permission reads 已开启; any other reads 去设置 as the prompt to tap the row.
            stateViews[i].setText(XXPermissions.isGranted(this, PERMISSIONS[i]) ? "已开启" : "去设置");
        }
    }
}
