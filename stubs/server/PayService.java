package server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders of the backend stand-in: the pay switch, SDK orders made from the game's order, their
 * status, and the payment vendor's paid notice. Nothing is paid unless the vendor says so.
 */
public class PayService {

    /** "1": orders go to the SDK's cashier; "0": to the channel's own pay. */
    public volatile String cashierSwitch = "1";

    /** SDK order id to its fields: cp_order_id, price, user_id, status. */
    public final Map<String, Map<String, String>> orders = new HashMap<>();

    private int lastOrder = 0;

    synchronized BackendServer.Answer handle(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/sdk/pay/switch":
                return BackendServer.Answer.ok("获取成功", new JSONObject().put("sw", cashierSwitch));
            case "/sdk/pay/order":
                return order(form);
            case "/sdk/pay/status":
                return status(form);
            case "/vendor/notify":
                return notice(form);
            default:
                return null;
        }
    }

    private BackendServer.Answer order(Map<String, String> form) throws Exception {
        String cpOrderId = form.get("cp_order_id");
        String amount = form.get("amount");
        if (cpOrderId == null || cpOrderId.isEmpty() || amount == null || !amount.matches("\\d+(\\.\\d+)?")) {
            return BackendServer.Answer.fail(2, "订单参数错误");
        }
        String orderId = "BN" + (100000 + ++lastOrder);
        Map<String, String> order = new HashMap<>();
        order.put("cp_order_id", cpOrderId);
        order.put("price", amount);
        order.put("user_id", String.valueOf(form.get("user_id")));
        order.put("status", "unpaid");
        orders.put(orderId, order);
        BackendServer.log("order " + orderId + " for " + cpOrderId + ", " + amount);
        return BackendServer.Answer.ok("下单成功", new JSONObject()
                .put("order_id", orderId).put("cp_order_id", cpOrderId).put("price", amount));
    }

    private BackendServer.Answer status(Map<String, String> form) throws Exception {
        Map<String, String> order = orders.get(form.get("order_id"));
        if (order == null) {
            return BackendServer.Answer.fail(2, "订单不存在");
        }
        return BackendServer.Answer.ok("查询成功", new JSONObject().put("status", order.get("status")));
    }

    private BackendServer.Answer notice(Map<String, String> form) {
        Map<String, String> order = orders.get(form.get("order_id"));
        if (order == null) {
            return new BackendServer.Answer(404, "");
        }
        order.put("status", "paid");
        return new BackendServer.Answer(200, "success");
    }
}
