package com.talnovel.turbovpn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VPN server of the config; quality 0 is bad, 1 good, 2 excellent.
 */
public class ServerModel implements Parcelable {

    public String country;
    public String hostName;
    public String ip;
    public int quality;

    public ServerModel() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. A new field must be added
     * to both.
     */
    protected ServerModel(Parcel in) {
        country = in.readString();
        hostName = in.readString();
        ip = in.readString();
        quality = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(hostName);
        dest.writeString(ip);
        dest.writeInt(quality);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ServerModel> CREATOR = new Creator<ServerModel>() {
        @Override
        public ServerModel createFromParcel(Parcel in) {
            return new ServerModel(in);
        }

        @Override
        public ServerModel[] newArray(int size) {
            return new ServerModel[size];
        }
    };
}
