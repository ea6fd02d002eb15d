/*
 * Tests CategoryActivity, which lists photo specs under category tabs, against the test server.
 * The screen is opened three ways: with the server's categories passed in an extra, with no extras
 * as the tools screen opens it, and after a failed load that is then retried once the server runs
 * again. The selected tab is read from its text colour, Primary when chosen and Text_1 when not.
 * The tall w400dp-h1600dp screen gives the RecyclerViews room, since they bind only rows that fit,
 * and the text checks read bound rows.
 */
package com.cymezo.idpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idpicture.bean.photo.Categories;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.main.ToolsActivity;
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSearchActivity;
import com.google.gson.Gson;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Browsing specs by category: spec/CategoryActivity opened as its callers open it. */
public class CategoryTest extends AppTest {

    /** The server's categories, as the home's category row hands them on (extra "categories"). */
    private Intent categoryIntent(int selected) throws Exception {
        // Reads the same categories body the app receives from the server and parses it with Gson,
        // so the extra matches what the home row would pass.
        String json = new String(new URL(base + "categories").openStream().readAllBytes(), StandardCharsets.UTF_8);
        Categories categories = new Gson().fromJson(json, Categories.class);
        // SELECTED_CATEGORY is an index into the tab order 常用尺寸, 证件照, 签证照, 资格证书. So 3 selects 资格证书
        // and 1 selects 证件照.
        return new Intent(context, CategoryActivity.class).putExtra("SELECTED_CATEGORY", selected).putExtra("categories", categories);
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void aCategoryListsItsSpecsAndAnotherTabListsTheirs() throws Exception {
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, categoryIntent(3)).setup().get();
        RecyclerView tabs = screen.findViewById(R.id.categoryList);
        RecyclerView specs = screen.findViewById(R.id.specList);
        // Specs arrive from the server after setup, so the list is waited on before anything is
        // read.
        waitFor(() -> texts(specs).contains("教师资格证"));
        show(screen);
        List<String> listed = texts(specs);
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("教师资格证", "护士执业证", "健康证", "医师资格证", "律师执业证", "执业药师证")));
        // 一寸 belongs to another tab. Its absence shows that only the selected category's specs are
        // listed.
        assertFalse(listed.contains("一寸"));
        TextView selected = (TextView) withText(tabs, "资格证书");
        assertEquals(context.getColor(R.color.Primary), selected.getCurrentTextColor());

        // Another category: its own specs from the server.
        View tab = withText(tabs, "常用尺寸");
        while (tab.getParent() != tabs) tab = (View) tab.getParent();
        tab.performClick();
        waitFor(() -> texts(specs).contains("小二寸"));
        assertTrue(texts(specs).containsAll(Arrays.asList("一寸", "二寸", "小一寸", "小二寸")));
        assertFalse(texts(specs).contains("教师资格证"));
        // The old tab's view is still held, so the test can check that it lost the Primary colour
        // when the other tab was chosen.
        assertEquals(context.getColor(R.color.Text_1), selected.getCurrentTextColor());

        // A spec opens its detail; the bar opens the search.
        View row = withText(specs, "二寸");
        while (row.getParent() != specs) row = (View) row.getParent();
        // Inside a spec row, the click is made on the item view, the view the test clicks to open
        // the detail.
        row.findViewById(R.id.item).performClick();
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpecDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The detail screen receives the chosen spec as the parcelable SPEC extra, and its name
        // identifies which row was tapped.
        assertEquals("二寸", ((PhotoSpec) toDetail.getParcelableExtra("SPEC")).getName());
        screen.findViewById(R.id.tvSearch).performClick();
        assertEquals(SpecSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h1600dp")
    public void theToolsFigureButtonOpensTheServersCategoriesWithTheFirstChosen() throws Exception {
        ToolsTest.signIn("category-test");
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ToolsTest.click(tools.findViewById(R.id.txtFigure));
        // The intent the tools screen started is replayed into a new CategoryActivity. It carries
        // no categories, so the screen loads them itself.
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, ToolsHubTest.next(tools, CategoryActivity.class)).setup().get();
        RecyclerView tabs = screen.findViewById(R.id.categoryList);
        RecyclerView specs = screen.findViewById(R.id.specList);
        waitFor(() -> texts(specs).contains("小二寸"));
        show(screen);
        // All four server categories are listed in order, and the first one is selected with no
        // index given.
        assertEquals(Arrays.asList("常用尺寸", "证件照", "签证照", "资格证书"), texts(tabs));
        assertEquals(context.getColor(R.color.Primary), ((TextView) withText(tabs, "常用尺寸")).getCurrentTextColor());
        assertTrue(texts(specs).containsAll(Arrays.asList("一寸", "二寸", "小一寸")));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheCategory() throws Exception {
        // The intent is built before the server stops, because categoryIntent itself reads from
        // the server.
        Intent intent = categoryIntent(1);
        server.stop();
        CategoryActivity screen;
        try {
            screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
            View empty = screen.findViewById(R.id.emptyView);
            // With the server down, the load fails and the empty view takes the list's place.
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
        } finally {
            // Restarts on the same port, taken from the base URL: a base ending in ":8080/" yields
            // 8080. The restart runs in finally so later tests still have a server even if the
            // wait fails.
            server.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
        }
        show(screen);
        // The retry button on the empty view reloads the selected category, this time from a
        // running server.
        screen.findViewById(R.id.loadResultButton).performClick();
        RecyclerView specs = screen.findViewById(R.id.specList);
        waitFor(() -> texts(specs).contains("身份证"));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void categoriesThatFailToLoadShowTheNetworkErrorAndATapLoadsThem() throws Exception {
        server.stop();
        CategoryActivity screen;
        try {
            screen = Robolectric.buildActivity(CategoryActivity.class).setup().get(); // as the tools and the clothes guide open it
            View empty = screen.findViewById(R.id.emptyView);
            // Opened with no extras, the failure is in fetching the categories themselves, and the
            // empty view shows the network error text.
            waitFor(() -> empty.getVisibility() == View.VISIBLE && texts(empty).contains("请检查网络设置或稍后重试"));
        } finally {
            server.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
        }
        show(screen);
        screen.findViewById(R.id.loadResultButton).performClick();
        RecyclerView tabs = screen.findViewById(R.id.categoryList);
        RecyclerView specs = screen.findViewById(R.id.specList);
        waitFor(() -> texts(specs).contains("一寸"));
        show(screen);
        // One tap reloads both the tabs and the first tab's specs.
        assertEquals(Arrays.asList("常用尺寸", "证件照", "签证照", "资格证书"), texts(tabs));
    }
}
