/*
 * Loads the tree once from Main_Model in the constructor and serves it to an expandable list
 * through one adapter built on first use. Group rows come from the top-level beans and child rows
 * from each bean's child list. Both kinds of row go through bind, which inflates a layout only
 * when no recycled view is given, then fills the name, the progress bar and the percentage text
 * from the bean. The listener supplies the context used for inflation.
 */
package com.sollelix.ccra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.base.BasePresenter;

import java.util.ArrayList;

/**
 * Adapter over Main_Model's tree: each group and child row shows its name and progress.
 */
public class Main_IPresenter extends BasePresenter implements Main_Presenter {

    /**
     * Supplies the context that bind inflates rows with.
     */
    private MainListener mainListener;
    /**
     * Read once in the constructor, and every adapter method reads it directly, so it must not be
     * null.
     */
    private ArrayList<MainBean> datas;
    private MyAdapter adapter;

    public Main_IPresenter(MainListener mainListener) {
        super(mainListener);
        this.mainListener = mainListener;
        datas = new Main_Model().getMainBean();
    }

    @Override
    public BaseExpandableListAdapter getAdapter() {
        // Built on the first request and reused, so every caller gets the same adapter over the
        // same datas.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        return adapter;
    }

    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose child list is null counts as having no children, so the list never
            // asks getChild for that group.
            ArrayList<MainBean> child = datas.get(groupPosition).getChild();
            return child == null ? 0 : child.size();
        }

        @Override
        public MainBean getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public MainBean getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).getChild().get(childPosition);
        }

        /**
         * Positions double as ids; since hasStableIds returns false, the list does not rely on
         * them across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return bind(getGroup(groupPosition), convertView, parent, R.layout.main_group);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return bind(getChild(groupPosition, childPosition), convertView, parent, R.layout.main_child);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * A recycled view is reused as given, and only its fields are rewritten; the layout must
         * contain name, progressBar and progress views.
         */
        private View bind(MainBean bean, View view, ViewGroup parent, int layout) {
            if (view == null) {
                view = LayoutInflater.from(mainListener.getConext()).inflate(layout, parent, false);
            }
            // progress is stored as a string; for example "45" sets the bar to 45 and the text to
            // 45%.
            int progress = Integer.parseInt(bean.getProgress());
            ((TextView) view.findViewById(R.id.name)).setText(bean.getName());
            ((ProgressBar) view.findViewById(R.id.progressBar)).setProgress(progress);
            ((TextView) view.findViewById(R.id.progress)).setText(progress + "%");
            return view;
        }
    }
}
