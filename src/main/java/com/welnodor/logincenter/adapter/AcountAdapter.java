/*
 * Shows one row for each DbUserInfo with its user name, and colours the leading part that matches
 * the text given to setIndeString. A row tap goes to the listener with the row's adapter position
 * at the moment of the tap. setIndeString redraws nothing by itself; the highlight appears when
 * rows are bound again, for example after updateItems.
 */
package com.welnodor.logincenter.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.DbUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录过的账号列表，输入的前缀高亮
 */
public class AcountAdapter extends RecyclerView.Adapter<AcountAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Starts empty so a null list from the constructor still gives a count of 0.
     */
    private List<DbUserInfo> mItems = new ArrayList<>();
    /**
     * Empty means no highlight.
     */
    private String indeString = "";
    private OnRecyclerViewItemClickListener mListener;

    public AcountAdapter(Context context, List<DbUserInfo> items) {
        mContext = context;
        if (items != null) {
            // The caller's list is kept by reference, so its later changes show on the next bind.
            mItems = items;
        }
    }

    public DbUserInfo getItem(int position) {
        return mItems.get(position);
    }

    public void setIndeString(String indeString) {
        this.indeString = indeString;
    }

    public void updateItems(List<DbUserInfo> items) {
        // Unlike the constructor, this has no empty-list fallback, so the list must not be null.
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lc_item_acount, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String userName = mItems.get(position).getUserName();
        SpannableString text = new SpannableString(userName);
        // Only a leading match counts: prefix ab colours characters 0 to 2 of abcd and nothing in
        // xab.
        if (!indeString.isEmpty() && userName.startsWith(indeString)) {
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.c_login_button)), 0, indeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvAcount.setText(text);
        // A fresh listener on each bind replaces the one from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at tap time, so it follows rows that have moved.
                    // It is -1 (NO_POSITION) while a row is being removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAcount;

        ViewHolder(View itemView) {
            super(itemView);
            tvAcount = itemView.findViewById(R.id.tv_acount);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
