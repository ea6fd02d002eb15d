/*
 * Shows one stored ID-photo order and drives what the user can do with it. When bindOrderInfo
 * runs, it works out the lottery and assist state, reloads the images through OrderLoader, fills
 * the spec and status views, wires the bottom bar for the order state and sets up the print menu.
 * Results from the presenter come back through the OrderDetailView callbacks (onImageReady,
 * onImageFailed, showCombining, hideLoading, onSaved, onSaveError, onBannersLoaded), which update
 * the loading UI and the flags. Saving runs from requestSavePermission to showSaveOptions to
 * downloadAndSend and then to the presenter's save, and sendToPc picks album or PC. The flags
 * fromIntent, needsSave, imageFailed and paid are shared by these paths and decide whether saving
 * starts by itself and whether errors are shown.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.config.DateFormats;
import com.cymezo.idpicture.bean.order.Banners;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.activity.DeliverySelectActivity;
import com.cymezo.idpicture.ui.activity.pay.PayLauncher;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.Analytics;
import com.cymezo.idpicture.util.BitmapCache;
import com.cymezo.idpicture.util.ClipboardUtil;
import com.cymezo.idpicture.util.DateFormatter;
import com.cymezo.idpicture.util.ImageLoader;
import com.cymezo.idpicture.util.LotteryUtils;
import com.cymezo.idpicture.util.NetworkUtil;
import com.cymezo.idpicture.util.ViewAnimator;
import com.cymezo.idpicture.view.LoadMoreView;

import kotlin.Unit;

public class StorageOrderDetailActivity extends BaseOrderActivity implements OrderDetailView {

    @BindView(R.id.specName) TextView specName;
    @BindView(R.id.size) TextView size;
    @BindView(R.id.ppi) TextView ppi;
    @BindView(R.id.fileSize) TextView fileSize;
    @BindView(R.id.orderNumber) TextView orderNumber;
    @BindView(R.id.orderStatus) TextView orderStatus;
    @BindView(R.id.orderTime) TextView orderTime;
    @BindView(R.id.singleImageView) ImageView singleImageView;
    @BindView(R.id.paperImageView) ImageView paperImageView;
    @BindView(R.id.images) View images;
    @BindView(R.id.loadView) LoadMoreView loadView;

    @BindView(R.id.lottery) ImageView lottery;
    @BindView(R.id.popupImage) ImageView popupImage;
    @BindView(R.id.popupGroup) ViewGroup popupGroup;
    @BindView(R.id.popupLayout) ViewGroup popupLayout;
    @BindView(R.id.winPopupLayout) ViewGroup winPopupLayout;
    @BindView(R.id.winPopupGroup) ViewGroup winPopupGroup;
    @BindView(R.id.rightButton) TextView rightButton;
    @BindView(R.id.winPopupMessage) TextView winPopupMessage;
    @BindView(R.id.winPopupImage) ImageView winPopupImage;
    @BindView(R.id.phone) TextView phone;

    OrderDetailPresenter orderPresenter;
    private OrderLoader orderLoader;

    /**
     * Read from the "from" extra; while true, saving starts by itself once images load.
     * requestSavePermission, payNow and showSaveError clear it.
     */
    private boolean fromIntent;
    /**
     * Copied from the intent flag only in onCreate, so the win popup still knows how the screen
     * was opened after fromIntent has been cleared.
     */
    private boolean fromLottery;
    /**
     * Marks a pending save, so showSaveError shows a dialog for a paid order. refreshOrder's
     * finish callback, onSaveError and downloadAndSend set it, and showing a dialog clears it.
     */
    private boolean needsSave;
    /**
     * Starts true, so onInitData, isImageReady and the print menu treat images as missing until
     * onImageReady clears it.
     */
    private boolean imageFailed = true;
    /**
     * True when the screen was opened with FROM_MAIN_POPUP or once the banner popup has appeared;
     * either way showPopupImage does nothing more.
     */
    private boolean showingPopup;
    private boolean canDrawLottery;
    private boolean assistAvailable;
    /**
     * Set by the retry button of the reload dialog, so the next reloadOrder skips
     * super.reloadOrder.
     */
    private boolean retrying;

    /**
     * Passed to the presenter's save to choose PC sending over the album; it also stops onSaved
     * from showing the saved-path dialog.
     */
    private boolean sendToPc;
    private PhotoSpec spec;
    /**
     * The paid state seen by the last refreshOrder, which compares it with the order to decide
     * whether to evict cached bitmaps.
     */
    boolean paid;

    @OnClick({R.id.popupClose, R.id.popupLayout})
    public void closePopup() {
        popupLayout.setVisibility(View.GONE);
    }

    @OnClick({R.id.winPopupClose, R.id.winPopupLayout})
    public void closeWinPopup() {
        winPopupLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the mini-program path from the order id and its assist code, opens it, then closes
     * the win popup.
     */
    private void requestHelp() {
        Analytics.logEvent(this, "发起助力");
        String path = ClipboardUtil.buildMiniProgramPath(order.getId(), LotteryUtils.getAssistCode(order));
        ClipboardUtil.openMiniProgram(getContext(), "YOUR_MINI_PROGRAM_ID", path);
        closeWinPopup();
    }

    private void showLotteryWinPopup() {
        // Only when the screen came from the intent flag and an assist is open. The popup becomes
        // visible only after the prize image loads, so a failed load leaves it hidden.
        if (fromLottery && assistAvailable) {
            // 中奖了
            String url = LotteryUtils.getLotteryUrl(order);
            String prize = LotteryUtils.getPrizeName(order);
            rightButton.setText(getString(R.string.lottery_ask_for_help));
            // The popup's right button is rebound here to start an assist request.
            rightButton.setOnClickListener(v -> requestHelp());
            winPopupMessage.setText(getString(R.string.lottery_win_message, prize));
            showPhoneLink();
            new ImageLoader(getCompositeDisposable())
                .setUrl(url)
                .setOnSuccess(()-> {
                    winPopupLayout.setVisibility(View.VISIBLE);
                    ViewAnimator.show(winPopupGroup);
                    return null;
                })
                .loadInto(winPopupImage);
        }
    }

    /**
     * Links just the phone number inside the formatted text. For example, with content "Call 123"
     * and phone "123", start is 5 and end is 8. This relies on the string resource putting the
     * number into the text.
     */
    private void showPhoneLink() {
        String phone = getServicePhone();
        String content = getString(R.string.lottery_phone, phone);
        int start = content.indexOf(phone);
        int end = start + phone.length();
        SpannableString string = new SpannableString(content);

        string.setSpan(new PhoneClickableSpan(this, phone), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.phone.setText(string);
        // Without LinkMovementMethod, taps would not reach the clickable span.
        this.phone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.lottery, R.id.popupImage})
    public void onLotteryClicked() {
        popupLayout.setVisibility(View.GONE);
        if (assistAvailable) {
            Analytics.logEvent(this, "查看助力");
            String path = ClipboardUtil.buildMiniProgramPath(order.getId(), LotteryUtils.getAssistCode(order));
            ClipboardUtil.openMiniProgram(getContext(), "YOUR_MINI_PROGRAM_ID", path);
        } else if (canDrawLottery) {
            startLottery();
        }
    }

    @Override
    protected void onInitData() {
        // Delivery is blocked until images have loaded. Otherwise the spec and the first backdrop
        // are stored in App for DeliverySelectActivity to pick up, which expects the backdrop list
        // to have at least one entry.
        if (imageFailed) {
            showDialog(getString(R.string.cannot_get_images), null);
        } else {
            App.getInstance().setCurrentSpec(spec);
            App.getInstance().setBackdrop(order.getInfo().getBackdrops().get(0));
            start(new Intent(this, DeliverySelectActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Cached bitmaps belong to this order, so they are dropped when leaving.
        BitmapCache.INSTANCE.clear();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and loader are built before super.onCreate, so they already exist while the
        // base class sets up.
        orderPresenter = new OrderDetailPresenter();
        orderPresenter.attachView(this);
        orderLoader = new OrderLoader(this, getCompositeDisposable());
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.photo));
        fromIntent = getIntent().getBooleanExtra("from", false);
        fromLottery = fromIntent;
        // The retry button reloads the images; the Kotlin callback has to return Unit.
        loadView.setRetryListener(() -> { refreshOrder(); return Unit.INSTANCE; });
        loadView.showLoading();
        loadView.setLoadingColor(R.color.White);
        // When opened from the main popup, the lottery starts at once and the flag stops the
        // banner popup from appearing as well.
        showingPopup = getIntent().getBooleanExtra("FROM_MAIN_POPUP", false);
        if (showingPopup) {
            startLottery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderPresenter != null) {
            orderPresenter.detachView();
        }
    }

    protected void setupPrintButton() {
        // Only specs that support printing get the menu. A paid order enables it only when images
        // loaded; an unpaid one is offered payment first.
        if (spec != null && spec.getSupportsPrinting()) {
            setMenuTitle(getString(R.string.go_print));
            if (paid) {
                setMenuEnabled(!imageFailed);
            } else {
                showPrintDialog();
            }
        }
    }

    @Override
    protected void reloadOrder() {
        // A first failure runs the base reload, while a reload triggered by this dialog's retry
        // skips it. Both reset retrying and offer the retry dialog again, and retry reloads
        // orderId with retrying set.
        if (!retrying) {
            super.reloadOrder();
        }
        retrying = false;
        new ConfirmDialog.Builder(this)
            .setTitle(getString(R.string.cannot_get_order_info))
            .setPositiveButton(getString(R.string.retry), () -> {
                retrying = true;
                loadOrder(orderId);
            })
            .setNegativeButton(getString(android.R.string.cancel), null)
            .build()
            .show();
    }

    @Override
    protected void onRetry() {
        // Clears the previews so stale images don't stay on screen during a retry.
        singleImageView.setImageBitmap(null);
        paperImageView.setImageBitmap(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the lottery started by startLottery; an updated order returned from it
        // replaces the current one and is bound again.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Order newOrder = data.getParcelableExtra("ORDER");
            if (newOrder != null) {
                order = newOrder;
                bindOrderInfo();
            }
        }
    }

    private void startLottery() {
        Intent intent = new Intent(this, LotteryActivity.class);
        startActivityForResult(intent.putExtra("ORDER", order), 1001);
    }

    @Override
    protected void onOrderChanged() {
        // Asks other order screens to refresh with no filter.
        OrderEvents.instance.refresh(null);
    }

    @Override
    protected void bindOrderInfo() {
        // The order of steps matters: refreshOrder sets paid, and showOrderDetails sets spec,
        // before setupPrintButton reads both.
        if (order == null) return;
        updateLotteryState();
        refreshOrder();
        showOrderDetails();
        updateBottomButtons();
        setupPrintButton();
    }

    private void updateLotteryState() {
        canDrawLottery = LotteryUtils.canDrawLottery(order);
        assistAvailable = LotteryUtils.isAssistAvailable(order);
        // The lottery banner shows only for a paid order that can draw or has an open assist;
        // otherwise it stays hidden.
        if (order.isPaid() && (canDrawLottery || assistAvailable)) {
            orderPresenter.showLottery();
        } else {
            lottery.setVisibility(View.GONE);
        }
        showLotteryWinPopup();
    }

    private void refreshOrder() {
        // Cached bitmaps were built for the other paid state, since getSingleImage takes paid, so
        // they are evicted when that state flips.
        if (paid != order.isPaid()) {
            BitmapCache.INSTANCE.evict(null);
        }
        paid = order.isPaid();
        orderPresenter.bindOrder(order);
        setBottomBarLoading();
        orderLoader.load(order, createFinishListener(() -> {
           // Copies fromIntent into needsSave, so only an entry through the intent flag asks to
           // save once loading finishes.
           if (needsSave = fromIntent) {
               requestSavePermission();
           }
        }));
    }

    private void setBottomBarLoading() {
        loadView.showLoading();
        // While a paid order's images load, every save and send control is disabled, and
        // hideLoading turns them back on. The auto-save path also shows a blocking loading dialog.
        if (paid) {
            left.setEnabled(false);
            leftIcon.setColorFilter(getResources().getColor(R.color.Disabled), PorterDuff.Mode.SRC_IN);
            leftText.setEnabled(false);
            right.setEnabled(false);

            setMenuEnabled(false);

            if (fromIntent) {
                showLoading(getString(R.string.loading_img), false);
            }
        }
    }

    private void showOrderDetails() {
        spec = order.getPhoto().getSpec();
        specName.setText(spec.fixedName());
        size.setText(spec.pixelSize());
        ppi.setText(spec.dpiString());
        fileSize.setText(spec.fileSize());
        orderNumber.setText(order.getOrderNo());
        // Maps the state string to display text and a colour resource.
        Pair<String, Integer> pair = OrderStatusMapper.map(order.getState());
        orderStatus.setText(pair.first);
        orderStatus.setTextColor(getResources().getColor(pair.second));
        // Reformats the creation time from the source pattern to the display pattern.
        orderTime.setText(DateFormatter.format(
            order.getCreateTime(),
            DateFormats.SOURCE_FORMAT,
            DateFormats.TARGET_FORMAT
        ));
    }

    private void updateBottomButtons() {
        // States not listed leave the bottom bar as it was.
        switch (order.getState()) {
            case "cancelled":
            case "refunded":
                bottom.setVisibility(View.GONE);
                break;
            case "paid":
            case "shipped":
            case "completed":
                bottom.setVisibility(View.VISIBLE);

                left.setOnClickListener(v -> saveToAlbum());
                leftIcon.setImageResource(R.drawable.save);
                leftText.setText(getString(R.string.save_to_photo_album));

                right.setOnClickListener(v -> sendToPcAction());
                rightIcon.setImageResource(R.drawable.desktop);
                rightText.setText(getString(R.string.send_to_pc));
                break;
            case "created":
                bottom.setVisibility(View.VISIBLE);

                left.setOnClickListener(v -> showCancelDialog());
                leftIcon.setImageResource(R.drawable.ic_clearcache);
                leftText.setText(R.string.cancel_order);

                right.setOnClickListener(v -> payNow());
                rightIcon.setImageResource(R.drawable.done);
                rightText.setText(R.string.order_list_pay_now);
                break;
        }
    }

    /**
     * An unpaid photo is printed once paid, so the print offer leads to payment.
     */
    private void showPrintDialog() {
        new ConfirmDialog.Builder(this)
            .setTitle(getString(R.string.go_print))
            .setPositiveButton(getString(R.string.order_list_pay_now), this::payNow)
            .setNegativeButton(getString(android.R.string.cancel), null)
            .build()
            .show();
    }

    private void payNow() {
        // Clears fromIntent so returning after payment doesn't trigger an automatic save.
        fromIntent = false;
        PayLauncher.launch(this, 1, order.getId());
    }

    private void saveToAlbum() {
        sendToPc = false;
        requestSavePermission();
    }

    private void showPermissionDeniedDialog() {
        new ConfirmDialog.Builder(this)
            .setPositiveButton(getString(R.string.to_setting), () ->
                ClipboardUtil.openAppSettings(this))
            .setTitle(getString(R.string.save_error))
            .setMessage(getString(R.string.image_save_error_without_permission))
            .build()
            .show();
    }

    @Override
    public void onImageFailed() {
        // Switches the load view to retry mode. showSaveError only shows a dialog when a save was
        // pending or the auto path is active.
        loadView.showRetry();
        loadView.showRetryOrNot(true);
        loadView.setErrorText(getString(R.string.load_image_failed));
        imageFailed = true;
        showSaveError(getString(R.string.cannot_get_images_with_period));
    }

    @Override
    public void showCombining() {
        // The combining dialog appears only on the automatic path for a paid order.
        if (fromIntent && paid) {
            showLoading(getString(R.string.combining), false);
        }
    }

    private String getServicePhone() {
        String phone = NetworkUtil.getSupportPhone(this);
        // A blank support number falls back to a fixed one.
        if (!phone.trim().isEmpty()) return phone;
        return "13800000000";
    }

    @Override
    public void hideLoading() {
        // Both the automatic path and downloadAndSend open the loading dialog, so it is always closed.
        super.hideLoading();
        // Undoes setBottomBarLoading: the controls are enabled again and the left icon gets the
        // primary tint back.
        left.setEnabled(true);
        leftIcon.setColorFilter(getResources().getColor(R.color.Primary));
        leftText.setEnabled(true);
        right.setEnabled(true);
        setMenuEnabled(true);
        loadView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveError(Throwable error) {
        // On the automatic path, needsSave is set so showSaveError shows the failure together with
        // its message.
        if (fromIntent) {
            needsSave = true;
        }
        showSaveError(getString(R.string.save_to_album_error) + "\n" + error.getLocalizedMessage());
    }

    @Override
    public void onSaved(String path) {
        // Only album saves with a non-empty path get this dialog; the open-folder button is added
        // only when the device can open the folder.
        if (!sendToPc && path != null && !path.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.photo_saved)
                .setMessage(getString(R.string.photo_saved_to_path, path))
                .setNegativeButton(android.R.string.ok, null);
            if (ClipboardUtil.canOpenFolder(this)) {
                builder.setPositiveButton(R.string.open_folder, (dialog, which) -> ClipboardUtil.openFolder(this));
            }
            builder.create()
                .show();
        }
    }

    @Override
    public boolean isImageReady() {
        return !imageFailed;
    }

    @Override
    public void onImageReady() {
        // Clears the failure flag before showing the images; the single image depends on the paid
        // state.
        imageFailed = false;
        singleImageView.setImageBitmap(orderPresenter.getSingleImage(paid));
        paperImageView.setImageBitmap(orderPresenter.getPaperImage());
    }

    private void requestSavePermission() {
        // Clears fromIntent first so the automatic save happens at most once. When permission is
        // granted it goes on to showSaveOptions; when refused it shows the settings dialog.
        fromIntent = false;
        loadView.setVisibility(View.GONE);
        getPermissionHelper().request(
            1002,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            () -> { showSaveOptions(); return Unit.INSTANCE; },
            () -> { showPermissionDeniedDialog(); return Unit.INSTANCE; },
            getString(R.string.permission_save_photo)
        );
    }

    @Override
    public void onBannersLoaded(Banners banners) {
        // Shows the banner slot and loads the assist or lottery image into it. A load error hides
        // it again, and a successful load chains the popup.
        lottery.setVisibility(View.VISIBLE);
        new ImageLoader(getCompositeDisposable())
            .setUrl(assistAvailable ? banners.getAssistUrl() : banners.getLotteryUrl())
            .setOnError(e -> {
                lottery.setVisibility(View.GONE);
                return null;
            }, null)
            .setOnSuccess(() -> showPopupImage(banners.getPopupUrl()))
            .loadInto(lottery);
    }

    private Unit showPopupImage(String url) {
        // Returns null as the Unit the Kotlin callback expects. It skips the popup when an assist
        // is open or a popup has already been shown.
        if (assistAvailable || showingPopup) {
            return null;
        }
        new ImageLoader(getCompositeDisposable())
            .setUrl(url)
            .setOnError(e -> {
                popupLayout.setVisibility(View.GONE);
                return null;
            }, null)
            .setOnSuccess(() -> {
                showingPopup = true;
                popupLayout.setVisibility(View.VISIBLE);
                ViewAnimator.show(popupGroup);
                return null;
            })
            .loadInto(popupImage);
        return null;
    }

    private void showSaveError(String error) {
        // A dialog appears either on the automatic path or when a paid order had a pending save.
        // For example, a manual save failure after downloadAndSend set needsSave is shown, while
        // an image failure with nothing pending stays silent. fromIntent is always cleared.
        if ((paid && needsSave) || fromIntent) {
            showDialog(getString(R.string.save_error), error);
            needsSave = false;
        }
        fromIntent = false;
    }

    private void downloadAndSend() {
        // needsSave is set so a failure gets reported. The order is loaded again, and only when
        // loading finishes does the presenter save, with the sendToPc value current at that point.
        needsSave = true;
        showLoading(getString(R.string.loading_img), false);
        orderLoader.load(order, createFinishListener(() -> orderPresenter.save(sendToPc)));
    }

    private OrderLoader.OnFinishListener createFinishListener(Runnable onFinish) {
        return new FinishListener(this, onFinish);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_storage_order_detail;
    }

    private void showSaveOptions() {
        // Nothing happens for an unpaid order. An album save of a spec with a file-size limit
        // first offers sending to PC; other saves start straight away.
        if (!paid) return;
        if (!sendToPc && spec.hasFileSizeLimit()) {
            Dialog dialog = new ConfirmDialog.Builder(this)
                .setTitle(getString(R.string.send_to_pc_hint_title))
                .setMessage(getString(R.string.send_to_pc_hint_message))
                .setPositiveButton(getString(R.string.send_to_pc), () -> {
                    downloadAndSend();
                    sendToPc = true;
                })
                .setNegativeButton(getString(R.string.save_to_photo_album), this::downloadAndSend)
                .build();
            dialog.setCancelable(true);
            dialog.show();
        } else {
            downloadAndSend();
        }
    }

    private void sendToPcAction() {
        // Marks PC sending before going through the same permission path as an album save.
        sendToPc = true;
        requestSavePermission();
    }
}
