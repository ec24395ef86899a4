/*
 * Checks HttpUtils end to end against an in-process HTTP server, and directly on JSON strings.
 * Parse types 1, 2 and 3 turn replies into ProductModel, ProductNutrModel and ProductAddModel, and
 * a non-200 status gives null. The acceptance rules of each parser and the form encoding are
 * pinned down as well.
 */
package cn.alvobex.scan;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /** Posts to a local server that answers each path with its reply, and with 500 elsewhere. */
    private static Object post(String path, int type, Map<String, String> replies) throws Exception {
        // Port 0 lets the system pick a free port, read back below, so runs never clash on a fixed
        // one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path, and the reply map decides the status.
        server.createContext("/", exchange -> {
            String reply = replies.get(exchange.getRequestURI().getPath());
            byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which the empty 500 reply needs; 0
            // would mean a chunked body.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Every call posts the same one-field form, prod_id=P1; only the path and the parse
            // type vary.
            return HttpUtils.httpPost("http://127.0.0.1:" + server.getAddress().getPort() + path,
                    Collections.singletonMap("prod_id", "P1"), "utf-8", type);
        } finally {
            // Stopped in finally, so a throwing post does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void productNutritionAndAdditiveRepliesBecomeTheirModels() throws Exception {
        // Each path's reply has the JSON shape its parse type expects.
        Map<String, String> replies = new LinkedHashMap<>();
        replies.put("/product", "{\"v_status\":\"00\",\"v_data\":{\"prod_name\":\"纯牛奶\",\"prod_imgs2\":\"a.png;b.png\",\"isnutr\":true}}");
        replies.put("/nutr", "{\"v_status\":\"00\",\"v_data\":[{\"nutr_name\":\"蛋白质\",\"nutr_value\":\"3.2g\",\"contrast_value\":\"5%\"}]}");
        replies.put("/add", "{\"v_status\":\"00\",\"v_msg\":\"ok\",\"v_data\":[{\"additivename\":\"卡拉胶\",\"additivetype\":\"增稠剂\",\"datasource\":\"企业\",\"additivedescription\":\"稳定\"}]}");

        ProductModel product = (ProductModel) post("/product", 1, replies);
        assertTrue(product.flag);
        assertEquals("纯牛奶", product.prod_name);
        assertEquals("a.png;b.png", product.prod_imgs2);
        assertTrue(product.isnutr);
        // isadditiveid is absent from the reply and comes out false.
        assertFalse(product.isadditiveid);

        ProductNutrModel nutr = (ProductNutrModel) post("/nutr", 2, replies);
        assertEquals("蛋白质", nutr.getNutrList().get(0).nutr_name);
        assertEquals("3.2g", nutr.getNutrList().get(0).nutr_value);

        ProductAddModel additives = (ProductAddModel) post("/add", 3, replies);
        assertEquals("ok", additives.v_msg);
        ProductAddModel.Additive additive = additives.getAdditiveList().get(0);
        assertEquals("卡拉胶", additive.additivename);
        assertEquals("增稠剂", additive.additivetype);
        assertEquals("企业", additive.datasource);
        assertEquals("稳定", additive.additivedescription);

        // No reply is registered for "/elsewhere", so the server answers 500 with no body.
        assertNull("a status other than 200 gives nothing", post("/elsewhere", 1, replies));
    }

    @Test
    public void repliesThatFailTheirRulesAreRefused() {
        // A product without a name does not count as found.
        assertFalse(HttpUtils.getProductInfo("{\"v_status\":\"00\",\"v_data\":{\"prod_name\":\"\"}}").flag);
        // Nutrition without a "00" status, or with no rows, gives no model.
        assertNull(HttpUtils.getProductNutrInfo("{\"v_status\":\"01\",\"v_data\":[{\"nutr_name\":\"x\"}]}"));
        // A "00" status with an empty array is refused too.
        assertNull(HttpUtils.getProductNutrInfo("{\"v_status\":\"00\",\"v_data\":[]}"));
        // Additives need a v_data array.
        assertNull(HttpUtils.getProductAddInfo("{\"v_status\":\"00\"}"));
        // A traceability reply needs "00" and v_data; its message is kept either way.
        TraceabilityModel missing = HttpUtils.getTraceabilityInfo("{\"v_status\":\"00\",\"v_msg\":\"空\"}");
        // Unlike nutrition and additives, a refused traceability reply still gives a model.
        assertFalse(missing.flag);
        assertEquals("空", missing.v_msg);
        // The form: values encoded, keys as they are.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("code", "x y");
        form.put("date", "2026-01-02");
        // The space becomes "+", as in form encoding, and the dashes pass unchanged.
        assertEquals("code=x+y&date=2026-01-02", HttpUtils.getRequestData(form, "utf-8").toString());
    }
}
