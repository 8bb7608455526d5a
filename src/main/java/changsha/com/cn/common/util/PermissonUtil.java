/*
 * Opens the phone dialer for a fixed number, first asking for CALL_PHONE through XXPermissions if
 * it is not yet granted. showTelAsk is the entry point. When the permission is missing, it shows
 * an explanation dialog whose confirm button starts the system request. The request callbacks dial
 * on a full grant or show a toast on denial, then close the explanation dialog.
 */
package changsha.com.cn.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import changsha.com.cn.common.view.ResumeToastDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissonUtil {
	private Context context;
	/**
	 * Created only when the permission is missing, so the callbacks check it for null.
	 */
	private ResumeToastDialog dialog;
	private String finalPhone;

	public PermissonUtil(Context context,String finalPhone) {
		this.context = context;
		this.finalPhone = finalPhone;
	}

	/**
	 * Despite its name, it runs the permission request and dials only when every requested
	 * permission is granted.
	 */
	private void showToast(String phone) {
		XXPermissions.with(context)
				.permission(Manifest.permission.CALL_PHONE)
				.request(new OnPermissionCallback() {
					@Override
					public void onDenied(List<String> permissions, boolean always) {
						// always is true when the user chose never to ask again; the user is then
						// sent to the app's permission settings page.
						if (always) {
							ToastDialog.showToast(context,
									"被永久拒绝授权，请手动授予拨打权限");
							XXPermissions.startPermissionActivity(context, permissions);
						} else {
							ToastDialog.showToast(context,
									"获取拨打权限失败");
						}
						if (dialog != null)
							dialog.dismiss();
					}

					@Override
					public void onGranted(List<String> permissionsGranted, boolean isAll) {
						if (isAll) {
							startTel(phone);
						} else {
							ToastDialog.showToast(context,
									"获取部分权限成功，但部分权限未正常授予");
						}
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}

	private void startTel(String phone) {
		try {
			// An empty number opens no dialer.
			if (!"".equals(phone)) {
				Uri uri = Uri.parse("tel:" + phone);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. Any exception, such as having no app to handle it, is printed and
				// swallowed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showTelAsk(){
		if (!XXPermissions.isGranted(context, Manifest.permission.CALL_PHONE)){//先判断是否已授予拨打权限
			 dialog = new ResumeToastDialog(
					context,
					"拨打权限使用说明",
					"用于唤起拨打电话界面",
					"去授权",
					"取消");
			dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

				@Override
				public void doCancel() {
					if (dialog != null)
						dialog.dismiss();
				}

				@Override
				public void doConfirm() {
					showToast(finalPhone);
				}

			});
			dialog.show();
		}else{
			startTel(finalPhone);
		}
	}
}
