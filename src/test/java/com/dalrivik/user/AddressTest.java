/*
 * Drives the address screens under Robolectric against the server used by ServerTestBase. Each
 * test signs in its own account, seeds addresses with direct server calls, clicks through the
 * activities, then checks both the shown text and what the server stored. The helpers share the
 * userid field. They lay out the RecyclerView by hand so rows exist, and they walk the region
 * picker one level at a time, waiting between levels because each level's items arrive later. The
 * tests cover picking for order confirmation, validation order on add, edits racing other changes,
 * editing an address deleted elsewhere, and confirmed deletion.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.user.activity.AddAddressActivity;
import com.dalrivik.user.activity.AddressActivity;
import com.dalrivik.user.activity.ChangeAddressActivity;
import com.dalrivik.user.activity.SureOrderActivity;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.view.ISelectAble;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The address list, picking one for confirm order, adding, editing and deleting. */
public class AddressTest extends ServerTestBase {

    /**
     * Set by each test from signedIn before address() runs; address() sends it as the owner.
     */
    private String userid;

    /**
     * Creates an address for userid in one fixed region, with a detail line built from the name,
     * and returns the id read from the reply; sex is always sent as 2.
     */
    private long address(String name, String phone, String isDefault) {
        Map<String, String> form = new HashMap<>();
        form.put("userId", userid);
        form.put("name", name);
        form.put("phone", phone);
        form.put("sex", "2");
        form.put("province", "江苏省");
        form.put("city", "南京市");
        form.put("area", "玄武区");
        form.put("street", "");
        form.put("value", name + "路1号");
        form.put("isDefault", isDefault);
        return JSON.parseObject(post("/address/address/create", form)).getLongValue("id");
    }

    /**
     * Reads one address back from the server, so that assertions check what a save really stored.
     */
    private JSONObject stored(long id) {
        return JSON.parseObject(get("/address/address/get/" + id)).getJSONObject("data");
    }

    /**
     * Waits until the adapter reports count items, then measures and lays out the list at 1080 by
     * 1920 so that its rows are created and bound; only rows that fit in that height are returned.
     */
    private static List<View> rows(Activity activity, int count) {
        RecyclerView rv = activity.findViewById(R.id.recycle_view);
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    @Test
    public void listShowsAddressesAndPickReturnsOneToConfirmOrder() {
        userid = signedIn("13800000015", "secret15");
        address("张三", "13900000001", "1");
        address("李四", "13900000002", "0");
        CarlistBean line = new CarlistBean();
        line.setGoodsTitle("苹果");
        line.setGoodsNum(1);
        line.setTradePrice("2.5");
        ArrayList<CarlistBean> lines = new ArrayList<>(Arrays.asList(line));
        SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class,
                new Intent().putExtra("person", lines)).setup().get();
        // The default address is the one the confirm screen shows first.
        waitFor(() -> text(sure, R.id.tv_person).equals("张三 13900000001"));

        sure.findViewById(R.id.rl_sel_address).performClick();
        // The list is started for a result; its intent is reused so that the list runs in pick
        // mode.
        ShadowActivity.IntentForResult asked = shadowOf(sure).getNextStartedActivityForResult();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked.intent).setup().get();
        List<View> rows = rows(list, 2);
        // Row 1 is the second, non-default address; province, city and area share one view, and
        // the detail line has its own.
        assertEquals("江苏省南京市玄武区", text(rows.get(1), R.id.tv_position));
        assertEquals("李四路1号", text(rows.get(1), R.id.tv_position_details));
        assertEquals("李四", text(rows.get(1), R.id.tv_name));
        assertEquals("13900000002", text(rows.get(1), R.id.tv_phonename));

        rows.get(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Hands the list's result back to the confirm screen, which then shows the picked address
        // and contact.
        shadowOf(sure).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("江苏省南京市玄武区李四路1号", text(sure, R.id.tv_sel_address_litter));
        assertEquals("李四 13900000002", text(sure, R.id.tv_person));
    }

    /** The picker's list, as shown. */
    private static List<String> shown(ListView lv) {
        List<String> names = new ArrayList<>();
        // Selector sets a new adapter each time it shows a level, so this always reads the level
        // on screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(((ISelectAble) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Opens the region picker on its first level. */
    private static ListView open(Activity activity) {
        activity.findViewById(R.id.iv_right_arrow).performClick();
        // The newest dialog is taken to be the picker that the arrow just opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    /** Picks the named row; unless it was the last level, waits for the next and returns it. */
    private static List<String> choose(ListView lv, String name, boolean last) {
        int i = shown(lv).indexOf(name);
        assertTrue(name + " in " + shown(lv), i >= 0);
        lv.performItemClick(null, i, 0);
        // Read after the click, because the pick itself re-shows the current level with a new
        // adapter; the next change is therefore the arrival of the next level. After the last
        // level nothing is requested, so there is nothing to wait for.
        ListAdapter picked = lv.getAdapter();
        if (!last) waitFor(() -> lv.getAdapter() != picked);
        return shown(lv);
    }

    /**
     * Taps a city and at once another, and picks an area from the first answer that comes; the
     * other answer comes after the pick closed the picker.
     */
    private static void pickBeforeTheLastAnswer(Activity activity) {
        ListView lv = open(activity);
        choose(lv, "江苏省", false);
        // Two taps before any answer: each pick drops the levels below it and asks again, and
        // Selector shows only the answer to its latest request.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 0);
        awaitAnswered();
        ListAdapter cities = lv.getAdapter();
        // Runs main-looper tasks one by one, at most 100, and stops as soon as the list leaves the
        // cities, so any later queued tasks have not yet run when the area is picked.
        for (int i = 0; i < 100 && lv.getAdapter() == cities; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        lv.performItemClick(null, 0, 0);
        settle();
        // The last level's pick closed the dialog, and it must still be closed after settle.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each call clicks save once and checks the newest toast, so successive calls walk the
     * validation rules in order.
     */
    private static void save(Activity activity, String toast) {
        activity.findViewById(R.id.save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addChecksFieldsInOrderAndWalksTheRegionPicker() {
        userid = signedIn("13800000016", "secret16");
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("from", "0")).setup();
        settle();
        list.get().findViewById(R.id.save).performClick();
        // The list's save button starts the add screen; its intent is taken from the list's next
        // started activity.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, nextStarted(list.get()))
                .setup().get();
        settle();
        // Validation order: name, then phone (a 10-digit number is refused), then province, city,
        // area, and finally the detail line.
        save(add, "请输入姓名");
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1390000000");
        save(add, "请输入手机号码或者输入正确的手机号");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000003");
        save(add, "请选择省");

        // A province only, then the picker is closed.
        ListView lv = open(add);
        assertEquals(Arrays.asList("南京市", "无锡市"), choose(lv, "江苏省", false));
        // Backing out after the province leaves the city unset, so save now asks for a city.
        ShadowDialog.getLatestDialog().onBackPressed();
        save(add, "请选择市");

        // A municipality's second level is itself; closed before its area.
        lv = open(add);
        assertEquals(Arrays.asList("北京市"), choose(lv, "北京市", false));
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区"), choose(lv, "北京市", false));
        ShadowDialog.getLatestDialog().onBackPressed();
        save(add, "请选择区");

        // Each level holds only the picked one's children; the municipality's second level is
        // left out of the text.
        lv = open(add);
        assertEquals(Arrays.asList("北京市"), choose(lv, "北京市", false));
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区"), choose(lv, "北京市", false));
        choose(lv, "西城区", true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each name is followed by one space, hence the trailing space.
        assertEquals("北京市 西城区 ", text(add, R.id.tv_address));

        pickBeforeTheLastAnswer(add);

        // A province with cities picked after it shows all three levels.
        lv = open(add);
        assertEquals(Arrays.asList("杭州市", "宁波市"), choose(lv, "浙江省", false));
        assertEquals(Arrays.asList("海曙区"), choose(lv, "宁波市", false));
        choose(lv, "海曙区", true);
        assertEquals("浙江省 宁波市 海曙区 ", text(add, R.id.tv_address));
        save(add, "请输入详细地址");

        ((EditText) add.findViewById(R.id.et_details_address)).setText("中山路8号");
        add.findViewById(R.id.save).performClick();
        // The activity finishing marks the end of the save.
        waitFor(add::isFinishing);
        JSONArray all = JSON.parseObject(get("/address/address/getAll/" + userid)).getJSONArray("data");
        // Exactly one address exists, so none of the earlier refused saves created anything.
        assertEquals(1, all.size());
        JSONObject a = all.getJSONObject(0);
        // Back on the list, which reloads; outside pick mode a tap picks nothing.
        list.pause().resume();
        // The reload changes the list only when the main thread runs.
        awaitAnswered();
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        View row = rows(list.get(), 1).get(0);
        assertEquals("王五", text(row, R.id.tv_name));
        row.performClick();
        assertFalse(list.get().isFinishing());
        // Sex 1 and isDefault 1 were never set on the form, so they are the add screen's own
        // values.
        assertEquals("王五 13900000003 1 浙江省 宁波市 海曙区 中山路8号 1", String.join(" ", a.getString("name"),
                a.getString("phone"), a.getString("sex"), a.getString("province"), a.getString("city"),
                a.getString("area"), a.getString("value"), a.getString("isDefault")));
    }

    /**
     * Opens the list, taps the edit icon on the given row, and builds the editor; it then waits
     * for the editor's fields to fill before finishing its lifecycle.
     */
    private ChangeAddressActivity openEditor(int row, int count) {
        Intent intent = new Intent().putExtra("from", "0");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        rows(list, count).get(row).findViewById(R.id.iv_edit).performClick();
        Intent edit = nextStarted(list);
        // Its load answers before the first layout, where the switch takes a state without telling
        // its listener.
        ActivityController<ChangeAddressActivity> change = Robolectric.buildActivity(ChangeAddressActivity.class, edit).create();
        // A filled name field shows that the load has been applied.
        waitFor(() -> !text(change.get(), R.id.et_name).isEmpty());
        return change.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void editSendsOnlyChangedFields() {
        userid = signedIn("13800000017", "secret17");
        long a = address("张三", "13900000001", "1");
        ChangeAddressActivity change = openEditor(0, 1);
        assertEquals("13900000001", text(change, R.id.et_phone));
        assertEquals("张三路1号", text(change, R.id.et_details_address));
        assertEquals("江苏省 南京市 玄武区 ", text(change, R.id.tv_address));
        // The sex of 2 sent by address() shows as the girl option selected.
        assertTrue(change.findViewById(R.id.tv_sex_girl).isSelected());

        // Meanwhile another device changes the phone and makes another address the default.
        post("/address/address/update", Map.of("id", "" + a, "phone", "13900000009"));
        long b = address("李四", "13900000002", "1");
        ((EditText) change.findViewById(R.id.et_name)).setText("张三丰");
        // Only the name was edited, so the save must keep the phone changed elsewhere and must not
        // take the default back from the newer address.
        change.findViewById(R.id.save).performClick();
        waitFor(change::isFinishing);
        assertEquals("张三丰", stored(a).getString("name"));
        assertEquals("13900000009", stored(a).getString("phone"));
        // Reads 0 because the newer address was created as the default.
        assertEquals("0", stored(a).getString("isDefault"));
        assertEquals("1", stored(b).getString("isDefault"));

        // A new region is sent (after a walk left halfway); a non-default address stays so, as
        // its switch shows.
        ChangeAddressActivity again = openEditor(0, 2);
        // Row 0 is the first address, as the stored(a) checks below confirm; its switch state is
        // checked before any change.
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_button)).isChecked());
        pickBeforeTheLastAnswer(again);
        // A walk left after the province, which must not leak into the later full walk.
        choose(open(again), "江苏省", false);
        ShadowDialog.getLatestDialog().onBackPressed();
        ListView lv = open(again);
        assertEquals(Arrays.asList("杭州市", "宁波市"), choose(lv, "浙江省", false));
        assertEquals(Arrays.asList("海曙区"), choose(lv, "宁波市", false));
        choose(lv, "海曙区", true);
        again.findViewById(R.id.save).performClick();
        waitFor(again::isFinishing);
        JSONObject stored = stored(a);
        assertEquals("张三丰 浙江省 宁波市 海曙区 0", String.join(" ", stored.getString("name"),
                stored.getString("province"), stored.getString("city"), stored.getString("area"),
                stored.getString("isDefault")));
        // The other address keeps the default after the second save.
        assertEquals("1", stored(b).getString("isDefault"));
    }

    @Test
    public void saveOfAnAddressDeletedElsewhereSendsNothing() {
        userid = signedIn("13800000019", "secret19");
        long a = address("张三", "13900000001", "1");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("from", "0")).setup().get();
        // The row is bound before the server deletes the address, so the editor opens with an id
        // that no longer exists.
        View row = rows(list, 1).get(0);
        post("/address/address/delete", Map.of("id", "" + a));
        row.findViewById(R.id.iv_edit).performClick();
        ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class, nextStarted(list))
                .setup().get();
        // Loading the deleted address fails with this toast, and the fields stay empty for the
        // test to fill.
        waitForToast("获取地址信息失败");
        settle();
        ((EditText) change.findViewById(R.id.et_name)).setText("张三");
        ((EditText) change.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) change.findViewById(R.id.et_details_address)).setText("中山路8号");
        ListView lv = open(change);
        choose(lv, "浙江省", false);
        choose(lv, "宁波市", false);
        choose(lv, "海曙区", true);
        // Clears the load toast, so the next check sees only a toast raised by save.
        ShadowToast.reset();
        save(change, "获取地址信息失败");
        // Save fails with the same toast and the editor stays open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void deleteAfterConfirming() {
        userid = signedIn("13800000018", "secret18");
        address("张三", "13900000001", "1");
        long b = address("李四", "13900000002", "0");
        ChangeAddressActivity change = openEditor(1, 2);

        change.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the address, which the server still holds under its name.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(change.isFinishing());
        assertEquals("李四", stored(b).getString("name"));

        change.findViewById(R.id.delete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button deletes it, and the editor finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(change::isFinishing);
        JSONArray all = JSON.parseObject(get("/address/address/getAll/" + userid)).getJSONArray("data");
        // Only the first address remains.
        assertEquals(1, all.size());
        assertEquals("张三", all.getJSONObject(0).getString("name"));
    }
}
