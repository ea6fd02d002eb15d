/*
 * Runs a three-tab main screen built from a ViewPager and a TabLayout, whose custom tab views
 * cross-fade as the pager scrolls, and routes order and popup navigation. onCreate sets the tab
 * colors, builds the three fragments, calls setupTabs to fill tabViewHolders (which
 * updateTabAlphas later reads by position), and then calls initAppServices. onNewIntent turns the
 * "from" extra into a jump to an order-list screen. showOrderPopup fetches a banner URL, and the
 * popup appears only once that image has loaded. The static startTab is read when an instance is
 * constructed, so setTab must be called before the activity is created.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.base.TabPagerAdapter;
import com.cymezo.idpicture.bean.Configs;
import com.cymezo.idpicture.bean.Tips;
import com.cymezo.idpicture.bean.order.Banners;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.activity.order.OrderEvents;
import com.cymezo.idpicture.ui.activity.order.PrintingOrderListActivity;
import com.cymezo.idpicture.ui.activity.order.StorageOrderListActivity;
import com.cymezo.idpicture.ui.activity.recharge.RechargeHolderFragment;
import com.cymezo.idpicture.ui.activity.setting.SettingFragment;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.ActivityResults;
import com.cymezo.idpicture.util.AppInitializer;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.ImageLoader;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class NewMainActivity extends BaseActivity {

    /**
     * This array, unselectedIconIds and tabTitleIds are indexed in parallel by tab position, and
     * their order must match the fragments array; setupTabs loops over tabTitleIds.length and
     * indexes fragments with the same counter.
     */
    private static final int[] selectedIconIds = {
            R.drawable.icon_home_sel,
            R.drawable.icon_pay_sel,
            R.drawable.icon_setting_sel,
    };
    private static final int[] unselectedIconIds = {
            R.drawable.home_nor,
            R.drawable.icon_pay_nor,
            R.drawable.icon_setting_nor,
    };
    private static final int[] tabTitleIds = {
            R.string.main,
            R.string.recharge,
            R.string.setting_setting,
    };

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.popup_layout)
    ViewGroup popupLayout;

    @BindView(R.id.popup_group)
    ViewGroup popupGroup;

    @BindView(R.id.popup_image)
    ImageView popupImage;
    /** The tab a newly created main screen opens on; set by setTab. */
    private static int startTab = 0;
    /**
     * Copied once at construction, so a later setTab call does not affect a screen that already
     * exists; setupTabs and configureTab both compare against this copy.
     */
    private final int initialIndex = startTab;

    public static void setTab(int index) {
        startTab = index;
    }

    private Fragment[] fragments;

    /**
     * Filled by configureTab in tab order, so entry i belongs to tab i.
     */
    private List<TabItemViews> tabViewHolders;

    private int normalTextColor;

    private int selectedTextColor;

    // Cross-fades each tab's icons and text color by its distance from the scroll position.
    void updateTabAlphas(float offset) {
        // Each tab's distance from the scroll position decides its look; for example, at offset
        // 0.25 tab 0 has f=0.25 (selected icon at alpha 0.75 and text 75% of the way to the
        // selected color), tab 1 has f=0.75, and tab 2 has f=1.75, so it takes the fully
        // unselected branch.
        for (int i = 0; i < tabViewHolders.size(); ++i) {
            TabItemViews holder = tabViewHolders.get(i);

            final float f = Math.abs(i - offset);
            if (f <= 1.0f) {
                holder.unselected.setAlpha(f);
                holder.selected.setAlpha(1.0f - f);
                holder.text.setTextColor(interpolateTabColor(1.0f - f));
            } else {
                holder.unselected.setAlpha(1.0f);
                holder.selected.setAlpha(0.0f);
                holder.text.setTextColor(interpolateTabColor(0.0f));
            }

            // Math.min clamps distances beyond one tab, so far tabs tint their unselected icon
            // with the plain normal color.
            final int color = interpolateTabColor(1.0f - Math.min(1.0f, f));
            holder.unselected.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * A fraction of 0 gives normalTextColor and 1 gives selectedTextColor, so both fields must
     * already be set before the first call.
     */
    private int interpolateTabColor(float fraction) {
        return ColorUtils.blendARGB(normalTextColor, selectedTextColor, fraction);
    }

    private void loadAlgorithmKey() {
        getCompositeDisposable().add(networkService.getAlgorithmKey()
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(bean -> {
                            // The response is read as a JSON object whose "key" member is kept on
                            // the App instance for use elsewhere.
                            String algKey = bean.get("key").getAsString();

                            App.getInstance().algorithmKey = algKey;
                        },
                        e -> ErrorHandler.handle(e.getLocalizedMessage())));
    }

    private void initAppServices() {
        NewMainActivity context = this;

        // AppInitializer and directory creation run off the main thread, while CacheUtils.init and
        // cleanUp run here on the calling thread.
        App.runAsync(() -> AppInitializer.init(context));

        App.runAsync(CacheUtils::createDirectories);
        CacheUtils.init(this);
        CacheUtils.cleanUp(this);

        loadAlgorithmKey();
    }

    /**
     * Called from onResume, so these named cache entries are dropped each time this screen comes
     * back to the front.
     */
    private void clearCachedImages() {
        CacheUtils.removeCache(this, "coverString64");
        CacheUtils.removeCache(this, "orgString64");
        CacheUtils.removeCache(this, "composeBitmap");
        CacheUtils.removeCache(this, "PAPER_PREVIEW");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_main;
    }

    private void setupTabs() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < tabTitleIds.length; ++i) {
            pagerAdapter.addFragment(fragments[i], getString(tabTitleIds[i]));
        }

        viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // attached in the loop that follows.
        tabs.setupWithViewPager(viewpager);

        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            TabLayout.Tab tab = tabs.getTabAt(i);

            if (tab != null) {
                configureTab(i, tab);
            }
        }

        viewpager.addOnPageChangeListener(new TabPageListener(this));
        // The listener is registered before the start tab is selected, so a non-zero start tab is
        // reported to it.
        viewpager.setCurrentItem(initialIndex);
    }

    private void configureTab(int index, TabLayout.Tab tab) {
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);

        ImageView select = view.findViewById(R.id.selected);
        ImageView unselect = view.findViewById(R.id.unselected);
        TextView text = view.findViewById(R.id.text);

        // Appended in call order, which matches the tab index because setupTabs calls this for
        // tabs 0 upward.
        tabViewHolders.add(new TabItemViews(select, unselect, text));

        tab.setCustomView(view);
        select.setImageResource(selectedIconIds[index]);
        // These starting alphas and colors match what updateTabAlphas gives for an offset equal to
        // initialIndex.
        select.setAlpha(index == initialIndex ? 1.0f : 0.0f);
        unselect.setImageResource(unselectedIconIds[index]);
        unselect.setAlpha(index == initialIndex ? 0.0f : 1.0f);

        text.setText(tabTitleIds[index]);
        text.setTextColor(interpolateTabColor(index == initialIndex ? 1.0f : 0.0f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabViewHolders = new ArrayList<>();

        // The colors must be set before setupTabs, because configureTab blends them.
        normalTextColor = getResources().getColor(R.color.Text_2);
        selectedTextColor = getResources().getColor(R.color.Primary);

        fragments = new Fragment[]{
                MainFragment.newInstance(),
                RechargeHolderFragment.newInstance(),
                SettingFragment.newInstance(),
        };

        // setupTabs needs fragments and tabViewHolders to exist, so it comes after both are set.
        setupTabs();
        initAppServices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra becomes the empty string, because a switch on a null String throws
        // NullPointerException.
        final String from = intent.hasExtra("from") ? intent.getStringExtra("from") : "";

        // Both branches below cast fragments[0] to MainFragment, and the pager is returned to that
        // first tab.
        viewpager.setCurrentItem(0);

        switch (from) {
            case "result":
            case "to_order_list":
                OrderEvents.instance.setPrintingOrderList(null);
                ((MainFragment) fragments[0]).markButtonsHidden();
                start(new Intent(NewMainActivity.this, PrintingOrderListActivity.class)
                        .putExtra("ORDER", (Order) intent.getParcelableExtra("ORDER")));
                break;
            case "to_photo_list":
                OrderEvents.instance.setStorageOrderList(null);
                ((MainFragment) fragments[0]).markButtonsHidden();
                // Unlike the popup route in showOrderPopup, this route marks the launch with a
                // "from" extra of true.
                start(new Intent(NewMainActivity.this, StorageOrderListActivity.class)
                        .putExtra("ORDER", (Order) intent.getParcelableExtra("ORDER"))
                        .putExtra("from", true));
                // The paid order comes back as the popup on this screen (MainFragment.onOrderUpdated).
                if (intent.hasExtra("ORDER")) ((MainFragment) fragments[0]).presenter.fetchOrder(((Order) intent.getParcelableExtra("ORDER")).getId());
                break;
        }
    }

    /**
     * The backdrop and the close button both hide the popup; a tap on the image itself is handled
     * by the listener that showOrderPopup sets.
     */
    @OnClick({R.id.popup_layout, R.id.popup_close})
    public void closePopup() {
        popupLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        clearCachedImages();
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behavior, this closes every activity that App tracks and
        // then this one.
        App.getInstance().finishAllActivities();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shared dispatcher receives the result before the superclass passes it on.
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showOrderPopup(Order order) {
        final NewMainActivity context = this;

        // The listener is set before the banner request, so the image opens this order's storage
        // list as soon as it is shown.
        popupImage.setOnClickListener(v -> {
            popupLayout.setVisibility(View.GONE);
            context.start(new Intent(context, StorageOrderListActivity.class)
                    .putExtra("ORDER", order).putExtra("FROM_MAIN_POPUP", true));
        });

        // Each call adds a new subscription; a request error goes to ErrorHandler and the popup
        // stays hidden.
        getCompositeDisposable().add(networkService.getBanners()
                .map(new ResultMapper<>())
                .map(Banners::getPopupUrl)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(popupUrl -> context.showPopup(popupUrl),
                        e -> ErrorHandler.handle(e.getLocalizedMessage())));
    }

    void showAnnouncement(Configs configs) {
        showTips(configs.getAnnouncement());
    }

    // Shows the popup only once its image has loaded; hides it if loading fails.
    private void showPopup(String popupUrl) {
        // popupLayout becomes visible only in the success callback, and MainFragment's exit flag
        // is set just before it does.
        new ImageLoader(getCompositeDisposable(), true).setUrl(popupUrl)
                .setOnError(e -> {
                    popupLayout.setVisibility(View.GONE);

                    return null;
                }, null)
                .setOnSuccess(() -> {
                    ((MainFragment) fragments[0]).setExitFlag(true);
                    popupLayout.setVisibility(View.VISIBLE);
                    ViewAnimator.popIn(popupGroup);

                    return null;
                }).loadInto(popupImage);
    }

    // Skips tips the user asked not to see again.
    private void showTips(Tips tips) {
        if (tips == null) {
            return;
        }

        // Only one tip id is remembered; for example, with "a" stored, a tip whose id is "b" is
        // still shown.
        if (!Prefs.getString("um_tips_id").equals(tips.getId())) {
            showTipsDialog(this, tips);
        }
    }

    private void showTipsDialog(Context context, Tips tips) {
        Dialog dialog = new Dialog(context, R.style.normal_dialog);
        dialog.setContentView(R.layout.dialog_start_tips);

        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        CheckBox checkBox = dialog.findViewById(R.id.checkbox);
        ViewGroup showNoMore = dialog.findViewById(R.id.show_no_more);
        Button linkToButton = dialog.findViewById(R.id.button_left);
        Button continueButton = dialog.findViewById(R.id.button_right);

        title.setText(tips.getTitle());
        message.setText(tips.getBody());
        message.setMovementMethod(new ScrollingMovementMethod());

        String url = tips.getUrl();

        // With no URL, the link button is disabled and restyled in grey instead of opening a page.
        if (url != null && !url.isEmpty()) {
            final String urlFinal = url;
            linkToButton.setOnClickListener(v -> {
                Analytics.logLinkClick(context, urlFinal);
                NewMainActivity.this.showUrl(urlFinal);
            });

        } else {
            linkToButton.setEnabled(false);
            linkToButton.setBackgroundResource(R.drawable.corner_white);
            linkToButton.setTextColor(context.getResources().getColor(R.color.Text_3));
        }

        continueButton.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                // The id is stored only when the box is checked, which stops this tip from being
                // shown again.
                Prefs.putString("um_tips_id", tips.getId());
            }

            dialog.dismiss();
        });

        // Tapping anywhere on the row toggles the checkbox.
        showNoMore.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

        // A touch outside no longer closes the dialog, so the continue button is the way it is
        // meant to be dismissed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Caps the message at the second value of getScreenSize minus 200dp in pixels, so a long
        // body scrolls inside the dialog.
        message.setMaxHeight(CacheUtils.getScreenSize(context)[1] - CacheUtils.dpToPx(200.0f));
    }
}
