/*
 * Holds the nutrition reply from HttpUtils.getProductNutrInfo, which appends one Nutr per v_data
 * element, in reply order, to the list created here; the list starts empty rather than null.
 */
package cn.alvobex.scan;

import java.util.ArrayList;
import java.util.List;

public class ProductNutrModel {

    public String v_status;
    public String v_msg;
    public List<Nutr> nutrList = new ArrayList<Nutr>();

    public List<Nutr> getNutrList() {
        return nutrList;
    }

    public void setNutrList(List<Nutr> nutrList) {
        this.nutrList = nutrList;
    }

    public static class Nutr {
        public String nutr_remark; // "说明（Remark）"1
        public String contrast_value; // "NRV值"2
        public String nutr_label; // "营养标签"3
        public String nutr_value; // "营养含量"4
        public String nutr_name; //"营养名称"5
    }
}
