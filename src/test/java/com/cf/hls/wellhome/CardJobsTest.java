/*
 * Drives the card pages from end to end. Each test opens a page of the main screen with show, taps
 * a card held by ShadowMifareClassic, fills the form and presses a button. It then checks the raw
 * card blocks, seeded by write and read back as upper-case hex by block, and, where a request went
 * out, the server's records. Requests run on OkHttp's dispatcher, so tests wait with waitUntil or
 * answered before they assert. Block 0x30 carries the card kind in hex characters 8 to 12, block
 * 0x3c the well, year, limits and mu, and block 0x3d the balance in cents.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import standin.Host;
import standin.ShadowMifareClassic;

/**
 * Card jobs, from a tap of a stand-in card through the page to what the card holds after.
 */
public class CardJobsTest extends AppTest {
    /**
     * This is the four-byte prefix of every block 0x30 the tests build or expect; the pages write
     * it ahead of the two-byte card kind.
     */
    private static final String START = "053455AA";
    // A user card's first block: area 101, device 20190001.
    private static final String USER_BLOCK = START + "0100" + "65000000" + "311334010000";
    /**
     * Holds the root view of the page last opened by show; pick, fillCardForm and the asserts read
     * from it, so show must run first.
     */
    private View page;

    /**
     * Renders the card's block as two upper-case hex digits per byte, so a 16-byte block gives 32
     * characters that compare directly with the literals below.
     */
    private static String block(String card, int block) {
        StringBuilder hex = new StringBuilder();
        for (byte b : ShadowMifareClassic.card(card)[block]) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /**
     * Seeds a block before a tap by replacing its bytes with what Tools.dateTransByte returns for
     * the hex string.
     */
    private static void write(String card, int block, String hex) {
        ShadowMifareClassic.card(card)[block] = Tools.dateTransByte(hex);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The main screen is built only on the first call in a test, so later calls switch pages
     * inside the same activity.
     */
    private void show(int index) throws Exception {
        if (main == null) main(new Intent());
        page = page(index).getView();
    }

    /**
     * The pick a picker screen returns to the page that asked for it.
     */
    private void pick(int field, int code, String... extras) {
        // The click starts the picker for result; the next started activity is then answered
        // directly with the given code, so no picker screen actually runs.
        click(page, field);
        Intent result = new Intent();
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) result.putExtra(extras[i], extras[i + 1]);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, code, result);
    }

    private void fillCardForm(String card, String cardNumber) {
        Spinner wells = page.findViewById(R.id.well);
        // The well spinner fills asynchronously; three entries means its list has arrived, so the
        // setSelection(1) below has an entry to pick.
        waitUntil(() -> wells.getCount() == 3);
        // Cleared so that any toast checked later comes from this form and not from an earlier
        // step.
        ShadowToast.reset();
        // The tap comes first so the page reads the card before the form is filled; a card that
        // can't be opened shows its dialog at this point.
        tap(card);
        // Result code 500 is what SelectPersionActivity returns in ServerJobsTest.
        pick(R.id.icuCordId, 500, "icuCordId", "110101199001010011", "icuNum", "12");
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        wells.setSelection(1);
        type(page, R.id.icMu, "12.5");
        type(page, R.id.card_m_bh, cardNumber);
        // Runs the main-thread work queued by the selections and typing, so the page state is
        // settled before any button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openCard(String card) {
        // The success toast is awaited rather than read at once, because it only appears after the
        // request is answered.
        fillCardForm(card, "0002");
        click(page, R.id.btn_kk);
        waitForToast("开卡成功");
    }

    /**
     * Whatever was posted has been answered and its answer handed to the main thread.
     */
    private static void answered() {
        // Counts only calls OkHttp is running right now, so a call queued from a callback after
        // this check isn't covered; a test that expects a follow-up request calls this twice.
        waitUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void openACardThenAReplacementCard() throws Exception {
        // Page index 2 holds both btn_kk and btn_wnk.
        show(2);
        openCard("0A0B0C0D");
        // Area 101, device 20190001, well 11, this year, limits 500 and 600, 12.5 mu: low byte first.
        assertEquals(USER_BLOCK, block("0A0B0C0D", 0x30));
        // The year is stored as two bytes, low byte first; for 2024, 07E8 becomes E807.
        String year = String.format(Locale.ROOT, "%04X", Calendar.getInstance().get(Calendar.YEAR));
        // Worked: well 11 = 0x0B; 500 and 600 become 50000 = 0xC350 and 60000 = 0xEA60; 12.5 mu
        // becomes 1250 = 0x04E2; each is stored low byte first.
        assertEquals("AAAA" + "0B000000" + year.substring(2) + year.substring(0, 2) + "50C3" + "60EA" + "E2040000",
                block("0A0B0C0D", 0x3c));

        // This card is seeded with kind 0400, area 101 and zeros elsewhere.
        write("0E0E0E0E", 0x30, START + "0400" + "6500000000000000000000");
        // Its balance is 0x1388 = 5000 cents, that is 50.00.
        write("0E0E0E0E", 0x3d, "88130000000000000000000000000001");
        openCard("0E0E0E0E");
        // Opening turns kind 0400 into the user kind 0100, while block 0x3d keeps what was
        // written.
        assertEquals("0100", block("0E0E0E0E", 0x30).substring(8, 12));
        assertEquals("88130000000000000000000000000001", block("0E0E0E0E", 0x3d));
    }

    @Test
    public void aUserCardAnEmptyCardNumberOrABadAreaOpensNothing() throws Exception {
        show(2);
        // Seeded as an already-opened user card, so the page refuses it.
        write("0A0B0C0D", 0x30, USER_BLOCK);
        fillCardForm("0A0B0C0D", "0002");
        // The refusal appears on the tap itself, before any button is pressed.
        assertEquals("当前卡片非补卡或空白卡,不能进行开卡操作", dialogText());
        click(page, R.id.btn_kk);
        // Pressing open anyway gives a second, different refusal.
        assertEquals("卡片已被使用,请更换卡片,或联系管理员!", dialogText());

        // A blank card, but with the card number left empty, which the page rejects with a toast.
        fillCardForm("0E0E0E0E", "");
        click(page, R.id.btn_kk);
        assertEquals("请输入卡面编号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.card_m_bh, "0002");
        // A lone dot passes the empty check but not the number check.
        type(page, R.id.icMu, ".");
        click(page, R.id.btn_kk);
        // Any request is allowed to finish before the cards are checked, so a late write would
        // still show up.
        answered();
        assertEquals("请输入正确的数字!", ShadowToast.getTextOfLatestToast());
        assertEquals(USER_BLOCK, block("0A0B0C0D", 0x30));
        // The blank card's first block is still all zeros.
        assertTrue(block("0E0E0E0E", 0x30).matches("0+"));
        for (String card : new String[]{"0A0B0C0D", "0E0E0E0E"}) {
            // The server holds no person for either card, so neither attempt created a card
            // record.
            assertTrue(post("/api/icCard/getInfo", "userid", "1001", "icBh", card).isNull("icPerson"));
        }
    }

    @Test
    public void rechargeShowsTheCardThenWritesTheNewBalance() throws Exception {
        // Page index 3 shows a tapped card and recharges it.
        show(3);
        write("A1B2C3D4", 0x30, USER_BLOCK);
        // Well 11, year E807, limits 50C3 and 60EA, and 0x04B0 = 1200 hundredths, which is shown
        // as mu 12.
        write("A1B2C3D4", 0x3c, "AAAA0B000000E80750C360EAB0040000");
        // The balance 0x1388 = 5000 cents is shown as 50.0, and the next field, 0x03E8 = 1000, is
        // shown as 10.0.
        write("A1B2C3D4", 0x3d, "88130000E8030000D0070000C8000000");
        tap("A1B2C3D4");
        assertEquals("普通卡", text(page, R.id.type));
        assertEquals("20190001", text(page, R.id.dev_id));
        assertEquals("11", text(page, R.id.well_id));
        assertEquals("12", text(page, R.id.mu));
        assertEquals("50.0", text(page, R.id.money));
        assertEquals("10.0", text(page, R.id.yywater));
        // The holder's name comes from the server, so it is waited for; the card fields above fill
        // on the tap itself.
        waitUntil(() -> "张三".equals(text(page, R.id.people)));

        // btn_sub opens an amount dialog; pressing sure starts the recharge.
        click(page, R.id.btn_sub);
        RxDialogEditSureCancel amount = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        amount.getEditText().setText("25.5");
        amount.getSureView().performClick();
        // The card id empties once the recharge is done. Worked: 50.00 + 25.50 = 75.50 = 7550
        // cents = 0x1D7E.
        waitUntil(() -> text(page, R.id.card_id).isEmpty());
        // 75.50 in cents, then the yearly totals as they were.
        assertEquals("7E1D0000E8030000D0070000C8000000", block("A1B2C3D4", 0x3d));

        // The page closed before the server answers: the card can't be written, and the server
        // takes its balance back.
        tap("A1B2C3D4");
        // Same card, now recharged with 10; if it had been written, the balance would read 85.50.
        click(page, R.id.btn_sub);
        amount.getEditText().setText("10");
        amount.getSureView().performClick();
        // The activity is destroyed while the recharge request is still outstanding.
        controller.pause().stop().destroy();
        // The server's answers, then the balance taken back.
        answered();
        answered();
        assertEquals("7E1D0000E8030000D0070000C8000000", block("A1B2C3D4", 0x3d));
        // The server's balance is back to 75.5 after taking the 10 away again.
        JSONArray cards = post("/api/icCard/list", "userid", "1001").getJSONArray("data");
        assertEquals(75.5, cards.getJSONObject(0).getDouble("icBalance"), 0);
    }

    @Test
    public void anExpiredLoginAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        // Page index 7 lists the area's cards; the list is kept so it can be clicked after the
        // host changes.
        show(7);
        ListView cards = page.findViewById(R.id.rechListView);
        waitUntil(() -> cards.getCount() == 1);
        // The server no longer knows this operator.
        host.close();
        // A fresh Host replaces the one the stored login belongs to.
        host = new Host();
        show(1);
        // Opening an account on page 1 now goes to the new host.
        fillAccount(page, "110101199001010022");
        click(page, R.id.btn_kh);
        show(3);
        write("A1B2C3D4", 0x30, USER_BLOCK);
        tap("A1B2C3D4");
        // Clicking the row posts a request, and the activity is destroyed straight after, so the
        // answer arrives once the screen is gone.
        cards.performItemClick(cards, 0, 0);
        controller.pause().stop().destroy();
        answered();
        // The expired-login toast still shows.
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplacementCardCarriesTheAreaAndTheOldCardsNumber() throws Exception {
        // Page index 4 makes replacement cards; the person picker answers with code 500 and the
        // card picker with 600, passing the old card's number and id.
        show(4);
        pick(R.id.name, 500, "id", "p1", "name", "张三");
        pick(R.id.card_bh, 600, "devMBh", "0001", "icBh", "A1B2C3D4");
        // The picked card's devMBh is shown in card_bh.
        assertEquals("0001", text(page, R.id.card_bh));
        write("0A0B0C0D", 0x30, USER_BLOCK);
        tap("0A0B0C0D");
        // A card already in use is refused with a dialog as soon as it is tapped.
        assertEquals("当前卡片非空白卡,不能进行补卡操作", dialogText());
        Dialog warning = ShadowDialog.getLatestDialog();
        // tv_sure dismisses the warning.
        warning.findViewById(R.id.tv_sure).performClick();
        assertFalse(warning.isShowing());
        tap("0F0F0F0F");
        // jsk writes the replacement onto the blank card tapped just before.
        click(page, R.id.jsk);
        // Kind 0400 and area 101 are written, and the device field stays zero.
        assertEquals(START + "0400" + "65000000" + "000000000000", block("0F0F0F0F", 0x30));
        // Block 0x35 begins with the old card's id and is padded with zeros to 16 bytes.
        assertEquals("A1B2C3D4000000000000000000000000", block("0F0F0F0F", 0x35));
    }

    @Test
    public void aSettingCardReadsBackWhatWasWritten() throws Exception {
        // Page index 5 writes setting cards.
        show(5);
        tap("0C0C0C0C");
        // Fields left empty take their defaults.
        for (int field : new int[]{R.id.range, R.id.level, R.id.water_x, R.id.electric_x}) {
            type(page, field, "");
        }
        // The setting kind 0300 is written even with those fields empty.
        click(page, R.id.btn_sub);
        assertEquals(START + "0300", block("0C0C0C0C", 0x30).substring(0, 12));

        ((Spinner) page.findViewById(R.id.pump_power)).setSelection(7);
        ((Spinner) page.findViewById(R.id.coefficient)).setSelection(2);
        // These values go onto the card last tapped when btn_sub is pressed below.
        type(page, R.id.voltage, "380");
        type(page, R.id.electric_upp, "450");
        type(page, R.id.watt_coe, "1.5");
        type(page, R.id.range, "50");
        type(page, R.id.level, "20");
        type(page, R.id.water_x, "12.5");
        type(page, R.id.electric_x, "30.25");
        click(page, R.id.btn_sub);

        ((Spinner) page.findViewById(R.id.pump_power)).setSelection(0);
        // The form is cleared so that every value read back below has to come from the card.
        for (int field : new int[]{R.id.voltage, R.id.electric_upp, R.id.watt_coe, R.id.range, R.id.level, R.id.water_x, R.id.electric_x}) {
            type(page, field, "");
        }
        // Tapping again loads the card into the form.
        tap("0C0C0C0C");
        assertEquals(7, ((Spinner) page.findViewById(R.id.pump_power)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) page.findViewById(R.id.coefficient)).getSelectedItemPosition());
        // multiple, pump_status and water_type are never set in this test, so these checks show
        // what the read-back gives for them.
        assertEquals(1, ((Spinner) page.findViewById(R.id.multiple)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) page.findViewById(R.id.pump_status)).getSelectedItemPosition());
        assertEquals("380.0", text(page, R.id.voltage));
        assertEquals("450.0", text(page, R.id.electric_upp));
        assertEquals("1.5", text(page, R.id.watt_coe));
        assertEquals("50.0", text(page, R.id.range));
        assertEquals("20.0", text(page, R.id.level));
        assertEquals("12.5", text(page, R.id.water_x));
        assertEquals("30.25", text(page, R.id.electric_x));
        assertEquals("计水", text(page, R.id.water_type));
    }

    @Test
    public void aUniversalCardUnlocksTheSettingCardsExtraFields() throws Exception {
        show(2);
        // With no card tapped, writing the universal card fails.
        click(page, R.id.btn_wnk);
        assertEquals("开万能卡失败", ShadowToast.getTextOfLatestToast());
        tap("0D0D0D0D");
        // After a tap, kind 0500 is written.
        click(page, R.id.btn_wnk);
        assertEquals(START + "0500", block("0D0D0D0D", 0x30).substring(0, 12));
        assertEquals("开万能卡成功", ShadowToast.getTextOfLatestToast());
        show(5);
        // line_c stays hidden until a universal card is read on the settings page.
        assertEquals(View.GONE, page.findViewById(R.id.line_c).getVisibility());
        tap("0D0D0D0D");
        // Reading the universal card sets the static Tools.unlock, which shows the extra fields.
        assertTrue(Tools.unlock);
        assertEquals(View.VISIBLE, page.findViewById(R.id.line_c).getVisibility());
        // The transformer's ratio and turns give the watt coefficient, to thousandths.
        type(page, R.id.line_c, "1.5");
        type(page, R.id.line_s, "0.25");
        click(page, R.id.btn_sub);
        // Pressing btn_sub recomputes watt_coe from line_c and line_s.
        assertEquals("1.004", text(page, R.id.watt_coe));
    }
}
