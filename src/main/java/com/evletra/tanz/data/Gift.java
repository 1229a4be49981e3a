/*
 * A gift that can be sent in a call or a chat: its price in coins, the value the receiver gets,
 * the icon, and the animation (animation_type 0 none, else an SVGA file at animation_url) with
 * its play time bounds. Parcelable so the gift picker can return it in an intent.
 */
package com.evletra.tanz.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Gift pushes received in a call or chat build this with the nine-argument constructor, and
 * ChatCallGift treats a gift for which hasAnimation is true as a big gift.
 */
public class Gift implements Parcelable {

    private long id;
    private String name;
    private String icon;
    private int price;
    private int value;
    private int animation_type;
    private String animation_url;
    private int min_duration;
    private int max_duration;

    /**
     * Leaves the strings null and the numbers 0, so hasAnimation is false until both an animation
     * type and a URL are set.
     */
    public Gift() {
    }

    /**
     * Callers pass values by position, so the same-typed pairs price/value and
     * min_duration/max_duration must keep this order, or the compiler would accept swapped values.
     */
    public Gift(long id, String name, String icon, int price, int value, int animation_type,
                String animation_url, int min_duration, int max_duration) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.price = price;
        this.value = value;
        this.animation_type = animation_type;
        this.animation_url = animation_url;
        this.min_duration = min_duration;
        this.max_duration = max_duration;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one and not the other
     * shifts every later read.
     */
    protected Gift(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        price = in.readInt();
        value = in.readInt();
        animation_type = in.readInt();
        animation_url = in.readString();
        min_duration = in.readInt();
        max_duration = in.readInt();
    }

    /** A gift with a full-screen animation. */
    public boolean hasAnimation() {
        // Both parts are needed: type 1 with a null or empty URL gives false, and a URL with type
        // 0 also gives false, since TextUtils.isEmpty treats null and "" alike.
        return animation_type != 0 && !TextUtils.isEmpty(animation_url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor from a Parcel reads the fields back in this order.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(price);
        dest.writeInt(value);
        dest.writeInt(animation_type);
        dest.writeString(animation_url);
        dest.writeInt(min_duration);
        dest.writeInt(max_duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a Gift from a Parcel, for example when the picker's intent
     * extra is read back.
     */
    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPrice() {
        return price;
    }

    /**
     * price is what the sender pays in coins and is stored apart from value, so changing one does
     * not change the other.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getAnimation_type() {
        return animation_type;
    }

    /**
     * Setting 0 turns off the full-screen animation even when animation_url is still set.
     */
    public void setAnimation_type(int animation_type) {
        this.animation_type = animation_type;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }
}
