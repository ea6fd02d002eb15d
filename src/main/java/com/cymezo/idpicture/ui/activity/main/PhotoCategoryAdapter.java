/*
 * Lists photo categories followed by one trailing feedback entry, and turns a tap on a category
 * into a spec screen. A tap goes through loadCategory, which serves the category's spec list from
 * a SparseArray cache keyed by category id or, on a miss, asks the CategoryPresenter, which
 * answers through the CategoryView callbacks onStart, onSuccess and onError. currentCategoryId and
 * categoryTitle carry the tapped category from loadCategory into those callbacks, so a response is
 * cached and titled under whichever category was tapped last. onSuccess chooses the next screen by
 * how many specs came back.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.PhotoCategory;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.bean.photo.PhotoSpecRequest;
import com.cymezo.idpicture.util.FeedbackHelper;
import com.cymezo.idpicture.http.RxHttpHelper;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.spec.SpecItemActivity;
import com.cymezo.idpicture.ui.activity.spec.SpecSelectActivity;

import java.util.ArrayList;

class PhotoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryPresenter.CategoryView{

  private final Context context;
  private final ArrayList<PhotoCategory> categories;
  private LayoutInflater inflater;
  private static final int ITEM_TYPE_NORMAL = 100;
  private static final int ITEM_TYPE_FOOTER = 101;
  private CategoryPresenter presenter;
  /**
   * Created lazily on the first tap and emptied by clearCache; maps category id to the spec list
   * last received for it.
   */
  private SparseArray<ArrayList<PhotoSpec>> specCache;
  private int currentCategoryId;
  private String categoryTitle;

  PhotoCategoryAdapter(Context context, ArrayList<PhotoCategory> categories){
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.categories = categories;
    presenter = new CategoryPresenter();
    presenter.attachView(this);
  }

  @Override
  public int getItemCount() {
    // One row more than there are categories, for the feedback footer; an empty category list
    // still shows the footer alone.
    return categories.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the last position is the footer, e.g. 3 categories give 4 items and position 3 is the
    // footer.
    return position + 1 == getItemCount() ? ITEM_TYPE_FOOTER : ITEM_TYPE_NORMAL;
  }

  @Override
  public long getItemId(int position){
    return position;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Both view types inflate the same layout, so onBindViewHolder can cast every holder to
    // NormalViewHolder.
    View view = inflater.inflate(R.layout.photo_category_item_normal, parent, false);
    return new NormalViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case ITEM_TYPE_NORMAL:
        bindCategory (position, (NormalViewHolder) holder);
        break;
      case ITEM_TYPE_FOOTER:
        bindFooter((NormalViewHolder) holder);
        break;
    }
  }

  private void bindCategory(final int position, NormalViewHolder holder){
    PhotoCategory category = categories.get(position);
    App.getInstance().getImageLoader().a(category.getIcon())
        .a(R.drawable.pic_holder)
        .b(R.drawable.pic_error)
        .a(holder.icon);
    holder.name.setText(category.getName());
    // The listener captures the position at bind time and indexes into categories with it when
    // clicked.
    holder.item.setOnClickListener(view -> onItemClick(position, view));
  }

  private void onItemClick(int position, View view){
    loadCategory(position);
  }

  // The last item is a feedback entry instead of a category
  private void bindFooter(NormalViewHolder holder){
    // The footer gets padding on its icon that category rows do not set.
    int padding = FeedbackHelper.dpToPx(8.0F);
    holder.icon.setPadding(padding, padding, padding, padding);
    holder.name.setText(context.getString(R.string.too_less_contact_me));
    App.getInstance().getImageLoader().a(R.drawable.main_feedback).a(holder.icon);
    holder.item.setOnClickListener(view -> onFooterClick(view));
  }

  private void onFooterClick(View view){
    FeedbackHelper.openFeedback(context);
  }

  private void loadCategory(final int position){
    com.umeng.a.c_2.b(context, categories.get(position).getName());
    categoryTitle = categories.get(position).getName();
    if(specCache == null){
      specCache = new SparseArray<>();
    }
    currentCategoryId = categories.get(position).getId();
    // A cache hit calls onSuccess directly with a null response, skipping the presenter and its
    // onStart loading indicator.
    if(specCache.get(currentCategoryId) != null){
      onSuccess(specCache.get(currentCategoryId), null);
    } else {
      presenter.loadSpecs(currentCategoryId);
    }
  }

  @Override
  public void onError(Throwable e) {
    // A no-content error gets a fixed toast; any other error shows its own message; both hide the
    // loading view.
    if(RxHttpHelper.isNoContent(e)){
      FeedbackHelper.showToast(R.string.no_content);
    } else {
      FeedbackHelper.showMessage(e.getLocalizedMessage());
    }
    ((BaseActivity2) context).hideLoading();
  }

  @Override
  public void onSuccess(ArrayList<PhotoSpec> data, PhotoSpecRequest response) {
    // Stores only on a miss, so the list already cached for this id is never replaced until
    // clearCache runs.
    if(specCache.get(currentCategoryId) == null){
      specCache.put(currentCategoryId, data);
    }
    // context must be a BaseActivity2; the casts here and in onStart and onError fail otherwise.
    BaseActivity2 activity = (BaseActivity2) context;
    // Zero specs shows a toast, exactly one opens SpecSelectActivity and also records it in the
    // app photo state, and two or more open SpecItemActivity with the whole list.
    if(data.isEmpty()) {
      FeedbackHelper.showToast(R.string.no_content);
    } else if(data.size() == 1){
      App.getPhotoState().setSpec(data.get(0));
      activity.launch(new Intent(context, SpecSelectActivity.class)
          .putExtra("TITLE", categoryTitle)
          .putExtra("SPEC", data.get(0)));
    } else {
      activity.launch(new Intent(context, SpecItemActivity.class)
          .putExtra("TITLE", categoryTitle)
          .putExtra("SPECS", data));
    }
    activity.hideLoading();
  }

  @Override
  public void onStart() {
    ((BaseActivity2) context).showLoading(context.getString(R.string.content_loading));
  }

  void clearCache() {
    if (specCache != null) {
      specCache.clear();
    }
  }

  /**
   * Holds the item container, icon and name views bound by id from the row layout and used for
   * both categories and the footer.
   */
  class NormalViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item)
    ViewGroup item;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;

    NormalViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
