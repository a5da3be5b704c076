/*
 * Shows search results as product rows with price, display price, stock count, image and title. In
 * each title the first match of the current search key is coloured red. The key lives in the
 * adapter, and setSpecifiedText reads it on every bind, so setKey has to run before rows bind. Row
 * taps go to the listener given to setOnitemClickLintener.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.dalrivik.user.bean.DataBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolders> {
    private List<DataBean> mList;
    private Context context;
    private MyItemClickListener clickListener;
    /**
     * The search term to highlight. setKey only stores it, so rows already bound keep their old
     * highlight until they are bound again.
     */
    private String key;

    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SearchResultAdapter(List<DataBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }


    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_item_layout, viewGroup, false);

        return new ViewHolders(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolders viewHolders, int i) {
        // Copied into a final local so the anonymous click handler can capture it.
        final int position = i;
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        DataBean bean = mList.get(position);

        viewHolders.price.setText(bean.getPrice());
        viewHolders.display_price.setText(bean.getDisplayPrice());
        // Stock count shown after a fixed prefix, for example a total of 12 gives the prefix
        // followed by "12".
        viewHolders.total.setText("库存" + bean.getTotal());
        setSpecifiedText(viewHolders.title, bean.getTitle());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getImg()).apply(options).into(viewHolders.imageView);
    }

    /**
     * Colours only the first match of key in text. For example, key "ab" in title "xabc" gives
     * index 1 and a span over 1 to 3, which covers "ab". With no match the title shows uncoloured.
     */
    private void setSpecifiedText(TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int index = text.indexOf(key);
        if (index >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorred));
            // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the match does not
            // take on the colour.
            builder.setSpan(colorSpan, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);

    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public class ViewHolders extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView price;//价格
        private TextView display_price;//划线价格
        private TextView total;
        private ImageView imageView;

        public ViewHolders(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            display_price = itemView.findViewById(R.id.tv_price_ling);
            total = itemView.findViewById(R.id.tv_kucun);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}
