/*
 * Binds a grid of ImageDetail photos whose cells follow photo_type. getView loads each photo from
 * a URL or a local file and labels it by its upload status string. Taps on the add cell go out
 * through the ActionListener, toggle taps through the OnItemClickListener, and photo taps in edit
 * mode open PhotoPreview with every path. The delete button on a photo either drops a local entry
 * at once or, after a confirm dialog, asks the server to delete it through DeleteTask, then
 * removes the matching entry. mList is the caller's list, stored as given and changed in place.
 */
package changsha.com.cn.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.gallery.ActionListener;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.entity.CodeUtil;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo grid adapter. Mode PHOTO_EDIT shows photos plus a trailing add cell, PHOTO_DELETE shows selection
 * toggles, and PHOTO_UPING answers taps with a toast while uploads run.
 */
public class AddPhotoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ImageDetail> mList;
    /**
     * Starts as PHOTO_EDIT. setPhoto_type does not redraw, so a caller must call
     * notifyDataSetChanged after it because getCount and every cell depend on it.
     */
    private int photo_type = CodeUtil.PHOTO_EDIT;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared by all getView calls and overwritten by each; the click listeners capture position or
     * a specific delete_view instead of reading it later.
     */
    private ViewHolder holder = null;
    /**
     * Layout params of the most recently inflated image, reused to size the toggle in delete mode.
     */
    private ViewGroup.LayoutParams mLp;
    private CustomDialog dialog;
    private Activity mContext;
    private ActionListener mListClickListener;
    /**
     * Items chosen in delete mode; getView checks it with contains, so ImageDetail equality
     * decides which cells show as chosen.
     */
    private List<ImageDetail> selectedDataList;

    public AddPhotoAdapter(Activity context, List<ImageDetail> list, ActionListener mListClickListener, List<ImageDetail> selectedDataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.mListClickListener = mListClickListener;
        this.selectedDataList = selectedDataList;
    }

    @Override
    public int getCount() {
        // Mode PHOTO_EDIT adds one cell for the add button. Three photos give 4 cells, with the add cell
        // at position 3.
        if (photo_type == CodeUtil.PHOTO_EDIT)
            return mList.size() + 1;
        return mList.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ImageDetail.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A view is reused only if it carries a ViewHolder tag; otherwise a new cell is inflated
        // and its image height is set once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.delete_view = (ImageView) convertView.findViewById(R.id.delete_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.delete_photo = (ImageView) convertView.findViewById(R.id.delete_photo);
            holder.upload = (TextView) convertView.findViewById(R.id.upload);
            mLp = holder.imageview.getLayoutParams();
            //高度跟宽度一样长
            mLp.height = (Util.getScreenWidth(mContext) - Util.dip2px(mContext, 65)) / 4;
            holder.imageview.setLayoutParams(mLp);
            convertView.setTag(holder);
        }
        //显示添加按钮图标
        if (position == mList.size() && photo_type == CodeUtil.PHOTO_EDIT) {
            holder.toggleButton.setVisibility(View.GONE);
            holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_selector);
            holder.imageview.setImageResource(R.drawable.addpic_selector);
            holder.delete_view.setVisibility(View.GONE);
            holder.upload.setVisibility(View.GONE);
            holder.delete_photo.setVisibility(View.GONE);
        } else {//具体图片
            // A thumbnail URL containing http is loaded from the network with the banner image as
            // placeholder; anything else is read as a local file at photoDir.
            if (!mList.get(position).getImgUrlMin().equals("") && mList.get(position).getImgUrlMin().contains("http")) {
                ImageLoader.loadUrl(mContext, mList.get(position).getImgUrlMin(), R.mipmap.banner, holder.imageview);
            } else {
                File image = new File(mList.get(position).getPhotoDir());
                ImageLoader.loadFile(mContext, image, holder.imageview);
            }
           holder.imageview.setOnClickListener(null); // 清除点击事件
            holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
            holder.toggleButton.setChecked(false);//清楚选中效果
            // Position tags let ToggleClickListener find its item.
            holder.toggleButton.setTag(position);// 设置tag值
            holder.delete_view.setTag(position);
            //显示删除功能隐藏上传按钮按钮
            if (photo_type == CodeUtil.PHOTO_DELETE) {
                // The toggle takes the image's layout params so it covers the same square.
                holder.toggleButton.setLayoutParams(mLp);
                holder.toggleButton.setVisibility(View.VISIBLE);
                holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.delete_view));
                // Checked state comes from selectedDataList rather than the reused view, so
                // selections stay right after scrolling.
                if (selectedDataList.contains(mList.get(position))) {
                    holder.toggleButton.setChecked(true);// 将图片状态变为选中图片
                    holder.delete_view.setVisibility(View.VISIBLE);
                } else {
                    holder.toggleButton.setChecked(false);//将图片状态变为未选中状态
                    holder.delete_view.setVisibility(View.GONE);
                }
            } else {//添加按钮 和正常显示功能
                holder.delete_view.setVisibility(View.GONE);
                holder.toggleButton.setChecked(false);//将图片状态变为未选中状态
                holder.toggleButton.setVisibility(View.GONE);
            }
            // Only codes 1, 3 and 4 show the delete button. A code outside 0 to 4 leaves both
            // views as the reused cell last had them.
            if (mList.get(position).getIsupload().equals("0")) {//未上传
                holder.upload.setText("等待中...");
                holder.upload.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.GONE);
            } else if (mList.get(position).getIsupload().equals("1")) {//已经上传
                holder.upload.setText("上传成功");
                holder.upload.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.VISIBLE);
                // Each bind of an uploaded photo writes "true" under setting key 17, the same
                // write DeleteTask makes after a server delete.
                SettingsStore.putSetting(mContext, 17, "true");
            } else if (mList.get(position).getIsupload().equals("2")) {//正在上穿
                holder.upload.setText("上传中...");
                holder.upload.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.GONE);
            } else if (mList.get(position).getIsupload().equals("3")) {//上传失败
                holder.upload.setText("上传失败");
                holder.upload.setVisibility(View.VISIBLE);
                holder.delete_photo.setVisibility(View.VISIBLE);
            } else if (mList.get(position).getIsupload().equals("4")) {//删除中...
                holder.upload.setVisibility(View.GONE);
                holder.delete_photo.setVisibility(View.VISIBLE);
            }
        }

        //删除事件
        holder.delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.size() > 0) {
                    // Photos already uploaded (1) or marked as deleting (4) need a confirm dialog
                    // and a server call; any other status is only removed from mList here.
                    if ("4".equals(mList.get(position).getIsupload()) || "1".equals(mList.get(position).getIsupload())) {//如果状态是删除中或者 网络正常删除
                        dialog = new CustomDialog(mContext, "确定删除吗？", "删除", "取消", false);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                        dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                            @Override
                            public void doCancel() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void doConfirm() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The server delete is keyed by photoId; the entry leaves mList
                                // only when the reply has code 0.
                                DeleteTask(mList.get(position).getPhotoId());
                            }
                        });
                    } else {//直接从列表移除
                        // Removes by the position bound to this cell and redraws, so later cells
                        // shift up by one.
                        mList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (position == mList.size()) {
                    // Only edit mode has a cell at mList.size(), so this branch is the add cell;
                    // ADD_PHOTO goes out with that position and two zeros.
                    mListClickListener.execute(CodeUtil.ADD_PHOTO, position,0,0);//添加事件
                } else {
                    switch (photo_type) {
                        case CodeUtil.PHOTO_EDIT:
                            ArrayList<String> pathlist = new ArrayList<>();
                            for (int i = 0; i < mList.size(); i++) {
                                String url = mList.get(i).getImgUrl();
                                if (url == null || url.equals("") || !url.contains("http")) {
                                    pathlist.add("file://"+mList.get(i).getPhotoDir());
                                } else {
                                    pathlist.add(url);
                                }
                            }
                            Intent intent = new Intent(mContext,PhotoPreview.class);
                            intent.putExtra("pos",position);
                            intent.putExtra("type",0);
                            intent.putStringArrayListExtra("pathList",pathlist);
                            mContext.startActivity(intent);
                            break;
                        case CodeUtil.PHOTO_DELETE:
                            // Taps on the image do nothing in delete mode; selection goes through
                            // the toggle instead.
                            break;
                        case CodeUtil.PHOTO_UPING:
                            Toast.makeText(mContext, "图片正在上传,请勿操作", Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        ImageView imageview,delete_view,delete_photo;
        public ToggleButton toggleButton;
        TextView upload;
    }

    /**
     * Toggle点击的时候触发事件
     */
    private class ToggleClickListener implements View.OnClickListener {
        ImageView chooseBt;

        public ToggleClickListener(ImageView chooseBt) {
            this.chooseBt = chooseBt;
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ToggleButton) {
                ToggleButton tb = (ToggleButton) v;
                // The tag set in getView; it is checked against mList.size() because the list may
                // have shrunk since binding.
                int index = (Integer) tb.getTag();//获得tag
                if (mList != null && mOnItemClickListener != null
                        && index < mList.size()) {
                    // Passes the toggle's new checked state and the delete_view captured when this
                    // listener was made.
                    mOnItemClickListener.onItemClick(tb, index, tb.isChecked(),chooseBt);
                }

            }
        }

    }

    /**
     * 自定义OnItemClickListener,将事件暴露给界面
     */
    public static interface OnItemClickListener {
        /**
         * position is the photo index and chooseBt is that cell's delete_view.
         */
        public void onItemClick(ToggleButton view, int position, boolean checked,ImageView chooseBt);
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setPhoto_type(int type) {
        this.photo_type = type;
    }

    public int getPhoto_type() {
        return this.photo_type;
    }

    private void DeleteTask(final String... ids) {

        HashMap<String, String> param = new HashMap<>();
        // Only the first id is sent, as the "ids" parameter, and it is also the one used to find
        // the entry to remove.
        param.put("ids", ids[0]);
        CommonGetDataDao.DeleteTask(HttpNet.POST, "http://api.example/userStyle/deleteUserStyle.do", param, new BaseCallBack() {
            @Override
            public void failed(final Object obj) {
                // The toast is posted with runOnUiThread so it shows on the main thread whatever
                // thread calls back.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastDialog.showToast(mContext, mContext.getString(R.string.http_exception_error));
                    }
                });
            }

            @Override
            public void success(Object obj) {
                String result = obj.toString();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A reply of "0" counts as failure. Any other reply must be JSON whose code 0
                // means deleted; a nonzero code changes nothing.
                if (!"0".equals(result)) {//成功
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        if (code == 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                // Looks the entry up by photoId instead of position, since the
                                // list may have changed while the dialog was open; only the first
                                // match is removed.
                                if (ids[0].equals(mList.get(i).getPhotoId())) {
                                    mList.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            SettingsStore.putSetting(mContext, 17, "true");
                        }
                    } catch (final JSONException e) {//解析json异常
                        // A reply that is not valid JSON ends with a parse-failure toast and
                        // leaves the list as it was.
                        e.printStackTrace();
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastDialog.showToast(mContext, mContext.getString(R.string.xml_parser_failed));
                            }
                        });
                    }
                } else {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastDialog.showToast(mContext, mContext.getString(R.string.app_get_fail));
                        }
                    });
                }
            }
        });
    }
}
