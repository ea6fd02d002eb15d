/*
 * Row holder for an order list: it binds its views on construction and shows the order's back
 * photo. A copy stored in app files is shown when it exists; otherwise the holder and the order go
 * to PhotoDownloader. OrderSelectionListener is the callback type for lists where orders can be
 * checked.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.PhotoDownloader;

import java.io.File;

public class OrderItemHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.image) public SimpleDraweeView image;
  public Bitmap frontBitmap, backBitmap;

  @BindView(R.id.Order_tv_name) protected TextView name;
  @BindView(R.id.Order_tv_time) protected TextView time;
  @BindView(R.id.OrderList_tv_orderStatus) protected TextView status;
  @BindView(R.id.Order_ll_layout) protected View item;

  /** Told when the user checks or unchecks an order in a list that pays or prints several. */
  public interface OrderSelectionListener {
    void onSelectionChanged();
  }

  OrderItemHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  private static String toCacheFileName(String url) {
    // Example: the path /a/b/c.jpg splits into "", "a", "b", "c.jpg", giving "bc.jpg"; a path with
    // fewer than two segments falls back to the whole url.
    String[] arr = Uri.parse(url).getEncodedPath().split("/");
    int len = arr.length;
    return len > 1 ? arr[len - 2] + arr[len - 1] : url;
  }

  void loadPhoto(Context ctx, Order order) {
    String backUrl = order.getPhoto().getBackUrl();
    // Without a back url the image view is left as it is.
    if (backUrl == null) {
      return;
    }

    String fileName = toCacheFileName(backUrl);
    String path = ctx.getFilesDir().getAbsolutePath() + "/" + fileName;

    boolean exists = false;
    try {
      // A failed existence check is reported to ErrorHandler and treated as no copy, so the photo
      // is downloaded.
      exists = new File(path).exists();
    } catch (Exception e) {
      ErrorHandler.handle(e);
    }

    if (exists) {
      Uri uri = Uri.parse("file://" + path);
      image.setImageURI(uri);
    } else {
      PhotoDownloader.download(ctx, this, order);
    }
  }
}
