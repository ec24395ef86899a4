/*
 * Holds the status, message and additive rows of one additive reply. The list starts empty and is
 * handed out live, so callers fill it in place and never see null.
 */
package cn.alvobex.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Additives of a product, filled by HttpUtils.getProductAddInfo.
 */
public class ProductAddModel {

    public String v_status;
    public String v_msg;
    private List<Additive> additiveList = new ArrayList<Additive>();

    public List<Additive> getAdditiveList() {
        return additiveList;
    }

    public static class Additive {
        public String datasource; // 数据来源
        public String additivetype; // 材料类型
        public String additivename; // 材料名称
        public String additivedescription; // 材料描述
    }
}
