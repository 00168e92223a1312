/*
 * Builds the filter screen at run time from the FilterData in the intent: a heading for each
 * group, then one check box per value, all appended to a single LinearLayout. Each box writes its
 * state straight into its own FilterValue, so the FilterData object is edited in place and Apply
 * sends the whole object back. finish() adds the slide-down exit animation for every path that
 * ends in it.
 */
package com.almebex.app.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.almebex.app.lib.R;
import com.almebex.app.lib.model.FilterData;
import com.almebex.app.lib.model.FilterGroup;
import com.almebex.app.lib.model.FilterValue;

/**
 * Shows each filter group's name and its values as ticks. Apply returns the edited FilterData
 * under "filterData"; leaving otherwise returns no result.
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * Read from the "filterData" extra in onCreate, changed by the check box listeners and
     * returned by Apply.
     */
    private FilterData filterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Precondition: the starting intent carries "filterData", because the loop below reads it
        // without a null check.
        filterData = (FilterData) getIntent().getSerializableExtra("filterData");
        LinearLayout layoutFilters = findViewById(R.id.layoutFilters);
        for (FilterGroup group : filterData.getFilterGroupList()) {
            TextView name = new TextView(this);
            name.setText(group.getName());
            layoutFilters.addView(name);
            for (final FilterValue value : group.getFilterValues()) {
                CheckBox tick = new CheckBox(this);
                tick.setText(value.getName());
                // The box's initial state is set before its listener is attached, so showing the
                // incoming selection writes nothing back.
                tick.setChecked(value.isSelected());
                // `value` is final so the anonymous listener can capture it, and each box changes
                // only its own value.
                tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        value.setSelected(checked);
                    }
                });
                layoutFilters.addView(tick);
            }
        }
        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole FilterData goes back as a Serializable extra, so values the user did
                // not touch keep their incoming selection.
                setResult(RESULT_OK, new Intent().putExtra("filterData", filterData));
                finish();
            }
        });
    }

    /**
     * Overridden so that both Apply and the default back handling, which ends in finish(), get the
     * no-animation enter and slide-to-bottom exit.
     */
    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), which is when the platform applies it to this
        // transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_to_bottom);
    }
}
