/*
 * Binds a type row: its name plus a StrategyGridView of its subtypes, fed by one
 * StrategySubAdapter that shares this holder's details list. A cell click wraps the tapped subtype
 * in a TYPE_ALL StrategyWrapper and reports it with the row's position, not the cell index.
 */
package com.oblalio.strategy_new.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.strategy_new.StrategyGridView;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;

public class TypesHolder {

	private TextView nameTex;
	private StrategyGridView detailGrid;
	private StrategyType type;
	private StrategySubAdapter detailAdapter;
	private List<StrategySubType> details;

	private int position;
	
	private StrategyAdapter.OnStrategyItemClickListener listener;
	
	public TypesHolder(Context context, View convertView,StrategyAdapter.OnStrategyItemClickListener listener) {
		this.listener = listener;
		
		nameTex = (TextView) convertView.findViewById(R.id.type_name_tex);
		detailGrid = (StrategyGridView) convertView.findViewById(R.id.grid_view);
		details = new ArrayList<StrategySubType>();
		detailAdapter = new StrategySubAdapter(context, details);
		detailGrid.setAdapter(detailAdapter);
		detailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(TypesHolder.this.listener!=null){
					// details.get takes the cell index, which matches because the grid's adapter
					// reads this same list.
					StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_ALL, details.get(position));
					TypesHolder.this.listener.onItemClick(view, TypesHolder.this.position, wrapper);
				}
			}
		});
	}

	public void refreshData(StrategyWrapper wrapper, int position) {
		// Stored for the grid click listener, which reports it as the row position.
		this.position = position;

		type = (StrategyType) wrapper.obj;

		nameTex.setText(type.getTypeName());
		
		// 复用的行先清掉上一次绑定的子类型; 没有子类型列表的类型显示空网格
		details.clear();
		if(type.getDetailTypes()!=null){
			details.addAll(type.getDetailTypes());
		}
		// Needed because the adapter's list was changed in place rather than replaced.
		detailAdapter.notifyDataSetChanged();
	}

}
