/*
 * Holds one attachment's image path, file name, formatted size, type and description, and passes
 * it between Android components as a Parcelable. An instance is either built empty and filled
 * through setters, or built from a draft image record, which reads the file's absolute path and
 * length from disk at construction time. writeToParcel and CREATOR.createFromParcel must agree on
 * field order. The uri field is not written to the parcel, so it comes back null after a round
 * trip.
 */
package com.priravan.market.model.zhiyoo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import unnamed.CacheConstants;

public class AttachmentInfo implements Parcelable {

    private String imgPath;
    private String fileName;
    private String fileSize;
    private String uri;
    private int type;
    private String description;
    
    public String getUri() {
        return uri;
    }

    public AttachmentInfo() {
    }
        
    /**
     * Copies type, name and description from the draft image and reads the size from disk. If the
     * file does not exist, File.length returns 0, so the formatted size is whatever formatSize
     * gives for zero. A null local path makes the File constructor throw NullPointerException.
     */
    public AttachmentInfo(DraftInfo.DraftImageInfo info){
        File file = new File(info.getLocalPath());
        this.imgPath = file.getAbsolutePath();
        this.type = info.getType();
        this.fileName = info.getName();
        this.description = info.getFileDes();
        this.fileSize = CacheConstants.formatSize(file.length());
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "[imgPath:" + imgPath + ",fileName:" + fileName + ",fileSize:" + fileSize + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fileName, imgPath, fileSize, type, description. createFromParcel reads in exactly
        // this sequence, so any change must be made on both sides.
        dest.writeString(getFileName());
        dest.writeString(getImgPath());
        dest.writeString(getFileSize());
        dest.writeInt(getType());
        dest.writeString(getDescription());
    }
    
    public static final Parcelable.Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {

        @Override
        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }

        @Override
        public AttachmentInfo createFromParcel(Parcel source) {
            AttachmentInfo info = new AttachmentInfo();
            info.setFileName(source.readString());
            info.setImgPath(source.readString());
            info.setFileSize(source.readString());
            info.setType(source.readInt());
            // There is no setter for description, so the creator, as an inner class of the same
            // type, assigns the private field directly.
            info.description = source.readString();
            return info;
        }
    };
}
