/*
 * Robolectric tests that drive the shop screens through their views: the product list opened from
 * the main menu, a product page and its footer buttons, the cart with its amounts and totals, the
 * delivery and contact screens, and the order sent to StandInServer. The static helpers build on
 * each other: tapOnProductPage adds a product, cartWithTwoProducts opens the cart and changes an
 * amount, deliveryAndNext fills the delivery screen, and sendOrder fills the contact screen. Each
 * step reaches the next screen through SampleGuide.follow. Results are checked on screen, in the
 * Orders table through cartRows, and in the orders and requests the server recorded.
 */
package com.beldario.appid1469;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldario.appid1469.cart_module.BusketActivity;
import com.beldario.appid1469.cart_module.CartDeliveryTypeActivity;
import com.beldario.appid1469.cart_module.CartUserDataActivity;
import com.beldario.appid1469.catalog_module.ProductPageActivity;
import com.beldario.appid1469.catalog_module.ProductsActivity;
import com.beldario.appid1469.database.Orders;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.Settings;

import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Format pattern for a product's JSON address, with %s taken by the product id; a product page
     * is expected to carry exactly this address in its "url" extra.
     */
    static final String PRODUCT_URL = "http://shopfront.example/api/json.php?option=get_product&id=%s&app_id=1469";

    @After
    public void tearDown() {
        // StandInServer.start() gives the server instance the tests use, and it is reset after
        // every test whatever the test left on it.
        StandInServer.start().reset();
    }

    /** Opens the page of product id and taps its footer button number button (0 info, 1 about, 2 call, 3 to cart). */
    static ProductPageActivity tapOnProductPage(Activity from, String id, int button) {
        // Building an IntentChooser for "product_page" starts the page with the formatted address,
        // and SampleGuide.follow then sets up that started activity.
        new IntentChooser(from, "product_page", String.format(PRODUCT_URL, id), "");
        ProductPageActivity page = (ProductPageActivity) SampleGuide.follow();
        ((ViewGroup) page.findViewById(R.id.product_page_bottom_footer)).getChildAt(button).performClick();
        return page;
    }

    /**
     * Reads the current text of the TextView with that id as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent AlertDialog is read, so callers check right after the action that
     * should show one.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The cart as the menu's cart button opens it, with products 12 (twice as many) and 13 in it. */
    static BusketActivity cartWithTwoProducts(Activity from) {
        // Button 3 adds the product to the cart, so products 12 and 13 each come in with amount 1.
        tapOnProductPage(from, "12", 3);
        tapOnProductPage(from, "13", 3);
        // The cart is opened with a null address, unlike the product page.
        new IntentChooser(from, "busket", null, "");
        BusketActivity cart = (BusketActivity) SampleGuide.follow();
        ListView list = (ListView) cart.findViewById(R.id.busket_listview);
        // Row 0 is product 12; its amount view opens a dialog whose view is an EditText, and
        // entering 2 then OK gives 2 + 1 = 3 items in the cart.
        list.getAdapter().getView(0, null, list).findViewById(R.id.busket_item_amount).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(amount).getView()).setText("2");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the new amount reaches the list and the total before the cart is returned.
        SampleGuide.idle();
        return cart;
    }

    /** The delivery screen reached from the cart's checkout, its fields filled, "next" pressed. */
    static Activity deliveryAndNext(BusketActivity cart, String... fields) {
        ((LinearLayout) cart.findViewById(R.id.busket_zakaz)).getChildAt(0).performClick();
        // Follow sets up the delivery screen that the first child of the checkout bar started.
        CartDeliveryTypeActivity delivery = (CartDeliveryTypeActivity) SampleGuide.follow();
        // Field ids in the order the fields varargs is read: index, city, street, house, flat;
        // fewer than five values throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.cart_delivery_type_index, R.id.cart_delivery_type_city, R.id.cart_delivery_type_street,
                R.id.cart_delivery_type_house, R.id.cart_delivery_type_flat};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) delivery.findViewById(ids[i])).setText(fields[i]);
        }
        // Next is pressed but not followed, so callers can check for a note dialog or follow to
        // the contact screen themselves.
        delivery.findViewById(R.id.cart_delivery_type_button).performClick();
        return delivery;
    }

    /**
     * Fills name, telephone and email, presses send, then idles so the work the button queued runs
     * before the caller checks the dialog and the server.
     */
    static void sendOrder(CartUserDataActivity contact, String name, String telephone, String email) {
        ((EditText) contact.findViewById(R.id.busket_userdata_name)).setText(name);
        ((EditText) contact.findViewById(R.id.busket_userdata_telephone)).setText(telephone);
        ((EditText) contact.findViewById(R.id.busket_userdata_email)).setText(email);
        contact.findViewById(R.id.busket_userdata_button).performClick();
        SampleGuide.idle();
    }

    /**
     * Counts product_id rows in the Orders table of the database file Settings names, which is the
     * stored cart; 0 means the cart is empty.
     */
    static int cartRows() {
        return new Orders(RuntimeEnvironment.getApplication(), new Settings().getDbFileName(RuntimeEnvironment.getApplication()))
                .select(new String[]{"product_id"}).size();
    }

    /**
     * Entry 13 of the main menu's centre list opens a product list of five rows, and row 1 leads
     * to product 12.
     */
    @Test
    public void theShopRowListsProductsWhosePageCallsAndAddsToTheCartOnce() throws Exception {
        SampleGuide.install("");
        SampleGuide.installApp("phone", Intent.ACTION_CALL, "tel");
        MainActivity menu = SampleGuide.openMainMenu();
        ((LinearLayout) menu.findViewById(R.id.main_center_menu)).getChildAt(13).performClick();
        ProductsActivity products = (ProductsActivity) SampleGuide.follow();

        ListView list = (ListView) products.findViewById(R.id.products_listview);
        assertEquals(5, list.getAdapter().getCount());
        View mug = list.getAdapter().getView(1, null, list);
        assertEquals("Mug with the city map", ((TextView) mug.findViewById(R.id.products_listview_title)).getText().toString());
        assertEquals("450 руб.", ((TextView) mug.findViewById(R.id.products_listview_price)).getText().toString());
        assertEquals(View.VISIBLE, mug.findViewById(R.id.products_listview_line).getVisibility());
        // The separator line is hidden on row 0 and shown on later rows.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.products_listview_line).getVisibility());
        // Passing row 0's view as convertView checks that getView sets row 1's special price
        // visible again instead of keeping row 0's state; the same check with row 4's view covers
        // the price.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.products_listview_special_price).getVisibility());
        recycled = list.getAdapter().getView(1, list.getAdapter().getView(4, null, list), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.products_listview_price).getVisibility());
        mug.findViewById(R.id.products_listview_main).performClick();
        ProductPageActivity page = (ProductPageActivity) SampleGuide.follow();
        // The page's "url" extra is the product address with id 12, so the mug is product 12.
        assertEquals(String.format(PRODUCT_URL, "12"), page.getIntent().getStringExtra("url"));

        assertEquals("Mug with the city map", text(page, R.id.product_page_title));
        // The list shows the regular 450 while the page shows the special price 390.
        assertEquals("390 руб.", text(page, R.id.product_page_special_price));
        ViewGroup footer = (ViewGroup) page.findViewById(R.id.product_page_bottom_footer);
        assertEquals(4, footer.getChildCount());
        // Button 0 shows the params panel, whose second child holds the first parameter text.
        footer.getChildAt(0).performClick();
        ViewGroup panel = (ViewGroup) page.findViewById(R.id.product_page_params);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Dishwasher safe", ((TextView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).getText().toString());
        // Button 2 starts an ACTION_CALL intent whose data is a tel: URI; it is read off with
        // nextStarted rather than followed.
        footer.getChildAt(2).performClick();
        Intent call = SampleGuide.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+74950000000", call.getDataString());

        // The second press of add to cart only shows the already-in-cart message, and the table
        // still holds a single row with amount 1.
        footer.getChildAt(3).performClick();
        footer.getChildAt(3).performClick();
        assertEquals("Товар уже добавлен в корзину!", dialogMessage());
        Map<String, String> row = new Orders(page, new Settings().getDbFileName(page))
                .select(new String[]{"product_name", "price", "amount"}).get(0);
        assertEquals("Mug with the city map", row.get("product_name"));
        // The stored price is the list price 450, not the special price 390.
        assertEquals("450 руб.", row.get("price"));
        assertEquals("1", row.get("amount"));

        // The cart item in the options menu is a custom action view whose third child is the count
        // badge, here 1 for the one product.
        View cartButton = shadowOf(page).getOptionsMenu().findItem(R.id.action_menu).getActionView();
        assertTrue(((ViewGroup) cartButton).getChildAt(2) instanceof TextView);
        assertEquals("1", ((TextView) ((ViewGroup) cartButton).getChildAt(2)).getText().toString());
        cartButton.performClick();
        // The cart button's intent is only checked for its target class, not followed.
        assertEquals(BusketActivity.class.getName(), SampleGuide.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cartAmountsTotalsRemovalAndCheckout() throws Exception {
        SampleGuide.install("");
        MainActivity menu = SampleGuide.openMainMenu();
        BusketActivity cart = cartWithTwoProducts(menu);
        // Product 12 at 450 with amount 2 gives 900, and product 13 adds 1200, so the total is 3
        // items for 2100.
        assertEquals("Всего заказов - 3 , на сумму - 2100 руб.", text(cart, R.id.busket_total));

        ListView list = (ListView) cart.findViewById(R.id.busket_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.busket_item_amount).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(amount).getView()).setText(".");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SampleGuide.idle();
        assertEquals("Всего заказов - 3 , на сумму - 2100 руб.", text(cart, R.id.busket_total));

        // Removing row 1, product 13, leaves product 12 alone: 2 items and 2 × 450 = 900.
        list.getAdapter().getView(1, null, list).findViewById(R.id.busket_item_remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Всего заказов - 2 , на сумму - 900 руб.", text(cart, R.id.busket_total));
        list.getAdapter().getView(0, null, list).findViewById(R.id.busket_item_remove).performClick();

        // Clears the recorded dialogs so the count below sees only what checkout on the now empty
        // cart shows.
        ShadowDialog.reset();
        ((LinearLayout) cart.findViewById(R.id.busket_zakaz)).getChildAt(0).performClick();
        assertEquals("Добавьте хотя бы один товар в Корзину!", dialogMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // No activity was started, because checkout stops at the empty-cart message.
        assertNull(SampleGuide.nextStarted());
    }

    @Test
    public void deliveryNeedsEveryFieldAndTheOrderGoesOutOnceAndEmptiesTheCart() throws Exception {
        StandInServer server = SampleGuide.install("");
        BusketActivity cart = cartWithTwoProducts(SampleGuide.openMainMenu());
        // The flat is left empty, so next shows the note dialog and starts nothing.
        Activity delivery = deliveryAndNext(cart, "101000", "Moscow", "Tverskaya", "7", "");
        assertEquals(delivery.getString(R.string.cart_delivery_type_note), dialogMessage());
        assertNull(SampleGuide.nextStarted());

        Spinner types = (Spinner) delivery.findViewById(R.id.cart_delivery_type_spinner);
        // There are two delivery types; choosing index 1 shows its info text and later sends
        // delivery_type "post".
        assertEquals(2, types.getCount());
        types.setSelection(1);
        SampleGuide.idle();
        assertEquals("Anywhere in the country in one to two weeks.", text(delivery, R.id.cart_delivery_type_delivery_info));
        ((EditText) delivery.findViewById(R.id.cart_delivery_type_flat)).setText("12");
        delivery.findViewById(R.id.cart_delivery_type_button).performClick();
        CartUserDataActivity contact = (CartUserDataActivity) SampleGuide.follow();

        // With an empty telephone the same note appears and the server records no order.
        sendOrder(contact, "Anna", "", "anna@mail.example");
        assertEquals(contact.getString(R.string.cart_delivery_type_note), dialogMessage());
        assertTrue(server.shop.orders().isEmpty());

        sendOrder(contact, "Anna", "+7 900 000-00-00", "anna@mail.example");
        assertEquals(contact.getString(R.string.cart_order_sent), dialogMessage());
        assertEquals(1, server.shop.orders().size());
        // The order map holds the delivery and contact fields plus one entry per product id, with
        // that product's amount as its value.
        Map<String, String> order = server.shop.orders().get(0);
        assertEquals("post", order.get("delivery_type"));
        assertEquals("12", order.get("flat"));
        assertEquals("Anna", order.get("name"));
        assertEquals("2", order.get("12"));
        assertEquals("1", order.get("13"));
        // A sent order empties the stored cart.
        assertEquals(0, cartRows());

        // Sending again with the emptied cart ends in the failure message, and the last request
        // body names the customer no more than once.
        sendOrder(contact, "Anna", "+7 900 000-00-00", "anna@mail.example");
        String body = server.requests().get(server.requests().size() - 1).body;
        assertEquals(body.indexOf("name=Anna"), body.lastIndexOf("name=Anna"));
        assertEquals(contact.getString(R.string.cart_order_failed), dialogMessage());
    }

    @Test
    public void aFreeProductWithoutPictureIsOrderedAlsoWhenNoDeliveryTypesCame() throws Exception {
        StandInServer server = SampleGuide.install("");
        MainActivity menu = SampleGuide.openMainMenu();
        // Product 14 is added straight from its page, and the cart is opened the same way as in
        // cartWithTwoProducts.
        tapOnProductPage(menu, "14", 3);
        new IntentChooser(menu, "busket", null, "");
        CartDeliveryTypeActivity delivery = (CartDeliveryTypeActivity) deliveryAndNext((BusketActivity) SampleGuide.follow(),
                "101000", "Moscow", "Tverskaya", "7", "12");
        // Product 14 costs 0, so one item for 0; the delivery and contact screens add a note that
        // delivery cost is not included.
        String totals = "Всего заказов - 1 , на сумму - 0 руб., без учета стоимости доставки";
        assertEquals(totals, text(delivery, R.id.cart_delivery_type_total));
        // Drops whatever the first press of next started, so the follow below reaches the screen
        // opened after the empty delivery types are given.
        SampleGuide.nextStarted();
        // Hands the screen a parsed reply with an empty delivery_types array, as if the server
        // offered none.
        delivery.showDeliveryTypes(new JSONParser().parse("{\"delivery_types\": []}"));
        delivery.findViewById(R.id.cart_delivery_type_button).performClick();
        CartUserDataActivity contact = (CartUserDataActivity) SampleGuide.follow();
        assertEquals(totals, text(contact, R.id.busket_userdata_total));
        sendOrder(contact, "Anna", "+7 900 000-00-00", "anna@mail.example");
        // With no types offered, the order has no delivery_type field but still has amount 1 for
        // product 14.
        assertNull(server.shop.orders().get(0).get("delivery_type"));
        assertEquals("1", server.shop.orders().get(0).get("14"));
    }

    @Test
    public void anOrderThatDoesNotGoThroughKeepsTheCart() throws Exception {
        StandInServer server = SampleGuide.install("");
        deliveryAndNext(cartWithTwoProducts(SampleGuide.openMainMenu()), "101000", "Moscow", "Tverskaya", "7", "12");
        CartUserDataActivity contact = (CartUserDataActivity) SampleGuide.follow();
        // The server is made unreachable only after the contact screen is open, so only the order
        // request fails.
        server.setReachable(false);
        sendOrder(contact, "Anna", "+7 900 000-00-00", "anna@mail.example");
        assertEquals(contact.getString(R.string.cart_order_failed), dialogMessage());
        // Both cart rows, for products 12 and 13, stay after the failed send.
        assertEquals(2, cartRows());
        assertTrue(server.shop.orders().isEmpty());
    }
}
