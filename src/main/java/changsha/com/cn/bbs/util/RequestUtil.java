/*
 * Sends collect and like toggles for community posts and applies the server's answer to the shared
 * list. Both toCollect and tolike work the same way. Each picks a cancel or add endpoint from the
 * bean's current flag and posts the post id, the setting-key-2 value as userId, and a
 * publishSource of 1 or 2. Only on a zero code does it flip the flag, move the count by one and
 * ask the adapter to redraw that row. The type given at construction decides whether the changed
 * bean is also broadcast on EventBus; startAniam is a separate pop animation for a tapped view.
 */
package changsha.com.cn.bbs.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import changsha.com.cn.bbs.adapter.BBSAdapter;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class RequestUtil {

    private BBSAdapter adapter;
    private Context context;
    /**
     * Selects follow-up behaviour. 0 (the two-argument constructor's default) only redraws the
     * row; 1 also broadcasts both toggles; 2 broadcasts collects and resets the bean type to 0
     * first.
     */
    private int type;


    public RequestUtil(Context context, BBSAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Both animators are started back to back, so they run together. The view shrinks to 70%,
     * overshoots to 130% and settles at full size over 400 ms.
     */
    public void startAniam(View view) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view,
                "scaleY", new float[]{0.7f, 1.3f, 1.0f});
        animatorY.setDuration(400);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,
                "scaleX", new float[]{0.7f, 1.3f, 1.0f});
        animatorX.setDuration(400);

        animatorY.start();
        animatorX.start();
    }


    public void toCollect(final CommunityBean bean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("communityId", bean.getId());
        params.put("userId", SettingsStore.getSetting(context, 2));
        // Setting key 5 equal to "1" sends publishSource 1; any other value sends 2.
        if (SettingsStore.getSetting(context, 5).equals("1")) {
            params.put("publishSource", "1");
        } else {
            params.put("publishSource", "2");
        }
        // A flag of 2 means already collected, so the request cancels; any other value adds.
        // Example: flag 2 with count 5 calls cancelCollect and, on success, becomes flag 1 with
        // count 4.
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsCollect() == 2 ? "http://api.example/communityCollect/cancelCollect" : "http://api.example/communityCollect/clickCollect", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                if (bean.getIsCollect() == 2) {
                                    bean.setIsCollect(1);
                                    int count = bean.getCollectCount() - 1;
                                    bean.setCollectCount(count);

                                } else {
                                    bean.setIsCollect(2);
                                    int count = bean.getCollectCount() + 1;
                                    bean.setCollectCount(count);
                                }
                                // With type 2 the bean's type is reset to 0 before it is posted,
                                // so subscribers receive it in that state.
                                if (type == 2) {
                                    bean.setType(0);
                                }
                                adapter.notifyItemChanged(position);
                                if (type == 1 || type == 2) {
                                    EventBus.getDefault().post(bean);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves the bean, its counts and the row unchanged.
                    @Override
                    public void failed(Object obj) {

                    }
                });
    }

    public void tolike(final CommunityBean bean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("communityId", bean.getId());
        params.put("userId", SettingsStore.getSetting(context, 2));
        if (SettingsStore.getSetting(context, 5).equals("1")) {
            params.put("publishSource", "1");
        } else {
            params.put("publishSource", "2");
        }
        // Same flag rule as collecting: 2 means already praised, so cancelPraise is called; any
        // other value calls spotPraise.
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.example/communityPraise/cancelPraise" : "http://api.example/communityPraise/spotPraise", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                if (bean.getIsPraise() == 2) {
                                    bean.setIsPraise(1);
                                    int count = bean.getPraiseCount() - 1;
                                    bean.setPraiseCount(count);

                                } else {
                                    bean.setIsPraise(2);
                                    int count = bean.getPraiseCount() + 1;
                                    bean.setPraiseCount(count);
                                }
                                adapter.notifyItemChanged(position);
                                // Unlike toCollect, a like is broadcast only for type 1; type 2
                                // redraws the row and stops.
                                if (type == 1) {
                                    EventBus.getDefault().post(bean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object obj) {

                    }
                });

    }

    /**
     * Stores type alongside the adapter and context; the two-argument constructor leaves type at
     * 0, which turns off every EventBus post and the type reset.
     */
    public RequestUtil(Context context, BBSAdapter adapter, int type) {
        this.adapter = adapter;
        this.context = context;
        this.type = type;
    }


}
