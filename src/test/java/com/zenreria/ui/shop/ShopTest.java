/*
 * Runs shop flows against a backend started fresh for each test, mixing real screens with direct
 * HTTP calls. The screens cover addresses, product editing, buying and both order lists; the
 * direct calls set up serials, products and orders and read back what the backend holds. Every
 * screen is built through build(), which records its controller in the shared screens list.
 * settle() pumps the main looper and destroys screens that have finished. next() and back() stand
 * in for the system's start-activity and return-result steps, so a test moves between screens the
 * way a user would. Logging in again destroys all open screens, so the previous user's screens do
 * not carry on.
 */
package com.zenreria.ui.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreria.host.DeviceHost;
import com.zenreria.stub.StubServer;
import com.zenreria.ui.R;
import com.zenreria.ui.activity.FindOrRegisterActivity;
import com.zenreria.ui.activity.LoginActivity;
import com.zenreria.ui.activity.BuyerOrderActivity;
import com.zenreria.ui.activity.OrderDisposeActivity;
import com.zenreria.ui.activity.OrderStatusActivity;
import com.zenreria.ui.activity.ShopControlActivity;
import com.zenreria.ui.activity.WebActivity;
import com.zenreria.ui.activity.timeaxis.TimeAxisAct;
import com.zenreria.ui.activity.shop.BuyGoodsAct;
import com.zenreria.ui.activity.shop.GoodsDetailsAct;
import com.zenreria.ui.activity.shop.GoodsListAct;
import com.zenreria.ui.activity.shop.dialog.StandardDialog;
import com.zenreria.ui.activity.shop.EditAddressAct;
import com.zenreria.ui.activity.shop.EditGoodsAct;
import com.zenreria.ui.activity.shop.EditTextAct;
import com.zenreria.ui.activity.shop.SelectSerAct;
import com.zenreria.ui.activity.shop.SelectAddressAct;
import com.zenreria.ui.activity.shop.ShippingAddressAct;
import com.zenreria.ui.city.citySelectorActivity.CitySelectorActivity;
import com.zenreria.ui.engine.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: shipping addresses, a seller's products, buying one, and the orders of both sides. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Numbers each registration across the whole test run, so every login() gets a mobile number
     * no earlier test has used.
     */
    private static final AtomicInteger users = new AtomicInteger();
    /**
     * Controllers of every built screen that is not yet destroyed. It is static because the static
     * helpers fill and drain it, and it is emptied before each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The backend for the current test. login() reads the last SMS code from it.
     */
    private StubServer server;

    /**
     * Runs before each test, so every test starts with an empty backend and no leftover screens.
     */
    @Before
    public void startBackend() throws Exception {
        server = StubServer.start();
        // Controllers left by the previous test would otherwise be destroyed by this test's first
        // settle() or relogin().
        screens.clear();
    }

    @Test
    public void aBuyerAddsEditsMakesDefaultAndDeletesAddresses() throws Exception {
        // This and the following tests register new users through the screens. Each needs a
        // backend that is already running.
        login("Buyer");
        ShippingAddressAct list = build(ShippingAddressAct.class).setup().get();
        addAddress(list, "Bob", "13912345678", "Road 1");
        addAddress(list, "Carol", "13700000000", "Street 2");
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Row 1 is the second address added, so Carol's address becomes the default.
        tap(row(rows, 1).findViewById(R.id.selected));
        tap(row(rows, 0).findViewById(R.id.edit));
        // Row 0 is still Bob's address at this point, because the list keeps the order in which
        // the addresses were added.
        EditAddressAct edit = next(list, EditAddressAct.class);
        type(edit, R.id.info, "Road 9");
        tap(edit.findViewById(R.id.commit));
        back(edit, list);
        // Builds a fresh picker, so the order comes from the backend's data and not from the list
        // edited above.
        RecyclerView picks = build(SelectAddressAct.class).setup().get().findViewById(R.id.model_rv);
        settle();
        assertEquals("Carol", text(row(picks, 0), R.id.nick));  // the default address comes first
        // The detail text follows the region text with no separator. Here the region is the
        // picker's first choice, and the detail is the edited "Road 9".
        assertEquals("北京市 北京市Road 9", text(row(picks, 1), R.id.address));

        // Deletes row 0 of the original list. The dialog's right button confirms the deletion.
        tap(row(rows, 0).findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        picks = build(SelectAddressAct.class).setup().get().findViewById(R.id.model_rv);
        settle();
        assertEquals("Carol", text(row(picks, 0), R.id.nick));
        // The adapter counts the footer as an item, so one remaining address gives 2.
        assertEquals(2, picks.getAdapter().getItemCount());  // one address and the list's footer
    }

    @Test
    public void anAddressWithAWrongPhoneOrNoRegionIsNotSent() throws Exception {
        login("Buyer");
        ShippingAddressAct list = build(ShippingAddressAct.class).setup().get();
        tap(list.findViewById(R.id.add));
        EditAddressAct edit = next(list, EditAddressAct.class);
        type(edit, R.id.consignee, "Bob");
        type(edit, R.id.phoneNumber, "12345678901");
        type(edit, R.id.info, "Road 1");
        tap(edit.findViewById(R.id.commit));
        // The number has 11 digits but is rejected by the app's phone check, so nothing is sent.
        assertEquals("请输入合法的手机号!", toast());
        type(edit, R.id.phoneNumber, "13912345678");
        tap(edit.findViewById(R.id.commit));
        // The phone is now accepted, but no region was ever chosen, so the commit is refused
        // again.
        assertEquals("请选择所在地区!", toast());
        // Both refusals keep the editor open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aSellerMakesEditsAndShelvesProducts() throws Exception {
        login("Seller");
        // A product needs a serial to belong to. The serial is created directly, before the editor
        // opens.
        plan("读书");
        EditGoodsAct edit = build(EditGoodsAct.class).setup().get();
        tap(edit.findViewById(R.id.create));
        // The first create is tapped before any cover is chosen and must be refused with the cover
        // toast.
        assertEquals("请选择商品封面!", toast());
        // Picks the first cover and the first photo offered by the editor's two lists.
        tap(row(edit.findViewById(R.id.cover), 0));
        tap(row(edit.findViewById(R.id.photo), 0));
        type(edit, R.id.commodityTitle, "Book");
        // The description field's parent handles the click and opens the separate text editor.
        // That editor's result comes back through back().
        tap((View) edit.findViewById(R.id.commodityDesc).getParent());
        EditTextAct desc = next(edit, EditTextAct.class);
        type(desc, R.id.mEditText, "A good book");
        tap(desc.findViewById(R.id.commit));
        back(desc, edit);
        tap(edit.findViewById(R.id.select_serial));
        SelectSerAct serials = next(edit, SelectSerAct.class);
        tap(row(serials.findViewById(R.id.model_rv), 0));
        back(serials, edit);
        // Switches the editor to several rules, which makes the rules list show row 1.
        tap(edit.findViewById(R.id.multi));
        RecyclerView rules = edit.findViewById(R.id.standard);
        // Rule texts are set directly on the row's fields, with no tap or settle in between.
        rule(row(rules, 0), "Paper", "12.5", "3");
        tap(row(rules, 1));
        rule(row(rules, 1), "Hardcover", "9.9", "2");
        tap(edit.findViewById(R.id.create));
        // Creating a product uploads and then sends, so the screen finishes only later. waitFor
        // waits up to 15 s.
        waitFor(edit);

        ShopControlActivity shop = build(ShopControlActivity.class).setup().get();
        settle();
        View item = sold(shop, "wait_sale", 0);
        assertEquals("Book", text(item, R.id.goal));
        // The list shows the lower of the two prices (9.9 against 12.5) and the summed stock (3 +
        // 2 = 5).
        assertEquals("¥ 9.9", text(item, R.id.money));
        assertEquals("库存 5件", text(item, R.id.stockCount));
        // The revise button must be tapped first. The edit action is tapped after it in the same
        // row.
        tap(item.findViewById(R.id.revise));
        tap(item.findViewById(R.id.edit));
        edit = next(shop, EditGoodsAct.class);
        // The editor opened from the shop shows the product's serial, which was loaded back from
        // the backend.
        assertEquals("读书", ((TextView) edit.findViewById(R.id.serial)).getText().toString());
        type(edit, R.id.commodityTitle, "Book 2");
        tap(edit.findViewById(R.id.create));
        waitFor(edit);

        // A new shop screen reloads both tabs after the edit.
        shop = build(ShopControlActivity.class).setup().get();
        settle();
        assertEquals("Book 2", text(sold(shop, "sale", 0), R.id.goal));
        // After the edit the product appears under "sale" and no longer under "wait_sale"; n = -1
        // returns the list itself, so its rows can be counted.
        assertEquals(0, count((ListView) sold(shop, "wait_sale", -1)));
    }

    @Test
    public void aBuyerGoesFromASerialsArticlePageToItsGoodsAndOrdersAndThePaymentEndsUnpaid() throws Exception {
        login("Seller");
        // Set up directly: the seller's serial, a product with two rules (Paper 12.5 × 3 and
        // Hardcover 20 × 1), and a light article in the serial.
        long plan = plan("读书");
        product(plan, "Book");
        call("POST", "/api/v2/stage/lightArticle", "planId", "" + plan, "title", "读后感", "cover", "http://img.app.example/c.jpg");
        // Read before the buyer logs in, because login replaces the user that UserManager reports.
        long seller = UserManager.getInstance().getUserID();
        login("Buyer");
        // Gives the buyer an address, so the order screen has a consignee to show.
        call("POST", "/api/v2/user/address", "username", "Bob", "mobile", "13912345678",
                "simpleAddress", "北京市 北京市", "detailAddress", "Road 1");
        // The timeline needs the serial's owner as well as the serial. Both extras are passed as
        // strings.
        TimeAxisAct timeline = build(TimeAxisAct.class, new Intent().putExtra("planID", "" + plan).putExtra("planUID", "" + seller)).setup().get();
        settle();
        // Row 0 of the timeline is not the article, so the article is in row 1. The click is
        // handled two levels above the article's image.
        tap((View) row(timeline.findViewById(R.id.mRecyclerView), 1).findViewById(R.id.stage_iv_long_article_img).getParent().getParent());
        WebActivity page = next(timeline, WebActivity.class);
        DeviceHost.link(page, "商品 Book");
        GoodsDetailsAct details = next(page, GoodsDetailsAct.class);
        assertTrue(((TextView) details.findViewById(R.id.goal)).getText().toString().endsWith("/读书"));
        tap(details.findViewById(R.id.buy));  // two rules: the rule picker comes first
        Dialog rules = ((StandardDialog) details.getSupportFragmentManager().findFragmentByTag("standard")).getDialog();
        // Row 1 of the rule picker is Hardcover, the second rule, which the order later records as
        // its ruleIntro.
        tap(row(rules.findViewById(R.id.mRecyclerView), 1));
        tap(rules.findViewById(R.id.confirm));
        // The second tap on buy, with a rule now chosen, opens the order screen.
        tap(details.findViewById(R.id.buy));
        BuyGoodsAct buy = next(details, BuyGoodsAct.class);
        assertEquals("收货人 ：Bob", ((TextView) buy.findViewById(R.id.username)).getText().toString());
        tap(buy.findViewById(R.id.messageFl));
        EditTextAct message = next(buy, EditTextAct.class);
        type(message, R.id.mEditText, "Gift wrap");
        tap(message.findViewById(R.id.commit));
        back(message, buy);
        tap(row(buy.findViewById(R.id.mRecyclerView), 0));
        tap(buy.findViewById(R.id.buy));
        // Keeps settling until the backend holds an order or 15 s pass. The order is written in
        // the background, after the buy tap's own settle has ended.
        for (long end = System.currentTimeMillis() + 15000; orders("").length() == 0 && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        // The payment step answers unpaid, so the order screen stays open.
        assertFalse(buy.isFinishing());  // the pay stand-in answers unpaid: the order screen stays

        JSONObject order = orders("").getJSONObject(0);
        assertEquals("Hardcover", order.getString("ruleIntro"));
        // The detail is looked up by the order's outTradeNo, which is taken from the buyer's order
        // list.
        JSONObject detail = call("GET", "/api/v2/qingpu/product/order", "outTradeNo", order.getString("outTradeNo"))
                .getJSONObject("results").getJSONObject("productOrder");
        assertEquals("Gift wrap", detail.getString("leaveMessage"));
        assertTrue(detail.getString("referenceImg").startsWith("http://img.shopapp.example/"));
        // payStatus "0" is the unpaid state that the payment step left behind.
        assertEquals("0", detail.getString("payStatus"));
    }

    @Test
    public void ordersShowUnderTheirStatusAndTheBuyerCancelsOne() throws Exception {
        // The seller's mobile is kept, so the seller can log in again at the end.
        String seller = login("Seller");
        long product = product(plan("读书"), "Book");
        login("Buyer");
        // The order is made entirely through the API, with the new address's id and the product's
        // first rule (Paper, 12.5).
        long address = call("POST", "/api/v2/user/address", "username", "Bob", "mobile", "13912345678",
                "simpleAddress", "北京市 北京市", "detailAddress", "Road 1").getJSONObject("results").getLong("addressId");
        JSONObject rule = call("GET", "/api/v2/qingpu/product", "productId", "" + product)
                .getJSONObject("results").getJSONArray("rules").getJSONObject(0);
        // The order has 2 items of Paper at 12.5 each, so the list must show x2 and ¥25.0 (2 ×
        // 12.5).
        call("POST", "/api/v2/qingpu/product/order", "ruleId", rule.getString("id"), "buyCount", "2",
                "addressId", "" + address, "leaveMessage", "Soon", "referenceImg", "");

        BuyerOrderActivity mine = build(BuyerOrderActivity.class).setup().get();
        settle();
        // An unpaid order is not waiting for delivery. The "" tab lists every status.
        assertEquals(0, count(rows(mine, "wait_deliver")));
        ListView all = rows(mine, "");
        // Builds the row directly through the adapter, since the ListView is never laid out here.
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("Book", text(row, R.id.goal));
        assertEquals("x2", text(row, R.id.count));
        assertEquals("¥25.0", text(row, R.id.money));
        // Clicking the row starts the order status screen for that order.
        all.performItemClick(row, 0, 0);
        OrderStatusActivity status = next(mine, OrderStatusActivity.class);
        settle();
        assertEquals("收货地址：Road 1", ((TextView) status.findViewById(R.id.address)).getText().toString());
        assertEquals("Soon", ((TextView) status.findViewById(R.id.dec)).getText().toString());
        tap(status.findViewById(R.id.orderCancel));
        // After the cancel, the backend reports orderStatus "4" for the same order.
        assertEquals("4", call("GET", "/api/v2/qingpu/product/order", "outTradeNo", orders("").getJSONObject(0)
                .getString("outTradeNo")).getJSONObject("results").getJSONObject("productOrder").getString("orderStatus"));

        // relogin destroys every buyer screen before the seller's screen is built.
        relogin(seller);
        OrderDisposeActivity sold = build(OrderDisposeActivity.class).setup().get();
        settle();
        // The seller's waiting-for-delivery tab is also empty, because the order was never paid.
        assertEquals(0, count(rows(sold, "wait_deliver")));  // never paid, so never to ship
    }

    @Test
    public void aSerialsGoodsListShowsGoodsOnSaleOnlyAndBuyingNeedsAnAddress() throws Exception {
        login("Seller");
        long plan = plan("读书");
        product(plan, "Book");
        // A second product, Pen, is created on sale and then unshelved, so the list should hold
        // only Book.
        call("POST", "/api/v2/qingpu/status", "productId", "" + product(plan, "Pen"), "status", "unshelve");
        login("Buyer");
        // The key is "planId" here, whereas the timeline reads "planID".
        GoodsListAct list = build(GoodsListAct.class, new Intent().putExtra("planId", "" + plan)).setup().get();
        settle();
        RecyclerView goods = list.findViewById(R.id.mRecyclerView);
        // One product on sale plus the footer gives a count of 2.
        assertEquals(2, goods.getAdapter().getItemCount());  // Book and the list's footer
        assertEquals("Book", text(row(goods, 0), R.id.title));
        tap(row(goods, 0));
        GoodsDetailsAct details = next(list, GoodsDetailsAct.class);
        tap(details.findViewById(R.id.standard));
        tap(details.findViewById(R.id.buy));
        BuyGoodsAct buy = next(details, BuyGoodsAct.class);
        tap(buy.findViewById(R.id.buy));
        // The buyer has no address, so buying stops at a toast.
        assertEquals("请点击顶部，去地址管理添加收货地址!", toast());
        // No order reached the backend.
        assertEquals(0, orders("").length());
    }

    // ---------------------------------------------------------------- through the screens

    /** Registers a new user through the registration screens and logs in as them. */
    private String login(String nick) throws Exception {
        // The number is "1580000" followed by the counter in four digits. For example, n = 12
        // gives 15800000012.
        int n = users.incrementAndGet();
        String mobile = String.format("1580000%04d", n);
        // Extra value 0 opens the screen in its registration mode. A second screen of the same
        // class follows it.
        FindOrRegisterActivity step1 = build(FindOrRegisterActivity.class,
                new Intent().putExtra("FindOrRegisterActivity", 0)).setup().get();
        type(step1, R.id.findorregister_et1, mobile);
        tap(step1.findViewById(R.id.findorregister_tv_getcaptcha));
        // The code is read from the backend's last SMS. This works only because getcaptcha was
        // tapped, and settled, just before.
        type(step1, R.id.findorregister_et2, server.backend().lastSms());
        tap(step1.findViewById(R.id.findorregister_tv_btn));
        FindOrRegisterActivity step2 = next(step1, FindOrRegisterActivity.class);
        // Makes the nick unique per user. substring(7) keeps the last four digits, so Seller with
        // 15800000012 becomes Seller0012.
        type(step2, R.id.findorregister_et1, nick + mobile.substring(7));
        type(step2, R.id.findorregister_et2, "secret1");
        tap(step2.findViewById(R.id.findorregister_tv_btn));
        // Registration alone does not log the app in, so the login screen is driven as well.
        relogin(mobile);
        return mobile;
    }

    /** Logs in through the login screen. */
    static void relogin(String mobile) throws Exception {
        // The password "secret1" must match the one login() registers.
        LoginActivity login = build(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_password, "secret1");
        tap(login.findViewById(R.id.login_tv_login));
        // Destroys every screen still open, including the login screen, so no screen of the
        // previous user keeps running.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Adds an address from the address list: the editor, then the region picker's first choice. */
    private void addAddress(ShippingAddressAct list, String name, String mobile, String detail) throws Exception {
        // The editor's city tap opens the region picker. Committing the picker without a choice
        // returns its first region.
        tap(list.findViewById(R.id.add));
        EditAddressAct edit = next(list, EditAddressAct.class);
        type(edit, R.id.consignee, name);
        type(edit, R.id.phoneNumber, mobile);
        type(edit, R.id.info, detail);
        tap(edit.findViewById(R.id.city));
        CitySelectorActivity city = next(edit, CitySelectorActivity.class);
        tap(city.findViewById(R.id.commit));
        // Returns the picker's region to the editor before the editor commits, since an address
        // without a region is refused.
        back(city, edit);
        tap(edit.findViewById(R.id.commit));
        back(edit, list);
    }

    /** A product of the logged-in seller on sale in the serial {@code plan}, with two rules: its productId. */
    static long product(long plan, String title) throws Exception {
        // Creates a product with two rules: Paper at 12.5 with 3 in stock, and Hardcover at 20
        // with 1 in stock.
        long product = call("POST", "/api/v2/qingpu/product", "title", title, "intro", "A good book", "cover", "http://img.app.example/c.jpg",
                "img", "http://img.app.example/i.jpg", "planId", "" + plan, "type", "express",
                "rules", "[{\"intro\":\"Paper\",\"price\":\"12.5\",\"stock\":\"3\"},{\"intro\":\"Hardcover\",\"price\":\"20\",\"stock\":\"1\"}]")
                .getJSONObject("results").getLong("productId");
        // A new product is not on sale until its status is set to "sale".
        call("POST", "/api/v2/qingpu/status", "productId", "" + product, "status", "sale");
        return product;
    }

    /** The logged-in buyer's orders with {@code status} ("" for all), as the backend holds them. */
    static JSONArray orders(String status) throws Exception {
        // Always asks as "buyer", so it lists the orders of whoever is logged in at the time of
        // the call.
        return call("GET", "/api/v2/qingpu/product/orders", "userType", "buyer", "status", status).getJSONArray("results");
    }

    /** The order list of the tab for {@code status}, in BuyerOrderActivity or OrderDisposeActivity. */
    static ListView rows(FragmentActivity screen, String status) {
        // Each tab is a fragment whose "status" argument names it. The first match is returned,
        // and a missing tab fails the test.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (status.equals(page.getArguments().getString("status"))) {
                return page.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** The rows of a list, without its footer. */
    static int count(ListView list) {
        // The ListView adapter's count includes footers, so they are subtracted. One order and one
        // footer give 1.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Makes a serial for the logged-in user, as the create screen would: its planId. */
    static long plan(String goal) throws Exception {
        // This endpoint returns the new planId as a bare number in results.
        return call("POST", "/app/PlanCtrl/addUserPlan", "goal", goal, "description", goal, "cover", "", "privacy", "0")
                .getLong("results");
    }

    /** A request to the backend stand-in for the logged-in user, outside the screens under test. */
    static JSONObject call(String method, String path, String... params) throws Exception {
        // Every request carries the logged-in user's uid and uidSid first. The other parameters
        // are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder("uid=" + UserManager.getInstance().getUserID()
                + "&uidSid=" + UserManager.getInstance().getUserSid());
        for (int i = 0; i < params.length; i += 2) {
            // Only the values are URL-encoded, so names must already be safe in a form.
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = "GET".equals(method);
        // A GET puts the form in the query string. Any other method sends the form as the body.
        HttpURLConnection http = (HttpURLConnection) new URL("https://www.app-host.example" + path
                + (get ? "?" + form : "")).openConnection();
        if (!get) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the first token the whole stream, so the full response is
            // parsed as one JSON object. An empty body throws NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Fills a rule (specification) row of the product editor. */
    static void rule(View row, String intro, String price, String stock) {
        ((TextView) row.findViewById(R.id.desc)).setText(intro);
        ((TextView) row.findViewById(R.id.price)).setText(price);
        ((TextView) row.findViewById(R.id.count)).setText(stock);
    }

    /** Row n of the shop control tab for {@code status} (n -1: the list itself). */
    static View sold(ShopControlActivity shop, String status, int n) {
        // Works like rows(), but can also build a single row through the adapter without any
        // layout.
        for (Fragment page : shop.getSupportFragmentManager().getFragments()) {
            if (status.equals(page.getArguments().getString("status"))) {
                ListView list = page.getView().findViewById(R.id.listView);
                // A negative n returns the list itself. Any other n builds that row's view through
                // the adapter.
                return n < 0 ? list : list.getAdapter().getView(n, null, list);
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** Lets a screen that uploads and then sends finish (or fails after 15 s). */
    static void waitFor(Activity activity) throws Exception {
        // Each round is a full settle, so the real wait can run about one settle past the 15 s
        // limit.
        for (long end = System.currentTimeMillis() + 15000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        // Fails if the screen is still open when time runs out.
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the text directly, with no key events and no settle.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        // Reads the TextView with that id under the given view, which is usually a list row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int n) {
        // Robolectric gives the list no real size. The list is measured and laid out at 480 ×
        // 4000, so view holders exist for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The holder is null for a position not laid out, and that ends in a NullPointerException.
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static String toast() {
        // Reads the text from the app's own toast layout, toast_text. A toast without that view,
        // or no toast at all, fails here.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Taps a view, then lets the app's requests to the backend stand-in finish. */
    static void tap(View view) throws Exception {
        // performClick returns false when the view has no click listener, so the assertion catches
        // taps on the wrong view.
        assertTrue(view.performClick());
        settle();
    }

    /**
     * Lets background requests post their results back to the main thread.
     */
    static void settle() throws Exception {
        // Thirty rounds of idling and a 40 ms sleep give roughly 1.2 s of running. A final idle
        // then handles anything that was posted during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates over a copy of the list, since finished screens are removed from it while the
        // loop runs.
        for (ActivityController<?> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    /** Builds a screen; settle() destroys it once it finishes, as the system would. */
    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent... intent) {
        // With no intent, Robolectric builds the activity from a null intent.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent.length == 0 ? null : intent[0]);
        screens.add(screen);
        return screen;
    }

    /** The activity that {@code from} started (for a result or not), built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // Polls for up to 2 s, settling between polls, because a screen may be started only after
        // a request returns.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; settle()) {
            Intent intent = shadow.peekNextStartedActivity();
            if (intent != null) {
                // Consumes the intent that peek found, so the next call to next() sees the
                // following started activity.
                shadow.getNextStartedActivity();
                assertEquals(type.getName(), intent.getComponent().getClassName());
                // The child is built with the very intent that was started, so back() can match
                // its result to the start request.
                T activity = build(type, intent).setup().get();
                settle();
                return activity;
            }
        }
        throw new AssertionError("no activity started from " + from);
    }

    /** Hands the result of the finished {@code child} back to {@code parent}, which started it. */
    static void back(Activity child, Activity parent) throws Exception {
        assertTrue(child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        // Robolectric finds the request code by the intent that started the child. That is why the
        // child's own intent is passed back with its result.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }
}
