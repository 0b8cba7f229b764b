/*
 * Holds one event registration record as mutable fields with plain getters and setters, and
 * implements Parcelable so the record can be written to and rebuilt from an android.os.Parcel. A
 * Parcel is read back by position, so writeToParcel and the Parcel constructor have to list the
 * fields in exactly the same order. CREATOR hands the Parcel constructor to the Android
 * unmarshalling path. The seventeen-argument constructor sets every field except state, which
 * keeps its initial value of 0.
 */
package com.example.chinaunicomwjx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventRegistrationModel implements Parcelable
{
    /**
     * Boxed, so it can hold null: setState(null) stores null, and a parcel round trip then
     * restores null through writeValue and readValue.
     */
    private Integer state = 0;                  //报名状态 0：未开始，1：已开始，2：已结束
    /**
     * Stays null until it is set. Unboxing the getter's result into a plain boolean would then
     * throw.
     */
    private Boolean isRegistered;               //用户是否已报名
    private String activityId;                  //活动id
    private String imageUrl;                    //封面图片url
    private String name;                        //发布者名称
    private String publishTime;                 //发布时间
    private String price;                       //价格
    private String activityTime;                //活动时间
    private String startTime;                   //报名开始时间
    private String finishTime;                  //报名结束时间
    private String deadline;                    //报名截止时间
    private String account;                     //账号
    private String content;                     //活动详情
    private ArrayList<String> activityImgList;  //大图相册
    private ArrayList<String> activityImgList_thumb;  //缩略图相册
    private String members;                     //参与人数上限
    private String activityName;                //用户报名后，活动名称（即：标题）
    private String systemCurrentTime;           //报名时间

    public EventRegistrationModel()
    {

    }
    /**
     * Assigns every field except state, which stays 0. Both lists are stored by reference, so
     * later changes to the caller's lists show through this model.
     */
    public EventRegistrationModel(
        String imageUrl,
        String name,
        String publishTime,
        String price,
        String activityTime,
        String deadline,
        String account,
        String content,
        ArrayList<String> activityImgList,
        ArrayList<String> activityImgList_thumb,
        String members,
        String activityName,
        String activityId,
        String systemCurrentTime,
        Boolean isRegistered,
        String startTime,
        String finishTime
        )
    {
        this.imageUrl = imageUrl;
        this.name = name;
        this.publishTime = publishTime;
        this.price = price;
        this.activityTime = activityTime;
        this.deadline = deadline;
        this.account = account;
        this.content = content;
        this.activityImgList = activityImgList;
        this.activityImgList_thumb = activityImgList_thumb;
        this.members = members;
        this.activityName = activityName;
        this.activityId = activityId;
        this.systemCurrentTime = systemCurrentTime;
        this.isRegistered = isRegistered;
        this.startTime = startTime;
        this.finishTime = finishTime;

    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void setPublishTime(String time)
    {
        this.publishTime = time;
    }

    public String getPublishTime()
    {
        return this.publishTime;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getPrice()
    {
        return this.price;
    }

    public void setActivityTime(String time)
    {
        this.activityTime = time;
    }

    public String getActivityTime()
    {
        return this.activityTime;
    }

    public void setDeadline(String deadline)
    {
        this.deadline = deadline;
    }

    public String getDeadline()
    {
        return this.deadline;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getAccount()
    {
        return this.account;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return this.content;
    }

    public void setActivityImgList(ArrayList<String> list)
    {
        this.activityImgList = list;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this model
     * too.
     */
    public ArrayList<String> getActivityImgList()
    {
        return this.activityImgList;
    }

    public void setActivityImgList_thumb(ArrayList<String> list)
    {
        this.activityImgList_thumb = list;
    }

    public ArrayList<String> getActivityImgList_thumb()
    {
        return this.activityImgList_thumb;
    }

    public void setMembers(String members)
    {
        this.members = members;
    }

    public String getMembers()
    {
        return this.members;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public String getActivityName()
    {
        return this.activityName;
    }

    public void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }
    public String getActivityId()
    {
        return this.activityId;
    }

    public void setSystemCurrentTime(String systemCurrentTime)
    {
        this.systemCurrentTime = systemCurrentTime;
    }
    public String getSystemCurrentTime()
    {
        return this.systemCurrentTime;
    }

    /**
     * No range check is made, so any Integer, including null, is stored exactly as given.
     */
    public void setState(Integer state_)
    {
        this.state = state_;
    }
    public Integer getState()
    {
        return this.state;
    }

    public void setIsRegistered(Boolean isRegistered)
    {
        this.isRegistered = isRegistered;
    }
    public Boolean getIsRegistered(){
        return this.isRegistered;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }
    public String getStartTime()
    {
        return this.startTime;
    }

    public void setFinishTime(String finishTime)
    {
        this.finishTime = finishTime;
    }
    public String getFinishTime()
    {
        return this.finishTime;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates a typed array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<EventRegistrationModel> CREATOR = new Parcelable.Creator<EventRegistrationModel>()
    {
        public EventRegistrationModel createFromParcel(Parcel in)
        {
            return new EventRegistrationModel(in);
        }

        public EventRegistrationModel[] newArray(int size)
        {
            return new EventRegistrationModel[size];
        }
    };

    /**
     * The order of these writes is the wire format, from imageUrl first to finishTime last.
     * Adding, removing or reordering a write without the matching read in the Parcel constructor
     * shifts every later field. Null strings are allowed because writeString records null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        dest.writeString(this.publishTime);
        dest.writeString(this.price);
        dest.writeString(this.activityTime);
        dest.writeString(this.deadline);
        dest.writeString(this.account);
        dest.writeString(this.content);
        // writeList writes each element with a type tag. A null list is recorded as null and comes
        // back from readArrayList as null, not as an empty list.
        dest.writeList(this.activityImgList);
        dest.writeList(this.activityImgList_thumb);
        dest.writeString(this.members);
        dest.writeString(this.activityName);
        dest.writeString(this.activityId);
        dest.writeString(this.systemCurrentTime);
        // writeValue is used rather than writeInt or writeByte so that a null state or
        // isRegistered survives the round trip as null, without unboxing.
        dest.writeValue(this.state);
        dest.writeValue(this.isRegistered);
        dest.writeString(this.startTime);
        dest.writeString(this.finishTime);
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. For example, the fourth
     * readString is price on both sides and the two lists are the ninth and tenth items. Any
     * mismatch silently assigns values to the wrong fields.
     */
    public EventRegistrationModel(Parcel in)
    {
        this.imageUrl = in.readString();
        this.name = in.readString();
        this.publishTime = in.readString();
        this.price = in.readString();
        this.activityTime = in.readString();
        this.deadline = in.readString();
        this.account = in.readString();
        this.content = in.readString();
        // The class loader only matters for Parcelable elements. String elements, as written by
        // writeList, are type-tagged and read back without it.
        this.activityImgList = in.readArrayList(List.class.getClassLoader());
        this.activityImgList_thumb = in.readArrayList(List.class.getClassLoader());
        this.members = in.readString();
        this.activityName = in.readString();
        this.activityId = in.readString();
        this.systemCurrentTime = in.readString();
        // These casts match the writeValue calls in writeToParcel, and a null written there comes
        // back as null here.
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isRegistered = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.startTime = in.readString();
        this.finishTime = in.readString();
    }
}
