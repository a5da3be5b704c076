/*
 * Binds the user's favorite goods, each row showing image, title and price. Taps on the message
 * area report onItemClick, and taps on the delete button report delete, both with the row's bound
 * position. The adapter changes neither its list nor its rows itself, so removing an item is left
 * to the listener's owner.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.bean.FavoriteItemBean;
import com.dalrivik.user.listener.FavoriteClickListener;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolders> {
    private List<FavoriteItemBean> mList;
    private FavoriteClickListener clickListener;
    private Context context;
    /**
     * Must be set before the first tap, since both handlers call it without a null check.
     */
    public void setOnitemClickLintener(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public FavoriteAdapter(List<FavoriteItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView price;
        private TextView delete;
        private ImageView imageView;
        private RelativeLayout rl_mes;

        public ViewHolders(View view) {
            super(view);
            rl_mes = view.findViewById(R.id.rl_mes);
            title = view.findViewById(R.id.tv_name);
            price = view.findViewById(R.id.tv_price);
            imageView = view.findViewById(R.id.iv_url);
            delete = view.findViewById(R.id.delete);
        }
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_list_item_layout, viewGroup, false);
        return new FavoriteAdapter.ViewHolders(view);
    }
    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int i) {
        final int position=i;
        // The click is set on the rl_mes area rather than on itemView, so only taps within that
        // area are reported as item clicks.
        viewHolders.rl_mes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
                }
        });
        final FavoriteItemBean bean = mList.get(i);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu);
        // Glide shows the placeholder until the goods image loads into this row's ImageView.
        Glide.with(context).load(bean.getGoodsImg()).apply(options).into(viewHolders.imageView);
        viewHolders.title.setText(bean.getGoodsTitle());
        viewHolders.price.setText(bean.getPrice());
        viewHolders.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes nothing here. The owner must drop the bean from the list and
                // notify, or the row stays.
                clickListener.delete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    }
