/*
 * Parses the region list from the server and rebuilds it as a tree of AreaModel nodes.
 * convertModel groups every RegionItem by parent_id in a map. getSubAreaList then walks that map
 * recursively from a root whose id is 0, so items with parent_id 0 become the top level.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.areapicker.AreaModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * response data class for get areas
 */
@Keep
public class AreasResponse extends BaseResponse {

    @SerializedName("response")
    public RegionData response;


    public class RegionData {

        @SerializedName("regions")
        public ArrayList<RegionItem> regions;

    }

    /**
     * region item in server
     */
    public static class RegionItem {

        @SerializedName("parent_id")
        public int parentId;

        @SerializedName("name")
        public String name;

        @SerializedName("id")
        public long regionId;

    }


    /**
     * convert server list to mars model
     *
     * @param regionItems server regionItems
     * @return mars region model
     */
    public static AreaModel convertModel(ArrayList<AreasResponse.RegionItem> regionItems) {
        // Groups items by parent id. For items {id 1, parent 0, A} and {id 2, parent 1, B}, the
        // map becomes {0:[A], 1:[B]}.
        HashMap<Long, ArrayList<AreasResponse.RegionItem>> tempMap = new HashMap<>();
        //temp map
        for (AreasResponse.RegionItem item : regionItems) {
            long parentId = item.parentId;
            ArrayList<AreasResponse.RegionItem> values = tempMap.get(parentId);
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(item);
            tempMap.put(parentId, values);
        }
        AreaModel areaModel = new AreaModel();
        areaModel.id = 0L;
        // Items whose parent chain never reaches 0 are left out of the tree.
        areaModel.subAreas = getSubAreaList(areaModel, tempMap);
        return areaModel;
    }

    private static List<AreaModel> getSubAreaList(AreaModel model, HashMap<Long, ArrayList<AreasResponse.RegionItem>> tempMap) {
        ArrayList<AreasResponse.RegionItem> items = tempMap.get(model.id);
        // A node with no children gets null, not an empty list. In the example, B.subAreas is null
        // while the root holds [A] and A holds [B].
        if (items == null) return null;
        model.subAreas = new ArrayList<>();
        for (AreasResponse.RegionItem item : items) {
            AreaModel subModel = new AreaModel();
            subModel.name = item.name;
            subModel.id = item.regionId;
            subModel.subAreas = getSubAreaList(subModel, tempMap);
            model.subAreas.add(subModel);
        }
        return model.subAreas;
    }

}
