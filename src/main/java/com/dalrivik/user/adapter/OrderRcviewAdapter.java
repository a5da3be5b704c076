/*
 * Shows the goods lines of one order, each with image, title, quantity and unit price, and passes
 * row taps by position to the listener. It only reads the DetailsBean list it was given and
 * changes nothing in it.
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
import com.dalrivik.user.bean.DetailsBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class OrderRcviewAdapter extends RecyclerView.Adapter<OrderRcviewAdapter.ViewHolders> {
    private List<DetailsBean> mList;
    /**
     * Must be set before a row is tapped, since the click handler uses it without a null check.
     */
    private MyItemClickListener clickListener;
    private Context context;
    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public OrderRcviewAdapter(List<DetailsBean> mList, Context context) {
        this.mList = mList;
        this.context = context;

    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_count;
        private TextView tv_price;
        private ImageView imageView;

        /**
         * Views are looked up once when the holder is made and reused on every rebind.
         */
        public ViewHolders(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_count = view.findViewById(R.id.tv_count);
            tv_price = view.findViewById(R.id.tv_price);
            imageView = view.findViewById(R.id.iv_url);
        }
    }

    @Override
    public OrderRcviewAdapter.ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_item_layout, viewGroup, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(OrderRcviewAdapter.ViewHolders ViewHolders, int i) {
        final int position=i;
        ViewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    clickListener.onItemClick(v,position);
            }
        });
        DetailsBean bean = mList.get(i);
        // Quantity is prefixed with "x " and price with the ￥ sign, so a total of 3 and a price of
        // "12.50" show as "x 3" and "￥12.50".
        ViewHolders.tv_count.setText("x " + bean.getTotal());
        ViewHolders.tv_name.setText(bean.getGoodsTitle());
        ViewHolders.tv_price.setText("￥" + bean.getPrice());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu);
        // The order line's avatar field is the image loaded here, with the placeholder shown until
        // it arrives.
        Glide.with(context).load(bean.getAvatar()).apply(options).into(ViewHolders.imageView);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
