/*
 * Tests buying and using Vishesh membership plans against the fake server. Each test logs in and
 * adds a Gold plan priced "99". Purchase tests reach PaymentSummaryActivity through the full
 * upgrade flow or through checkout, set the payment gateway's test response before tapping pay,
 * and read the outcome from the dialog that resultDialog waits for; the server's orders and the
 * user's membership confirm it. Gift tests send Gold through sendGold, then continue as the
 * recipient, who must be able to play the video built by membersOnlyShow.
 */
package com.bralevia.matrubharti.vishesh;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevia.matrubharti.GiftContactActivity;
import com.bralevia.matrubharti.GiftMembershipIntroActivity;
import com.bralevia.matrubharti.GiftPaymentActivity;
import com.bralevia.matrubharti.GiftPlanActivity;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SplashActivity;
import com.bralevia.matrubharti.common.AppHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.login.LoginActivity;
import com.bralevia.matrubharti.login.OnDeviceTest;
import com.bralevia.matrubharti.login.OtpActivity;
import com.bralevia.matrubharti.login.UpdateNameActivity;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.base.ResourceIds;

/** Buy a Vishesh plan (gateway, coupon), see the active plan, an order's details. */
@RunWith(RobolectricTestRunner.class)
public class VisheshPlanTest extends OnDeviceTest {

    /**
     * The application context, used for preferences and stored settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private long me;
    /**
     * The store's Gold plan map; it is copied as a membership record, added to gift plans and
     * converted to a PlanModel for checkout.
     */
    private Map<String, Object> gold;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        gold = server.store.addPlan("Gold", "99", 30);
    }

    @Test
    public void aPlanIsBoughtWithThePaidGatewayResult() {
        // The start asks the server for the user's plan and the lowest plan price.
        AppHelper.INSTANCE.storeSetting(context, "user_first_time", "false");
        // Running the start screen until it starts the next one loads the plan data before the
        // upgrade screen opens.
        nextStarted(launch(SplashActivity.class));
        UpgradePlanActivity upgrade = launch(UpgradePlanActivity.class);
        // With Gold as the only plan, the lowest price reads 99. ResourceIds.B5 is used as it
        // stands.
        assertEquals("Starting from ₹99", ((TextView) upgrade.findViewById(ResourceIds.B5)).getText().toString());

        upgrade.findViewById(R.id.llGoFree).performClick();
        SubscriptionPlanListActivity plans = launch(SubscriptionPlanListActivity.class, nextStarted(upgrade));
        ViewPager pager = plans.findViewById(R.id.view_pager);
        await(() -> findText(pager, "Gold") != null);
        // The first upgrade button in the pager, on Gold's page, the only plan.
        pager.findViewById(R.id.btnUpgrade).performClick();
        PaymentSummaryActivity summary = launch(PaymentSummaryActivity.class, nextStarted(plans));

        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        // The order id must be the one the server will hand out next: VIS followed by nextOrderId,
        // read before the checkout creates the order.
        paid.putString("ORDERID", "VIS" + server.store.nextOrderId);
        paid.putString("TXNAMOUNT", "99.00");
        paid.putString("TXNID", "T1");
        // The gateway returns this bundle when pay is tapped, so it has to be set first.
        PaytmPGService.setTestResponse(paid);
        summary.findViewById(R.id.btnPaytm).performClick();
        AlertDialog result = resultDialog("Success!");
        // The dialog's positive button leads on to the completion screen.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PaymentCompletionActivity done = launch(PaymentCompletionActivity.class, nextStarted(summary));
        assertEquals("Success!", ((TextView) done.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(new UserPrefs(context).getMembershipPlan().isShowVisheshLogo());
        // Both sides must agree: the local preferences now hold the plan, and the server marks the
        // order delivered.
        assertEquals("delivered", server.store.orders.get(0).get("order_delivery_status"));
    }

    @Test
    public void aCouponForTheWholePriceRedeemsThePlan() {
        // A coupon worth 99, the whole price, brings net pay to 0.
        server.store.addCoupon("GOLDFREE", "99");
        PaymentSummaryActivity summary = checkout();
        // The remove button stays hidden until a coupon is applied.
        assertFalse(summary.findViewById(R.id.btnRemove).isShown());
        ((EditText) summary.findViewById(R.id.etPromoCode)).setText("goldfree");
        summary.findViewById(R.id.btnApply).performClick();
        await(() -> summary.findViewById(R.id.btnRedeem).getVisibility() == View.VISIBLE);
        assertTrue(summary.findViewById(R.id.btnRemove).isShown());
        assertEquals("₹ 0", ((TextView) summary.findViewById(R.id.tvNetPay)).getText().toString());

        summary.findViewById(R.id.btnRedeem).performClick();
        resultDialog("Success!");
        assertNotNull(server.store.users.get(me).get("membership"));
        assertEquals("GOLDFREE", server.store.orders.get(0).get("coupon_code"));
    }

    @Test
    public void aWrongCouponIsTold() {
        PaymentSummaryActivity summary = checkout();
        ((EditText) summary.findViewById(R.id.etPromoCode)).setText("NOPE");
        summary.findViewById(R.id.btnApply).performClick();
        await(() -> "This coupon code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the price at 99.
        assertEquals("₹ 99", ((TextView) summary.findViewById(R.id.tvNetPay)).getText().toString());
    }

    @Test
    public void anUnpaidResultIsTold() {
        PaymentSummaryActivity summary = checkout();
        // No paid response is set here; the dialog must read Failed :(, the order is cancelled and
        // no membership is stored.
        summary.findViewById(R.id.btnPaytm).performClick();
        resultDialog("Failed :(");
        assertEquals("cancel", server.store.orders.get(0).get("order_delivery_status"));
        assertNull(server.store.users.get(me).get("membership"));
    }

    @Test
    public void theVideosTabOpensTheActivePlan() {
        // Gold, bought earlier, as the server keeps it.
        Map<String, Object> membership = new java.util.LinkedHashMap<>(gold);
        membership.put("plan_purchased_on", "2026-01-01 10:00:00");
        membership.put("plan_expiring_on", "2099-01-01 10:00:00");
        server.store.users.get(me).put("membership", membership);

        // TAB_TO_OPEN 1 opens the tab that holds tvRenew.
        HomeActivity home = launch(HomeActivity.class, new Intent(context, HomeActivity.class).putExtra("TAB_TO_OPEN", 1));
        // Waits until the membership reaches preferences before tapping renew.
        await(() -> new UserPrefs(context).getMembershipPlan() != null);
        home.findViewById(R.id.tvRenew).performClick();
        ActivePlanActivity plan = launch(ActivePlanActivity.class, nextStarted(home));
        await(() -> "Gold".contentEquals(((TextView) plan.findViewById(R.id.tvPlanTitle)).getText()));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.llPlanItemExpiring).getVisibility());
        // A member sees the expiry row and no upgrade card.
        assertEquals(View.GONE, plan.findViewById(R.id.upgradeToVisheshCardView).getVisibility());
    }

    /** A show whose one video, The storm, is for members only; returns the show and the video's address. */
    private String[] membersOnlyShow() {
        int carousel = (Integer) server.store.addShowCarousel("Vishesh Originals").get("carosuel_id");
        String show = (String) server.store.addShow(carousel, "Sea Songs").get("show_id");
        // The address points to the fake server, read from the matrubharti.server property, so the
        // player's media can be compared to it.
        String storm = System.getProperty("matrubharti.server") + "/media/sea-2.mp4";
        server.store.addVideo(show, "The storm", storm, "49", true);
        return new String[]{show, storm};
    }

    /** I send Gold to this phone through the gift screens, and the gateway answers paid. */
    private void sendGold(String name, String phone) {
        // Gold has to be among gift plans for the gift plan list to offer it.
        server.store.giftPlans.add(gold);
        GiftMembershipIntroActivity intro = launch(GiftMembershipIntroActivity.class);
        intro.findViewById(R.id.giftButtons).performClick();
        GiftContactActivity contacts = launch(GiftContactActivity.class, nextStarted(intro));
        ((EditText) contacts.findViewById(R.id.etName)).setText(name);
        ((EditText) contacts.findViewById(R.id.etPhone)).setText(phone);
        contacts.findViewById(R.id.btnNext).performClick();
        GiftPlanActivity plans = launch(GiftPlanActivity.class, nextStarted(contacts));
        RecyclerView planList = plans.findViewById(R.id.recyclerView);
        await(() -> findText(planList, "Gold") != null);
        // The first row is chosen before proceeding, and the list holds only Gold.
        planList.findViewHolderForAdapterPosition(0).itemView.performClick();
        plans.findViewById(R.id.proceedButton).performClick();
        GiftPaymentActivity gift = launch(GiftPaymentActivity.class, nextStarted(plans));
        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        // Gift orders take the GIFT prefix before the next order id.
        paid.putString("ORDERID", "GIFT" + server.store.nextOrderId);
        PaytmPGService.setTestResponse(paid);
        gift.findViewById(R.id.btnPay).performClick();
        // The gift is complete once the first order is delivered.
        await(() -> !server.store.orders.isEmpty() && "delivered".equals(server.store.orders.get(0).get("order_delivery_status")));
    }

    /** The members-only video plays for the user now logged in. */
    private void assertPlays(String[] show) {
        VideoDetailActivity video = launch(VideoDetailActivity.class, new Intent(context, VideoDetailActivity.class).putExtra("ShowModel", show[0]));
        PlayerView player = video.findViewById(R.id.playerView);
        await(() -> player.getPlayer() != null);
        // Compares the player's current media Uri with the video's address to show that this video
        // is the one loaded.
        assertEquals(show[1], player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aGiftShowsItsRecipientsAndHistoryAndTheRecipientWatchesMembersOnlyVideos() {
        Map<String, Object> ravi = server.store.addUser("Ravi");
        // The existing user has the phone the gift is sent to.
        ravi.put("user_phone", "9876543210");
        String[] show = membersOnlyShow();
        sendGold("Ravi", "9876543210");

        OrderListActivity orders = launch(OrderListActivity.class);
        // ResourceIds.m3 is used as it stands.
        RecyclerView list = orders.findViewById(ResourceIds.m3);
        await(() -> findText(list, context.getString(R.string.gift_vishesh)) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = launch(OrderDetailActivity.class, nextStarted(orders));
        TextView recipients = detail.findViewById(R.id.tvContacts);
        // The recipients text must end with the phone the gift went to.
        await(() -> recipients.getText().toString().endsWith("9876543210"));
        assertTrue(((TextView) detail.findViewById(R.id.tvStatusHistory)).getText().toString().contains("delivered"));
        // A gift order shows no delivery address.
        assertFalse(detail.findViewById(R.id.tvAddress).getVisibility() == View.VISIBLE);

        // Ravi, on his phone, starts the app: his members-only video plays.
        new UserPrefs(context).setUserId((Long) ravi.get("user_id"));
        // The same setting as in the purchase test, so the start screen can pass to the next
        // screen.
        AppHelper.INSTANCE.storeSetting(context, "user_first_time", "false");
        // The start screen fetches the new user's plan before the video is opened.
        nextStarted(launch(SplashActivity.class));
        assertPlays(show);
    }

    @Test
    public void someoneWhoSignsUpAfterAGiftIsThankedAndWatchesMembersOnlyVideos() {
        String[] show = membersOnlyShow();
        sendGold("Ravi", "9876543210");

        // Ravi joins later with that phone.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText("9876543210");
        login.findViewById(R.id.llContinue).performClick();
        OtpActivity otp = launch(OtpActivity.class, nextStarted(login));
        ((EditText) otp.findViewById(R.id.edit_otp)).setText(server.store.otps.get("+91 9876543210"));
        otp.findViewById(R.id.btn_verify_otp).performClick();
        UpdateNameActivity name = launch(UpdateNameActivity.class, nextStarted(otp));
        ((EditText) name.findViewById(R.id.edit_name)).setText("Ravi");
        name.findViewById(R.id.btn_continue).performClick();

        HomeActivity home = launch(HomeActivity.class, new Intent(context, HomeActivity.class).putExtra("TAB_TO_OPEN", 1));
        // The sheet shows up as a fragment with the tag "gift" once the home screen has loaded.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("gift") != null);
        View sheet = home.getSupportFragmentManager().findFragmentByTag("gift").getView();
        // The sheet's name field must read "Asha".
        assertEquals("Asha", ((TextView) sheet.findViewById(R.id.tvUserName)).getText().toString());
        await(() -> new UserPrefs(context).getMembershipPlan() != null);
        assertPlays(show);
    }

    /** The checkout of the Gold plan, as the plan list opens it. */
    private PaymentSummaryActivity checkout() {
        // The Gson round trip turns the store map into a PlanModel by matching JSON field names.
        PlanModel plan = new Gson().fromJson(new Gson().toJson(gold), PlanModel.class);
        return launch(PaymentSummaryActivity.class, new Intent(context, PaymentSummaryActivity.class).putExtra("PlanModel", plan));
    }

    /** Waits for the payment result dialog with this title. */
    private static AlertDialog resultDialog(String title) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked: it must be an AlertDialog that is showing and
            // contains the title text.
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && findText(dialog.getWindow().getDecorView(), title) != null;
        });
        // Returns the same latest dialog that the wait accepted.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
