/*
 * Binds one strategy type row: its title text plus a nested grid of its sub-types driven by
 * FloatStrategySubAdapter. The holder and the adapter share one list, which refreshData clears and
 * refills in place before notifying the adapter. A tap on a grid cell is reported to the listener
 * with this row's position and the tapped sub-type wrapped as TYPE_ALL.
 */
package com.oblalio.floatwindow.strategy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalio.strategy_new.StrategyGridView;
import com.oblalio.group.R;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;

public class FloatTypesHolder {
    private StrategyType type;

    /**
     * Row position from the last refreshData call, reported with every grid click.
     */
    private int postion;

    private FloatStrategyAdapter.OnStrategyItemClickListener listener;

    private TextView nameTex;
    private StrategyGridView detailGrid;
    private List<StrategySubType> details;
    private FloatStrategySubAdapter detailAdapter;

    public  FloatTypesHolder(Context context,View view, FloatStrategyAdapter.OnStrategyItemClickListener listener){
        this.listener = listener;
        nameTex = (TextView) view.findViewById(R.id.type_name_tex);
        detailGrid = (StrategyGridView) view.findViewById(R.id.grid_view);
        // This same list object is handed to the adapter, so it must be modified in place rather
        // than replaced.
        details = new ArrayList<StrategySubType>();
        detailAdapter = new FloatStrategySubAdapter(context,details);
        detailGrid.setAdapter(detailAdapter);
        detailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FloatTypesHolder.this.listener != null){
                    StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_ALL,FloatTypesHolder.this.details.get(position));
                    // The position passed on is the outer row's, not the grid cell's; the cell is
                    // identified by the wrapped sub-type.
                    FloatTypesHolder.this.listener.onItemClick(view,postion,wrapper);
                }
            }
        });
    }
    public void refreshData(StrategyWrapper strategyWrapper,int position){
        this.postion=position;
        // The wrapper's obj is cast to StrategyType; any other content throws ClassCastException.
        type = (StrategyType) strategyWrapper.obj;
        nameTex.setText(type.getTypeName());//攻略名称

        // When the type has no detail list, the grid keeps the entries it already had.
        if (type.getDetailTypes() != null){
            details.clear();
            details.addAll(type.getDetailTypes());
            detailAdapter.notifyDataSetChanged();
        }
    }
}
