/*
 * Models the full goods detail response: top-level price, stock, shop, sale-status and delivery
 * fields, plus nested beans for SKUs, pictures, buyer messages, business pause, presale, rich
 * content and activity pricing. Gson fills every field from JSON, with @SerializedName mapping
 * mostly snake_case keys onto camelCase fields. The nested beans declared here that it holds
 * implement Serializable; Java serialization of the whole object also needs the other types held
 * in its fields to be serializable. Status values such as soldStatus, isDelete and canBuy are raw
 * ints, left at 0 when missing.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;

import java.io.Serializable;
import java.util.List;

@Keep
public class GoodsDetailsEntity implements Serializable {

    /**
     * This uses a snake_case key, while isCollection below has no annotation and reads the key
     * isCollection.
     */
    @SerializedName("has_collected")
    public boolean hasCollected;
    /**
     * Null when the response carries no skus object.
     */
    public SkusBean skus;
    public int quota;
    @SerializedName("freight_insurance")
    public boolean freightInsurance;
    public PauseBean pause;
    public boolean presale;
    public int margin;
    @SerializedName("presale_info")
    public PresaleInfoBean presaleInfo;
    /**
     * Declared long, so values beyond the int range parse without overflow.
     */
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("member_show_price")
    public String memberShowPrice;
    @SerializedName("postage_desc")
    public String postageDesc;
    @SerializedName("quota_preference")
    public int quotaPreference;
    @SerializedName("quota_used")
    public int quotaUsed;
    public int postage;
    @SerializedName("actual_sold_num")
    public int actualSoldNum;
    public String origin;
    @SerializedName("shop_cert_type")
    public int shopCertType;
    @SerializedName("sell_point")
    public String sellPoint;
    /**
     * The price arrives as a string, while memberPrice and memberDiscountPrice below are longs;
     * they are not converted into each other here.
     */
    public String price;
    @SerializedName("group_ids")
    public List<Integer> groupIds;
    @SerializedName("spotlight_self_shop")
    public int spotlightSelfShop;
    public int id;
    @SerializedName("team_cert_type")
    public int teamCertType;
    @SerializedName("team_name")
    public String teamName;
    @SerializedName("team_physical")
    public int teamPhysical;
    @SerializedName("member_price")
    public long memberPrice;
    @SerializedName("member_discount_price")
    public long memberDiscountPrice;
    @SerializedName("can_buy")
    public int canBuy;
    @SerializedName("shop_alias")
    public String shopAlias;
    public String province;
    public String city;
    @SerializedName("pv_stats")
    public int pvStats;
    @SerializedName("shop_logo")
    public String shopLogo;
    @SerializedName("goods_type")
    public int goodsType;
    public List<PictureBean> picture;
    public List<MessageItem> messages;
    public String title;
    @SerializedName("start_sold_time")
    public long startSoldTime;
    @SerializedName("sold_status")
    public int soldStatus;
    @SerializedName("is_delete")
    public int isDelete;
    @SerializedName("wait_to_sold")
    public long waitToSold;
    @SerializedName("total_stock")
    public int totalStock;
    @SerializedName("need_customs_info")
    public boolean needCustomsInfo;
    @SerializedName("is_display")
    public int isDisplay;
    /**
     * The JSON key is camelCase and the field snake_case, the reverse of most fields here;
     * renaming the key side breaks the mapping.
     */
    @SerializedName("purchaseRight")
    public boolean purchase_right;
    @SerializedName("st_real_name_purchase")
    public boolean stRealNamePurchase;
    @SerializedName("is_hai_tao")
    public boolean isHaiTao;
    @SerializedName("is_lock")
    public int isLock;
    @SerializedName("is_secured_transactions")
    public int isSecuredTransactions; //安心购
    @SerializedName("shop_goods_count")
    public String shopGoodsCount;  //商品总数
    @SerializedName("is_virtual")
    public int isVirtual;
    @SerializedName("is_pre_act")
    public int isPreAct;
    @SerializedName("st_not_free_delivery")
    public boolean stNotFreeDelivery;
    /**
     * The field name differs from its key; Gson matches only the key in the annotation.
     */
    @SerializedName("item_mark_aggregate_model")
    public MarkAggregateBean markAggregateBean;

    /**
     * The field named activity reads the key old_lead_new_activity, while the key activity goes to
     * activityBean below; keep the two apart when editing.
     */
    @SerializedName("old_lead_new_activity")
    public OldNewBean activity;

    @SerializedName("activity")
    public ActivityBean activityBean;

    @SerializedName("has_spotlight_member")
    public int hasSpotlightMember;
    @SerializedName("delivery_template_id")
    public int deliveryTemplateId;
    public String alias;
    public boolean isCollection;

    @SerializedName("supplier_kdt_id")
    public long supplierKdtId;
    @SerializedName("rich_weapp")
    public RichWeappBean richWeapp;
    @SerializedName("rich_info")
    public List<ArticleParagraphEntity> richInfo;

    /**
     * Holds the goods' SKU data: a SkuListItemBean list, a SkuTreeBean tree, stock and sold
     * totals, and collection price fields.
     */
    @Keep
    public static class SkusBean implements Serializable {

        public String price;
        @SerializedName("none_sku")
        public boolean noneSku;
        public List<SkuListItemBean> list;
        @SerializedName("sold_num")
        public int soldNum;
        @SerializedName("stock_num")
        public int stockNum;


        @SerializedName("collection_id")
        public long collectionId;
        @SerializedName("collection_price")
        public String collectionPrice;


        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Declared after the accessors but still a normal field that Gson fills from the key tree.
         */
        public List<SkuTreeBean> tree;

        /**
         * Hands back the same list typed as List<?>, so without a cast callers can read its
         * elements only as Object.
         */
        public List<?> getTree() {
            return tree;
        }

    }

    @Keep
    public static class RichInfoBeanX {
        public String type;
        public String url;
        public String content;
    }

    /**
     * Width and height arrive as strings and must be parsed before any size math.
     */
    @Keep
    public static class PictureBean implements Serializable  {
        public String url;
        public String width;
        public String height;
        public long id;
    }

    @Keep
    public static class MessageItem implements Serializable {
        public int required;
        public String name;
        public String type;
        public String message;
        public String multiple;
        /**
         * The key datetime is all lowercase and lands in an int, not a timestamp type.
         */
        @SerializedName("datetime")
        public int dateTime;
    }

    /**
     * Shop business state; the status fields are ints, and the custom and auto-start times are raw
     * strings.
     */
    @Keep
    public static class PauseBean implements Serializable {
        @SerializedName("business_time_status")
        public int businessTimeStatus;

        @SerializedName("business_status")
        public int businessStatus;

        @SerializedName("business_status_origin")
        public int businessStatusOrigin;

        @SerializedName("auto_start_business")
        public int autoStartBusiness;

        @SerializedName("custom_time_start")
        public String customTimeStart;

        @SerializedName("custom_time_end")
        public String customTimeEnd;

        @SerializedName("auto_start_business_time")
        public String autoStartBusinessTime;

        public String text;


    }

    /**
     * Presale fields: etdDays and etdType are ints, while the etd start, etd end and presale end
     * are raw strings.
     */
    @Keep
    public static class PresaleInfoBean implements Serializable {
        @SerializedName("etd_days")
        public int etdDays;
        @SerializedName("etd_end")
        public String etdEnd;
        @SerializedName("etd_type")
        public int etdType;
        @SerializedName("etd_start")
        public String etdStart;
        @SerializedName("presale_end")
        public String presaleEnd;


    }

    /**
     * Rich content block with its own kdtId, goodsId and alias, and a list of typed url entries in
     * RichInfoBean.
     */
    @Keep
    public static class RichWeappBean implements Serializable {

        @SerializedName("pic_url")
        public String picUrl;
        public String description;
        @SerializedName("rich_info")
        public List<RichInfoBean> richInfo;
        public String title;
        @SerializedName("kdt_id")
        public long kdtId;
        public String alias;
        @SerializedName("goods_id")
        public long goodsId;

        @Keep
        public static class RichInfoBean implements Serializable {

            public String type;
            public String url;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }


    }

    @Keep
    public static class OrderPreferenceBean implements Serializable {

        @SerializedName("meet_reduce")
        public List<MeetReduceBean> meetReduce;

    }

    /**
     * Groups the goods-level preference, the order-level reductions and the extra activity flags
     * under the activity key.
     */
    @Keep
    public static class ActivityBean implements Serializable {

        @SerializedName("goods_preference")
        public GoodsPreferenceBean goodsPreference;

        @SerializedName("order_preference")
        public OrderPreferenceBean orderPreference;

        @SerializedName("activity_extra")
        public ActivityExtraBean activityExtra;

        /**
         * Also used as GoodsPreferenceBean.activityExtra, so field changes affect both parsings.
         */
        public static class ActivityExtraBean implements Serializable {

            @SerializedName("is_agency_receive")
            public boolean isAgencyReceive;
            @SerializedName("agency_receive_type")
            public int agencyReceiveType;
            @SerializedName("button_type")
            public int buttonType;
            @SerializedName("alert_type")
            public int alertType;
            /**
             * The key is camelCase groupAlias while the field is snake_case group_alias.
             */
            @SerializedName("groupAlias")
            public String group_alias;
            @SerializedName("join_num")
            public int joinNum;
            /**
             * Declared List<Object>, so Gson fills it with its default mapping: maps for objects,
             * Doubles for numbers, and plain strings and booleans.
             */
            @SerializedName("ongoing_group")
            public List<Object> ongoingGroup;
        }


    }
}
