/*
 * Holds a screen configuration of template, design and data models plus an id. It can be copied
 * with clone or passed between Android components as a Parcelable.
 */
package com.example.risenstapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.ViewDataModel;
import com.example.risenstapp.config.ViewDesignModel;
import com.example.risenstapp.config.ViewTemplateModel;

public class ConfigModel implements Cloneable, Parcelable {

    public ViewTemplateModel viewTemplate;
    public ViewDesignModel viewDesign;
    public ViewDataModel viewData;
    public String id;

    /**
     * Required by Parcelable to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel in) {
            return new ConfigModel(in);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };

    @Override
    public Object clone() {
        ConfigModel config = null;
        try {
            // Object.clone gives a shallow copy; only viewDesign is then cloned again, so the copy
            // still shares viewTemplate and viewData with the original.
            config = (ConfigModel) super.clone();
            if (config.viewDesign != null) {
                config.viewDesign = (ViewDesignModel) viewDesign.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, template, design, data must match the read order in the Parcel
        // constructor; changing one without the other misreads the fields.
        dest.writeString(this.id);
        dest.writeParcelable(this.viewTemplate, flags);
        dest.writeParcelable(this.viewDesign, flags);
        dest.writeParcelable(this.viewData, flags);
    }

    public ConfigModel() {
    }

    protected ConfigModel(Parcel in) {
        this.id = in.readString();
        this.viewTemplate = in.readParcelable(ViewTemplateModel.class.getClassLoader());
        this.viewDesign = in.readParcelable(ViewDesignModel.class.getClassLoader());
        this.viewData = in.readParcelable(ViewDataModel.class.getClassLoader());
    }
}
