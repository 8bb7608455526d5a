/*
 * Builds the district choices for an area picker from three city levels held by the application:
 * list1 at the top, with list2 and list3 below, each child naming its parent by supId. The given
 * areaId wins over expectCityId. Depending on which level that id matches, it lists the children
 * or the siblings, and usually puts an "所有区" entry in front.
 */
package changsha.com.cn.common.util;

import android.text.TextUtils;

import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.TagItemEnity;

import java.util.ArrayList;

public class CityAreaListUtil {
    private String areaId = "";
    private String expectCityId = "";
    private ArrayList<CityEntity> list1 = new ArrayList<>();
    private ArrayList<CityEntity> list2 = new ArrayList<>();
    private ArrayList<CityEntity> list3 = new ArrayList<>();

    public CityAreaListUtil(String areaId, String expectCityId) {
        this.areaId = areaId;
        this.expectCityId = expectCityId;
    }


    /**
     * If the id matches nothing, or both ids are empty, the result is an empty list.
     */
    public ArrayList<TagItemEnity> getList() {
        ArrayList<TagItemEnity> list = new ArrayList<>();
        list1.clear();
        list2.clear();
        list3.clear();
        // The three level lists are copied again on every call, so the result follows the
        // application's current data.
        list1.addAll(WuerbaApplication.getInstance().getList1());
        list2.addAll(WuerbaApplication.getInstance().getList2());
        list3.addAll(WuerbaApplication.getInstance().getList3());
        String cityID="";
        if(!TextUtils.isEmpty(expectCityId)){
            cityID = expectCityId;
        }

        // areaId overrides expectCityId; for example areaId "" and expectCityId "X" gives "X".
        if(!TextUtils.isEmpty(areaId)){
            cityID = areaId;
        }

        for (int i = 0; i < list1.size(); i++) {
            // Four fixed ids take a shortcut: the "所有区" entry keeps the id itself, and the
            // children are the list3 entries whose parent is the first three characters plus "1";
            // for example "0500" lists the children of "0501". This check sits inside the loop, so
            // it only runs when list1 is not empty.
            if(cityID.equals("0500")||cityID.equals("0100")||cityID.equals("0200")||cityID.equals("0600")){
                String cityid = cityID.substring(0,3)+"1";
                TagItemEnity tagItemEnitys = new TagItemEnity();
                tagItemEnitys.id = cityID;
                tagItemEnitys.name="所有区";
                list.add(tagItemEnitys);
                for (int j = 0; j < list3.size(); j++) {
                    if (list3.get(j).getSupId().equals(cityid)) {
                        TagItemEnity tagItemEnity = new TagItemEnity();
                        tagItemEnity.id = list3.get(j).getCityId();
                        tagItemEnity.name = list3.get(j).getCityName();
                        list.add(tagItemEnity);
                    }
                }
                break;
            }
            // For a top-level match, every list2 entry whose parent is that id is listed, with no
            // "所有区" entry added.
            if (list1.get(i).getCityId().equals(cityID)) {
                for (int j = 0; j < list2.size(); j++) {
                    if (list2.get(j).getSupId().equals(cityID)) {
                        TagItemEnity tagItemEnity = new TagItemEnity();
                        tagItemEnity.id = list2.get(j).getCityId();
                        tagItemEnity.name = list2.get(j).getCityName();
                        list.add(tagItemEnity);
                    }
                }
                break;
            }
        }
        // For a second-level match, its list3 children are listed after an "所有区" entry that
        // carries the id itself.
        for (int k = 0; k < list2.size(); k++) {
            if (list2.get(k).getCityId().equals(cityID)) {
                TagItemEnity tagItemEnitys = new TagItemEnity();
                tagItemEnitys.id = cityID;
                tagItemEnitys.name="所有区";
                for (int j = 0; j < list3.size(); j++) {
                    if (list3.get(j).getSupId().equals(cityID)) {
                        TagItemEnity tagItemEnity = new TagItemEnity();
                        tagItemEnity.id = list3.get(j).getCityId();
                        tagItemEnity.name = list3.get(j).getCityName();
                        list.add(tagItemEnity);
                    }
                }
                // This checks the whole result, including anything the first loop added. It falls
                // back to all list2 entries that share this entry's parent, including the entry
                // itself.
                if(list.size()==0){//没有下级区时取同级城市
                    for (int n = 0; n < list2.size(); n++) {
                        if (list2.get(k).getSupId().equals(list2.get(n).getSupId())) {
                            TagItemEnity tagItemEnity = new TagItemEnity();
                            tagItemEnity.id = list2.get(n).getCityId();
                            tagItemEnity.name = list2.get(n).getCityName();
                            list.add(tagItemEnity);
                        }
                    }
                }else{
                    list.add(0,tagItemEnitys);
                }
                break;
            }
        }



        // The four shortcut ids are excluded here, so their result from the first loop is not
        // extended.
        for (int z = 0; z < list3.size(); z++) {
            if(cityID.equals("0500")||cityID.equals("0100")||cityID.equals("0200")||cityID.equals("0600")){
                break;
            }
            // For a third-level match, an "所有区" entry carrying the parent's id goes first,
            // followed by every list3 entry with the same parent, including the match itself.
            if (list3.get(z).getCityId().equals(cityID)) {
                TagItemEnity tagItemEnitys = new TagItemEnity();
                tagItemEnitys.id = list3.get(z).getSupId();
                tagItemEnitys.name="所有区";
                list.add(0,tagItemEnitys);
                for (int j = 0; j < list3.size(); j++) {
                    if (list3.get(z).getSupId().equals(list3.get(j).getSupId())) {
                        TagItemEnity tagItemEnity = new TagItemEnity();
                        tagItemEnity.id = list3.get(j).getCityId();
                        tagItemEnity.name = list3.get(j).getCityName();
                        list.add(tagItemEnity);
                    }
                }
                break;
            }
        }
        return list;
    }
}
