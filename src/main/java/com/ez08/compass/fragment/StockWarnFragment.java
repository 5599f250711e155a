/*
 * Lets the user set up to four alerts for one stock: a rise percentage, a fall percentage, an
 * upper price and a lower price. The factory puts the quote both in fields and in the argument
 * bundle, and onViewCreated reads them back. It then works out today's percent change from price
 * and close, wires the text, focus and check listeners, and asks the server for the stock's
 * existing alerts under REFRESH. Each text watcher checks its box against the quote, shows the
 * converted price or percent in its sub label and sets its RequestWarn's format flag, which
 * onFocusChange uses to wipe or round the entry. Save sends four strings in slot order, and
 * mHandler either fills the form from the refresh reply or finishes the activity after a
 * successful submit.
 */
package com.ez08.compass.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ez08.compass.R;
import com.ez08.compass.entity.RequestWarn;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.player.ToastUtils;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.NetResponseHandler2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockWarnFragment extends Fragment implements
		View.OnClickListener,View.OnFocusChangeListener {
	TextView txt_name, txt_code, txt_increase, txt_increase_value, txt_value;
	TextView notifyBotton;
	String name, code, price, offset, close,offsetPercent;
	EditText edit1, edit2, edit3, edit4;
	TextView sub1, sub2, sub3, sub4;
	/**
	 * Filled once in onViewCreated; every watcher compares input against these three values.
	 */
	float currentPercent,currentPrice,lastclose;
	int color,mainColor,unCheckColor;
	Button save;
	CheckBox check1, check2, check3, check4;
	/**
	 * One pending alert per slot, typed "1" to "4"; watchers and onFocusChange write value and
	 * format, and getList serialises them.
	 */
	RequestWarn warn1, warn2, warn3, warn4;
	/**
	 * Message ids passed to NetInterface and switched on in mHandler to tell submit replies from
	 * refresh replies.
	 */
	public static final int SUBMIT = 6001;
	public static final int REFRESH = 6002;

	/**
	 * Fields are set directly and also copied into the arguments, so onViewCreated can restore
	 * them when the fragment is re-created.
	 */
	public static StockWarnFragment getInstance(String name, String code,
			String price, String offset, String offsetPercent, String close, int color) {
		StockWarnFragment danGuCangEndTxt = new StockWarnFragment();
		danGuCangEndTxt.name = name;
		danGuCangEndTxt.code = code;
		danGuCangEndTxt.price = price;
		danGuCangEndTxt.offset = offset;
		danGuCangEndTxt.close = close;
		danGuCangEndTxt.offsetPercent = offsetPercent;
		danGuCangEndTxt.color = color;
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("code", code);
		args.putString("price", price);
		args.putString("offset", offset);
		args.putString("close", close);
		args.putString("offsetPercent", offsetPercent);
		args.putInt("color", color);
		danGuCangEndTxt.setArguments(args);
		Log.e("warn activity", "price" + price + "offset" + offset
				+ "offsetPercent" + offsetPercent + "close" + close);
		return danGuCangEndTxt;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stock_warn, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Style index 19 of main_attrs resolves to the theme colour of an enabled save button; the
		// TypedArray must be recycled once read.
		TypedArray mainTheme = getActivity().obtainStyledAttributes(null, R.styleable.main_attrs, 0,0);
		mainColor = this.getResources().getColor(mainTheme.getResourceId(19,0));
		mainTheme.recycle();
		unCheckColor = this.getResources().getColor(R.color.lable_item_style);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			name = args.getString("name");
			code = args.getString("code");
			price = args.getString("price");
			offset = args.getString("offset");
			close = args.getString("close");
			offsetPercent = args.getString("offsetPercent");
			color = args.getInt("color");
		}

		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_code = (TextView) view.findViewById(R.id.txt_code);
		txt_increase = (TextView) view.findViewById(R.id.txt_increase);
		txt_increase_value = (TextView) view
				.findViewById(R.id.txt_increase_value);
		txt_value = (TextView) view.findViewById(R.id.txt_value);

		txt_name.setText(name);
		// The first four characters of the code are dropped for display; a code of four characters
		// or fewer leaves txt_code unchanged.
		if ( 	code!=null&&code.length()>4) {
			txt_code.setText(code.substring(4));
		}
		txt_increase.setText(offset);
		txt_value.setText(price);
		txt_increase.setTextColor(color);
		txt_value.setTextColor(color);
		
		// Both price and close must parse as floats, because nothing catches an error here. For
		// example, price 10.5 and close 10 give currentPercent (10.5−10)/10·100 = 5.
		currentPrice = Float.parseFloat(price);
		lastclose = Float.parseFloat(close);
		currentPercent = (currentPrice-lastclose)/ lastclose *100;
		
		sub1 = (TextView) view.findViewById(R.id.sub1);
		sub2 = (TextView) view.findViewById(R.id.sub2);
		sub3 = (TextView) view.findViewById(R.id.sub3);
		sub4 = (TextView) view.findViewById(R.id.sub4);
		edit1 = (EditText) view.findViewById(R.id.edit1);
		edit2 = (EditText) view.findViewById(R.id.edit2);
		edit3 = (EditText) view.findViewById(R.id.edit3);
		edit4 = (EditText) view.findViewById(R.id.edit4);
		check1 = (CheckBox) view.findViewById(R.id.check1);
		check2 = (CheckBox) view.findViewById(R.id.check2);
		check3 = (CheckBox) view.findViewById(R.id.check3);
		check4 = (CheckBox) view.findViewById(R.id.check4);
		notifyBotton = view.findViewById(R.id.open_notify);
		notifyBotton.setOnClickListener(this);
		save = (Button) view.findViewById(R.id.save);
		save.setOnClickListener(this);

		// The refresh request is sent last so that its reply, which sets text and fires the
		// watchers, finds warn1 to warn4 already created.
		setListener();
		warn1 = new RequestWarn("1");
		warn2 = new RequestWarn("2");
		warn3 = new RequestWarn("3");
		warn4 = new RequestWarn("4");
		NetInterface.refreshStockWarn(mHandler, REFRESH, code);
	}

	private void setListener() {
		
		edit1.setOnFocusChangeListener(this);
		edit2.setOnFocusChangeListener(this);
		edit3.setOnFocusChangeListener(this);
		edit4.setOnFocusChangeListener(this);
		
		// Rise slot: targets must be below 100 percent, and the target price shown is
		// lastclose·(1+value/100). For example, close 10 and input 5 show 10.50元, assuming
		// format2Num gives two decimals. Text that does not parse goes to inputExp.
		edit1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				if (arg0!=null&&!arg0.toString().trim().equals("")) {
					try{
						float value = Float.parseFloat(arg0.toString());
						if (value < 100) {

							// When the stock is down today, any rise target is above the current
							// change, so it is accepted without comparison.
							if(currentPercent<0){
								String str = UtilTools.format2Num(lastclose*(1+(value/100)));
								sub1.setText("( " + str  + "元" + " )");
								warn1.value = value+"";
								warn1.format = true;
							}else{
								// On an up day the target must be at least today's rise. With
								// currentPercent 5, an input of 4 is rejected and an input of 5 is
								// accepted.
								if(value>=currentPercent){
									String str = UtilTools.format2Num(lastclose*(1+(value/100)));
									sub1.setText("( " + str  + "元" + " )");
									warn1.value = value+"";
									warn1.format = true;
								}else{
									sub1.setText("低于当前涨幅");
									warn1.format = false;
								}
							}
							
							
						} else {
							sub1.setText("涨幅过高");
							warn1.format = false;
						}
						
					}catch(Exception e){
						inputExp(check1,edit1,sub1,warn1);	
					}
						
				}
              else{
					sub1.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// Fall slot: the target price is lastclose·(1−value/100). For example, close 10 and input
		// 3 show 9.70元. Values of 100 or more are rejected.
		edit2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				if (arg0 != null && !arg0.toString().trim().equals("")) {

					try {
						float value = Float.parseFloat(arg0.toString());
						if (value < 100) {
							if(currentPercent>0){
								String str = UtilTools.format2Num(lastclose*(1-(value/100)));
								sub2.setText("( " + str  + "元" + " )");
								warn2.value = value+"";
								warn2.format = true;
							}else{
								// On a flat or down day the fall must be strictly larger than
								// today's drop. With currentPercent −2, an input of 2 is rejected
								// and 2.5 is accepted.
								if(value>Math.abs(currentPercent)){
									String str = UtilTools.format2Num(lastclose*(1-(value/100)));
									sub2.setText("( " + str  + "元" + " )");
									warn2.value = value+"";
									warn2.format = true;
								}else{
									sub2.setText("低于当前跌幅");
									warn2.format = false;
								}
							}
							
						} else {
							sub2.setText("跌幅过低");
							warn2.format = false;
						}
						
					}catch(Exception e){
						inputExp(check2,edit2,sub2,warn2);	
					}
					
				} else {
					sub2.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// Upper price slot: the price must be under 100000 and not below currentPrice, so a price
		// equal to it is accepted. The sub label shows the change from close, for example 10 for
		// close 10 and input 11.
		edit3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				if (arg0!=null&&!arg0.toString().trim().equals("")) {
					try{
				float value = Float.parseFloat(arg0.toString());
					if (value < 100000 ) {
						if (value < currentPrice  ) {
							sub3.setText("低于当前价");
							warn3.format = false;
						}else{
							String str = UtilTools.format2Num(((value-lastclose)/lastclose)*100);
							sub3.setText("( "+str + "% )" );
							warn3.value = value+"";
							warn3.format = true;
						}
						
					} else {
						sub3.setText("价格过高");
						warn3.format = false;
					}
				}catch(Exception e){
					inputExp(check3,edit3,sub3,warn3);	
				}
				} else {
					sub3.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// Lower price slot: the price must be under 100000 and at most currentPrice. For example,
		// close 10 and input 9 show a change of −10.
		edit4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				if (arg0!=null&&!arg0.toString().trim().equals("")) {
					try{
						float value = Float.parseFloat(arg0.toString());
					if (value < 100000 ) {
						if (value  <= currentPrice ) {
							String str = UtilTools.format2Num(((value-lastclose)/lastclose)*100);
							sub4.setText("( "+str + "% )"  );
							warn4.value = value+"";
							warn4.format = true;
						}else{
							sub4.setText("高于当前价");
							warn4.format = false;
						}
					} else {
						sub4.setText("价格过高");
						warn4.format = false;
					}
				}catch(Exception e){
					inputExp(check4,edit4,sub4,warn4);	
				}
				} else {
					sub4.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// All four boxes share one listener, so any toggle recomputes whether save is enabled.
		check1.setOnCheckedChangeListener(checkedChangeListener);
		check2.setOnCheckedChangeListener(checkedChangeListener);
		check3.setOnCheckedChangeListener(checkedChangeListener);
		check4.setOnCheckedChangeListener(checkedChangeListener);

	}

	/**
	 * Resets a slot after unparseable input. Clearing the text fires the watcher again with empty
	 * text, which only blanks the sub label.
	 */
	private void inputExp(CheckBox check, EditText edit, TextView sub,
			RequestWarn warn) {
		edit.setText("");
		sub.setText("");
		warn.value = "0";
		warn.format = false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Saving is refused only when all four boxes are empty. A box that has text but is
			// unchecked is still sent, as a "0" placeholder, by getList.
			if (TextUtils.isEmpty(edit1.getText())
					&& TextUtils.isEmpty(edit2.getText())
					&& TextUtils.isEmpty(edit3.getText())
					&& TextUtils.isEmpty(edit4.getText())) {
				ToastUtils.show(getActivity(), "请输入数值");
				return;
			}
			// getList is rebuilt on each call, so the logged array is built again from the current
			// views rather than reused from the request.
			NetInterface.addStockWarn(mHandler, SUBMIT, code, getList());
			for (int i = 0; i < getList().length; i++) {
				Log.e("StockWarn", getList()[i]);
			}
			break;
		}
	}

	// 选中的预警项放入列表
	private String[] getList() {
		// Index 0 to 3 always holds types 1 to 4. A slot counts only when its box is checked and
		// its edit is non-empty; otherwise a RequestWarn with value "0" takes its place.
		String[] list = new String[4];
		String value1 = (check1.isChecked() && !TextUtils.isEmpty(edit1
				.getText())) ? warn1.toString() : new RequestWarn("1", "0")
				.toString();
		String value2 = (check2.isChecked() && !TextUtils.isEmpty(edit2
				.getText())) ? warn2.toString() : new RequestWarn("2", "0")
				.toString();
		String value3 = (check3.isChecked() && !TextUtils.isEmpty(edit3
				.getText())) ? warn3.toString() : new RequestWarn("3", "0")
				.toString();
		String value4 = (check4.isChecked() && !TextUtils.isEmpty(edit4
				.getText())) ? warn4.toString() : new RequestWarn("4", "0")
				.toString();
		list[0] = value1;
		list[1] = value2;
		list[2] = value3;
		list[3] = value4;
		return list;
	}

	/**
	 * Field initialiser, so it exists before setListener attaches it to the boxes.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			setButtonColor();
		}
	};

	/**
	 * Save is clickable only while at least one box is checked; the background colour mirrors that
	 * state.
	 */
	private void setButtonColor() {
		if (check1.isChecked() || check2.isChecked() || check3.isChecked()
				|| check4.isChecked()) {
			save.setBackgroundColor(mainColor);
			save.setClickable(true);
		} else {
			save.setBackgroundColor(unCheckColor);
			save.setClickable(false);
		}
	}

	@SuppressLint("HandlerLeak")
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int msgId, boolean succ, Intent intent) {

			intent.getIntExtra("errcode", 0);
			intent.getStringExtra("msg");

			// Replies that arrive after the fragment has lost its activity are ignored, since
			// every branch below needs it for toasts or views.
			if (getActivity() == null) {
				return;
			}

			switch (msgId) {
			case SUBMIT:
				if (intent.getBooleanExtra("result", false)) {
					if (getActivity() != null) {
						ToastUtils.show(getActivity(), "添加成功");
						// A successful submit closes the hosting activity, which ends the form.
						getActivity().finish();
					}
				} else {
					ToastUtils.show(getActivity(), "添加失败");
				}
				break;
			case REFRESH:
				// The reply is read as a JSON array of objects, each holding a "subscribe" array
				// of "type,value" strings such as "3,12.5".
				String list = intent.getStringExtra("subslist");
				if (list == null) {
					return;
				}
				try {
					JSONArray array = new JSONArray(list);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						JSONArray subsArray = obj.getJSONArray("subscribe");
						for (int j = 0; j < subsArray.length(); j++) {
							String s1 = subsArray.optString(j);
							// Each entry needs at least two comma-separated parts. Types 1, 2 and
							// 3 map to their boxes, and any other type lands in the lower-price
							// box.
							String[] item = s1.split(",");
							// 涨幅
							if (item[0].equals("1")) {
								// Checking the box and setting the text fires the check listener
								// and the watcher, so the slot is checked against the live quote
								// as it is filled.
								check1.setChecked(true);
								edit1.setText(UtilTools.format2Num(Float
										.parseFloat(item[1])));
							}
							// 跌幅
							else if (item[0].equals("2")) {
								check2.setChecked(true);
								edit2.setText(UtilTools.format2Num(Float
										.parseFloat(item[1])));
							}
							// 价格上限
							else if (item[0].equals("3")) {
								check3.setChecked(true);
								edit3.setText(UtilTools.format2Num(Float
										.parseFloat(item[1])));
							}
							// 价格下限
							else {
								check4.setChecked(true);
								edit4.setText(UtilTools.format2Num(Float
										.parseFloat(item[1])));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after parsing, even when a JSONException cut it short, so save reflects
				// whatever boxes were checked.
				setButtonColor();
				break;
			}
		}
	};

	/**
	 * Gaining focus checks the slot's box. Losing focus either wipes an entry whose format flag is
	 * false and unchecks the box, or rewrites a valid entry through format2Num and stores that
	 * text as the alert value.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch(v.getId()){

			case R.id.edit1:
				if(!hasFocus){
					// The flag is the last verdict of the watcher; invalid, out of range and empty
					// entries all leave it false.
					if (!warn1.format) {
						edit1.setText("");
						warn1.value = "0";
						sub1.setText("");
						check1.setChecked(false);
					} else {
						// Rewriting the text fires the watcher again on the rounded value, so the
						// sub label and flag are recomputed from what is stored.
						String source = edit1.getText().toString();
						if (!TextUtils.isEmpty(source)) {
							String value = UtilTools.format2Num(Float
									.parseFloat(source));
							edit1.setText(value);
							warn1.value = value;
						}
					}
				}else{
					check1.setChecked(true);
				}
				break;

			case R.id.edit2:
				if(!hasFocus){
					// Same wipe-or-round rule as the rise slot, applied to the fall box.
					if (!warn2.format) {
						edit2.setText("");
						warn2.value = "0";
						sub2.setText("");
						check2.setChecked(false);
					} else {
						String source = edit2.getText().toString();
						if (!TextUtils.isEmpty(source)) {
							String value = UtilTools.format2Num(Float
									.parseFloat(source));
							edit2.setText(value);
							warn2.value = value;
						}
					}
				}else{
					check2.setChecked(true);
				}

				break;

			case R.id.edit3:

				if(!hasFocus){
					// Same wipe-or-round rule, applied to the upper price box.
					if (!warn3.format) {
						edit3.setText("");
						warn3.value = "0";
						sub3.setText("");
						check3.setChecked(false);
					} else {
						String source = edit3.getText().toString();
						if (!TextUtils.isEmpty(source)) {
							String value = UtilTools.format2Num(Float
									.parseFloat(source));
							edit3.setText(value);
							warn3.value = value;
						}
					}
				}else{
					check3.setChecked(true);
				}

				break;

			case R.id.edit4:

				if(!hasFocus){
					// Same wipe-or-round rule, applied to the lower price box.
					if (!warn4.format) {
						edit4.setText("");
						warn4.value = "0";
						sub4.setText("");
						check4.setChecked(false);
					} else {
						String source = edit4.getText().toString();
						if (!TextUtils.isEmpty(source)) {
							String value = UtilTools.format2Num(Float
									.parseFloat(source));
							edit4.setText(value);
							warn4.value = value;
						}
					}
				}else{
					check4.setChecked(true);
				}
				break;

			default:
				break;

		}
	}
}
