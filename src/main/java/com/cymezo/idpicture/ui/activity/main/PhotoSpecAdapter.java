/*
 * Feeds a RecyclerView whose row 0 is an auto-advancing ad carousel and row 1 is a load-failure
 * hint. One row per PhotoSpec follows, then a final "more" row when specs is non-empty.
 * getItemViewType, getItemCount and bindSpecItem share this layout: spec i sits at position i + 2.
 * Clicks on specs, on the more row and on the hint go to the SpecsView listener. Each bind of the
 * ads row restarts a five-second Rx interval that scrolls the carousel forward, and disposeAdTimer
 * stops it.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.config.AppConfig;
import com.cymezo.idpicture.bean.Ad;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.util.ErrorHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class PhotoSpecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int VIEW_TYPE_HEAD = 0;
    static final int VIEW_TYPE_NORMAL = 1;
    static final int VIEW_TYPE_MORE = 2;
    static final int VIEW_TYPE_ADS = 3;
    private static final int MAX_ITEMS = 5;
    private final ArrayList<PhotoSpec> specs;
    private final Context context;
    /**
     * setAds clears and refills this one instance, and the same instance is passed to each new
     * AdAdapter.
     */
    private final ArrayList<Ad> adList = new ArrayList<>();
    private final LayoutInflater inflater;
    private boolean showFailHint = false;
    private int selectedPosition = 0;
    private SpecsView clickListener;
    private Disposable adTimer;
    private AdAdapter adAdapter;
    private DotIndicator adIndicator;
    /**
     * The carousel's current ad index. It is set when scrolling settles and advanced by each timer
     * tick.
     */
    int adPosition;

    PhotoSpecAdapter(Context context, ArrayList<PhotoSpec> specs) {
        inflater = LayoutInflater.from(context);
        this.specs = specs;
        this.context = context;
    }

    // Returns the bundled drawable for a known spec icon url, or 0 when the icon has to be loaded from the url
    private int getDrawableId(String url) {
        Uri uri = Uri.parse(url);

        String path = uri.getPath();

        if (path == null) return 0;

        // Only hosts in ALLOWED_HOSTS can map to a bundled icon. Any other url returns 0 and is
        // loaded from the network.
        if (!AppConfig.ALLOWED_HOSTS.contains(uri.getHost())) return 0;

        for (String p : AppConfig.ICON_PATHS) {

            if (path.startsWith(p) && path.endsWith(".png"))
            {
                // Every occurrence of each piece is removed. For example,
                // "/app/images/specs/passport.png" becomes "/specs/passport.png", then
                // "passport.png", then "passport".
                String ID = path.replace("/app/images", "").replace("/specs/", "").replace(".png", "");
                // getIdentifier returns 0 when no drawable has that name, so an unknown icon still
                // falls back to the url.
                int id = context.getResources().getIdentifier(ID, "drawable", context.getPackageName());
                return id;
            }
        }
        return 0;
    }


    // Position 0 holds the ads, 1 the head, then the specs and, if there are any, a trailing "more" item
    @Override
    public int getItemViewType(int position) {
        int length = specs.size();

        if (position == 1) return VIEW_TYPE_HEAD;

        else if(position == 0) return VIEW_TYPE_ADS;

        else return (length == 0 || position != specs.size() + 2) ? VIEW_TYPE_NORMAL : VIEW_TYPE_MORE;
    }

    void disposeAdTimer() {
        // Does nothing if no timer was started or it is already stopped.
        if (adTimer != null && !adTimer.isDisposed()) adTimer.dispose();
    }

    void setSelectedPosition(int position) {
        // An unchanged position causes no rebind. Otherwise every row is rebound, including the
        // ads row, whose refreshAds restarts the timer.
        if (position == selectedPosition) return;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    void setAds(List<Ad> newAds) {
        adList.clear();
        adList.addAll(newAds);
        // Only position 0 is rebound, which refreshes the carousel's visibility, dots and timer.
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int it) {
        switch (it) {
            case VIEW_TYPE_HEAD:
                View hintView = inflater.inflate(R.layout.main_list_head, parent, false);
                return new HeadViewHolder(hintView);

            case VIEW_TYPE_NORMAL:
                View itemView = inflater.inflate(R.layout.photo_category_item_normal, parent, false);
                return new NormalViewHolder(itemView);

            case VIEW_TYPE_MORE:
                View moreView = inflater.inflate(R.layout.photo_spec_more_item, parent, false);
                return new MoreViewHolder(moreView);

            case VIEW_TYPE_ADS:
                View adsView = inflater.inflate(R.layout.main_list_foot, parent, false);
                AdsViewHolder adsHolder = new AdsViewHolder(adsView);
                // A new AdAdapter and DotIndicator are stored in adapter fields for each ads
                // holder. refreshAds later reads these fields.
                adAdapter = new AdAdapter(context, adList);
                adIndicator = new DotIndicator(context)
                        .setColor(context.getResources().getColor(R.color.PrimaryLighter))
                        .setDrawableRes(R.drawable.dot).setSelectFirst();
                // This must follow the two assignments above, because it attaches adAdapter and
                // adIndicator to the list.
                adsHolder.setupAdsList();
                return adsHolder;
        }

        throw new RuntimeException("wrong type");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEAD:
                ((HeadViewHolder) viewHolder).updateHint();
                break;
            case VIEW_TYPE_NORMAL:
                bindSpecItem(position, (NormalViewHolder) viewHolder);
                break;
            case VIEW_TYPE_MORE:
                ((MoreViewHolder) viewHolder).item.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onMoreClicked();
                });
                break;
            case VIEW_TYPE_ADS:
                ((AdsViewHolder) viewHolder).refreshAds();
                break;
            default:

        }
    }

    void setShowFailHint(boolean showFailHint) {
        this.showFailHint = showFailHint;
    }

    PhotoSpecAdapter setClickListener(SpecsView listener) {
        clickListener = listener;
        return this;
    }

    private void bindSpecItem(int position, NormalViewHolder item) {
        // Position 2 maps to specs[0], after the ads and head rows.
        PhotoSpec spec = specs.get(position - 2);
        String onLineUrl = spec.getIconUrl();
        int drawableId = getDrawableId(onLineUrl);

        // 0 means no bundled drawable matched, so the drawee loads the icon url instead.
        if (drawableId == 0) {
            item.icon.setImageURI(Uri.parse(onLineUrl));
        } else {
            Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
            item.icon.setImageDrawable(drawable);
        }

        item.name.setText(spec.fixedName());
        item.size.setText(spec.pixelSize());

        item.item.setOnClickListener(v -> {
            // The listener gets the spec index computed from the bind-time position, together with
            // the holder.
            if (clickListener != null) clickListener.onSpecClicked(position - 2, item);
        });
    }

    @Override
    public int getItemCount() {
        // The ads and head rows always exist, and the more row is added only when there are specs.
        // For example, 4 specs give 7 rows.
        return specs.size() == 0 ? 2 : specs.size() + 3;
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item)
        ViewGroup item;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.size)
        TextView size;
        @BindView(R.id.icon)
        SimpleDraweeView icon;


        NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item)
        TextView item;

        MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fail_hint)
        ViewGroup hint;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void updateHint() {
            // setShowFailHint does not notify, so a changed flag shows only on the next bind of
            // position 1.
            hint.setVisibility(showFailHint ? View.VISIBLE : View.GONE);
            if (showFailHint) {
                // The retry click is attached only while the hint is visible.
                hint.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onRetryLoad();
                });
            }
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ads)
        RecyclerView ads;
        @BindView(R.id.dots_for_ads)
        LinearLayout dotsForAds;

        AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setupAdsList() {
            ads.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ads.setAdapter(adAdapter);
            ads.addOnScrollListener(adIndicator);
            ads.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int s) {
                    if (s == RecyclerView.SCROLL_STATE_IDLE) {
                        // Records the first visible ad whenever scrolling settles, so after a
                        // manual swipe the next tick continues from where the user stopped.
                        adPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                }
            });

            ads.setNestedScrollingEnabled(false);
        }

        private void refreshAds() {
            if (adList.isEmpty()) {
                ads.setVisibility(View.GONE);
                dotsForAds.setVisibility(View.GONE);
            } else {
                ads.setVisibility(View.VISIBLE);
                dotsForAds.setVisibility(View.VISIBLE);
                // The old interval is stopped before any new one is created, so repeated binds
                // leave at most one timer running.
                disposeAdTimer();
                // A single ad is shown without a dot setup or a timer.
                if (adList.size() <= 1) return;
                // Resets the indicator to one dot per ad, with the first one selected.
                adIndicator.setLayoutManager((LinearLayoutManager) ads.getLayoutManager())
                        .setContainer(dotsForAds).setCount(adList.size()).setSelectFirst();
                // moves on to the next ad every 5 seconds
                adTimer = Observable.interval(5, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(
                                (l) -> {
                                    // The pre-increment makes the scroll target and the
                                    // highlighted dot the same index. For example, after settling
                                    // on ad 1 the next tick scrolls to ad 2 and highlights dot 2.
                                    ads.smoothScrollToPosition(++adPosition);
                                    adIndicator.highlight(adPosition);
                                },
                                ErrorHandler::handle
                        );
            }
        }
    }
}
