/*
 * Connects the activity's annotated fields and click handlers to its layout. The constructor looks
 * up each bound view in the source view, casts it into the target's field and attaches debounced
 * click listeners that call onLotteryClicked, closePopup or closeWinPopup. Views that carry a
 * click handler are kept in their own fields so unbind can later detach the listeners. unbind
 * nulls the target's fields, removes the listeners and then calls the parent unbind; calling it a
 * second time throws.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.LoadMoreView;

public class StorageOrderDetailActivity_ViewBinding extends BaseOrderActivity_ViewBinding {
  private StorageOrderDetailActivity target;

  private View viewLottery;

  private View viewPopupImage;

  private View viewPopupLayout;

  private View viewWinPopupLayout;

  private View viewPopupClose;

  private View viewWinPopupClose;

  @UiThread
  public StorageOrderDetailActivity_ViewBinding(StorageOrderDetailActivity target) {
    // For an activity, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageOrderDetailActivity_ViewBinding(final StorageOrderDetailActivity target,
      View source) {
    // The parent binding fills the base activity's fields before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout or the view has the wrong
    // type, so a layout change fails here rather than later.
    target.specName = Utils.findRequiredViewAsType(source, R.id.specName, "field 'specName'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.ppi = Utils.findRequiredViewAsType(source, R.id.ppi, "field 'ppi'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", TextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.orderStatus, "field 'orderStatus'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.orderTime, "field 'orderTime'", TextView.class);
    target.singleImageView = Utils.findRequiredViewAsType(source, R.id.singleImageView, "field 'singleImageView'", ImageView.class);
    target.paperImageView = Utils.findRequiredViewAsType(source, R.id.paperImageView, "field 'paperImageView'", ImageView.class);
    target.images = Utils.findRequiredView(source, R.id.images, "field 'images'");
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", LoadMoreView.class);
    // The lottery view is looked up once and used for both the field and its click handler;
    // keeping it lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.lottery, "field 'lottery' and method 'onLotteryClicked'");
    target.lottery = Utils.castView(view, R.id.lottery, "field 'lottery'", ImageView.class);
    viewLottery = view;
    // The debouncing listener drops a second tap in quick succession, so the lottery is not opened
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLotteryClicked();
      }
    });
    // The popup image also calls onLotteryClicked, so tapping it acts the same as tapping the
    // lottery banner.
    view = Utils.findRequiredView(source, R.id.popupImage, "field 'popupImage' and method 'onLotteryClicked'");
    target.popupImage = Utils.castView(view, R.id.popupImage, "field 'popupImage'", ImageView.class);
    viewPopupImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLotteryClicked();
      }
    });
    target.popupGroup = Utils.findRequiredViewAsType(source, R.id.popupGroup, "field 'popupGroup'", ViewGroup.class);
    // The popup's outer layout closes the popup when tapped, as well as being bound as a field.
    view = Utils.findRequiredView(source, R.id.popupLayout, "field 'popupLayout' and method 'closePopup'");
    target.popupLayout = Utils.castView(view, R.id.popupLayout, "field 'popupLayout'", ViewGroup.class);
    viewPopupLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.winPopupLayout, "field 'winPopupLayout' and method 'closeWinPopup'");
    target.winPopupLayout = Utils.castView(view, R.id.winPopupLayout, "field 'winPopupLayout'", ViewGroup.class);
    viewWinPopupLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeWinPopup();
      }
    });
    target.winPopupGroup = Utils.findRequiredViewAsType(source, R.id.winPopupGroup, "field 'winPopupGroup'", ViewGroup.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'rightButton'", TextView.class);
    target.winPopupMessage = Utils.findRequiredViewAsType(source, R.id.winPopupMessage, "field 'winPopupMessage'", TextView.class);
    target.winPopupImage = Utils.findRequiredViewAsType(source, R.id.winPopupImage, "field 'winPopupImage'", ImageView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    // The close buttons have no field; they are looked up only to attach the close handlers.
    view = Utils.findRequiredView(source, R.id.popupClose, "method 'closePopup'");
    viewPopupClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.winPopupClose, "method 'closeWinPopup'");
    viewWinPopupClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeWinPopup();
      }
    });
  }

  @Override
  public void unbind() {
    StorageOrderDetailActivity target = this.target;
    // target is nulled on the first unbind, which lets this check catch a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.specName = null;
    target.size = null;
    target.ppi = null;
    target.fileSize = null;
    target.orderNumber = null;
    target.orderStatus = null;
    target.orderTime = null;
    target.singleImageView = null;
    target.paperImageView = null;
    target.images = null;
    target.loadView = null;
    target.lottery = null;
    target.popupImage = null;
    target.popupGroup = null;
    target.popupLayout = null;
    target.winPopupLayout = null;
    target.winPopupGroup = null;
    target.rightButton = null;
    target.winPopupMessage = null;
    target.winPopupImage = null;
    target.phone = null;

    // Detaching the listeners stops the views from keeping the activity reachable through their
    // anonymous listeners.
    viewLottery.setOnClickListener(null);
    viewLottery = null;
    viewPopupImage.setOnClickListener(null);
    viewPopupImage = null;
    viewPopupLayout.setOnClickListener(null);
    viewPopupLayout = null;
    viewWinPopupLayout.setOnClickListener(null);
    viewWinPopupLayout = null;
    viewPopupClose.setOnClickListener(null);
    viewPopupClose = null;
    viewWinPopupClose.setOnClickListener(null);
    viewWinPopupClose = null;

    // The parent unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
