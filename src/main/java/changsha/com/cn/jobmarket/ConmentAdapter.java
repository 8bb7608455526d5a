package changsha.com.cn.jobmarket;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

/**
 * Binds JobConmentEntity items to comment rows with avatar, name, text, time, a reply label and a
 * praise count. Tapping the praise count calls praise, which posts an add or a cancel request
 * depending on the entity's current flag. On a reply with code 0 the row's icon changes and
 * message 100 goes to the caller's handler. The isPress field gates taps across all rows while a
 * request is pending. The entity itself is not modified in this class.
 */
public class ConmentAdapter extends BaseAdapter {
    private Context context;
    /**
     * 0 shows the reply label; any other value hides it with INVISIBLE, so the row keeps its
     * space.
     */
    private int type;
    private List<JobConmentEntity> list;
    /**
     * Receives message 100 after a successful add or cancel; this is the only notice of success
     * that leaves this adapter.
     */
    private Handler handler;

    public ConmentAdapter(Context context, int type, List<JobConmentEntity> list, Handler handler, boolean isPress) {

        this.context = context;
        this.type = type;
        // Keeps the caller's list reference, so getCount and getView read whatever that list holds
        // at bind time.
        this.list = list;
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views once, when the row is inflated, and is stored as the view tag for
     * reuse.
     */
    class ConmentHolder {
        TextView tvReply;
        TextView tvReplyTime;
        TextView tvConment;
        TextView userName;
        TextView tvPraise, addOne;
        CircleImageView userPhoto;
    }

    /**
     * One flag shared by all rows: it blocks a new praise request while one is in flight. It is
     * set back to true once the request succeeds or fails.
     */
    private boolean isPress = true;

    /**
     * 点赞请求
     */
    private void praise(final JobConmentEntity entity, final TextView tv_add_one, final TextView tvPraise) {
        // Cleared before the request, so taps on any row are ignored until a reply arrives.
        isPress = false;
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.add_one);
        int bePraiseId = entity.getCommentId();
        // Read before the request and final, so it chooses both the endpoint and the later icon
        // branch from the state at tap time.
        final boolean isPraise = entity.isPraise();
        String url;
        HashMap map = new HashMap<>();
        // Sends the value of SettingsStore setting 2 as myUserId, with the comment id as the
        // praised item.
        map.put("myUserId", SettingsStore.getSetting(context, 2));
        map.put("bePraiseId", "" + bePraiseId);
        map.put("bePraiseType", "2");
        // Not praised yet goes to the add endpoint; already praised goes to cancel.
        if (!isPraise) {//没有点赞状态，去点赞
            url = "http://api.example/praise/add";            //添加点赞
        } else {
            url = "http://api.example/praise/cancel";        //取消点赞
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                isPress = true;
                // A body of "0" is skipped without parsing. Only JSON with code 0 changes the row;
                // another code or a JSONException leaves only isPress restored.
                if (!"0".equals(response.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            ToastDialog.showToast(context, jsonObject.getString("msg"));
                            if (!isPraise) {
                                // The +1 label is shown, animated, and hidden again 1000 ms later
                                // by a delayed runnable.
                                tv_add_one.setVisibility(View.VISIBLE);
                                tv_add_one.startAnimation(animation);
                                Handler base_click_handler = new Handler();
                                base_click_handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_add_one.setVisibility(View.GONE);
                                    }
                                }, 1000);
                                // Adding switches the icon to praised, and cancelling switches
                                // back to the default icon.
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_praised);
                            } else {
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_jobmarket_praise);
                            }
                            isPress = true;
                            handler.obtainMessage(100).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object response) {
                // A failed request only re-enables taps, and the row is not changed.
                isPress = true;
            }
        });
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ConmentHolder holder;
        // Rows are recycled. The fields below are cleared or reset when the new value is empty.
        if (view == null) {
            holder = new ConmentHolder();
            view = LayoutInflater.from(context).inflate(R.layout.iten_conment, null);
            holder.tvReply = (TextView) view.findViewById(R.id.item_reply);
            holder.tvReplyTime = (TextView) view.findViewById(R.id.tv_reply_time);
            holder.tvConment = (TextView) view.findViewById(R.id.tv_conment);
            holder.userName = (TextView) view.findViewById(R.id.tv_username);
            holder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
            holder.addOne = (TextView) view.findViewById(R.id.add_one);
            holder.userPhoto = (CircleImageView) view.findViewById(R.id.img_user_photo);
            view.setTag(holder);
        } else {
            holder = (ConmentHolder) view.getTag();
        }

        final JobConmentEntity entity = list.get(i);
        int replyCount = entity.getCommentReplyNumber();
        entity.getCommentPraiseNumber();
        String conmentText = entity.getConment();
        String userName = entity.getUserName();
        String userPhoto = entity.getPhotoPath();
        String timeFormat = entity.getTime();
        // A final copy of the holder, so the click listener can reach this row's views.
        final ConmentHolder finalHolder = holder;
        if (type == 0) {
            holder.tvReply.setVisibility(View.VISIBLE);
            // For example, a count of 3 gives the label "3条回复", while 0 gives just "回复".
            if (replyCount > 0) {
                holder.tvReply.setText(replyCount + "条回复");
            } else {
                holder.tvReply.setText("回复");
            }
        } else {
            holder.tvReply.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind, so after recycling it captures the entity at
        // the current position.
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPress) {
                    praise(entity, finalHolder.addOne, finalHolder.tvPraise);
                    // Runs right after the request starts, before any reply, so rows are rebound
                    // from the unchanged entity values.
                    notifyDataSetChanged();
                }
            }
        });
        if (!TextUtils.isEmpty(userName)) {
            holder.userName.setText(userName);
        } else {
            holder.userName.setText("");
        }

        if (!TextUtils.isEmpty(userPhoto)) {
            // The stored photo value is a path that gets the image host prefix. An empty value
            // shows the default image.
            userPhoto = "https://img.example/" + userPhoto;
            ImageLoader.display(context, userPhoto,
                    R.mipmap.user_default, holder.userPhoto);
        } else {
            holder.userPhoto.setImageResource(R.mipmap.user_default);
        }
        if (!TextUtils.isEmpty(conmentText)) {
            holder.tvConment.setText(conmentText);
        } else {
            holder.tvConment.setText("");
        }
        if (!TextUtils.isEmpty(timeFormat)) {
            holder.tvReplyTime.setText(timeFormat);
        } else {
            holder.tvReplyTime.setText("");
        }
        // Count and icon come from the entity, so after a rebind they show the stored values, not
        // the result of a request that is still pending.
        holder.tvPraise.setText(entity.getCommentPraiseNumber() + "");
        if (entity.isPraise()) {
            Util.setDrowableLeft(context, holder.tvPraise, R.mipmap.img_praised);
        } else {
            Util.setDrowableLeft(context, holder.tvPraise, R.mipmap.img_jobmarket_praise);
        }
        return view;
    }
}
