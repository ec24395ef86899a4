/*
 * Holds the parsed product reply that HttpUtils.getProductInfo fills; implementing Serializable
 * lets it travel as an Intent extra.
 */
package cn.alvobex.scan;

import java.io.Serializable;

public class ProductModel implements Serializable {

    public String v_status;
    public String v_msg;
    public String v_data;
    public String prod_name; // 产品名称
    public String prod_model; // 产品规格
    public String prod_code;  // 产品编号
    public String brand_name; // 品牌名称
    public String prod_entname; // 所属企业

    public String prod_type;
    public String manu_entname; // 公司名称
    public String period; // 保质期
    public String prod_imgs; // 图片(界面展示用)
    public String prod_imgs2; //跳转到大图界面用
    public String prod_address;// 产地
    public String validity; // 有效期
    public String prod_mode; // 规格
    public String prod_id; // 产品编号(查询营养成分用的)
    public String create_type; // 创通码类型(查询营养成分用的)

    /**
     * Both switches come from optBoolean, so they are false when the reply omits them; flag is
     * true only when the reply carries status "00" and a product name.
     */
    public boolean isnutr; // 判断是否需要调用营养成分的接口
    public boolean isadditiveid;
    public boolean flag;

}
