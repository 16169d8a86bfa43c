/*
 * Shows the sections of a test as tabs, each with a name and an indicator that is visible only for
 * a selected section, and reports a tapped section to the SectionClickListener. Selection is read
 * from each model's isSelected flag, and the adapter never changes it, so the indicator moves only
 * when the flags change and the rows are bound again.
 */
package com.privarex.sscenglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.SectionClickListener;
import com.privarex.sscenglish.models.TestSectionModel;

import java.util.List;

public class TestSectionAdapter extends RecyclerView.Adapter<TestSectionAdapter.ViewHolder> {

    private List<TestSectionModel> testSectionModelList;
    private SectionClickListener sectionClickListener;

    public TestSectionAdapter(List<TestSectionModel> testSectionModelList, SectionClickListener sectionClickListener) {
        this.testSectionModelList = testSectionModelList;
        this.sectionClickListener = sectionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_tab, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TestSectionModel testSectionModel = testSectionModelList.get(position);
        holder.tvsectionname.setText(testSectionModel.getSection_name());
        // Both branches set visibility, so a recycled tab never keeps the indicator of another
        // section.
        if (testSectionModel.isSelected()) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return testSectionModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvsectionname;
        public View indicator;

        public ViewHolder(View v) {
            super(v);

            tvsectionname = v.findViewById(R.id.tvsectionname);
            indicator = v.findViewById(R.id.tabindicator);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // NO_POSITION, which is -1, is returned while the item is being removed or the
                    // data is changing before the next layout. The tap is ignored then instead of
                    // calling get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    sectionClickListener.onTestClick(testSectionModelList.get(getAdapterPosition()));
                }
            });
        }
    }
}
