package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The coin wallet of the stand-in server (see ApiServer): a user's coins (their user_coins) and
 * movements (Store.walletStatements, GetWalletData as ws/callback/CallbackWalletStatement), buying
 * a book with them (BuyNowUsingCoins, CallBackBuyBookOrPlan: a delivered "book" order paid by coins
 * in Store.orders and the book in the buyer's library) and confirming that order
 * (UserPaymentStatusAndroid, CallbackPaymentResponse).
 */
class WalletEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // api.php?request=GetWalletData, JSON {login_user_id}: the user's coins and their movements, newest first.
        server.route("GetWalletData", request -> {
            long me = request.longParam("login_user_id");
            synchronized (store) {
                Map<String, Object> user = store.users.get(me);
                if (user == null) {
                    return ApiServer.answer(0, "Unknown user.");
                }
                List<Map<String, Object>> statements = new ArrayList<>();
                for (Map<String, Object> statement : store.walletStatements) {
                    if (statement.get("user_id").equals(me)) statements.add(0, statement);
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("user_coins", user.getOrDefault("user_coins", 0f));
                answer.put("transList", statements);
                return answer;
            }
        });

        // api.php?request=BuyNowUsingCoins, JSON {user_id, ebook_id, plan_id}: pays the book's price in
        // coins when the user has enough; the order is delivered and the book enters the library.
        server.route("BuyNowUsingCoins", request -> {
            long me = request.longParam("user_id");
            synchronized (store) {
                Map<String, Object> book = PaymentEndpoints.findBook(store, request.longParam("ebook_id"));
                Map<String, Object> user = store.users.get(me);
                Object price = book == null ? null : ((Map<?, ?>) book.getOrDefault("price", Map.of())).get("price_coins");
                if (user == null || !(price instanceof Number) || ((Number) price).floatValue() <= 0) {
                    return ApiServer.answer(0, "This book can't be bought with coins.");
                }
                float coins = ((Number) price).floatValue();
                if (((Number) user.getOrDefault("user_coins", 0f)).floatValue() < coins) {
                    return ApiServer.answer(0, "You don't have enough coins.");
                }
                store.addCoins(me, -coins, "Bought " + book.get("ebook_title"));
                Map<String, Object> order = Orders.newOrder(store, "", "book", "1", String.valueOf(coins), String.valueOf(book.get("ebook_title")));
                order.put("ebook_id", book.get("ebook_id"));
                order.put("login_user_id", me);
                order.put("paid_by", "coins");
                order.put("order_delivery_status", "delivered");
                store.orders.add(order);
                PaymentEndpoints.addToLibrary(store, me, book);
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("cashback_coins", "0.00");
                answer.put("user_coins", String.valueOf(user.get("user_coins")));
                answer.put("transaction_id", Long.parseLong(String.valueOf(order.get("order_id"))));
                return answer;
            }
        });

        // api.php?request=UserPaymentStatusAndroid, form user_id, order_id, status, txnid: confirms an
        // order the user paid with coins; an order of any other payment is not confirmed here.
        server.route("UserPaymentStatusAndroid", request -> {
            long me = request.longParam("user_id");
            synchronized (store) {
                Map<String, Object> order = Orders.find(store, request.param("order_id"), me);
                if (order == null || !"coins".equals(order.get("paid_by")) || !"success".equals(request.param("status"))) {
                    return ApiServer.answer(0, "Order not found.");
                }
                Map<String, Object> answer = Orders.paymentStatus(order, "success", request.param("txnid"), 1,
                        "The book is in your library.", "book");
                answer.put("paid_coins", order.get("paid_amount"));
                answer.put("cashback_coins", "0.00");
                answer.put("transaction_date", order.get("order_datetime"));
                return answer;
            }
        });
    }
}
