/*
 * Binds goods, one row per bean with title, two prices and an image. Each row tap is reported with
 * its bound position to the listener set through setOnitemClickLintener, and the adapter holds no
 * selection state.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.bean.GoodsListBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolders> {
    private List<GoodsListBean> mList;
    /**
     * Set it before any row is tapped; the click handler calls it with no null check.
     */
    private MyItemClickListener clickListener;
    private Context context;
    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public GoodsAdapter(List<GoodsListBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodslist_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolders viewHolder, int i) {
        // The position is fixed when the row binds, and it is what the listener receives.
        final int position=i;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickListener.onItemClick(v,position);
            }
        });
        GoodsListBean bean = mList.get(i);
        viewHolder.title.setText(bean.getTitle());
        // getDisplayPrice fills the tv_price_ling view and getPrice fills the tv_price view;
        // swapping them swaps which price appears where.
        viewHolder.lingshou_price.setText(bean.getDisplayPrice());
        viewHolder.pifa_price.setText(bean.getPrice());
        RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.zhanweitu);
        // Glide shows the placeholder image until the bean's image loads.
        Glide.with(context).load(bean.getImg()).apply(options).into(viewHolder.imageView);

    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds the four views looked up once per inflated row, so binding makes no findViewById
     * calls.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView pifa_price;
        private TextView lingshou_price;
        private ImageView imageView;

        public ViewHolders(View view) {
            super(view);
            title = view.findViewById(R.id.tv_name);
            pifa_price = view.findViewById(R.id.tv_price);
            lingshou_price = view.findViewById(R.id.tv_price_ling);
            imageView = view.findViewById(R.id.iv_url);
        }

    }
}
