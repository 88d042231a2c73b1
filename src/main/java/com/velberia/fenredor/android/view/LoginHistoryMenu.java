/*
 * Shows the saved login accounts in a drop-down PopupWindow holding a RecyclerView list and a
 * switch-account entry. The adapter copies LoginManager's history once, when the menu is built.
 * The HistoryMenuListener is told about selection, deletion and account switching. Deleting a row
 * removes the user from LoginManager and from the adapter copy, and closes the popup when no
 * history is left. show sizes the list from the current history count before anchoring the popup
 * below the given view.
 */
package com.velberia.fenredor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.utils.TimeFormatUtils;
import com.velberia.fenredor.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryMenu {

    /**
     * Assigned last in the constructor. The click handlers read it only when clicked, and by then
     * it is set.
     */
    private final PopupWindow mPopupWindow;
    /**
     * Hooks for the host screen. The listener may be left unset, and the menu checks for null
     * before each call.
     */
    public interface HistoryMenuListener {

        void switchAccount();

        void deleteUser(FenredorHistoryUser user);

        void selectedUser(FenredorHistoryUser user);
    }

    private HistoryMenuListener listener;

    private View rootView;

    public LoginHistoryMenu(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fenredor_popup_motion_menu, null);

        final RecyclerView rv = rootView.findViewById(R.id.history_menu_rv);
        View otherAccountTV = rootView.findViewById(R.id.history_menu_switch_account_tv);
        // Notifies the listener before dismissing, whereas a row click dismisses first.
        otherAccountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.switchAccount();
                }
                mPopupWindow.dismiss();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fenredor_divider);
        // Throws NullPointerException here if the divider drawable cannot be loaded, instead of
        // failing later inside the decoration.
        drawable.getClass();
        itemDecoration.setDrawable(drawable);
        rv.addItemDecoration(itemDecoration);
        // Created once, so it shows the history as it was at construction. Later changes reach the
        // list only through delete.
        final Adapter adapter = new Adapter(context);
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FenredorHistoryUser user) {
                mPopupWindow.dismiss();
                if (null != listener) {
                    listener.selectedUser(user);
                }
            }

            @Override
            public void onItemDelete(View view, FenredorHistoryUser user) {
                // Order: the stored history first, then the visible list, then an emptiness check
                // against LoginManager that closes the popup after the last account goes. The
                // listener is told last, even when the popup has already been dismissed.
                LoginManager.getInstance().deleteHistoryUser(user);
                adapter.delete(user);
                List<FenredorHistoryUser> list = LoginManager.getInstance().getHistoryUsers();
                if (list == null || list.isEmpty()) {
                    mPopupWindow.dismiss();
                }
                if (null != listener) {
                    listener.deleteUser(user);
                }
            }
        });
        rv.setAdapter(adapter);

        // The final true makes the popup window focusable.
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
    }

    public void setMenuListener(HistoryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect the next time the popup is shown. Until set, the width wraps its content.
     */
    public void setWidth(int width) {
        mPopupWindow.setWidth(width);
    }

    /**
     * Zero or one saved account gives a 61dp list and more accounts give 121dp, so longer lists
     * scroll inside that height. The count comes from LoginManager, not from the adapter copy.
     */
    public void show(final View view, int xoff, int yoff) {
        int size = LoginManager.getInstance().getHistoryUsers().size();
        //设置RecyclerView的高度
        ViewGroup.LayoutParams params = rootView.findViewById(R.id.history_menu_rv).getLayoutParams();
        if (size <= 1){
            params.height = ViewUtils.dp2px(view.getContext(),61);

        } else {
            params.height = ViewUtils.dp2px(view.getContext(),121);
        }
        rootView.findViewById(R.id.history_menu_rv).setLayoutParams(params);

        mPopupWindow.showAsDropDown(view, xoff, yoff);
    }


    /**
     * Holds its own copy of the history, so deletions update the view without re-reading
     * LoginManager.
     */
    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private interface OnItemClickListener {
            void onItemClick(View view, FenredorHistoryUser user);
            void onItemDelete(View view, FenredorHistoryUser user);
        }

        private final List<FenredorHistoryUser> list;
        private final Context context;
        private OnItemClickListener listener;

        public Adapter(Context context) {
            this.list = new ArrayList<>();
            this.context = context;

            this.list.clear();
            this.list.addAll(LoginManager.getInstance().getHistoryUsers());
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Removal relies on FenredorHistoryUser equality. notifyDataSetChanged rebinds every row.
         */
        public void delete(FenredorHistoryUser user) {
            list.remove(user);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.fenredor_item_popup_menu, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final FenredorHistoryUser user = list.get(position);
            // Clears the background so a recycled row starts without one.
            holder.itemView.setBackground(null);

            holder.accountView.setText(user.getAccount());
            holder.lastLoginTimeView.setText(TimeFormatUtils.getFormatLoginTime(context, user.getLastLoginTime()));
            holder.deleteView.setImageResource(R.mipmap.fenredor_delete_icon);

            // Click listeners are reattached on every bind and capture this row's user, so a
            // recycled holder reports the user it currently shows.
            holder.itemView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(holder.itemView, user);
                }
            });
            holder.deleteView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemDelete(holder.itemView, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView accountView;
        private final TextView lastLoginTimeView;

        private final ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);

            accountView = itemView.findViewById(R.id.item_popup_menu_account_tv);
            lastLoginTimeView = itemView.findViewById(R.id.item_popup_menu_last_tv);
            deleteView = itemView.findViewById(R.id.item_popup_menu_remove_iv);
        }
    }

}
