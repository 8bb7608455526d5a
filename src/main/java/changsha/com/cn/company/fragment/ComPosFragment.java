/*
 * Loads the signed-in user's positions of work type 3 once when the view is created. It parses the
 * JSON reply into PostEntity objects and appends them to the list behind a ListView adapter. The
 * number of positions is also stored in the shared CompanyConfig singleton. Network failures and
 * unexpected replies are ignored, so the list just stays empty.
 */
package changsha.com.cn.company.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.dao.CompanyTabOneDao;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComPosFragment extends Fragment {
    private ListView listView;
    private List<PostEntity> lists;
    private MyAdapter adapter;
    /**
     * Shared singleton; getPosList writes the position count into it.
     */
    private CompanyConfig config;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_companypos, container, false);
        config = CompanyConfig.getInstance();
        initView(view);
        // initView has to run first, because the request callback writes to lists and adapter.
        getPosList();
        return view;
    }

    private void getPosList() {
        Map<String, String> params = new HashMap<>();
        // setting 2 holds the user id
        String user_id = SettingsStore.getSetting(getActivity(), 2);
        params.put("userId", user_id);
        params.put("workType", "3");
        CompanyTabOneDao.PositionTask(HttpNet.POST, "http://api.example/position/getPositionsByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String response = result.toString();
                // A reply of exactly "0" is skipped without parsing.
                if (!"0".equals(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        // Only code 0 fills the list. Any other code is dropped without a message.
                        if (code == 0) {
                            List<PostEntity> list = new ArrayList<>();
                            String data = object.getString("data");
                            // When "data" is JSON null, org.json's getString returns the text
                            // "null", so this check skips the array parse.
                            if (!data.equals("null")) {
                                JSONArray array = object.getJSONArray("data");
                                if (array.length() > 0) {
                                    // The count is only written when the array is non-empty. An
                                    // empty array leaves whatever value CompanyConfig already
                                    // held.
                                    config.setPos_size(array.length());
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    String posId = obj.getString("posId");
                                    String postName = obj.getString("postName");
                                    PostEntity entity = new PostEntity();
                                    entity.setPosId(posId);
                                    entity.setPosName(postName);
                                    entity.setPostTypeId(obj.getString("postTypeId"));
                                    entity.setLatestSalary(obj.getString("latestSalary"));
                                    entity.setHighestSalary(obj.getString("highestSalary"));
                                    // The raw workYearRan value is converted by CommonUtils before
                                    // it is stored, and the adapter shows it in the tvPos field.
                                    entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYearRan")));
                                    entity.setDegreeName(obj.getString("degreeName"));
                                    entity.setCityName(obj.getString("cityName"));
                                    entity.setPosStatus(obj.getString("posStatus"));
                                    entity.setCityId(obj.getString("cityId"));
                                    list.add(entity);
                                }
                                // Items are appended, not replaced. initView creates a fresh
                                // lists, so each newly created view starts empty.
                                lists.addAll(list);
                                // ListView only reads getCount again after this notification, so
                                // without it the new rows would not appear.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // If any item lacks one of the read keys, the exception ends the whole
                        // loop. Items already parsed stay in the local list, which is never added,
                        // so none of them appear.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }


    private void initView(View view) {
        // lists must exist before the adapter is attached, because getCount reads it straight
        // away.
        lists = new ArrayList<>();
        listView = view.findViewById(R.id.listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Reads the fragment's lists field directly, so any change to lists must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row index as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComPosHolder myHolder = null;
            View view = null;
            // Holder pattern: a row is inflated and its TextViews are looked up only when there is
            // no recycled view. Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                myHolder = new ComPosHolder();
                view = View.inflate(getActivity(), R.layout.item_fragment_pos, null);
                myHolder.tvPosName = view.findViewById(R.id.item_posname);
                myHolder.tvSalary = view.findViewById(R.id.item_salary);
                myHolder.tvPos = view.findViewById(R.id.item_pos);
                myHolder.tvCity = view.findViewById(R.id.item_city);
                myHolder.tvDregree = view.findViewById(R.id.item_degree);
                view.setTag(myHolder);
            } else {
                view = convertView;
                myHolder = (ComPosHolder) convertView.getTag();
            }
            PostEntity entity = lists.get(position);
            // Each field falls back to an empty string, because a recycled row would otherwise
            // keep the previous item's text.
            if (!TextUtils.isEmpty(entity.getPosName())) {
                myHolder.tvPosName.setText(entity.getPosName());
            } else {
                myHolder.tvPosName.setText("");
            }
            if (!TextUtils.isEmpty(entity.getDegreeName())) {
                myHolder.tvDregree.setText(entity.getDegreeName());

            } else {
                myHolder.tvDregree.setText("");
            }
            if (!TextUtils.isEmpty(entity.getCityName())) {
                myHolder.tvCity.setText(entity.getCityName());
            } else {
                myHolder.tvCity.setText("");
            }
            if (!TextUtils.isEmpty(entity.getWorkYear())) {
                myHolder.tvPos.setText(entity.getWorkYear());
            } else {
                myHolder.tvPos.setText("");
            }
            // If either salary bound is "0", the fixed label 面议 is shown. For example, "5" and "8"
            // give "5k-8k", while "0" and "8" give 面议.
            if ("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())) {
                myHolder.tvSalary.setText("面议");
            } else {
                myHolder.tvSalary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
            }
            return view;
        }
    }

    /**
     * Holds a row's TextViews so getView can skip findViewById on recycled rows. tvPos displays
     * the work-year value.
     */
    class ComPosHolder {
        private TextView tvPosName;
        private TextView tvSalary;
        private TextView tvPos;
        private TextView tvCity;
        private TextView tvDregree;
    }
}
