/*
 * Tests the pull-to-refresh list screens together with the wallet and card forms that lead to some
 * of them. Each test logs in, opens a fragment in CommonActivity and lets its auto refresh load
 * from the stub servers by stepping frames. It then reads rows by scrolling the RecyclerView and
 * taps rows to follow into detail screens. The frames, rows and tap helpers are static so other
 * test classes can reuse them.
 */
package cn.mivano.intercity.driver;

import static cn.mivano.intercity.driver.AccountJobTest.text;
import static cn.mivano.intercity.driver.DispatchJobTest.dialogText;
import static cn.mivano.intercity.driver.LoginJobTest.waitMain;
import static cn.mivano.intercity.driver.ScreensJobTest.click;
import static cn.mivano.intercity.driver.ScreensJobTest.follow;
import static cn.mivano.intercity.driver.ScreensJobTest.open;
import static cn.mivano.intercity.driver.ScreensJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.mivano.intercity.driver.entity.UserInfo;
import cn.mivano.intercity.driver.ui.activity.CommonActivity;

/** The pull-to-refresh lists (ultra-ptr with the StoreHouse header), loaded by their auto refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobTest {

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Runs the main looper one 16 ms frame at a time. Ultra-ptr's scroller re-posts itself at once
     * until its time is up, so a plain idle, which stops the clock, would never return.
     */
    static void frames(long millis) throws InterruptedException {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // Each 16 ms step runs up to 100 queued tasks, advances the clock by one frame, and sleeps
        // 3 ms of real time so background threads can post their results. A call for 3000 ms makes
        // 188 steps.
        for (long t = 0; t < millis; t += 16) {
            for (int n = 0; n < 100 && !main.isIdle(); n++) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(3);
        }
    }

    /** Each row's texts, by adapter position, scrolling through the whole list. */
    static List<String> rows(CommonActivity a, int... ids) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The array is sized from the adapter, so a position never bound to a view stays null in
        // the result.
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int p = 0; p < rows.length; p++) {
            // Scrolling to each position and stepping 50 ms lays out the nearby rows. Every
            // visible child is recorded under its adapter position, so a row seen twice is simply
            // overwritten.
            list.scrollToPosition(p);
            frames(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                // The texts of the given ids are joined by single spaces: textViewState then
                // textViewStartAddress gives "未支付 江汉路步行街".
                for (int id : ids) row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
                rows[list.getChildAdapterPosition(list.getChildAt(i))] = row.toString().trim();
            }
        }
        return Arrays.asList(rows);
    }

    static void tap(CommonActivity a, int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        // 200 ms lets the scroll settle before the children are searched. If no visible child is
        // bound to the position, nothing is clicked.
        frames(200);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) list.getChildAt(i).performClick();
    }

    @Test
    public void orderListShowsTheDriversOrdersAndOpensOne() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("OrderListFragment");
        frames(3000);
        List<String> rows = rows(a, R.id.textViewState, R.id.textViewStartAddress);
        assertTrue(rows.toString(), rows.contains("¥38.50已支付 武昌火车站"));
        assertTrue(rows.toString(), rows.contains("未支付 江汉路步行街"));
        assertTrue(rows.toString(), rows.contains("已关闭 东湖风景区南门"));
        // Each time cell must be a two-digit month and day, then a two-digit hour and minute.
        for (String time : rows(a, R.id.textViewTime)) assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        tap(a, rows.indexOf("未支付 江汉路步行街"));
        CommonActivity info = follow(a);
        assertEquals("上车地点: 江汉路步行街", text(info, R.id.textViewStartAddress));
        assertEquals("下车地点: 汉阳客运中心", text(info, R.id.textViewEndAddress));
        assertEquals("金额: 26.00元", text(info, R.id.textViewPrice));
        assertEquals("状态: 未支付", text(info, R.id.textViewState));
    }

    @Test
    public void cardNumberThenDepositAndItsRecord() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity me = open("MeFragment");
        click(me, R.id.viewWallet); // Me → 我的钱包 → 银行卡
        CommonActivity wallet = follow(me);
        waitMain(1500);
        click(wallet, R.id.viewBank);
        CommonActivity card = follow(wallet);
        // The card screen starts with the card number taken from the stored user's account id.
        assertEquals(((UserInfo) Hawk.get("KEY_USER_INFO")).getAccountid(), text(card, R.id.editTextCardNo));
        // Fields are checked in order: the id number first, then the phone, then the card number.
        // Each later error appears only once the earlier fields are valid.
        type(card, R.id.editTextId, "");
        click(card, R.id.tv_right);
        assertEquals("你输入的身份证号为空", dialogText(ShadowDialog.getLatestDialog(), null));
        type(card, R.id.editTextId, "420102198001010011");
        type(card, R.id.editTextName, "张三");
        type(card, R.id.editTextPhone, "1380000");
        click(card, R.id.tv_right);
        assertEquals("请输入正确手机号", dialogText(ShadowDialog.getLatestDialog(), null));
        type(card, R.id.editTextPhone, "13800000001");
        // A number that differs only in its last digit is refused; the one ending in 0001 is
        // accepted.
        type(card, R.id.editTextCardNo, "6212261202000000002");
        click(card, R.id.tv_right);
        assertEquals("请输入正确的银行卡号", dialogText(ShadowDialog.getLatestDialog(), null));
        type(card, R.id.editTextCardNo, "6212261202000000001");
        click(card, R.id.tv_right);
        waitMain(1500);
        assertTrue(card.isFinishing());
        // The wallet masks the saved card, keeping its first and last four digits with four stars
        // between.
        assertEquals("6212****0001", text(wallet, R.id.textViewCardNo));
        click(wallet, R.id.viewBank);
        assertEquals("6212261202000000001", text(follow(wallet), R.id.editTextCardNo));

        // The balance is read before the withdrawal so the new one can be checked as exactly 50
        // less.
        String balance = ((TextView) wallet.findViewById(R.id.textViewBalance)).getText().toString();
        click(wallet, R.id.buttonDeposit);
        Intent next = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertTrue(next.getStringExtra(CommonActivity.EXTRA_FRAGMENT).endsWith("DepositFragment"));
        CommonActivity deposit = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        type(deposit, R.id.editTextMoney, "."); // the start of ".5": not yet an amount
        type(deposit, R.id.editTextMoney, "100000");
        // An amount over the balance shows a warning in the amount label and a toast when
        // submitted.
        assertEquals("输入金额超过可提现的余额", ((TextView) deposit.findViewById(R.id.textViewMoney)).getText().toString());
        click(deposit, R.id.buttonDeposit);
        assertEquals("超出本次可提现金额", ShadowToast.getTextOfLatestToast());
        type(deposit, R.id.editTextMoney, "50");
        click(deposit, R.id.buttonDeposit);
        waitMain(1500);
        assertTrue(deposit.isFinishing());
        assertEquals(Double.parseDouble(balance) - 50, Double.parseDouble(
                ((TextView) wallet.findViewById(R.id.textViewBalance)).getText().toString()), 0.001);

        CommonActivity records = open("DepositInfoFragment");
        frames(3000);
        // The first record row holds the 50 just withdrawn.
        assertEquals("50.00元", rows(records, R.id.textViewMoney).get(0));
    }

    @Test
    public void bankTypeListFillsTheBindingForm() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity form = open("BindingCardNoFragment");
        // The bank list opens from the form and is built from the recorded intent; picking a bank
        // finishes it and writes the name back into the form.
        click(form, R.id.viewBankType);
        CommonActivity banks = Robolectric.buildActivity(CommonActivity.class,
                Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
        frames(3000);
        List<String> names = rows(banks, R.id.textViewBankType);
        assertTrue(names.toString(), names.contains("建设银行"));
        tap(banks, names.indexOf("建设银行"));
        assertTrue(banks.isFinishing());
        assertEquals("建设银行", ((TextView) form.findViewById(R.id.textViewBankType)).getText().toString());
    }

    @Test
    public void gasOrderListOpensAFinishedOrder() throws Exception {
        LoginJobTest.login(LoginJobTest.openLogin(), "13800000001", "123456");
        CommonActivity a = open("GasListFragment");
        frames(3000);
        List<String> rows = rows(a, R.id.txtGasName, R.id.txtAddState);
        // indexOf gives -1 when no row matches, which the next assert rejects.
        int done = rows.indexOf("新城加气站 已完成");
        assertTrue(rows.toString(), done >= 0);
        tap(a, done);
        CommonActivity info = follow(a);
        assertEquals("气站名称: 新城加气站", text(info, R.id.txtGasName));
        assertEquals("金额: 53.75 元", text(info, R.id.txtGasMoney));
    }
}
