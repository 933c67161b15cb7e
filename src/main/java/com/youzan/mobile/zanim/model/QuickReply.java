package com.youzan.mobile.zanim.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A quick reply as stored in the per-user Room database (table QuickReply, see ZanIMDB_Impl) and as
 * the quick-reply service sends it. adminId "0" marks a system (team) reply. text1..4 and int1..4
 * are spare columns.
 */
@Keep
@Entity(indices = {        @Index("weight"),
        @Index("count"),
        @Index("index"),
        @Index("groupName"),
        @Index("isDeleted"),
        @Index("version"),
        @Index("text1"),
        @Index("int1"),
        @Index("text2"),
        @Index("int2"),
        @Index("text3"),
        @Index("int3"),
        @Index("text4"),
        @Index("int4")})
public class QuickReply implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @SerializedName("id")
    private long rowId;

    @NonNull
    @SerializedName("admin_id")
    private String adminId = "";

    @NonNull
    @SerializedName("kdt_id")
    private String kdtId = "";

    @NonNull
    @SerializedName("message")
    private String message = "";

    @NonNull
    @SerializedName("keyword")
    private String keyword = "";

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("group_id")
    private long groupId;

    @SerializedName("weight")
    private int weight;

    @SerializedName("count")
    private int count;

    @SerializedName("index")
    private int index;

    @NonNull
    @SerializedName("group_name")
    private String groupName = "";

    @SerializedName("is_deleted")
    private int isDeleted;

    @SerializedName("version")
    private long version;

    @NonNull
    @SerializedName("text1")
    private String text1 = "";

    @SerializedName("int1")
    private int int1;

    @NonNull
    @SerializedName("text2")
    private String text2 = "";

    @SerializedName("int2")
    private int int2;

    @NonNull
    @SerializedName("text3")
    private String text3 = "";

    @SerializedName("int3")
    private int int3;

    @NonNull
    @SerializedName("text4")
    private String text4 = "";

    @SerializedName("int4")
    private int int4;

    public QuickReply() {
    }

    protected QuickReply(Parcel in) {
        rowId = in.readLong();
        adminId = in.readString();
        kdtId = in.readString();
        message = in.readString();
        keyword = in.readString();
        updatedAt = in.readLong();
        groupId = in.readLong();
        weight = in.readInt();
        count = in.readInt();
        index = in.readInt();
        groupName = in.readString();
        isDeleted = in.readInt();
        version = in.readLong();
        text1 = in.readString();
        int1 = in.readInt();
        text2 = in.readString();
        int2 = in.readInt();
        text3 = in.readString();
        int3 = in.readInt();
        text4 = in.readString();
        int4 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(adminId);
        dest.writeString(kdtId);
        dest.writeString(message);
        dest.writeString(keyword);
        dest.writeLong(updatedAt);
        dest.writeLong(groupId);
        dest.writeInt(weight);
        dest.writeInt(count);
        dest.writeInt(index);
        dest.writeString(groupName);
        dest.writeInt(isDeleted);
        dest.writeLong(version);
        dest.writeString(text1);
        dest.writeInt(int1);
        dest.writeString(text2);
        dest.writeInt(int2);
        dest.writeString(text3);
        dest.writeInt(int3);
        dest.writeString(text4);
        dest.writeInt(int4);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickReply> CREATOR = new Creator<QuickReply>() {
        @Override
        public QuickReply createFromParcel(Parcel in) {
            return new QuickReply(in);
        }

        @Override
        public QuickReply[] newArray(int size) {
            return new QuickReply[size];
        }
    };

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getInt2() {
        return int2;
    }

    public void setInt2(int int2) {
        this.int2 = int2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int getInt3() {
        return int3;
    }

    public void setInt3(int int3) {
        this.int3 = int3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public int getInt4() {
        return int4;
    }

    public void setInt4(int int4) {
        this.int4 = int4;
    }
}
