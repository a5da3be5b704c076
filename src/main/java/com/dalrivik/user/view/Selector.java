package com.dalrivik.user.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivik.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker of {@code deep} levels. The first level is asked for with provideData(0, 0, ...);
 * each pick is reported to onAddressCallback and then the next level is asked for with the
 * picked item's id. After the last level's pick onAddressSelected gets all picks. A tab per
 * pick (and one for the level being chosen) shows the picks so far; tapping a tab shows that
 * level again, and a new pick there drops the levels below it.
 */
public class Selector {
    private final Context context;
    private final int deep;
    private final View view;
    private final LinearLayout tabs;
    private final ListView listView;

    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    /** Items of each level received so far. */
    private final List<List<ISelectAble>> levels = new ArrayList<>();
    /** The item picked on each level so far. */
    private final ArrayList<ISelectAble> picks = new ArrayList<>();
    /** The level shown in the list. */
    private int shownLevel;
    /** The receiver of the request still unanswered; answers to any other one are dropped. */
    private DataProvider.DataReceiver pending;

    public Selector(Context context, int deep) {
        this.context = context;
        this.deep = deep;
        view = LayoutInflater.from(context).inflate(R.layout.address_selector, null);
        tabs = view.findViewById(R.id.layout_tabs);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pick(position);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        levels.clear();
        picks.clear();
        // Needed before any request. A second call restarts at level 0, and its new receiver
        // replaces pending, so the old provider's answers are dropped.
        request(0, 0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void request(final int level, int preId) {
        DataProvider.DataReceiver receiver = new DataProvider.DataReceiver() {
            @Override
            public void send(List<ISelectAble> data) {
                if (pending != this) {
                    return;
                }
                // Cleared so a repeated send on this receiver is dropped too.
                pending = null;
                // A copy, as the provider may clear or refill its own list later.
                levels.add(new ArrayList<>(data));
                // levels and picks both held exactly level entries while waiting, so the answer
                // sits at index level.
                show(level);
            }
        };
        pending = receiver;
        // The placeholder tab for the awaited level shows now; tapping it does nothing until the
        // answer arrives.
        updateTabs();
        dataProvider.provideData(level, preId, receiver);
    }

    private void pick(int position) {
        int level = shownLevel;
        ISelectAble item = levels.get(level).get(position);
        // A pick on an earlier level drops that level's old pick and everything below: with 3
        // picks, a new pick on level 0 leaves 1 pick and 1 level.
        while (picks.size() > level) {
            picks.remove(picks.size() - 1);
        }
        while (levels.size() > level + 1) {
            levels.remove(levels.size() - 1);
        }
        picks.add(item);
        // Cancels any request still open, so its late answer cannot add a level beside the
        // truncated ones.
        pending = null;
        show(level);
        if (selectedListener != null) {
            selectedListener.onAddressCallback(item);
        }
        // At deep no further level is asked for, and the list stays on the last level.
        if (picks.size() >= deep) {
            if (selectedListener != null) {
                // A copy, so later picks do not change the list handed out.
                selectedListener.onAddressSelected(new ArrayList<>(picks));
            }
        } else {
            request(level + 1, item.getId());
        }
    }

    private void show(int level) {
        shownLevel = level;
        List<ISelectAble> data = levels.get(level);
        SelectAdapter adapter = new SelectAdapter(data);
        if (level < picks.size()) {
            adapter.setSelectedIndex(data.indexOf(picks.get(level)));
        }
        listView.setAdapter(adapter);
        updateTabs();
    }

    private void updateTabs() {
        tabs.removeAllViews();
        for (int i = 0; i < picks.size(); i++) {
            addTab(picks.get(i).getName(), i);
        }
        if (picks.size() < deep) {
            addTab("请选择", picks.size());
        }
    }

    private void addTab(String name, final int level) {
        TextView tab = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setText(name);
        tab.setTextColor(level == shownLevel
                ? ContextCompat.getColor(context, R.color.colormain)
                : ContextCompat.getColor(context, R.color.colortabbarblack));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level < levels.size()) {
                    show(level);
                }
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
