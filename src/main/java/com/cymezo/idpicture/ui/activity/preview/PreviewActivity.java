/*
 * Shows the rendered ID photo singly and laid out on a print sheet, lets the user add the text the
 * spec allows, and leads on to saving it as a paid storage order or to printing it. onCreate reads
 * the intent extras into a PreviewPresenter, asks it to render and fetches the storage price. Each
 * finished render comes back through onPreviewLoaded, which shows both bitmaps and then writes the
 * sheet image to a cache file off the main thread. Save and print both pass through runAfterLogin
 * before they build a StorageOrder into photoRef, which onCreateOrder hands to the presenter once
 * location permission is granted.
 */
package com.cymezo.idpicture.ui.activity.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseToolbarActivity;
import com.cymezo.idpicture.bean.StoragePrice;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.order.StorageOrder;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity;
import com.cymezo.idpicture.ui.activity.ShowImageActivity;
import com.cymezo.idpicture.ui.activity.order.OrderStatusMapper;
import com.cymezo.idpicture.ui.activity.pay.PayLauncher;
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.ui.dialog.InputDialog;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.BitmapCache;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.FileHelper;
import com.cymezo.idpicture.util.PhotoRenderer;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.Prefs;
import com.cymezo.idpicture.util.input.InputFilterFactory;
import com.cymezo.idpicture.view.BoundsImageViews;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Listens to the single preview's drawn bounds to size the text label, takes the input dialog's
 * results and serves as the presenter's view.
 */
public class PreviewActivity extends BaseToolbarActivity implements BoundsImageViews.OnBoundsChangeListener, InputDialog.InputDialogListener, PreviewView {
    /**
     * Cache file for the sheet image: loadPreview writes it and showPaper passes it to
     * ShowImageActivity.
     */
    private String paperPreviewPath;
    /**
     * Tells ShowImageActivity whether its copy of the sheet image is stale. It is set true after
     * setup and after every render, and set false once the sheet has been opened, so reopening
     * without a new render reuses the image.
     */
    private boolean cleanCache;
    private boolean firstLoad = true;
    private PhotoSpec photoSpec;
    /**
     * Text placed on the photo, taken first from the "text" extra and replaced on confirmed input;
     * it may be null and is also put into orders.
     */
    private String cardNumber;
    private PreviewPresenter presenter;

    @BindView(R.id.price)
    TextView priceTextView;
    @BindView(R.id.printHint)
    TextView printHint;
    @BindView(R.id.printNow)
    View printNow;
    @BindView(R.id.Preview_tv_addInfo)
    TextView addInfo;
    @BindView(R.id.Preview_iv_show_paper)
    ImageView paperPreview;
    @BindView(R.id.Preview_biv_preview)
    BoundsImageViews singlePreview;
    @BindView(R.id.iv_preview_print_now)
    ImageView goPrintIcon;

    private InputDialog inputDialog;
    /**
     * Latest StorageOrder built by savePhoto and read by onCreateOrder; every call to savePhoto
     * replaces it.
     */
    private final AtomicReference<StorageOrder> photoRef = new AtomicReference<>();

    /**
     * CLEAR_TOP with SINGLE_TOP returns to a SpecDetailActivity already in the back stack and
     * hands it the spec, instead of stacking a new one. The cached bitmaps are dropped first, and
     * this screen then finishes.
     */
    private void backToSpecDetail() {
        BitmapCache.INSTANCE.clear();
        start(new Intent(this, SpecDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("SPEC", photoSpec)
        );
        finish();
    }

    /**
     * The sheet image is written on App.scheduler and the result is handled on the main thread.
     * doOnTerminate calls savePhoto after success or error alike, so photoRef matches the latest
     * render.
     */
    private void loadPreview() {
        Observable.fromCallable(() -> presenter.savePaperPreview(paperPreviewPath))
                .subscribeOn(App.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(__ -> showLoading(getString(R.string.loading_preview), false))
                .doOnTerminate(this::savePhoto)
                .subscribe(new PreviewObserver(this, getCompositeDisposable()));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview;
    }

    /**
     * Must run before anything uses presenter or photoSpec; onCreate only reaches it once
     * checkAppState passes. The backdrop index defaults to 0, and any nonzero "basecolor" extra
     * turns on special backdrops.
     */
    private void setupPreview() {
        photoSpec = getCurrentSpec();

        updatePrintButton();

        presenter = new PreviewPresenter();
        presenter.attachView(this);
        presenter.setPhotoSpec(photoSpec);
        presenter.setBackdropIndex(getIntent().getIntExtra("backdrop id", 0));
        presenter.setSpecialBackdrops(getIntent().getIntExtra("basecolor", 0) != 0);

        cleanCache = true;
        paperPreviewPath = CacheUtils.getCachePath(this, "PAPER_PREVIEW");

        // the text typed on the edit screen is the card number to start with
        cardNumber = getIntent().getStringExtra("text");
        // set the last input card number to the presenter
        if (photoSpec.getTextAllowed()) {
            presenter.setText(cardNumber);
        }
    }

    /**
     * Greys out and disables the print button when the spec can't be printed; when it can, only
     * the tint is set.
     */
    private void updatePrintButton() {
        final boolean printable = photoSpec.getSupportsPrinting();

        if (printable) {
            goPrintIcon.setColorFilter(getResources().getColor(R.color.Primary));
        } else {
            goPrintIcon.setColorFilter(getResources().getColor(R.color.black_60));
            printNow.setClickable(false);
            printNow.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 1000 that carries data goes straight to payment with its ORDER extra.
        // Other codes, cancelled results and null data are ignored.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    Order order = data.getParcelableExtra("ORDER");
                    payOrder(order);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard while paused and shows it again on resume, but only once the dialog
        // has been created.
        if (inputDialog != null) {
            inputDialog.hideSoftInput();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inputDialog != null) {
            inputDialog.showSoftInput();
        }
        checkAppState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSecure();

        super.onCreate(savedInstanceState);
        singlePreview.setOnBoundsChangeListener(this);
        // Stops before setup if the app state check fails, which leaves presenter null; onDestroy
        // allows for that.
        if (!checkAppState()) {
            return;
        }
        setupPreview();
        // The text label stays hidden until onPreviewLoaded shows it for specs that allow text.
        addInfo.setVisibility(View.GONE);
        presenter.renderPreview();
        setTitleText(getString(R.string.preview_title));
        presenter.fetchStoragePrice(photoSpec.getId(), null);
    }

    final void showCannotSaveDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.cannot_save_title)
                .setMessage(R.string.cannot_save_tips)
                .setPositiveButton(R.string.remake, (dialog, which) -> backToSpecDetail())
                .create()
                .show();
    }

    @OnClick(R.id.Preview_tv_addInfo)
    void addInfoClicked() {
        // Builds the dialog once and reuses it. Its texts, input type, length limit and filter are
        // set again after every show, all from the spec's maximum text length.
        if (inputDialog == null) {
            inputDialog = new InputDialog(this).setDismissible(true);
            inputDialog.setListener(this);
        }
        inputDialog.show();
        inputDialog.setTexts(getString(R.string.tips_input_idCardNum), getString(android.R.string.cancel), getString(android.R.string.ok));
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputDialog.setSingleLine(false);
        inputDialog.setMaxLength(photoSpec.getTextMaxLength());
        inputDialog.setFilter(new InputFilterFactory().create(photoSpec.getTextMaxLength()));
    }

    @Override
    public void onBoundsChanged(Rect rect) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addInfo.getLayoutParams();
        lp.width = rect.width();
        addInfo.setLayoutParams(lp);
        addInfo.setMaxEms(photoSpec.getTextMaxLength());
    }

    @Override
    public void onInputConfirmed(String text) {
        // The presenter only gets new text when it differs from the text before, but every confirm
        // renders again. With cardNumber null, confirming "123" sets it; confirming "123" again
        // only renders.
        if (cardNumber == null || !cardNumber.equals(text)) {
            cardNumber = text;
            presenter.setText(cardNumber);
        }
        addInfo.setText(text);
        presenter.renderPreview();
    }

    @Override
    public void onInputError(TextInputLayout layout) {
        layout.setError(getString(R.string.tips_input_error_idCardNum));
    }

    @OnClick(R.id.Preview_iv_show_paper)
    void showPaper() {
        // Passes the current cleanCache and then clears it, so opening the sheet twice without a
        // new render loads the cached image only once.
        start(new Intent(this, ShowImageActivity.class)
                .putExtra("image_path", paperPreviewPath)
                .putExtra("clean_cache", cleanCache)
        );
        cleanCache = false;
        Analytics.trackShowPaper(this);
    }

    @OnClick(R.id.save)
    void onSaveClicked() {
        Analytics.trackSave(PreviewActivity.this);
        // Builds the order from the current render first, so onCreateOrder reads a fresh photoRef.
        runAfterLogin(() -> {
            savePhoto();
            onCreateOrder();
        });
    }

    @Override
    public void showStoragePrice(StoragePrice price) {
        // A price of 0 shows the free-to-save text; any other price is formatted into the pay_yuan
        // string.
        priceTextView.setText(price.getPrice() == 0 ? getString(R.string.free_to_save) :
                getString(R.string.pay_yuan, DateFormatter.formatPrice(price.getPrice(), false)));
        printHint.setText(photoSpec.getSupportsPrinting() ? R.string.support_save : R.string.unprintable);
    }

    public void updatePriceInfo() {
        priceTextView.setText(R.string.create_and_pay);
        printHint.setText(photoSpec.getSupportsPrinting() ? R.string.support_save : R.string.unprintable);
    }

    @OnClick(R.id.printNow)
    void print() {
        // Builds the storage order, writes the print files and the backdrop, then hides the
        // loading that runAfterLogin showed before opening delivery selection with the card
        // number.
        runAfterLogin(() -> {
            savePhoto();
            keepForPrinting();
            hideLoading();
            start(new Intent(PreviewActivity.this, DeliverySelectActivity.class)
                    .putExtra("CARD_NUMBER", cardNumber)
            );
        });
    }

    /**
     * Keeps a new storage order for the photo as now rendered (spec, backdrop, text, changed
     * clothes); the presenter gives it the image when it uploads the photo.
     */
    private void savePhoto() {
        // The order holds exactly one backdrop. Clothes count as changed whenever the intent has
        // any "cloth key" extra.
        photoRef.set(new StorageOrder(photoSpec.getId(), Collections.singletonList(presenter.chosenBackdrop()),
                cardNumber, getIntent().getStringExtra("cloth key") != null));
    }

    /**
     * Keeps what the print order is made of for ConfirmOrderActivity: the cut-out photo and its
     * mask at the spec's size (cache files "orgString64" and "coverString64", which it uploads) and
     * the chosen backdrop.
     */
    private void keepForPrinting() {
        FileHelper fileHelper = FileHelper.INSTANCE;
        fileHelper.writeStringToFile(this, fileHelper.bitmapToBase64(PhotoRenderer.INSTANCE.getCurrent(), photoSpec), "orgString64");
        // The mask is kept in colour (ARGB): only its alpha matters to the print.
        fileHelper.writeStringToFile(this, fileHelper.bitmapToBase64(
                PhotoRenderer.INSTANCE.getMask().copy(Bitmap.Config.ARGB_8888, false), photoSpec), "coverString64");
        App.getInstance().setBackdrop(presenter.chosenBackdrop());
    }

    /**
     * The beauty settings the edit screen passed on, or none.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> beautyMap() {
        Map<String, Integer> map = (Map<String, Integer>) getIntent().getSerializableExtra("beauty map");
        // A missing extra gives an empty map, so the presenter never receives null.
        return map != null ? map : new HashMap<>();
    }

    private void payOrder(Order order) {
        PayLauncher.launch(this, "to_photo_list", order);
    }

    private void runAfterLogin(Runnable runnable) {
        // The loading shows on both paths. When a user check is needed, the runnable goes to an
        // ActionGuard set as the token loader's listener instead of running at once.
        showLoading(getString(R.string.loading_data), false);
        if (Prefs.needsUserCheck()) {
            getTokenLoader().get().setLoadListener(new ActionGuard(this, runnable)).load(getCompositeDisposable());
        } else {
            runnable.run();
        }
    }

    @Override
    public void dismissProgress() {
        hideLoading();
    }

    @Override
    public void onPreviewLoaded() {
        // Every finished render ends in loadPreview, so the sheet file is rewritten and photoRef
        // rebuilt after each text change.
        singlePreview.setImageBitmap(presenter.getSinglePreview());
        cleanCache = true; // mark paper preview need to clean due to single preview loaded.
        if (photoSpec.getTextAllowed()) {
            addInfo.setVisibility(View.VISIBLE);
            addInfo.setClickable(true);
            addInfo.setText(cardNumber);
        }

        paperPreview.setImageBitmap(presenter.getPaperPreview());
        updatePrintButton();

        // The slide-in animation plays only after the first render.
        if (firstLoad) {
            translateY(singlePreview);
            translateY(paperPreview);
            firstLoad = false;
        }

        loadPreview();
    }

    @Override
    public void showError(Throwable error) {
        showDialog(getString(R.string.post_order_error_title), error.getLocalizedMessage());
    }

    @Override
    public void showOrder(Order order) {
        // A payable order goes straight to payment; any other order is opened by its id with 1.
        if (OrderStatusMapper.isPayable(order.getState())) {
            payOrder(order);
        } else {
            PayLauncher.launchWithId(this, 1, order.getId());
        }
    }

    public void onCreateOrder() {
        // Swaps the login loading for the order-creating message. makeForOrder runs only after
        // location permission is granted, with the cloth key, the beauty settings and the order in
        // photoRef.
        hideLoading();

        showLoading(getString(R.string.creating_order), false);
        ActionGuard.whenLocationGranted((LocationHelper.LocationSuccess) () -> presenter.makeForOrder(photoSpec, getIntent().getStringExtra("cloth key"), beautyMap(), photoRef.get()))
                .request(this, getString(R.string.permission_location_storage_hint));
    }

    @Override
    protected void onInitData() {
        // Only the confirm button leaves: it returns to spec detail and drops the unsaved photo.
        new ConfirmDialog.Builder(getContext())
                .setTitle(getString(R.string.confirm_to_remake))
                .setMessage(getString(R.string.photo_not_saved))
                .setConfirmButton(getString(R.string.remake), () -> {
                    backToSpecDetail();
                })
                .build()
                .show();
    }

    @Override
    protected void onMenuCreated() {
        setMenuTitle(getString(R.string.remake));
    }

    @Override
    protected void onDestroy() {
        paperPreview.setImageResource(0); // release the reference to the bitmap
        // presenter is null when onCreate stopped at the app state check.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
