/*
 * Binds one StockMarketEntity into a row, reading its colours from the theme when the holder is
 * built. setData fills the name and code, the scaled price, and a signed, padded percentage
 * coloured by its sign. A tap puts the tapped code and every code of the list into
 * CompassApp.mStockList, then opens StockVertcialTabActivity. setList has to be called before the
 * row is tapped, since the tap reads list.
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
import com.ez08.compass.tools.TimeTool;
import com.ez08.compass.tools.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock row of a watch list (name, code, price, change): the row of WatchTigerHolder without
 * the rank column. A tap opens the stock's detail, paging through the codes of setList.
 */
public class WatchMarketHolder extends BaseViewHolder<StockMarketEntity> {
	TextView name = $(R.id.tv_stock_name);
	TextView codeTv = $(R.id.tv_stock_code);
	TextView value = $(R.id.tv_stock_value);
	TextView percent = $(R.id.tv_stock_percent);
	List<StockMarketEntity> list;

	int colorNormal;
	int redColor;
	int greenColor;

	public WatchMarketHolder(ViewGroup parent) {
		super(parent, R.layout.holder_market_simple1);
		// The shared row layout has a rank column that this holder hides.
		$(R.id.tv_stock_rank).setVisibility(View.GONE);
		TypedArray typedArray = getContext().obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);
		colorNormal = getContext().getResources().getColor(typedArray.getResourceId(13, 0));
		redColor = getContext().getResources().getColor(typedArray.getResourceId(26, 0));
		greenColor = getContext().getResources().getColor(typedArray.getResourceId(3, 0));
		typedArray.recycle();
	}

	public void setList(List<StockMarketEntity> list) {
		this.list = list;
	}

	@Override
	public void setData(final StockMarketEntity entity) {
		name.setText(TextUtils.isEmpty(entity.getSecuname()) ? "--" : entity.getSecuname());
		String code = entity.getSecucode();
		if (TextUtils.isEmpty(code)) {
			code = "--";
		} else if (code.contains("SZHQ") || code.contains("SHHQ")) {
			// Drops a four-character market prefix, e.g. "SZHQ000001" shows as "000001".
			code = code.substring(4);
		}
		codeTv.setText(code);

		// A zero last close or zero price, a non-zero state, or TimeTool.isInTotalTrade() shows
		// dashes; the zero check also keeps the division below from dividing by zero.
		if (entity.getLastclose() == 0 || entity.getCurrent() == 0 || entity.getState() != 0
				|| TimeTool.isInTotalTrade()) {
			value.setText("— —");
			value.setTextColor(colorNormal);
			percent.setText("— —");
			percent.setTextColor(colorNormal);
		} else {
			// Prices are stored as scaled integers: 1234 with exp other than 5 shows as 12.34.
			double ext = entity.getExp() == 5 ? 1000 : 100;
			value.setText(UtilTools.getFormatNum("" + entity.getCurrent() / ext, 2, true));
			// Example: current 1050 and last close 1000 give 5.0, rounded to two decimals by the
			// Math.round step.
			double d = (double) (entity.getCurrent() - entity.getLastclose()) / (double) entity.getLastclose() * 100;
			d = (double) Math.round(d * 100) / 100;
			String percentValue = UtilTools.getFormatNum("" + d, 2, true) + "%";
			int color = d > 0 ? redColor : d == 0 ? colorNormal : greenColor;
			if (d > 0) {
				percentValue = "+" + percentValue;
			}
			// Left-pads to seven characters, so a six-character "+5.00%" gets one leading space
			// and the columns line up.
			while (percentValue.length() < 7) {
				percentValue = " " + percentValue;
			}
			value.setTextColor(color);
			percent.setTextColor(color);
			percent.setText(percentValue);
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is cleared first, so it holds only this one entry with the tapped code
				// and all codes upper-cased.
				CompassApp.mStockList.clear();
				StockCodeEntity codeEntity = new StockCodeEntity();
				codeEntity.code = entity.getSecucode().toUpperCase();
				List<String> codes = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					codes.add(list.get(i).getSecucode().toUpperCase());
				}
				codeEntity.codes = codes;
				CompassApp.mStockList.add(codeEntity);
				getContext().startActivity(new Intent(getContext(), StockVertcialTabActivity.class));
			}
		});
	}
}
