/*
 * Shows a list of order beans as RecyclerView rows, one row per bean. Each row holds the creation
 * time, a goods summary with its item count, the total price, a status label and an image loaded
 * by Glide. The bean's mode string picks the status label and which of two action buttons are
 * visible. Taps on the row or on a button go back to the listener given to setOnitemClickLintener,
 * along with the position the row was bound at. Every click handler calls that listener directly,
 * so it must be set before rows can be tapped.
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
import com.dalrivik.user.bean.OrderStatusItemBean;
import com.dalrivik.user.listener.OrderStausAdapterListener;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolders> {
    /**
     * Held by reference, so getItemCount and each bind follow whatever the caller later does to
     * this list.
     */
    private List<OrderStatusItemBean> mList;
    private Context context;
    private OrderStausAdapterListener clickListener;

    public void setOnitemClickLintener(OrderStausAdapterListener clickListener) {
        this.clickListener = clickListener;
    }

    public OrderStatusAdapter(List<OrderStatusItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }


    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_status_item_layout, viewGroup, false);

        return new ViewHolders(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolders viewHolders, final int position) {
        // Handlers are set again on every bind because holders are recycled; each one captures the
        // position of this bind, not of any later move.
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        OrderStatusItemBean bean = mList.get(position);
        viewHolders.title.setText("下单时间" + bean.getCreateTime());
        viewHolders.tv_goods_name.setText(bean.getSummary() + "等 " + bean.getCount() + "件商品");
        // Starts empty, so a mode that matches no branch leaves the status label blank.
        String status = "";
        final String mode = bean.getMode();
        if (mode.equals("cancel")) {
            status = "已取消";
            viewHolders.tv_cancel.setVisibility(View.GONE);
            viewHolders.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("finished")) {
            status = "已完成";
            viewHolders.tv_cancel.setVisibility(View.GONE);
            viewHolders.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("non-pay")) {
            status = "未支付";
            viewHolders.tv_cancel.setVisibility(View.VISIBLE);
            viewHolders.tv_pay.setVisibility(View.VISIBLE);
            viewHolders.tv_cancel.setText("去付款");
        } else if (mode.equals("paid")) {
            status = "已支付";
            viewHolders.tv_cancel.setVisibility(View.VISIBLE);
            viewHolders.tv_pay.setVisibility(View.GONE);
            viewHolders.tv_cancel.setText("申请退款");
        } else if (mode.equals("requesting-refund")) {
            status = "退款中";
            viewHolders.tv_cancel.setVisibility(View.GONE);
            viewHolders.tv_pay.setVisibility(View.GONE);
        } else if (mode.equals("already-refund")) {
            status = "已退款";
            viewHolders.tv_cancel.setVisibility(View.GONE);
            viewHolders.tv_pay.setVisibility(View.GONE);
        }
        viewHolders.tv_status.setText(status);
        viewHolders.tv_price.setText("￥" + bean.getTotal());
        // The placeholder image fills the view until the avatar URL finishes loading.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getAvatar()).apply(options).into(viewHolders.imageView);
        // tv_pay reports to cancle, and only an unpaid row shows it.
        viewHolders.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.cancle(position);
            }
        });
        // What tv_cancel means depends on the mode captured at bind: non-pay calls pay, paid calls
        // quit, and any other mode does nothing.
        viewHolders.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equals("non-pay")) {
                    clickListener.pay(position);
                } else if (mode.equals("paid")) {
                    clickListener.quit(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    /**
     * Looks up the child views once per inflated row, so binds only set their contents.
     */
    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView tv_cancel;
        private TextView tv_pay;
        private TextView title;
        private TextView tv_price;//价格
        private TextView tv_status;//支付状态
        private TextView tv_goods_name;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_pay = itemView.findViewById(R.id.tv_pay);
            title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            imageView = itemView.findViewById(R.id.image_view);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
