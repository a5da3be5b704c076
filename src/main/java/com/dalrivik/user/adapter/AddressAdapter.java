/*
 * Shows a list of saved addresses, one row per bean, with region, detail line, name and phone.
 * Tapping a row reports its position through the listener set by setOnitemClickLintener. Tapping
 * the edit icon bypasses that listener and starts ChangeAddressActivity for the bean's id
 * directly.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.R;
import com.dalrivik.user.activity.ChangeAddressActivity;
import com.dalrivik.user.bean.AddressItemBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolders> {
    private List<AddressItemBean> mList;
    private MyItemClickListener clickListener;
    private Context context;
    /**
     * The listener must be set before any row is clicked, because the row click calls it with no
     * null check.
     */
    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public AddressAdapter(List<AddressItemBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView tv_position;
        private TextView tv_position_details;
        private TextView tv_name;
        private TextView tv_phonename;
        private ImageView imageView;
        public ViewHolders(View view) {
            super(view);
            tv_position = view.findViewById(R.id.tv_position);
            tv_position_details = view.findViewById(R.id.tv_position_details);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phonename = view.findViewById(R.id.tv_phonename);
            imageView = view.findViewById(R.id.iv_edit);

        }
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adress_item_layout, viewGroup, false);
        return new AddressAdapter.ViewHolders(view);
    }
    @Override
    public void onBindViewHolder(ViewHolders viewHolders, int i) {
        // The index is copied into a final local so the anonymous click handler can use it; it
        // holds the position at the time of this bind.
        final int position=i;
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             clickListener.onItemClick(v,position);
            }
        });
        final AddressItemBean bean = mList.get(i);
        // Province, city and area are joined with no separator, so parts "A", "B" and "C" show as
        // "ABC". Street and value on the next line are joined the same way.
        viewHolders.tv_position.setText(bean.getProvince()+bean.getCity()+bean.getArea());
        viewHolders.tv_position_details.setText(bean.getStreet()+bean.getValue());
        viewHolders.tv_name.setText(bean.getName());
        viewHolders.tv_phonename.setText(bean.getPhone());
        viewHolders.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing passes the address id rather than the list position, so it does not
                // depend on the row index.
                ChangeAddressActivity.startChangeActivity(context,bean.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
