/*
 * Lists product categories with exactly one highlighted row, whose index is kept in pos. A tap
 * tells the click listener first, then moves pos and rebinds every row. The old row loses its
 * highlight and the new one gets it.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.user.R;
import com.dalrivik.user.bean.ChanpinBean;
import com.dalrivik.user.listener.MyItemClickListener;

import java.util.List;

public class ChanpinAdapter extends RecyclerView.Adapter<ChanpinAdapter.ViewHolders> {
    private List<ChanpinBean> mList;
    private MyItemClickListener clickListener;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted before any tap; if the list is empty, no row
     * matches.
     */
    private int pos=0;
    public void setOnitemClickLintener(MyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public ChanpinAdapter(List<ChanpinBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout relativeLayout;
        public ViewHolders(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            relativeLayout = view.findViewById(R.id.rl_layout);
        }
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chanpin_item_layout, viewGroup, false);
        return new ChanpinAdapter.ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolders ViewHolders, int i) {
        final int position=i;
        ViewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
                // For example, pos is 0 and row 2 is tapped. pos becomes 2, and the full rebind
                // paints row 0 with the plain colors and row 2 with the selected ones.
                pos = position;
                notifyDataSetChanged();
            }
        });
        ChanpinBean bean = mList.get(i);
        ViewHolders.title.setText(bean.getTitle());
        // Both branches set the text and background colors, so a recycled view never keeps the
        // other state.
        if (pos == i) {
            ViewHolders.title.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ViewHolders.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorselect));
        } else {
            ViewHolders.title.setTextColor(context.getResources().getColor(R.color.colorhomeleft));
            ViewHolders.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorbg));
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

}
