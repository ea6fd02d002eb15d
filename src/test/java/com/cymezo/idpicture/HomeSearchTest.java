/*
 * Robolectric tests of the home screen's post-order popup and of the spec search screen, run
 * against the backend replacement reached through fetch and base from AppTest. The popup test
 * creates and pays an order over HTTP, hands it to the home activity as a new intent and follows
 * the popup's link; the search tests drive hot searches, two-page results and the history, which
 * lives in Prefs under SEARCH_HISTORY. call registers an install the first time it finds no token
 * and stores the token in Prefs, so later requests in the same test run as that user; send parses
 * each reply as a JSON object.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderListActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.util.VersionChecker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post-order popup on home, and finding a spec by searching. */
public class HomeSearchTest extends AppTest {

    @Test
    public void aPaidOrderBroughtHomeShowsThePopupWhoseImageOpensTheStoredOrder() throws Exception {
        // A stored-photo order made and paid (a free code) on the server, as the pay screen hands it back.
        upload("home/photo.png");
        // Creates a storage order for spec 1 that points at the image uploaded just above.
        JsonObject made = call("POST", "orders/storage", "{\"spec_id\": 1, \"image_url\": \"oss.home/photo.png\"}");
        int id = made.getAsJsonObject("order").get("id").getAsInt();
        // The code is applied after the order JSON was captured, so the Order parsed below is the
        // unpaid snapshot and only the server's current copy is paid.
        call("POST", "coupons/apply", "{\"code\": \"FREE2026\", \"order_id\": " + id + "}");
        // The underscore naming policy maps JSON keys such as image_url onto camel-case fields
        // such as imageUrl.
        Order order = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(made.get("order"), Order.class);

        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = home.get();
        // newIntent delivers the order to the existing home instance; with from set to
        // to_photo_list it opens the stored-order list at once.
        home.newIntent(new Intent(context, NewMainActivity.class).putExtra("from", "to_photo_list").putExtra("ORDER", order));
        assertEquals(StorageOrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View popup = main.findViewById(R.id.popup_layout);
        // The popup appears later, not during onNewIntent, hence the wait.
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.popup_image).performClick();

        Intent fromPopup = shadowOf(main).getNextStartedActivity();
        assertEquals(StorageOrderListActivity.class.getName(), fromPopup.getComponent().getClassName());
        assertTrue(fromPopup.getBooleanExtra("FROM_MAIN_POPUP", false));
        Order shown = fromPopup.getParcelableExtra("ORDER");
        assertEquals(id, shown.getId());
        // The popup's order must be paid even though the intent above carried the unpaid snapshot.
        assertTrue("the order as the server holds it now", shown.isPaid());
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void searchFromHomeOffersHotSearchesPagesThroughAllResultsAndKeepsTheHistory() {
        // An empty history keeps historyGroup hidden, which is asserted below.
        Prefs.putString("SEARCH_HISTORY", "");
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The hot-search words come from the remote configs, so the search screen is opened only
        // once they have loaded.
        waitFor(() -> VersionChecker.INSTANCE.getConfigs() != null && VersionChecker.INSTANCE.getConfigs().getSearch() != null);
        main.findViewById(R.id.tv_search).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        // The search screen is built from the very intent home started.
        ActivityController<SpecSearchActivity> controller = Robolectric.buildActivity(SpecSearchActivity.class, toSearch).setup();
        SpecSearchActivity search = show(controller.get());
        assertEquals("搜索规格", ((TextView) search.findViewById(R.id.title)).getText().toString());
        View hot = search.findViewById(R.id.hotGroup);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertTrue(texts(hot).toString(), texts(hot).containsAll(Arrays.asList("一寸", "二寸", "身份证", "护照")));
        assertEquals(View.GONE, search.findViewById(R.id.historyGroup).getVisibility());

        // "证" matches 12 specs: the server's first page holds 10, the list loads the second itself.
        EditText input = search.findViewById(R.id.editText);
        input.setText("证");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> texts(results).contains("身份证"));
        List<String> listed = texts(results);
        // Only the first page is bound at this point, so an entry from the second page must be
        // absent.
        assertFalse(listed.contains("执业药师证"));
        // Scrolling to the end (the load-more row) asks for the next page.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        // The no-more-content toast shows the second page arrived and no third exists: 10 plus 2
        // gives the 12 rows asserted next, with the load-more row gone.
        waitFor(() -> context.getString(R.string.no_more_content).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12 specs and no load-more row", 12, results.getAdapter().getItemCount());
        // Scrolling back to row 10 and idling binds the second page's rows, whose texts are added
        // to listed; repeats are harmless to containsAll.
        results.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        listed.addAll(texts(results));
        show(search);
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("身份证", "驾驶证", "美国签证", "教师资格证", "健康证", "执业药师证")));

        // A result opens its detail; leaving the screen keeps the search in the history.
        View row = withText(results, "执业药师证");
        while (row.getParent() != results) row = (View) row.getParent();
        // The loop above climbed from the text view to the RecyclerView's direct child, so this
        // lookup stays inside that one result row.
        row.findViewById(R.id.item).performClick();
        Intent toDetail = shadowOf(search).getNextStartedActivity();
        assertEquals(SpecDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("执业药师证", ((PhotoSpec) toDetail.getParcelableExtra("SPEC")).getName());
        // Pausing and stopping the first search screen is what brings the query into the history
        // the next screen shows.
        controller.pause().stop();

        SpecSearchActivity again = Robolectric.buildActivity(SpecSearchActivity.class, toSearch).setup().get();
        View history = again.findViewById(R.id.historyGroup);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(texts(history).toString(), texts(history).contains("证"));
    }

    @Test
    public void clearingTheHistoryAsksFirstThenEmptiesIt() {
        // The history is stored as a JSON array of query strings.
        Prefs.putString("SEARCH_HISTORY", "[\"护照\",\"一寸\"]");
        SpecSearchActivity search = Robolectric.buildActivity(SpecSearchActivity.class).setup().get();
        View history = search.findViewById(R.id.historyGroup);
        assertTrue(texts(history).containsAll(Arrays.asList("护照", "一寸")));

        TextView clear = search.findViewById(R.id.clearHistory);
        assertEquals("清除搜索记录", clear.getText().toString());
        clear.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains(context.getString(R.string.confirm_clear_history)));
        // The positive button confirms; idling then lets the screen apply the clear.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, history.getVisibility());
        // Clearing leaves an empty JSON array in Prefs, not a missing key.
        assertEquals("[]", Prefs.getString("SEARCH_HISTORY"));
        assertFalse(texts(history).contains("护照"));
    }

    /** A request to the backend replacement as the app's registered user; the JSON answer. */
    private JsonObject call(String method, String path, String body) throws Exception {
        // A token is fetched only when none is stored; later calls in the test reuse it.
        if (Prefs.getString("token").isEmpty()) {
            Prefs.putString("token", send("POST", "tokens", "{\"install_id\": \"home-search-test\"}", null).get("token").getAsString());
        }
        return send(method, path, body, Prefs.getString("token"));
    }

    private static JsonObject send(String method, String path, String body, String token) throws Exception {
        // The whole reply body must be a JSON object, otherwise getAsJsonObject throws.
        return JsonParser.parseString(fetch(method, path, body, token)).getAsJsonObject();
    }
}
