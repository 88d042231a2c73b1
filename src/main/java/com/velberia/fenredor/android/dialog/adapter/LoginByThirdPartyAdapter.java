/*
 * Shows login channels as a RecyclerView list of rows, each with a name and an icon, inflated from
 * item_login_type, and reports taps to one optional listener. The constructor copies the given
 * entries into the adapter's own list, so later changes to the caller's list do not appear here.
 */
package com.velberia.fenredor.android.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.bean.LoginType;

import java.util.ArrayList;
import java.util.List;

public class LoginByThirdPartyAdapter extends RecyclerView.Adapter<LoginByThirdPartyAdapter.ViewHolder> {

    private final Context context;
    private final List<LoginType> list = new ArrayList<>();
    /**
     * Optional: while it is null, taps do nothing. The click lambda reads this field when the tap
     * happens, so a listener set after binding still receives taps.
     */
    private OnItemClickListener listener;
    public LoginByThirdPartyAdapter(Context context, List<LoginType> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        ImageView loginIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_name);
            loginIV = itemView.findViewById(R.id.iv_login_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LoginType loginType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_login_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LoginType loginType = list.get(position);
        // Each bind replaces the row's previous click handler. The listener receives the whole row
        // view, not the child view that was touched.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.itemView, list.get(position));
            }
        });
        holder.nameTV.setText(loginType.getName());
        holder.loginIV.setImageResource(loginType.getResId());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
