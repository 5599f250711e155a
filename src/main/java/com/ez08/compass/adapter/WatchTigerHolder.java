/*
 * Binds one ranked stock row: rank, name, code with its market prefix removed, a scaled price and
 * a signed percent change colored by its direction. Colors are read once from the theme in the
 * constructor and reused by setData. A click copies the codes of the list given to setList into
 * the shared stock list and opens the stock detail screen, so setList must be called before any
 * row is clicked.
 */
package com.ez08.compass.adapter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.StockVertcialTabActivity;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.entity.StockMarketEntity;
import com.ez08.compass.entity.StockTigerEntity;
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class WatchTigerHolder extends BaseViewHolder<StockTigerEntity> {
	TextView name = $(R.id.tv_stock_name);
	TextView codeTv = $(R.id.tv_stock_code);
	TextView value = $(R.id.tv_stock_value);
	TextView percent = $(R.id.tv_stock_percent);
	TextView rank = $(R.id.tv_stock_rank);
	List<StockMarketEntity> list;

	public WatchTigerHolder(ViewGroup parent) {
		super(parent, R.layout.holder_market_simple1);

		// Theme colors are looked up by index in main_attrs once per holder, and the array is
		// recycled right after.
		TypedArray typedArray = getContext().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		this.colorNormal = getContext().getResources().getColor(typedArray.getResourceId(13, 0));
		this.redColor = getContext().getResources().getColor(typedArray.getResourceId(26, 0));
		this.greenColor = getContext().getResources().getColor(typedArray.getResourceId(3, 0));
		typedArray.recycle();
	}
	
	/**
	 * The list is read only inside the click listener, so it may be set after binding.
	 */
	public void setList(List<StockMarketEntity> list) {
		this.list = list;
	}

	@Override
	public void setData(final StockTigerEntity entity) {
		rank.setText(entity.getRank());
		if (TextUtils.isEmpty(entity.getSecuname())) {
			name.setText("--");
		} else {
			name.setText(entity.getSecuname());
		}
		if (TextUtils.isEmpty(entity.getSecucode())) {
			codeTv.setText("--");
		} else {
			String code = "";
			// strip the market prefix from the code
			if(entity.getSecucode().contains("SZHQ") || entity.getSecucode().contains("SHHQ")) {
				code = entity.getSecucode().substring(4);
			}else {
				code = entity.getSecucode();
			}
			codeTv.setText(code);
		}


		// A zero previous close would divide by zero below; a zero price or a nonzero state also
		// shows dashes in the neutral color.
		if(entity.getLastclose() == 0 || entity.getCurrent() == 0 || entity.getState() != 0){
			value.setText("— —");
			value.setTextColor(colorNormal);
			percent.setText("— —");
			percent.setTextColor(colorNormal);
		}else {
			double current = entity.getCurrent();
			int exp = entity.getExp();
			// divisor of the stored price
			double ext = 100;
			// Only exp 5 changes the divisor, so a stored 12345 becomes 12.345 with exp 5 and
			// 123.45 with any other exp, before formatting.
			switch (exp){
				case 4:
					break;
				case 5:
					ext = 1000;
					break;
				default:
					break;
			}
			current = current/ext;

			String currentValue = UtilTools.getFormatNum(""+current, 2, true);

			value.setText(currentValue);
			// The change uses the unscaled values, so exp has no effect here: current 1050 and
			// last close 1000 give 5.0.
			double d = (double)(entity.getCurrent()-entity.getLastclose())/(double)entity.getLastclose()*100;
			// Rounds to two decimals, so 4.567 becomes 4.57.
			d = (double)Math.round(d*100)/100;

			String percentStr = UtilTools.getFormatNum(""+d, 2, true);
			String percentValue = "";
			if (d> 0) {
				percent.setTextColor(redColor);
				value.setTextColor(redColor);
				percentValue = "+" + percentStr + "%";

			} else if (d == 0) {
				percent.setTextColor(colorNormal);
				value.setTextColor(colorNormal);
				percentValue = percentStr + "%";

			} else {
				percent.setTextColor(greenColor);
				value.setTextColor(greenColor);
				percentValue = percentStr + "%";
			}
			// Left-pads with spaces to at least seven characters, so a six-character text such as
			// "+5.00%" becomes " +5.00%".
			while (percentValue.length() < 7){
				percentValue = " " + percentValue;
			}
			percent.setText(percentValue);
		}

		// This runs after the price branch, so when the check is true it replaces any price and
		// percent just set with dashes.
		if(TimeTool.isInTotalTrade()) {
			percent.setText("— —");
			percent.setTextColor(colorNormal);
			value.setText("— —");
			value.setTextColor(colorNormal);
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mStockList ends up holding only this entry, with the clicked code and the codes
				// of every row in the list, before the detail screen is started.
				CompassApp.mStockList.clear();// 先清空
				String current = entity.getSecucode().toUpperCase();
				StockCodeEntity entity = new StockCodeEntity();
				entity.code = current;
				List<String> list1 = new ArrayList<String>();
				for(int i = 0; i < list.size(); i++) {
					list1.add(list.get(i).getSecucode().toUpperCase());
				}
				entity.codes = list1;
				CompassApp.mStockList.add(entity);
				Intent intent = new Intent(getContext(), StockVertcialTabActivity.class);
				getContext().startActivity(intent);
			}
		});
	}

	int colorNormal;
	int redColor;
	int greenColor;
}
