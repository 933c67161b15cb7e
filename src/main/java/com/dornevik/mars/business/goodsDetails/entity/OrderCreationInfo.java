/*
 * Models the data for creating an order as a tree of plain beans. A root holds source, ump, buyer,
 * delivery and config parts plus lists of items and sellers, and further beans sit under source
 * and delivery. Every method only reads or assigns one field, so there is no validation,
 * defaulting or link between parts, and callers may fill and read the tree in any order. The
 * @SerializedName import marks the tree for Gson, which maps each field to a JSON key of the same
 * name unless annotated. @Keep on most classes stops code shrinking from renaming those names.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the tree. Every part is an object or list reference that stays null until its setter
 * runs. A read such as getDelivery().getAddress() throws NullPointerException when delivery was
 * never set, so check each level before descending.
 */
@Keep
public class OrderCreationInfo {

    /**
     * Each part field is independent. Setting buyer does not touch the buyer copies held in source
     * recommendations, and nothing checks that the parts agree.
     */
    private SourceBean source;
    private UmpBean ump;
    private BuyerBean buyer;
    private DeliveryBean delivery;
    private ConfigBean config;
    /**
     * The setter stores the caller's list itself and the getter returns that same reference.
     * Adding to the returned list changes this order, and changes the caller makes after setItems
     * show up here too. It is null, not empty, until set.
     */
    private List<ItemsBean> items;
    /**
     * Sellers are kept apart from items. Each item carries its own kdtId and storeId, and nothing
     * requires them to match an entry in this list.
     */
    private List<SellersBean> sellers;

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public UmpBean getUmp() {
        return ump;
    }

    public void setUmp(UmpBean ump) {
        this.ump = ump;
    }

    public BuyerBean getBuyer() {
        return buyer;
    }

    public void setBuyer(BuyerBean buyer) {
        this.buyer = buyer;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryBean delivery) {
        this.delivery = delivery;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public List<SellersBean> getSellers() {
        return sellers;
    }

    public void setSellers(List<SellersBean> sellers) {
        this.sellers = sellers;
    }

    /**
     * Where the order comes from: identifying strings plus one entry per item in itemSources.
     */
    @Keep
    public static class SourceBean {
        /**
         * A primitive long, so an unset or absent value reads as 0 and cannot be told apart from
         * an explicit 0. Under Gson it is always written, even at 0, while null String fields such
         * as bookKey are left out by default.
         */
        private long orderType;
        private String bookKey;
        private String orderFrom; //订单来源
        private String platform;
        private String orderMark;
        /**
         * Null until set. Its per-item entries carry goodsId and skuId, and these are not checked
         * against the root's items list.
         */
        private List<ItemSourcesBean> itemSources;

        public long getOrderType() {
            return orderType;
        }

        public void setOrderType(long orderType) {
            this.orderType = orderType;
        }

        public String getBookKey() {
            return bookKey;
        }

        public void setBookKey(String bookKey) {
            this.bookKey = bookKey;
        }

        public String getOrderFrom() {
            return orderFrom;
        }

        public void setOrderFrom(String orderFrom) {
            this.orderFrom = orderFrom;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getOrderMark() {
            return orderMark;
        }

        public void setOrderMark(String orderMark) {
            this.orderMark = orderMark;
        }

        public List<ItemSourcesBean> getItemSources() {
            return itemSources;
        }

        public void setItemSources(List<ItemSourcesBean> itemSources) {
            this.itemSources = itemSources;
        }

        /**
         * Source details for one item. Long fields default to 0 and String and object fields to
         * null. An entry built with some setters skipped still holds a full set of values, with
         * zeros where numbers were missed.
         */
        @Keep
        public static class ItemSourcesBean {
            private long skuId;
            private long activityId;
            private long goodsId;
            private long activityType;
            private String gdtId;
            private String kdtSessionId;
            private ExtendSourceBean extendSource;
            private String bizTracePolongExt;
            /**
             * cartCreateTime and cartUpdateTime are separate raw longs. Nothing here compares them
             * or requires the update to follow the creation.
             */
            private long cartCreateTime;

            /**
             * pageSource is declared among the methods, like cartUpdateTime and recommend below.
             * That placement changes nothing, because each field is private and mapped by its own
             * name.
             */
            private String pageSource;

            public String getPageSource() {
                return pageSource;
            }

            public void setPageSource(String pageSource) {
                this.pageSource = pageSource;
            }

            private long cartUpdateTime;
            private RecommendBean recommend;

            public long getActivityType() {
                return activityType;
            }

            public void setActivityType(long activityType) {
                this.activityType = activityType;
            }

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public ExtendSourceBean getExtendSource() {
                return extendSource;
            }

            public void setExtendSource(ExtendSourceBean extendSource) {
                this.extendSource = extendSource;
            }

            public String getKdtSessionId() {
                return kdtSessionId;
            }

            public void setKdtSessionId(String kdtSessionId) {
                this.kdtSessionId = kdtSessionId;
            }

            public String getBizTracePolongExt() {
                return bizTracePolongExt;
            }

            public void setBizTracePolongExt(String bizTracePolongExt) {
                this.bizTracePolongExt = bizTracePolongExt;
            }

            public long getCartCreateTime() {
                return cartCreateTime;
            }

            public void setCartCreateTime(long cartCreateTime) {
                this.cartCreateTime = cartCreateTime;
            }

            public long getActivityId() {
                return activityId;
            }

            public void setActivityId(long activityId) {
                this.activityId = activityId;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public String getGdtId() {
                return gdtId;
            }

            public void setGdtId(String gdtId) {
                this.gdtId = gdtId;
            }

            public RecommendBean getRecommend() {
                return recommend;
            }

            public void setRecommend(RecommendBean recommend) {
                this.recommend = recommend;
            }

            public long getCartUpdateTime() {
                return cartUpdateTime;
            }

            public void setCartUpdateTime(long cartUpdateTime) {
                this.cartUpdateTime = cartUpdateTime;
            }

            @Keep
            public static class ExtendSourceBean {
                /**
                 * The annotation makes the literal quoted string the JSON key. Renaming
                 * extendValue or its accessors in Java keeps the wire format, while any edit to
                 * the quoted text changes the key and stops existing data from filling this field.
                 */
                @SerializedName("js<k")
                private String extendValue;

                public String getExtendValue() {
                    return extendValue;
                }

                public void setExtendValue(String extendValue) {
                    this.extendValue = extendValue;
                }
            }

            /**
             * Its buyerId, fansId, fansType and buyerPhone share names with BuyerBean fields but
             * are separate copies. Setting one never updates the other.
             */
            @Keep
            public static class RecommendBean {
                private long buyerId;
                private long fansId;
                private long fansType;

                private String buyerPhone;

                public String getBuyerPhone() {
                    return buyerPhone;
                }

                public void setBuyerPhone(String buyerPhone) {
                    this.buyerPhone = buyerPhone;
                }

                public long getBuyerId() {
                    return buyerId;
                }

                public void setBuyerId(long buyerId) {
                    this.buyerId = buyerId;
                }

                public long getFansType() {
                    return fansType;
                }

                public void setFansType(long fansType) {
                    this.fansType = fansType;
                }

                public long getFansId() {
                    return fansId;
                }

                public void setFansId(long fansId) {
                    this.fansId = fansId;
                }
            }
        }
    }

    /**
     * Promotion part: an optional coupon and a list of activities, both null until set.
     */
    @Keep
    public static class UmpBean {

        /**
         * Coupon has no fields, so this reference can only mark presence. Gson writes a non-null
         * instance as an empty JSON object and ignores any properties arriving in a coupon object
         * on reading.
         */
        private Coupon coupon;
        private List<ActivitiesBean> activities;

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public List<ActivitiesBean> getActivities() {
            return activities;
        }

        public void setActivities(List<ActivitiesBean> activities) {
            this.activities = activities;
        }

        /**
         * One activity entry. Its goodsId, skuId, activityId and activityType repeat fields of
         * ItemsBean, so pairing an activity with an item depends on callers putting equal values
         * in both.
         */
        @Keep
        public static class ActivitiesBean {

            private long kdtId;//网店的id
            private String activityAlias;
            private long activityType;
            /**
             * Gson maps this by the field name usePolongs, not by the isUsePolongs getter, so the
             * JSON key has no "is" prefix. It is separate from ConfigBean.usePolongs, and neither
             * setter changes the other.
             */
            private boolean usePolongs;
            private long activityId;
            private long externalPolongId;
            private String activityExt;
            private long goodsId;
            /**
             * polongsPrice, like externalPolongId above, is a raw long. No separate flag is kept,
             * so 0 means both unset and a real zero.
             */
            private long polongsPrice;
            private long skuId;

            public long getKdtId() {
                return kdtId;
            }

            public void setKdtId(long kdtId) {
                this.kdtId = kdtId;
            }

            public long getActivityId() {
                return activityId;
            }

            public void setActivityId(long activityId) {
                this.activityId = activityId;
            }

            public long getExternalPolongId() {
                return externalPolongId;
            }

            public void setExternalPolongId(long externalPolongId) {
                this.externalPolongId = externalPolongId;
            }

            public String getActivityExt() {
                return activityExt;
            }

            public void setActivityExt(String activityExt) {
                this.activityExt = activityExt;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public long getPolongsPrice() {
                return polongsPrice;
            }

            public void setPolongsPrice(long polongsPrice) {
                this.polongsPrice = polongsPrice;
            }

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public long getActivityType() {
                return activityType;
            }

            public void setActivityType(long activityType) {
                this.activityType = activityType;
            }

            public String getActivityAlias() {
                return activityAlias;
            }

            public void setActivityAlias(String activityAlias) {
                this.activityAlias = activityAlias;
            }

            public boolean isUsePolongs() {
                return usePolongs;
            }

            public void setUsePolongs(boolean usePolongs) {
                this.usePolongs = usePolongs;
            }
        }

        /**
         * Empty body with no fields, getters or setters, so the class carries no data of its own.
         */
        public static class Coupon {
        }
    }

    /**
     * Buyer identity. Numeric ids are longs that read 0 when unset, and text fields stay null.
     */
    @Keep
    public static class BuyerBean {

        private long fansId;
        private long fansType;
        private long buyerId;
        private String outerUserId;
        private String buyerPhone;
        private String fansNickname;
        private String nobody;
        /**
         * youzanFansId is kept apart from fansId. Both are stored as given, and neither setter
         * fills the other.
         */
        private long youzanFansId;

        public long getYouzanFansId() {
            return youzanFansId;
        }

        public void setYouzanFansId(long youzanFansId) {
            this.youzanFansId = youzanFansId;
        }

        public String getNobody() {
            return nobody;
        }

        public void setNobody(String nobody) {
            this.nobody = nobody;
        }

        public long getFansId() {
            return fansId;
        }

        public void setFansId(long fansId) {
            this.fansId = fansId;
        }

        public long getFansType() {
            return fansType;
        }

        public void setFansType(long fansType) {
            this.fansType = fansType;
        }

        public long getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(long buyerId) {
            this.buyerId = buyerId;
        }

        public String getOuterUserId() {
            return outerUserId;
        }

        public void setOuterUserId(String outerUserId) {
            this.outerUserId = outerUserId;
        }

        public String getBuyerPhone() {
            return buyerPhone;
        }

        public void setBuyerPhone(String buyerPhone) {
            this.buyerPhone = buyerPhone;
        }

        public String getFansNickname() {
            return fansNickname;
        }

        public void setFansNickname(String fansNickname) {
            this.fansNickname = fansNickname;
        }
    }

    /**
     * Delivery part. It can hold an address, a self-fetch point, contacts and a hotel booking at
     * once. Nothing here picks one of them based on expressType or expressTypeChoice, so readers
     * must decide which to use.
     */
    @Keep
    public static class DeliveryBean {
        private long originPostage;//邮费
        /**
         * expressTypeChoice is a long and expressType a String. They are stored separately and no
         * code keeps them in step.
         */
        private long expressTypeChoice;
        /**
         * Gson uses the field name hasFreightInsurance as the key. The getter's isHas prefix only
         * follows the bean naming rule for booleans.
         */
        private boolean hasFreightInsurance;
        private SelfFetchBean selfFetch;//自提
        private AddressBean address;
        private ContactsBean contacts;
        /**
         * Null unless set. Holding it alongside an address or self-fetch point is allowed, since
         * no setter clears the others.
         */
        private HotelBookingBean hotelBooking;
        private String expressType; //物流方式

        public HotelBookingBean getHotelBooking() {
            return hotelBooking;
        }

        public void setHotelBooking(HotelBookingBean hotelBooking) {
            this.hotelBooking = hotelBooking;
        }

        public ContactsBean getContacts() {
            return contacts;
        }

        public void setContacts(ContactsBean contacts) {
            this.contacts = contacts;
        }

        public long getExpressTypeChoice() {
            return expressTypeChoice;
        }

        public void setExpressTypeChoice(long expressTypeChoice) {
            this.expressTypeChoice = expressTypeChoice;
        }

        public SelfFetchBean getSelfFetch() {
            return selfFetch;
        }

        public void setSelfFetch(SelfFetchBean selfFetch) {
            this.selfFetch = selfFetch;
        }

        public long getOriginPostage() {
            return originPostage;
        }

        public void setOriginPostage(long originPostage) {
            this.originPostage = originPostage;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public boolean isHasFreightInsurance() {
            return hasFreightInsurance;
        }

        public void setHasFreightInsurance(boolean hasFreightInsurance) {
            this.hasFreightInsurance = hasFreightInsurance;
        }

        public String getExpressType() {
            return expressType;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        /**
         * Every field is stored as given, with no trimming, format checks or required fields.
         */
        @Keep
        public static class AddressBean {
            private long addressId;
            /**
             * lat and lon are Strings, so any text is accepted and no numeric range check happens.
             * A JSON number under these keys is read by Gson into its string form, for example
             * 30.5 becomes "30.5".
             */
            private String lat;
            private String recipients;//收件人姓名
            private String province;//省份
            private String addressDetail;//详细地址
            private String areaCode;
            private String county;//区县
            private String tel;//收件人电话
            private String country;//国名
            /**
             * A long rather than a boolean, so any number can be stored. Nothing limits it to 0
             * and 1.
             */
            private long receiveState;//是不是可以接收
            private String city;//城市
            private String lon;
            private String idCardNumber;
            private String deliverOption;//配送方式
            private String postalCode;//邮编
            /**
             * groupHeader and groupHeaderReceive are two independent booleans, both false until
             * set. Setting one never changes the other.
             */
            private boolean groupHeader;//是否是团长地址
            private boolean groupHeaderReceive;
            /**
             * The start and end times are free-form strings. Nothing parses them or checks that
             * the start comes first, and deliveryTimeSpan is stored on its own rather than derived
             * from the two.
             */
            private String deliveryEndTime;//结束时间
            private String deliveryStartTime;//起始时间
            private String deliveryTimeSpan;
            private String community;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public long getAddressId() {
                return addressId;
            }

            public void setAddressId(long addressId) {
                this.addressId = addressId;
            }

            public String getCommunity() {
                return community;
            }

            public void setCommunity(String community) {
                this.community = community;
            }

            public String getDeliverOption() {
                return deliverOption;
            }

            public void setDeliverOption(String deliverOption) {
                this.deliverOption = deliverOption;
            }

            public String getDeliveryStartTime() {
                return deliveryStartTime;
            }

            public void setDeliveryStartTime(String deliveryStartTime) {
                this.deliveryStartTime = deliveryStartTime;
            }

            public boolean isGroupHeader() {
                return groupHeader;
            }

            public void setGroupHeader(boolean groupHeader) {
                this.groupHeader = groupHeader;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getDeliveryTimeSpan() {
                return deliveryTimeSpan;
            }

            public void setDeliveryTimeSpan(String deliveryTimeSpan) {
                this.deliveryTimeSpan = deliveryTimeSpan;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }

            public boolean isGroupHeaderReceive() {
                return groupHeaderReceive;
            }

            public void setGroupHeaderReceive(boolean groupHeaderReceive) {
                this.groupHeaderReceive = groupHeaderReceive;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }


            public String getRecipients() {
                return recipients;
            }

            public void setRecipients(String recipients) {
                this.recipients = recipients;
            }

            public String getIdCardNumber() {
                return idCardNumber;
            }

            public void setIdCardNumber(String idCardNumber) {
                this.idCardNumber = idCardNumber;
            }

            public long getReceiveState() {
                return receiveState;
            }

            public void setReceiveState(long receiveState) {
                this.receiveState = receiveState;
            }

            public String getDeliveryEndTime() {
                return deliveryEndTime;
            }

            public void setDeliveryEndTime(String deliveryEndTime) {
                this.deliveryEndTime = deliveryEndTime;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getAddressDetail() {
                return addressDetail;
            }

            public void setAddressDetail(String addressDetail) {
                this.addressDetail = addressDetail;
            }
        }

        /**
         * Location and contact fields that are independent of AddressBean. The two beans are not
         * linked and may disagree.
         */
        @Keep
        public static class SelfFetchBean {
            private long id;
            private String lat;
            /**
             * The longitude key here is lng, while AddressBean uses lon. JSON carrying lon leaves
             * this field null, and JSON carrying lng leaves AddressBean.lon null.
             */
            private String lng;
            private String name;
            private String appolongmentTel;//预约电话
            private String city;
            private String appolongmentTime;//到店时间
            private String tel;//联系电话
            private String idCardNumber;
            private String province;
            private String appolongmentPerson;//到店人姓名
            private boolean optionalSelfFetchTime;//是否开启自提时间自定义功能
            private boolean superStore;//门店是否来自超级门店
            private String deliverOption;//配送方式
            private String postalCode;//邮编
            private String areaCode;
            private String county;
            /**
             * An opaque string. Nothing checks appolongmentTime against it or against
             * optionalSelfFetchTime.
             */
            private String businessHoursAdvanced;//营业时间
            private long kdtId;//店铺的id
            private String dfcode;
            private String addressDetail;

            public String getDfcode() {
                return dfcode;
            }

            public void setDfcode(String dfcode) {
                this.dfcode = dfcode;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getAppolongmentTime() {
                return appolongmentTime;
            }

            public void setAppolongmentTime(String appolongmentTime) {
                this.appolongmentTime = appolongmentTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getIdCardNumber() {
                return idCardNumber;
            }

            public void setIdCardNumber(String idCardNumber) {
                this.idCardNumber = idCardNumber;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getDeliverOption() {
                return deliverOption;
            }

            public void setDeliverOption(String deliverOption) {
                this.deliverOption = deliverOption;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getAppolongmentPerson() {
                return appolongmentPerson;
            }

            public void setAppolongmentPerson(String appolongmentPerson) {
                this.appolongmentPerson = appolongmentPerson;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }

            public boolean isOptionalSelfFetchTime() {
                return optionalSelfFetchTime;
            }

            public void setOptionalSelfFetchTime(boolean optionalSelfFetchTime) {
                this.optionalSelfFetchTime = optionalSelfFetchTime;
            }

            public String getAppolongmentTel() {
                return appolongmentTel;
            }

            public void setAppolongmentTel(String appolongmentTel) {
                this.appolongmentTel = appolongmentTel;
            }

            public long getKdtId() {
                return kdtId;
            }

            public void setKdtId(long kdtId) {
                this.kdtId = kdtId;
            }

            public boolean isSuperStore() {
                return superStore;
            }

            public void setSuperStore(boolean superStore) {
                this.superStore = superStore;
            }

            public String getAddressDetail() {
                return addressDetail;
            }

            public void setAddressDetail(String addressDetail) {
                this.addressDetail = addressDetail;
            }

            public String getCounty() {
                return county;
            }

            public void setCounty(String county) {
                this.county = county;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getBusinessHoursAdvanced() {
                return businessHoursAdvanced;
            }

            public void setBusinessHoursAdvanced(String businessHoursAdvanced) {
                this.businessHoursAdvanced = businessHoursAdvanced;
            }
        }

        /**
         * Its field names match ones in AddressBean and SelfFetchBean, but each bean holds its own
         * values. Copying from one to another is up to the caller.
         */
        @Keep
        public static class ContactsBean {

            private String recipients;
            private boolean groupHeader;
            private String tel;
            private String appolongmentTime;



            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getRecipients() {
                return recipients;
            }

            public void setRecipients(String recipients) {
                this.recipients = recipients;
            }

            public boolean isGroupHeader() {
                return groupHeader;
            }

            public void setGroupHeader(boolean groupHeader) {
                this.groupHeader = groupHeader;
            }

            public String getAppolongmentTime() {
                return appolongmentTime;
            }

            public void setAppolongmentTime(String appolongmentTime) {
                this.appolongmentTime = appolongmentTime;
            }
        }

        @Keep
        public static class HotelBookingBean {
            private String tel;
            private String checkOutTime;
            /**
             * checklongime and checkOutTime are free-form strings with no ordering check between
             * them.
             */
            private String checklongime;
            /**
             * A list of strings here, but a single String in AddressBean and ContactsBean. Gson
             * expects a JSON array for this key, so a plain string value makes parsing fail.
             */
            private List<String> recipients;

            public String getCheckOutTime() {
                return checkOutTime;
            }

            public void setCheckOutTime(String checkOutTime) {
                this.checkOutTime = checkOutTime;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getChecklongime() {
                return checklongime;
            }

            public void setChecklongime(String checklongime) {
                this.checklongime = checklongime;
            }

            public List<String> getRecipients() {
                return recipients;
            }

            public void setRecipients(List<String> recipients) {
                this.recipients = recipients;
            }
        }
    }

    /**
     * Flags default to false and numbers to 0 when unset. No setter checks one setting against
     * another.
     */
    @Keep
    public static class ConfigBean {
        private String bizCategory;
        /**
         * A String field, so Gson writes it as one escaped JSON string even when it holds JSON
         * text. It is not parsed or nested into the tree.
         */
        private String originBookCacheJson;
        private boolean useWxpay;//是不是用微信支付
        /**
         * A raw long with no unit fixed here. 0 is both the unset value and a literal zero.
         */
        private long expiry;
        private long canyinChannel;
        private boolean usePolongs;
        /**
         * Elements are Integer, unlike the long ids elsewhere. A value outside the int range
         * cannot be read into this list, and the list itself may hold null elements.
         */
        private List<Integer> canyinIds;
        private String paymentSuccessRedirect;

        public String getPaymentSuccessRedirect() {
            return paymentSuccessRedirect;
        }

        public void setPaymentSuccessRedirect(String paymentSuccessRedirect) {
            this.paymentSuccessRedirect = paymentSuccessRedirect;
        }

        public String getBizCategory() {
            return bizCategory;
        }

        public void setBizCategory(String bizCategory) {
            this.bizCategory = bizCategory;
        }

        public String getOriginBookCacheJson() {
            return originBookCacheJson;
        }

        public void setOriginBookCacheJson(String originBookCacheJson) {
            this.originBookCacheJson = originBookCacheJson;
        }

        public boolean isUseWxpay() {
            return useWxpay;
        }

        public void setUseWxpay(boolean useWxpay) {
            this.useWxpay = useWxpay;
        }

        public long getExpiry() {
            return expiry;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        public long getCanyinChannel() {
            return canyinChannel;
        }

        public void setCanyinChannel(long canyinChannel) {
            this.canyinChannel = canyinChannel;
        }

        public boolean isUsePolongs() {
            return usePolongs;
        }

        public void setUsePolongs(boolean usePolongs) {
            this.usePolongs = usePolongs;
        }

        public List<Integer> getCanyinIds() {
            return canyinIds;
        }

        public void setCanyinIds(List<Integer> canyinIds) {
            this.canyinIds = canyinIds;
        }
    }

    /**
     * One seller as a kdtId and storeId pair. Nothing checks that either value is nonzero.
     */
    @Keep
    public static class SellersBean {
        private long kdtId;
        private long storeId;

        public long getKdtId() {
            return kdtId;
        }

        public void setKdtId(long kdtId) {
            this.kdtId = kdtId;
        }

        public long getStoreId() {
            return storeId;
        }

        public void setStoreId(long storeId) {
            this.storeId = storeId;
        }
    }

    @Keep
    public static class ItemsBean {
        private long kdtId;
        private long skuId;
        private String itemMessage;
        /**
         * umpSkuId is held apart from skuId, and nothing sets one from the other. A caller filling
         * only skuId leaves umpSkuId at 0.
         */
        private long umpSkuId;
        private long goodsId;
        private long storeId;
        private long activityId;
        /**
         * The quantity as a long with no bound. 0 or a negative count is stored as given.
         */
        private long num;
        private long activityType;
        /**
         * A raw long like the cart times in ItemSourcesBean. No unit or range is applied here.
         */
        private long deliverTime;
        private long polongsPrice;
        /**
         * The field name fCode is the Gson key. Bean introspection derives the property name FCode
         * from getFCode and setFCode, because a name whose first two letters are upper case keeps
         * its case. Lookups by property and by field therefore see different names.
         */
        private String fCode;
        /**
         * price and polongsPrice are longs, so no fractional amount can be stored. Nothing
         * computes a line total from price and num.
         */
        private long price;
        /**
         * Refers to an empty class, so it can only be null or an empty marker object.
         */
        private ItemBizMark itemBizMark;

        public ItemBizMark getItemBizMark() {
            return itemBizMark;
        }

        public void setItemBizMark(ItemBizMark itemBizMark) {
            this.itemBizMark = itemBizMark;
        }

        public long getKdtId() {
            return kdtId;
        }

        public void setKdtId(long kdtId) {
            this.kdtId = kdtId;
        }

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public String getItemMessage() {
            return itemMessage;
        }

        public void setItemMessage(String itemMessage) {
            this.itemMessage = itemMessage;
        }

        public long getDeliverTime() {
            return deliverTime;
        }

        public void setDeliverTime(long deliverTime) {
            this.deliverTime = deliverTime;
        }

        public long getActivityId() {
            return activityId;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getActivityType() {
            return activityType;
        }

        public void setActivityType(long activityType) {
            this.activityType = activityType;
        }

        public long getPolongsPrice() {
            return polongsPrice;
        }

        public void setPolongsPrice(long polongsPrice) {
            this.polongsPrice = polongsPrice;
        }

        public String getFCode() {
            return fCode;
        }

        public void setFCode(String fCode) {
            this.fCode = fCode;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getStoreId() {
            return storeId;
        }

        public void setStoreId(long storeId) {
            this.storeId = storeId;
        }

        public long getUmpSkuId() {
            return umpSkuId;
        }

        public void setUmpSkuId(long umpSkuId) {
            this.umpSkuId = umpSkuId;
        }

        /**
         * Empty body like UmpBean.Coupon. A Gson read drops any properties under this key, and a
         * write emits an empty JSON object.
         */
        public static class ItemBizMark {
        }
    }
}
