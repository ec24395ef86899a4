/*
 * Posts a form-encoded request and turns the JSON reply into one of four model objects. httpPost
 * builds the body with getRequestData, sends it, and on HTTP 200 hands the response stream to
 * dealResponseResult. dealResponseResult reads the whole reply into a string and picks a parser by
 * responseType: 0 gives a TraceabilityModel, 1 a ProductModel, 2 a ProductNutrModel and 3 a
 * ProductAddModel, while any other value gives null. Each parser reads the reply's v_status, v_msg
 * and v_data keys. A null from httpPost can mean a network error, a non-200 status, an unparsable
 * reply or an unknown type, so callers cannot tell these apart, and the methods are static with no
 * shared state.
 */
package cn.alvobex.scan;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Sends params as a URL-encoded form body and returns the parsed model for responseType.
     * Returns null when the status is not 200 or an IOException occurs. The connect timeout is
     * 3000 ms and the read timeout 10000 ms.
     */
    public static Object httpPost(String strUrlPath, Map<String, String> params, String encode, final int responseType) {
        // The body is built before the connection opens because its byte length feeds the
        // Content-Length header set below. Only values pass through URLEncoder, not keys, and
        // getBytes uses the platform default charset.
        byte[] data = getRequestData(params, encode).toString().getBytes();
        try {
            URL url = new URL(strUrlPath);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

            // Opening the output stream connects, and request headers cannot be changed after
            // that, so every setRequestProperty call has to come first. getResponseCode then
            // completes the exchange, bounded by the read timeout.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            outputStream.close();

            int response = httpURLConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, falls through to the null
            // return without reading the body.
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                return dealResponseResult(inputStream, responseType);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins the map as key=value pairs separated by '&', encoding each value with the named
     * charset, so {a: "x y"} with UTF-8 gives a=x+y, in the map's own iteration order. An empty
     * map makes deleteCharAt(-1) throw; the catch prints it and an empty buffer is returned. An
     * unknown charset name stops the loop and leaves whatever was appended before the failure,
     * including a dangling key and '='.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     *
     * @param inputStream 服务器的响应输入流
     */
    public static Object dealResponseResult(InputStream inputStream, int responseType) {
        // Copies the stream in 1024-byte chunks until read returns -1. If a read throws, the bytes
        // gathered so far are still decoded and handed to the parser.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decoded with the platform default charset, not with the encode argument used for the
        // request.
        String resultData = new String(byteArrayOutputStream.toByteArray());
        // 根据不同的接口返回值不同
        Object obj = null;

        // responseType is not checked against the reply, so it must match the endpoint that was
        // posted to, since each parser expects its own v_data shape.
        switch (responseType) {
            case 0:
                obj = getTraceabilityInfo(resultData);
                break;

            case 1:
                obj = getProductInfo(resultData);
                break;

            case 2:
                obj = getProductNutrInfo(resultData);
                break;

            case 3:
                obj = getProductAddInfo(resultData);
                break;

            default:
                break;
        }

        return obj;
    }

    /**
     * 生成溯源信息页面
     *
     * @return 外箱码溯源信息
     */
    public static TraceabilityModel getTraceabilityInfo(String resultData) {
        // Returns null when the text is not a JSON object or a list element is not an object.
        // Otherwise the model carries v_status and v_msg. flag is true only for status "00" with
        // an object under v_data, and then each section found in v_data is copied in. Missing keys
        // come back from optString as empty strings, and a missing section leaves that part of the
        // model untouched.
        JSONObject result;
        TraceabilityModel traceabilityInfo = null;
        try {
            result = new JSONObject(resultData);
            traceabilityInfo = new TraceabilityModel();
            traceabilityInfo.v_status = result.optString("v_status");
            traceabilityInfo.v_msg = result.optString("v_msg");
            JSONObject data = result.optJSONObject("v_data");
            // Only the status "00" counts as success.
            if (traceabilityInfo.v_status.equals("00") && data != null) {

                traceabilityInfo.flag = true;

                //获取基础信息
                JSONObject productBaseInfo = data.optJSONObject("product");
                if (productBaseInfo != null) {
                    traceabilityInfo.getProductBaseInfo().prod_id = productBaseInfo.optString("prod_id"); // 产品ID
                    traceabilityInfo.getProductBaseInfo().prod_code = productBaseInfo.optString("prod_code"); // 产品编号
                    traceabilityInfo.getProductBaseInfo().prod_name = productBaseInfo.optString("prod_name"); // 产品名称
                    traceabilityInfo.getProductBaseInfo().ent_name = productBaseInfo.optString("ent_name"); // 企业名称
                    traceabilityInfo.getProductBaseInfo().reg_address = productBaseInfo.optString("reg_address"); //注册地
                    traceabilityInfo.getProductBaseInfo().prod_model = productBaseInfo.optString("prod_model"); //产品规格
                    traceabilityInfo.getProductBaseInfo().batch_id = productBaseInfo.optString("batch_id"); // '批次ID',
                    traceabilityInfo.getProductBaseInfo().batch_no = productBaseInfo.optString("batch_no"); // '批次编号',
                    traceabilityInfo.getProductBaseInfo().manu_date = productBaseInfo.optString("manu_date"); //生产日期
                    traceabilityInfo.getProductBaseInfo().durability = productBaseInfo.optString("durability"); // 保质期
                    traceabilityInfo.getProductBaseInfo().equipment_date = productBaseInfo.optString("equipment_date"); // 设备运行时间
                }

                //获取产地检疫证明
                JSONArray productMatCheckArrInfo = data.optJSONArray("productMatCheck");
                // The null and length checks let a missing or empty array add nothing. The
                // equipment and picture arrays below check only for null, which gives the same
                // result because their loops then run zero times.
                if (productMatCheckArrInfo != null && productMatCheckArrInfo.length() > 0) {
                    for (int i = 0; i < productMatCheckArrInfo.length(); i++) {
                        TraceabilityModel.ProductMatCheckInfo productMatCheckInfo = new TraceabilityModel.ProductMatCheckInfo();
                        // getJSONObject throws if an element is not an object, and then the whole
                        // reply gives null, as a reply that is not JSON does.
                        JSONObject jsonObject = productMatCheckArrInfo.getJSONObject(i);
                        productMatCheckInfo.dete_depart = jsonObject.optString("dete_depart");//检疫部门
                        productMatCheckInfo.dete_date = jsonObject.optString("dete_date");//检疫日期
                        productMatCheckInfo.dete_user = jsonObject.optString("dete_user");//检疫人
                        productMatCheckInfo.date_cerno = jsonObject.optString("date_cerno");// 检疫证号
                        productMatCheckInfo.report_no = jsonObject.optString("report_no"); //报关单号
                        traceabilityInfo.getProductMatCheckInfoList().add(productMatCheckInfo);
                    }
                }

                //获取生产原料信息
                JSONArray productMatArrInfo = data.optJSONArray("productMat");
                if (productMatArrInfo != null && productMatArrInfo.length() > 0) {
                    for (int i = 0; i < productMatArrInfo.length(); i++) {
                        TraceabilityModel.ProductMatInfo productMatInfo = new TraceabilityModel.ProductMatInfo();
                        JSONObject jsonObject = productMatArrInfo.getJSONObject(i);
                        productMatInfo.vendor_ent_name = jsonObject.optString("vendor_ent_name"); // 供货企业
                        productMatInfo.buyer = jsonObject.optString("buyer"); //采购员名称
                        productMatInfo.mat_name = jsonObject.optString("mat_name"); //原料名称
                        productMatInfo.mat_code = jsonObject.optString("mat_code"); //原料编码
                        productMatInfo.manu_ent_name = jsonObject.optString("manu_ent_name"); //生产企业
                        productMatInfo.manu_date = jsonObject.optString("manu_date");// 生产日期
                        productMatInfo.mat_address = jsonObject.optString("mat_address");// 原料产地
                        productMatInfo.dete_depart = jsonObject.optString("dete_depart");// 检疫部门
                        productMatInfo.report_no = jsonObject.optString("report_no"); // 报关单号
                        productMatInfo.date_cerno = jsonObject.optString("date_cerno"); //检疫证号
                        productMatInfo.dete_date = jsonObject.optString("dete_date"); // 检疫日期
                        productMatInfo.dete_user = jsonObject.optString("dete_user"); // 检疫人
                        productMatInfo.batch_id = jsonObject.optString("batch_id");
                        traceabilityInfo.getProductMatInfoList().add(productMatInfo);
                    }
                }

                //获取产品设备
                JSONArray productEquipmentArrInfo = data.optJSONArray("productEquipment");
                if (productEquipmentArrInfo != null) {
                    for (int i = 0; i < productEquipmentArrInfo.length(); i++) {
                        TraceabilityModel.ProductEquipmentInfo productEquipmentInfo = new TraceabilityModel.ProductEquipmentInfo();
                        JSONObject jsonObject = productEquipmentArrInfo.getJSONObject(i);
                        productEquipmentInfo.equip_name = jsonObject.optString("equip_name"); //设备名称
                        productEquipmentInfo.fac_manger = jsonObject.optString("fac_manger");// 负责人
                        traceabilityInfo.getProductEquipmentInfoList().add(productEquipmentInfo);
                    }
                }

                //获取出厂前检测
                JSONObject productAttaInfo = data.optJSONObject("productAtta");
                if (productAttaInfo != null) {
                    // dete_result takes its value from the reply's dete_type key, not from a
                    // dete_result key.
                    traceabilityInfo.getProductAttaInfo().dete_result = productAttaInfo.optString("dete_type"); // 检测结果
                    traceabilityInfo.getProductAttaInfo().batch_id = productAttaInfo.optString("batch_id"); //批次ID
                    traceabilityInfo.getProductAttaInfo().dete_depart = productAttaInfo.optString("dete_depart"); // 检测部门
                    traceabilityInfo.getProductAttaInfo().dete_certificate = productAttaInfo.optString("dete_certificate"); // 检测证书
                    traceabilityInfo.getProductAttaInfo().dete_username = productAttaInfo.optString("dete_username");// 检测单位
                    traceabilityInfo.getProductAttaInfo().dete_date = productAttaInfo.optString("dete_date"); // 检测日期
                }

                //获取产品图片
                JSONArray productPicInfo = data.optJSONArray("productPic");
                // Pictures keep their reply order. TraceabilityActivity uses the first one as the
                // thumbnail and joins them all for the viewer.
                if (productPicInfo != null) {
                    for (int i = 0; i < productPicInfo.length(); i++) {
                        TraceabilityModel.ProductPiInfo productPiInfo = new TraceabilityModel.ProductPiInfo();
                        JSONObject jsonObject = productPicInfo.getJSONObject(i);
                        productPiInfo.imgurl = jsonObject.optString("imgurl"); // 图片路径
                        traceabilityInfo.getProductPiInfoList().add(productPiInfo);
                    }
                }

            } else {
                // A non-"00" status or a missing v_data still returns the model, so the server's
                // v_msg stays available to the caller.
                traceabilityInfo.flag = false;
            }

        } catch (Exception e) {
            // Any parsing exception discards the partly filled model instead of returning a
            // half-copied one.
            traceabilityInfo = null;
        }

        return traceabilityInfo;
    }

    /**
     * 生成产品信息页面
     */
    public static ProductModel getProductInfo(String resultData) {
        // Returns null only when the text is not a JSON object, because every later lookup here is
        // an opt call that does not throw. flag becomes true when the status is "00", v_data is an
        // object and prod_name is non-empty. The remaining fields are then copied, and isnutr and
        // isadditiveid default to false when absent. In every other case flag stays false, and
        // only v_status, v_msg and possibly prod_name are filled.
        JSONObject result;
        ProductModel productInfo = null;
        try {
            result = new JSONObject(resultData);
            productInfo = new ProductModel();
            productInfo.v_status = result.optString("v_status");
            productInfo.v_msg = result.optString("v_msg");
            JSONObject data = result.optJSONObject("v_data");

            if (productInfo.v_status.equals("00") && data != null) {
                productInfo.prod_name = data.optString("prod_name"); //产品名称
                if (!TextUtils.isEmpty(productInfo.prod_name)) {
                    productInfo.prod_type = data.optString("prod_type"); //产品分类
                    productInfo.manu_entname = data.optString("manu_entname"); // 公司名称
                    productInfo.period = data.optString("period"); //保质期
                    productInfo.prod_imgs = data.optString("prod_imgs"); // 产品图片
                    productInfo.prod_imgs2 = data.optString("prod_imgs2"); // 产品图片
                    productInfo.prod_address = data.optString("prod_address"); //产品产地
                    productInfo.validity = data.optString("validity"); // 产品有效期
                    productInfo.prod_code = data.optString("prod_code"); //产品编号
                    productInfo.prod_model = data.optString("prod_model"); //产品规格
                    productInfo.prod_id = data.optString("prod_id"); //产品ID
                    productInfo.create_type = data.optString("create_type"); //创通码类型
                    productInfo.isnutr = data.optBoolean("isnutr"); //如果true，则调用营养成分接口
                    productInfo.isadditiveid = data.optBoolean("isadditiveid"); //如果true，则调用产品添加剂接口
                    productInfo.flag = true;
                } else {
                    productInfo.flag = false;
                }
            }

        } catch (Exception e) {
        }

        return productInfo;
    }

    /**
     * 生成产品详情--营养成分
     */
    public static ProductNutrModel getProductNutrInfo(String resultData) {
        // Returns a model only on success: status "00" and a non-empty v_data array. A missing or
        // non-array v_data makes getJSONArray throw, and that case, an empty array, any other
        // status or a non-object element all give null, which drops the server's v_msg. For
        // example, {"v_status":"00","v_data":[]} returns null.
        JSONObject result;
        try {
            result = new JSONObject(resultData);
            JSONArray dataArray = result.getJSONArray("v_data");
            ProductNutrModel productNutrModel = new ProductNutrModel();
            productNutrModel.v_status = result.optString("v_status");
            productNutrModel.v_msg = result.optString("v_msg");
            if (productNutrModel.v_status.equals("00") && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    ProductNutrModel.Nutr nutr = new ProductNutrModel.Nutr();
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    nutr.nutr_remark = jsonObject.optString("nutr_remark"); //说明
                    nutr.contrast_value = jsonObject.optString("contrast_value"); //NRV值
                    nutr.nutr_label = jsonObject.optString("nutr_label"); //营养标签
                    nutr.nutr_value = jsonObject.optString("nutr_value"); // 营养含量
                    nutr.nutr_name = jsonObject.optString("nutr_name");// 营养名称
                    productNutrModel.getNutrList().add(nutr);
                }
                return productNutrModel;

            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成产品详情--添加剂
     */
    public static ProductAddModel getProductAddInfo(String resultData) {

        // v_status is stored but not checked, so a reply with any status and an array under v_data
        // becomes a model holding every listed additive, and an empty array gives a model with
        // none. Null comes back only for text that is not JSON, a v_data that is missing or not an
        // array, or a non-object element.
        JSONObject result;
        ProductAddModel productAddModel = null;
        try {
            result = new JSONObject(resultData);
            JSONArray dataArray = result.getJSONArray("v_data");
            productAddModel = new ProductAddModel();
            productAddModel.v_status = result.optString("v_status");
            productAddModel.v_msg = result.optString("v_msg");

            for (int i = 0; i < dataArray.length(); i++) {
                ProductAddModel.Additive additiveBean = new ProductAddModel.Additive();
                JSONObject jsonObject = dataArray.getJSONObject(i);
                additiveBean.datasource = jsonObject.optString("datasource"); //数据来源
                additiveBean.additivetype = jsonObject.optString("additivetype"); //材料类型
                additiveBean.additivename = jsonObject.optString("additivename"); //材料名称
                additiveBean.additivedescription = jsonObject.optString("additivedescription"); // 材料描述
                productAddModel.getAdditiveList().add(additiveBean);
            }

        } catch (Exception e) {
            return null;
        }

        return productAddModel;
    }


}
