/*
 * Backs an AdapterView that lists ISelectAble items, drawing each row's name and showing a check
 * mark on the rows that match the selected index. Rows are recycled through a Holder stored as the
 * row view's tag.
 */
package com.dalrivik.user.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.user.R;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    List<ISelectAble> datas;
    /**
     * A value of -1 means nothing is selected. Any other value must be a valid position in datas,
     * because getView reads that element.
     */
    int selectedIndex = -1;

    public SelectAdapter(List<ISelectAble> datas) {
        this.datas = datas;
    }


    /**
     * This only stores the index, and a row shows the change the next time getView runs for it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area,parent, false);
            holder = new Holder();
            holder.textView = convertView.findViewById(R.id.textView);
            holder.imageViewCheckMark = convertView.findViewById(R.id.imageViewCheckMark);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ISelectAble item = (ISelectAble) getItem(position);

        holder.textView.setText(item.getName());
        // Selection is matched by id, not by position. With ids [10, 20, 10] and selectedIndex 0,
        // rows 0 and 2 both get the check mark and disabled text.
        boolean selected = selectedIndex != -1 && datas.get(selectedIndex).getId() == item.getId();
        holder.textView.setEnabled(!selected);
        holder.imageViewCheckMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class Holder {
        TextView textView;
        ImageView imageViewCheckMark;
    }
}
