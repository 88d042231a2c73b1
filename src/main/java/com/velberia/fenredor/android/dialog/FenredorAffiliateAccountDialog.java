/*
 * Shows a centered list of account channels, sized to 80% by 88% of the screen, where each row has
 * a button that binds or unbinds its channel. The dialog is the view for a
 * FenredorAffiliateAccountPresenter. It copies the presenter's bind-info list into a RecyclerView
 * adapter and sends row taps to the presenter's bind or unbind by channel type. The presenter
 * calls back showLoading, hideLoading, showToast and updateListView. Dismissing destroys the
 * presenter and posts a String event on the default EventBus.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorBindInfo;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.presenter.FenredorAffiliateAccountPresenterApi;
import com.velberia.fenredor.android.presenter.impl.FenredorAffiliateAccountPresenter;
import com.velberia.fenredor.android.utils.ClickUtils;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.AffiliateAccountViewApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class FenredorAffiliateAccountDialog extends BaseDialog implements View.OnClickListener, AffiliateAccountViewApi {

    /**
     * Posted as a plain String event on the default EventBus each time the dialog is dismissed, so
     * subscribers must accept String events and compare them against this value.
     */
    public static final String AFFILIATE_ACCOUNT_DIALOG_DISMISS_EVENT = "affiliate_account_dialog_dismiss_event";
    private final FenredorAffiliateAccountPresenterApi presenterApi;
    private Adapter adapter;
    private View loadingView;

    /**
     * Drops the call when ClickUtils.isFastClick reports a click too soon after the previous one.
     * Otherwise it builds and shows a new dialog on the activity's UI thread, so it may be called
     * from any thread.
     */
    public static void startDialog(Activity activity) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FenredorAffiliateAccountDialog(activity).show();
            }
        });
    }

    public FenredorAffiliateAccountDialog(Activity activity) {
        super(activity);
        // The presenter is created with this dialog as its view before onCreate runs, so
        // initRecyclerView can already read its bind-info list.
        presenterApi = new FenredorAffiliateAccountPresenter(mActivity, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizing waits until the window is attached, because only then does the decor view carry
        // WindowManager.LayoutParams, and only then can it be passed to updateViewLayout.
        initWindowSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affiliate_account_dialog_layout);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        loadingView = findViewById(R.id.view_loading);
        // The loading view gets a click listener even though onClick ignores it. A clickable view
        // consumes the taps it receives, so while it is visible those taps do not fall through to
        // the views behind it.
        loadingView.setOnClickListener(this);
        initRecyclerView();
    }

    private void initWindowSize() {
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // The cast truncates: on a 1080 x 1920 screen the window becomes 864 wide and 1689 high,
        // since 1920 * 0.88 = 1689.6.
        lp.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * 0.88);
        lp.gravity = Gravity.CENTER;
        mActivity.getWindowManager().updateViewLayout(view, lp);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.common_line);
        Objects.requireNonNull(drawable);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new Adapter(mActivity, presenterApi.getBindInfoList());
        // A row tap flips that channel's state: a bound entry asks the presenter to unbind, any
        // other to bind. The list is redrawn only when the presenter later calls updateListView.
        adapter.setOnItemClickListener((view, info) -> {
            switchBindStatus(info);
        });
        recyclerView.setAdapter(adapter);
    }

    private void switchBindStatus(FenredorBindInfo info) {
        if (info.isBind()) {
            presenterApi.unbind(info.getChannelType());
        } else {
            presenterApi.bind(info.getChannelType());
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_close == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public void updateListView() {
        // Replaces the adapter's copy with the presenter's current list and redraws every row.
        adapter.updateData(presenterApi.getBindInfoList());
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one from the close button, destroys the presenter and then
        // posts the dismiss event. A second dismiss would repeat both steps.
        super.dismiss();
        presenterApi.destroy();
        EventBus.getDefault().post(AFFILIATE_ACCOUNT_DIALOG_DISMISS_EVENT);
    }

    /**
     * Keeps its own copy of the entries, because the constructor and updateData copy the given
     * list. Later changes to the presenter's list appear only after updateData.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<FenredorBindInfo> list = new ArrayList<>();
        private Adapter.OnItemClickListener listener;
        private final Context context;

        public Adapter(Context context, List<FenredorBindInfo> list) {
            this.context = context;
            this.list.clear();
            this.list.addAll(list);
        }

        public void setOnItemClickListener(Adapter.OnItemClickListener listener) {
            this.listener = listener;
        }

        interface OnItemClickListener {
            void onItemClick(View view, FenredorBindInfo info);
        }

        public void updateData(List<FenredorBindInfo> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.affiliate_account_item_layout, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final FenredorBindInfo info = list.get(position);
            holder.accountView.setImageResource(info.getIconRes());
            holder.accountTypeNameView.setText(info.getName());
            holder.describeView.setText(info.getDescription());
            // Holders are recycled, so the listener is set anew on each bind to capture this
            // position's entry. Taps inside ClickUtils' fast-click window are ignored.
            holder.switchStateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }

                    if (null != listener) {
                        listener.onItemClick(holder.switchStateView, info);
                    }
                }
            });

            // The button shows the action a tap will take: a bound channel reads unbind with the
            // affiliate_unbind icon, and an unbound one reads bind with affiliate_bind.
            if (info.isBind()) {
                holder.switchStateView.setText(context.getString(R.string.unbind));
                holder.bindStatusView.setImageResource(R.drawable.affiliate_unbind);
            } else {
                holder.switchStateView.setText(context.getString(R.string.bind));
                holder.bindStatusView.setImageResource(R.drawable.affiliate_bind);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView accountView;
        private final TextView accountTypeNameView;
        private final Button switchStateView;
        private final TextView describeView;
        private final ImageView bindStatusView;

        /**
         * Every id must exist in affiliate_account_item_layout with the field's type. Otherwise a row
         * fails when it is created or bound.
         */
        public ViewHolder(View view) {
            super(view);
            accountView = view.findViewById(R.id.ivIcon);
            accountTypeNameView = view.findViewById(R.id.tvName);
            switchStateView = view.findViewById(R.id.tv_switch_state);
            describeView = view.findViewById(R.id.describe);
            bindStatusView = view.findViewById(R.id.bind_status);
        }
    }
}
