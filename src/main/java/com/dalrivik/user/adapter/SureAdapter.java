/*
 * Shows the cart items of an order as plain rows with title, quantity, trade price and an image
 * loaded by Glide with a placeholder. Each bind fills the views straight from the bean at that
 * position in the list passed to the constructor, and getItemCount follows that same list.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class SureAdapter extends RecyclerView.Adapter<SureAdapter.ViewHolders> {
    private List<CarlistBean> mList;
    private Context context;
    private MyItemClickListener clickListener;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SureAdapter(List<CarlistBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }


    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // and RecyclerView attaches it itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_item_layout, viewGroup, false);

        return new ViewHolders(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolders viewHolders, int i) {
        CarlistBean bean = mList.get(i);
        viewHolders.title.setText(bean.getGoodsTitle());
        // Quantity shown with an "x" prefix, so a goods number of 3 shows as "x3".
        viewHolders.tv_count.setText("x"+bean.getGoodsNum());
        // Trade price shown after a currency sign, so 9.9 shows as "￥9.9".
        viewHolders.tv_price.setText("￥"+bean.getTradePrice());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        // A new options object on every bind keeps the placeholder in view while the image URL
        // loads.
        Glide.with(context).load(bean.getGoodsImage()).apply(options).into(viewHolders.imageView);
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }



    /**
     * Finds the four child views once per inflated row, so each bind only sets their text and
     * image.
     */
    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView tv_count;
        private TextView tv_price;//价格
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_price = itemView.findViewById(R.id.tv_price);
            imageView = itemView.findViewById(R.id.iv_url);
        }
    }
}
