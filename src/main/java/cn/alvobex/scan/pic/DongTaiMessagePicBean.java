/*
 * Holds one picture's data: an id and entity type, several image URL variants, and pixel sizes for
 * the full and middle picture. Callers set the public fields directly;
 * DongTaiDetailsHeaderPicAdapter reads imageUrl, smallImageUrl, middleImageUrl and imageType.
 * Serializable, so instances can travel in a Bundle or Intent.
 */
package cn.alvobex.scan.pic;

import java.io.Serializable;

public class DongTaiMessagePicBean implements Serializable{

    public String entityType;
    public String imageId;
    public String imageUrl;
    public String picUrl100;
    public String picUrl200;
    public String smallImageUrl;
    public String middleImageUrl;
    /**
     * The four size fields are ints that stay 0 when the source gave no value.
     */
    public int picWidth;
    public int picHeight;
    public int middlePicWidth;
    public int middlePicHeight;
    public String imageType;
    public String picUrlCut;

    @Override
    public String toString() {
        // Concatenates the fields for logging; picUrlCut is left out of the text.
        return "DongTaiMessagePicBean{" +
                ", entityType='" + entityType + '\'' +
                ", imageId='" + imageId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", picUrl100='" + picUrl100 + '\'' +
                ", picUrl200='" + picUrl200 + '\'' +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                ", middleImageUrl='" + middleImageUrl + '\'' +
                ", picWidth=" + picWidth +
                ", picHeight=" + picHeight +
                ", middlePicWidth=" + middlePicWidth +
                ", middlePicHeight=" + middlePicHeight +
                ", imageType='" + imageType + '\'' +
                '}';
    }
}
