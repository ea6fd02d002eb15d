/*
 * Supplies the guide pages to the RecyclerView: one page per picture, each with the slogan image
 * of the same index, and a finish button on the last page only. The activity registers itself
 * through setListener, and a tap on that button is forwarded to onFinishGuide; with no listener
 * set the tap does nothing.
 */
package com.cymezo.idpicture.ui.activity.guide;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;

class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final int[] pictures;
  private final int[] slogans;

  private final LayoutInflater inflater;
  private OnFinishListener listener;

  GuideAdapter(Context context, int[] pictures, int[] slogans) {
    inflater = LayoutInflater.from(context);
    this.pictures = pictures;
    this.slogans = slogans;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.guide_item, parent, false);

    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemHolder itemHolder = (ItemHolder) holder;

    // The length checks let either array be shorter than the page count without an index error.
    if (pictures != null && pictures.length > position) {
      itemHolder.image.setImageResource(pictures[position]);
    }
    if (slogans != null && slogans.length > position) {
      itemHolder.text.setImageResource(slogans[position]);
    }
    // With five pictures only position 4 shows the button; the else branch hides it again because
    // holders are reused across pages.
    if (pictures != null && position == pictures.length - 1) {
      itemHolder.button.setVisibility(View.VISIBLE);
      itemHolder.button.setOnClickListener(this::onButtonClick);
    } else {
      // INVISIBLE still reserves the button's space in the page layout.
      itemHolder.button.setVisibility(View.INVISIBLE);
    }
  }

  final void onButtonClick(View view) {
    if (listener != null) {
      listener.onFinishGuide();
    }
  }

  @Override
  public int getItemCount() {
    // The page count comes from pictures alone; slogans does not affect it.
    return pictures.length;
  }

  public void setListener(OnFinishListener listener) {
    this.listener = listener;
  }

  @FunctionalInterface
  interface OnFinishListener {
    void onFinishGuide();
  }

  class ItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.text) ImageView text;
    @BindView(R.id.button) View button;

    ItemHolder(View view) {
      super(view);
      // ButterKnife.bind fills the three annotated fields from this item's view.
      ButterKnife.bind(this, view);
    }
  }
}
