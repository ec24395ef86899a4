/*
 * Holds one product's traceability data as a serializable object: a single base-info record, a
 * single inspection-attachment record, and lists of material, material-check, equipment and image
 * records, plus three public status fields. Every object and list field starts as a new empty
 * instance, so a freshly built model can be read without null checks until a setter stores null.
 * Getters hand back the stored references, so adding to a returned list changes the model itself.
 * The types share no logic; callers fill and read the fields directly.
 */
package cn.alvobex.scan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TraceabilityModel implements Serializable {
    /**
     * Created empty rather than null so getProductBaseInfo() on a new model returns an object
     * whose String fields are all null.
     */
    private ProductBaseInfo productBaseInfo = new ProductBaseInfo();
    private List<ProductMatInfo> productMatInfoList = new ArrayList<>();
    private List<ProductMatCheckInfo> productMatCheckInfoList = new ArrayList<>();
    private List<ProductEquipmentInfo> productEquipmentInfoList = new ArrayList<>();
    private ProductAttaInfo productAttaInfo = new ProductAttaInfo();
    private List<ProductPiInfo> productPiInfoList = new ArrayList<>();

    /**
     * Public with no accessors; flag defaults to false and both strings to null until a caller
     * assigns them.
     */
    public boolean flag;
    public String v_status;
    public String v_msg;

    public ProductBaseInfo getProductBaseInfo() {
        return productBaseInfo;
    }

    /**
     * Every setter stores the given reference without copying it, and accepts null, after which
     * the matching getter returns null.
     */
    public void setProductBaseInfo(ProductBaseInfo productBaseInfo) {
        this.productBaseInfo = productBaseInfo;
    }

    public List<ProductMatInfo> getProductMatInfoList() {
        return productMatInfoList;
    }

    public void setProductMatInfoList(List<ProductMatInfo> productMatInfoList) {
        this.productMatInfoList = productMatInfoList;
    }

    public List<ProductMatCheckInfo> getProductMatCheckInfoList() {
        return productMatCheckInfoList;
    }

    public void setProductMatCheckInfoList(List<ProductMatCheckInfo> productMatCheckInfoList) {
        this.productMatCheckInfoList = productMatCheckInfoList;
    }

    public List<ProductEquipmentInfo> getProductEquipmentInfoList() {
        return productEquipmentInfoList;
    }

    public void setProductEquipmentInfoList(List<ProductEquipmentInfo> productEquipmentInfoList) {
        this.productEquipmentInfoList = productEquipmentInfoList;
    }

    public ProductAttaInfo getProductAttaInfo() {
        return productAttaInfo;
    }

    public void setProductAttaInfo(ProductAttaInfo productAttaInfo) {
        this.productAttaInfo = productAttaInfo;
    }

    public List<ProductPiInfo> getProductPiInfoList() {
        return productPiInfoList;
    }

    public void setProductPiInfoList(List<ProductPiInfo> productPiInfoList) {
        this.productPiInfoList = productPiInfoList;
    }

    /**
     * Only this nested type is public. The others are package-private, so code outside
     * cn.alvobex.scan can get their lists but cannot name the element types.
     */
    public static class ProductBaseInfo implements Serializable {
        /**
         * All eleven fields are plain Strings, null until assigned; dates such as manu_date and
         * equipment_date stay as text and are never parsed here.
         */
        public String batch_id;
        public String ent_name;
        public String reg_address;
        public String prod_code;
        public String prod_name;
        public String prod_model;
        public String batch_no;
        public String durability;
        public String manu_date;
        public String equipment_date;
        public String prod_id;
    }

    static class ProductMatInfo implements Serializable {
        public String date_cerno;
        public String report_no;
        public String buyer;
        public String mat_code;
        public String mat_name;
        public String manu_ent_name;
        public String dete_user;
        public String batch_id;
        public String vendor_ent_name;
        public String dete_date;
        public String manu_date;
        public String mat_address;
        public String dete_depart;
    }

    /**
     * Repeats five field names of ProductMatInfo but is a separate type, not a subclass, so the
     * two cannot be used in place of each other.
     */
    static class ProductMatCheckInfo implements Serializable {
        public String date_cerno;
        public String report_no;
        public String dete_depart;
        public String dete_user;
        public String dete_date;
    }

    static class ProductEquipmentInfo implements Serializable {
        public String fac_manger;
        public String equip_name;
    }

    static class ProductAttaInfo implements Serializable {
        public String dete_certificate;
        public String dete_result;
        public String batch_id;
        public String dete_date;
        public String dete_username;
        public String dete_depart;
    }

    static class ProductPiInfo implements Serializable {
        /**
         * Each entry carries only one image address; the list order is whatever the caller
         * inserted.
         */
        public String imgurl;
    }
}
