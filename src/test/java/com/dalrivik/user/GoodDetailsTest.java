/*
 * Opens the goods details screen for ids on the test server and checks its fields, status word,
 * image banner, favourite switch and add-to-cart sheet. open builds the screen with the intent the
 * lists use and waits for the name to appear, because the details load asynchronously. favourite
 * reads the server's favourite flag, so the switch can be checked against what was stored. Each
 * test signs in first, since favourites and the cart are kept per user.
 */
package com.dalrivik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.user.activity.GoodDetailsActivity;

import ezy.ui.view.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A goods' details, its image banner, the favourite switch and the add-to-cart sheet. */
public class GoodDetailsTest extends ServerTestBase {

    /** Opens the goods as the lists do (its id as a String under "id") and waits for its title. */
    private static GoodDetailsActivity open(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailsActivity.class).putExtra("id", id);
        GoodDetailsActivity screen = Robolectric.buildActivity(GoodDetailsActivity.class, intent).setup().get();
        // The name is filled only after the details answer, so its text shows that loading is
        // done.
        waitFor(() -> text(screen, R.id.tv_name).equals(title));
        return screen;
    }

    @Test
    public void showsFieldsStatusAndPagesThroughTheImages() {
        signedIn("13800000001", "secret1");
        GoodDetailsActivity screen = open("101", "红富士苹果 5斤装");
        assertEquals("新鲜水果", text(screen, R.id.tv_fenlei_name));
        assertEquals("山东烟台", text(screen, R.id.tv_pinpai_name));
        assertEquals("5斤/箱", text(screen, R.id.tv_guige_name));
        assertEquals("2.5kg", text(screen, R.id.tv_zhongliang_name));
        assertEquals("箱", text(screen, R.id.tv_danwei_name));
        assertEquals("29.90", text(screen, R.id.tv_price));
        assertEquals("39.90", text(screen, R.id.tv_price_ling));
        assertEquals("120", text(screen, R.id.tv_kucun_name));
        assertEquals("在售", text(screen, R.id.tv_status));

        ViewPager pager = ((BannerView<?>) screen.findViewById(R.id.bannerView)).getViewPager();
        // The banner gets one page per image, three for goods 101.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(0, pager.getCurrentItem());
        // Each 5 s moves the banner on by one page, and after the third page it wraps back to the
        // first.
        Ui.pass(5_000);
        assertEquals(1, pager.getCurrentItem());
        Ui.pass(5_000);
        assertEquals(2, pager.getCurrentItem());
        Ui.pass(5_000);
        assertEquals(0, pager.getCurrentItem());

        // Goods 107 and 111 show the other two status words.
        assertEquals("缺货", text(open("107", "麒麟西瓜 1个"), R.id.tv_status));
        assertEquals("已下架", text(open("111", "蓝莓 4盒装"), R.id.tv_status));
    }

    private static int favourite(String userId, String goodsId) {
        // The assertions below read this as 1 when the user keeps the goods and 0 when not.
        return JSON.parseObject(get("/favorite/favorite/getGoodsFavorite/" + userId + "/" + goodsId)).getIntValue("data");
    }

    @Test
    public void favouriteGoesOnAndOffOnTheServer() {
        String userId = signedIn("13800000001", "secret1");
        GoodDetailsActivity screen = open("101", "红富士苹果 5斤装");
        CompoundButton star = screen.findViewById(R.id.shoucang);
        // Lets the favourite check answer before the switch is read.
        settle();
        assertFalse(star.isChecked());
        // Each tap flips the switch and shows a toast, and the server flag follows.
        star.performClick();
        waitForToast("收藏成功");
        assertTrue(star.isChecked());
        assertEquals(1, favourite(userId, "101"));
        star.performClick();
        waitForToast("取消收藏");
        assertFalse(star.isChecked());
        assertEquals(0, favourite(userId, "101"));

        // a goods already kept opens with the switch on, and one tap takes it off
        post("/favorite/favorite/create", Map.of("goodsId", "102", "userId", userId));
        GoodDetailsActivity kept = open("102", "海南香蕉 3斤装");
        CompoundButton keptStar = kept.findViewById(R.id.shoucang);
        // The switch turns on only after the favourite check answers, so this waits for it.
        waitFor(keptStar::isChecked);
        keptStar.performClick();
        waitFor(() -> !keptStar.isChecked());
        assertEquals(0, favourite(userId, "102"));
    }

    @Test
    public void addsToCartWithAQuantityNeverBelowOne() {
        String userId = signedIn("13800000001", "secret1");
        GoodDetailsActivity screen = open("101", "红富士苹果 5斤装");
        screen.findViewById(R.id.add_car).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View content = sheet.getContentView();
        assertEquals("红富士苹果 5斤装", text(content, R.id.tv_name));
        assertEquals("29.90", text(content, R.id.tv_price));
        assertEquals("39.90", text(content, R.id.tv_price_ling));
        assertEquals("1", text(content, R.id.tv_count));
        // Minus at 1 leaves the quantity at 1; two pluses then make 3, and a minus makes 2.
        content.findViewById(R.id.tv_delete).performClick();
        assertEquals("1", text(content, R.id.tv_count));
        content.findViewById(R.id.tv_add).performClick();
        content.findViewById(R.id.tv_add).performClick();
        assertEquals("3", text(content, R.id.tv_count));
        content.findViewById(R.id.tv_delete).performClick();
        assertEquals("2", text(content, R.id.tv_count));

        // Confirming adds the chosen quantity, closes the sheet and leaves the window alpha at 1.
        content.findViewById(R.id.tv_sure).performClick();
        waitForToast("加入购物车");
        assertFalse(sheet.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
        // The first line on the server is goods 101 at quantity 2.
        JSONObject line = JSON.parseObject(get("/cart/cart/getCartList/" + userId)).getJSONArray("data").getJSONObject(0);
        assertEquals(101, line.getIntValue("goodsId"));
        assertEquals(2, line.getIntValue("goodsNum"));
    }

    @Test
    public void addToCartOpensNoSheetForGoodsWhoseDetailsDidNotLoad() {
        signedIn("13800000001", "secret1");
        // a goods the store no longer has: the server refuses its details
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailsActivity.class).putExtra("id", "999");
        GoodDetailsActivity screen = Robolectric.buildActivity(GoodDetailsActivity.class, intent).setup().get();
        settle();
        // Because the details were refused, tapping the button opens no sheet at all.
        screen.findViewById(R.id.add_car).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
