/*
 * Shows work-order sheet rows in a list, one row per entry of infomap, with up to four columns
 * taken from the first four column definitions in listmap. getView turns each raw cell value into
 * display text according to the column's columnType, such as a dropdown label, yes/no, a
 * slash-joined multi-choice, or a cascade path. In edit mode each row shows a checkbox whose state
 * is kept in isSelected, keyed by the row's "_id". Taps are reported through the Butreturn
 * callback, or, outside edit mode, open WorkFormSheetActivity for a result. Every method that
 * replaces data or changes the mode rebuilds or keeps isSelected, then calls notifyDataSetChanged.
 */
package com.example.administrator.bangya.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.example.administrator.bangya.utils.Utils.valueOf;

/**
 * The adapter for a ListView; callers switch modes with setBianJi, load data with res, resall or
 * sdd, and receive tap events by registering a Butreturn.
 */
public class WorkSpareSheetAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Column definitions; each map is read for "columnTitle", "columnType", "columnName" and
	 * "options", and only indexes 0 to 3 are displayed.
	 */
	public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * Row data; each map holds cell values under the column's columnName, plus the row key "_id"
	 * that selection tracking uses.
	 */
	public List<Map<String, Object>> infomap = new ArrayList<Map<String, Object>>();
	public Activity context;
	/**
	 * isbianji picks edit mode (checkboxes) or browse mode (image button); isquanxuan forces every
	 * checkbox to render checked.
	 */
	private boolean isbianji, isquanxuan;// 编辑状态

	/**
	 * Must hold a key for every row's "_id" before getView runs, because the checkbox state is
	 * unboxed straight from this map.
	 */
	public Map<String, Boolean> isSelected; // 选中状态的map

	/**
	 * Sent to WorkFormSheetActivity under the extra name "assetTableVal".
	 */
	public String tabid;
	/**
	 * Listener for row events; it may be null, in which case taps still update selection but
	 * nothing is reported.
	 */
	private Butreturn butreturn;
	/**
	 * Forwarded to WorkFormSheetActivity both as "isread" and as the boolean "laiyuan".
	 */
	private boolean isread;
	public String advancedname;
	public String rowid;

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public TextView textView1, textView2, textView3, textView4, textView5,
				textView6, textView7, textView8;
		public ImageView imageView;
		public CheckBox checkBox;
	}

	/**
	 * Stores the lists as given, without copying them, then builds the all-false selection map so
	 * that getView can read a state for every row.
	 */
	@SuppressLint("UseSparseArrays")
	public WorkSpareSheetAdapter(Activity context,
								 LayoutInflater layoutInflater,
								 List<Map<String, String>> listmap,
								 List<Map<String, Object>> infomap,
								 String tabid, boolean isread, String advancedname, String rowid) {
		this.layoutInflater = layoutInflater;
		this.listmap = listmap;
		this.infomap = infomap;
		this.context = context;
		this.tabid = tabid;
		this.isread = isread;
		this.advancedname = advancedname;
		this.rowid=rowid;
		init();
	}

	/**
	 * Replaces isSelected with a new map in which every row is unselected; rows that share an
	 * "_id" end up sharing one entry.
	 */
	public void init() {
		isSelected = new HashMap<String, Boolean>();// 初始化isSelected
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(valueOf(infomap.get(i).get("_id")), false);// 初始化map所有的项都没选中
		}
	}

	/**
	 * Entering or leaving edit mode always clears the selection and the select-all flag, so the
	 * new mode starts with nothing checked.
	 */
	public void setBianJi(boolean isbianji) {
		init();
		this.isbianji = isbianji;
		this.isquanxuan = false;
		notifyDataSetChanged();
	}

	/**
	 * Swaps in new data and clears the selection; isquanxuan is left as it was.
	 */
	public void res(List<Map<String, String>> listmap,
					List<Map<String, Object>> infomap) {
		this.listmap = listmap;
		this.infomap = infomap;
		init();
		notifyDataSetChanged();
	}

	/**
	 * Swaps in new data but keeps isSelected, so every "_id" in the new rows must already be a key
	 * there or getView fails when it reads the checkbox state.
	 */
	public void resall(List<Map<String, String>> listmap,
					   List<Map<String, Object>> infomap) {
		this.listmap = listmap;
		this.infomap = infomap;
		notifyDataSetChanged();
	}

	// 为编辑状态中的全选准备数据
	public void sdd(List<Map<String, String>> listmap,
					List<Map<String, Object>> infomap, List<String> ids,
					boolean isquanxuan) {
		// The flag passed in is applied as is; when it is true, getView renders every row checked
		// even if its id is not in ids.
		this.isquanxuan = isquanxuan;
		this.listmap = listmap;
		this.infomap = infomap;
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(valueOf(infomap.get(i).get("_id")), false);
			for (int j = 0; j < ids.size(); j++) {
				// Compares the raw "_id" object with each String in ids, so a row is preselected
				// only when its stored id is an equal String; for ids ["7"], a row whose "_id" is
				// "7" starts checked.
				if (infomap.get(i).get("_id").equals(ids.get(j))) {
					isSelected.put(valueOf(infomap.get(i).get("_id")), true);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the selection and the select-all flag but keeps the current data and mode.
	 */
	public void ref() {
		init();
		isquanxuan = false;
		notifyDataSetChanged();
	}

	/**
	 * Marks every current row selected in a fresh map and sets the flag that makes getView render
	 * all checkboxes checked.
	 */
	public void setquanxuan() {
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(valueOf(infomap.get(i).get("_id")), true);
		}
		isquanxuan = true;
		notifyDataSetChanged();
	}

	/**
	 * One list item per infomap row; listmap only decides which columns are shown.
	 */
	@Override
	public int getCount() {
		return infomap.size();
	}

	/**
	 * Returns no item objects; rows are reached by position through infomap, as the click handlers
	 * do.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Views are recycled, so each call rewrites the titles, the values, all three listeners and
	 * the visibility, because a reused row may still hold another position's state.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder viewHolder;
		// Inflation with a null parent means the root layout params of work_sheet_item are not
		// applied against the list.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.work_sheet_item, null);
			viewHolder.textView1 = (TextView) view
					.findViewById(R.id.workorder_text1);
			viewHolder.textView2 = (TextView) view
					.findViewById(R.id.workorder_text2);
			viewHolder.textView3 = (TextView) view
					.findViewById(R.id.workorder_text3);
			viewHolder.textView4 = (TextView) view
					.findViewById(R.id.workorder_text4);
			viewHolder.textView5 = (TextView) view
					.findViewById(R.id.workorder_text5);
			viewHolder.textView6 = (TextView) view
					.findViewById(R.id.workorder_text6);
			viewHolder.textView7 = (TextView) view
					.findViewById(R.id.workorder_text7);
			viewHolder.textView8 = (TextView) view
					.findViewById(R.id.workorder_text8);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.addimage);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Titles go into the odd text views as "title : ", and each column's value goes into the
		// next even view: column 0 fills views 1 and 2, up to column 3 filling views 7 and 8.
		if (listmap.size() > 0) {
			viewHolder.textView1.setText(listmap.get(0).get("columnTitle")
					+ " : ");
		}
		if (listmap.size() > 1) {
			viewHolder.textView3.setText(listmap.get(1).get("columnTitle")
					+ " : ");
		}
		if (listmap.size() > 2) {
			viewHolder.textView5.setText(listmap.get(2).get("columnTitle")
					+ " : ");
		}
		if (listmap.size() > 3) {
			viewHolder.textView7.setText(listmap.get(3).get("columnTitle")
					+ " : ");
		}

		if (listmap.size() > 0) {
			// The four value blocks below are the same apart from the column index and target
			// view; a change to one type's formatting has to be repeated in all four.
			if (listmap.get(0).get("columnType").equals("下拉列表")) {
				String options = listmap.get(0).get("options");
				// Dropdown ("下拉列表"): options is a JSON object mapping a stored code to its label;
				// with empty options no text is set.
				if (options != null && !options.equals("")) {
					Map<String, String> optionsmap = new HashMap<String, String>();
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(key,
									jsonObject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// For options {"1":"Red","2":"Blue"} and a cell value of "2" this shows
					// "Blue"; a code with no label gives null text.
					String ss = optionsmap.get(valueOf(infomap.get(position).get(listmap.get(0).get("columnName"))));
					viewHolder.textView2.setText(ss);
				}
			} else if (listmap.get(0).get("columnType").equals("附件")) {

			} else if (listmap.get(0).get("columnType").equals("复选框")) {
				// Checkbox ("复选框"): only the String "1" shows "是" (yes); any other value,
				// including the number 1 or null, shows "否" (no).
				if ("1".equals(infomap.get(position).get(listmap.get(0).get("columnName")))) {
					viewHolder.textView2.setText("是");
				} else {
					viewHolder.textView2.setText("否");
				}
			} else if (listmap.get(0).get("columnType").equals("高级复选框")) {
				// Advanced checkbox ("高级复选框"): the options object is inverted into label to code,
				// with labels kept in the order the JSON keys are read; if two codes share a
				// label, only the last one read remains.
				String options = listmap.get(0).get("options");
				Map<String, String> optionsmap = new LinkedHashMap<String, String>();
				if (options != null && !options.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(jsonObject.get(key).toString(), key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String str = valueOf(infomap.get(position).get(listmap.get(0).get("columnName")));
				if (str == null) {
					str = "";
				}
				int jj = 0;
				StringBuffer stringBuffer = new StringBuffer();
				try {
					// The cell holds a JSON array of selected codes; for each code in array order,
					// every label mapped to it is appended, with "/" between labels. Options
					// {"1":"A","2":"B","3":"C"} and value ["3","1"] give "C/A".
					JSONArray jsonArray = new JSONArray(str);
					for (int i = 0; i < jsonArray.length(); i++) {
						Set<String> set = optionsmap.keySet();
						for (String key : set) {
							String value = optionsmap.get(key);
							if (value.equals(jsonArray.get(i).toString())) {
								jj = jj + 1;
								if (jj == 1) {
									stringBuffer.append(key);
								} else {
									stringBuffer.append("/");
									stringBuffer.append(key);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				viewHolder.textView2.setText(stringBuffer.toString());
			} else if (listmap.get(0).get("columnType").equals("级联")) {
				// Cascade ("级联"): the cell holds a JSON array of objects, and each object's "opt"
				// is joined with "/", so [{"opt":"Asia"},{"opt":"China"}] gives "Asia/China".
				StringBuffer stringBuffer = new StringBuffer();
				String tag = valueOf(infomap.get(position).get(listmap.get(0).get("columnName")));
				if (tag != null) {
					try {
						JSONArray jsr = new JSONArray(tag);
						jsr.length();
						for (int i = 0; i < jsr.length(); i++) {
							stringBuffer.append(new JSONObject(jsr.get(i).toString()).get("opt").toString());
							if (i != jsr.length()-1) {
								stringBuffer.append("/");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				viewHolder.textView2.setText(stringBuffer.toString());
			} else {
				// Any other column type shows the cell value converted by valueOf.
				viewHolder.textView2.setText(valueOf(infomap.get(position)
						.get(listmap.get(0).get("columnName"))));
			}
		}

		// Column 1: same rules as column 0, written to textView4.
		if (listmap.size() > 1) {
			if (listmap.get(1).get("columnType").equals("下拉列表")) {
				String options = listmap.get(1).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> optionsmap = new HashMap<String, String>();
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(key,
									jsonObject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String ssq = optionsmap.get(valueOf(infomap.get(position).get(listmap.get(1).get("columnName"))));
					viewHolder.textView4.setText(ssq);
				}
			} else if (listmap.get(1).get("columnType").equals("附件")) {

			} else if (listmap.get(1).get("columnType").equals("复选框")) {
				if ("1".equals(infomap.get(position).get(listmap.get(1).get("columnName")))) {
					viewHolder.textView4.setText("是");
				} else {
					viewHolder.textView4.setText("否");
				}
			} else if (listmap.get(1).get("columnType").equals("高级复选框")) {
				String options = listmap.get(1).get("options");
				Map<String, String> optionsmap = new LinkedHashMap<String, String>();
				if (options != null && !options.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(jsonObject.get(key).toString(), key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String str = valueOf(infomap.get(position).get(
						listmap.get(1).get("columnName")));
				if (str == null) {
					str = "";
				}
				int jj = 0;
				StringBuffer stringBuffer = new StringBuffer();
				try {
					JSONArray jsonArray = new JSONArray(str);
					for (int i = 0; i < jsonArray.length(); i++) {
						Set<String> set = optionsmap.keySet();
						for (String key : set) {
							String value = optionsmap.get(key);
							if (value.equals(jsonArray.get(i).toString())) {
								jj = jj + 1;
								if (jj == 1) {
									stringBuffer.append(key);
								} else {
									stringBuffer.append("/");
									stringBuffer.append(key);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				viewHolder.textView4.setText(stringBuffer.toString());
			} else if (listmap.get(1).get("columnType").equals("级联")) {
				StringBuffer stringBuffer = new StringBuffer();
				String tag = valueOf(infomap.get(position).get(listmap.get(1).get("columnName")));
				if (tag != null) {
					try {
						JSONArray jsr = new JSONArray(tag);
						jsr.length();
						for (int i = 0; i < jsr.length(); i++) {
							stringBuffer.append(new JSONObject(jsr.get(i).toString()).get("opt").toString());
							if (i != jsr.length()-1) {
								stringBuffer.append("/");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				viewHolder.textView4.setText(stringBuffer.toString());
			} else {
				viewHolder.textView4.setText(valueOf(infomap.get(position)
						.get(listmap.get(1).get("columnName"))));
			}
		}

		// Column 2: same rules as column 0, written to textView6.
		if (listmap.size() > 2) {
			if (listmap.get(2).get("columnType").equals("下拉列表")) {
				String options = listmap.get(2).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> optionsmap = new HashMap<String, String>();
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(key,
									jsonObject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String ssq = optionsmap.get(valueOf(infomap.get(position).get(listmap.get(2).get("columnName"))));
					viewHolder.textView6.setText(ssq);
				}
			} else if (listmap.get(2).get("columnType").equals("附件")) {

			} else if (listmap.get(2).get("columnType").equals("复选框")) {
				if ("1".equals(infomap.get(position).get(listmap.get(2).get("columnName")))) {
					viewHolder.textView6.setText("是");
				} else {
					viewHolder.textView6.setText("否");
				}
			} else if (listmap.get(2).get("columnType").equals("高级复选框")) {
				String options = listmap.get(2).get("options");
				Map<String, String> optionsmap = new LinkedHashMap<String, String>();
				if (options != null && !options.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(jsonObject.get(key).toString(), key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String str = valueOf(infomap.get(position).get(listmap.get(2).get("columnName")));
				if (str == null) {
					str = "";
				}
				int jj = 0;
				StringBuffer stringBuffer = new StringBuffer();
				try {
					JSONArray jsonArray = new JSONArray(str);
					for (int i = 0; i < jsonArray.length(); i++) {
						Set<String> set = optionsmap.keySet();
						for (String key : set) {
							String value = optionsmap.get(key);
							if (value.equals(jsonArray.get(i).toString())) {
								jj = jj + 1;
								if (jj == 1) {
									stringBuffer.append(key);
								} else {
									stringBuffer.append("/");
									stringBuffer.append(key);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				viewHolder.textView6.setText(stringBuffer.toString());
			}else if (listmap.get(2).get("columnType").equals("级联")) {
				StringBuffer stringBuffer = new StringBuffer();
				String tag = valueOf(infomap.get(position).get(listmap.get(2).get("columnName")));
				if (tag != null) {
					try {
						JSONArray jsr = new JSONArray(tag);
						jsr.length();
						for (int i = 0; i < jsr.length(); i++) {
							stringBuffer.append(new JSONObject(jsr.get(i).toString()).get("opt").toString());
							if (i != jsr.length()-1) {
								stringBuffer.append("/");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				viewHolder.textView6.setText(stringBuffer.toString());
			}
			else {
				viewHolder.textView6.setText(valueOf(infomap.get(position)
						.get(listmap.get(2).get("columnName"))));
			}
		}

		// Column 3: same rules as column 0, written to textView8.
		if (listmap.size() > 3) {
			if (listmap.get(3).get("columnType").equals("下拉列表")) {
				String options = listmap.get(3).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> optionsmap = new HashMap<String, String>();
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(key,
									jsonObject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String ssq = optionsmap.get(valueOf(infomap.get(position).get(listmap.get(3).get("columnName"))));
					viewHolder.textView8.setText(ssq);
				}
			} else if (listmap.get(3).get("columnType").equals("附件")) {

			} else if (listmap.get(3).get("columnType").equals("复选框")) {
				if ("1".equals(infomap.get(position).get(listmap.get(3).get("columnName")))) {
					viewHolder.textView8.setText("是");
				} else {
					viewHolder.textView8.setText("否");
				}
			} else if (listmap.get(3).get("columnType").equals("高级复选框")) {
				String options = listmap.get(3).get("options");
				Map<String, String> optionsmap = new LinkedHashMap<String, String>();
				if (options != null && !options.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							optionsmap.put(jsonObject.get(key).toString(), key);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String str = valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
				if (str == null) {
					str = "";
				}
				int jj = 0;
				StringBuffer stringBuffer = new StringBuffer();
				try {
					JSONArray jsonArray = new JSONArray(str);
					for (int i = 0; i < jsonArray.length(); i++) {
						Set<String> set = optionsmap.keySet();
						for (String key : set) {
							String value = optionsmap.get(key);
							if (value.equals(jsonArray.get(i).toString())) {
								jj = jj + 1;
								if (jj == 1) {
									stringBuffer.append(key);
								} else {
									stringBuffer.append("/");
									stringBuffer.append(key);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				viewHolder.textView8.setText(stringBuffer.toString());
			}else if (listmap.get(3).get("columnType").equals("级联")) {
				StringBuffer stringBuffer = new StringBuffer();
				String tag = valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
				if (tag != null) {
					try {
						JSONArray jsr = new JSONArray(tag);
						jsr.length();
						for (int i = 0; i < jsr.length(); i++) {
							stringBuffer.append(new JSONObject(jsr.get(i).toString()).get("opt").toString());
							if (i != jsr.length()-1) {
								stringBuffer.append("/");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				viewHolder.textView8.setText(stringBuffer.toString());
			}
			else {
				String str = valueOf(infomap.get(position).get(
						listmap.get(3).get("columnName")));

				viewHolder.textView8.setText(str);
			}
		}

		// The image button is visible only in browse mode and reports (id, position, false,
		// false), which tells the listener this is not a selection change.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (butreturn != null) {
					butreturn.back(valueOf(infomap.get(position).get("_id")),
							position, false, false);
				}
			}
		});

		// The listener captures this call's final position and viewHolder, which is why it is set
		// again on every bind rather than once when the row is inflated.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a tap anywhere on the row toggles the checkbox itself, stores the
				// new state, and reports (id, position, true, newState).
				if (isbianji) {
					viewHolder.checkBox.setChecked(!viewHolder.checkBox
							.isChecked());
					isSelected.put(valueOf(infomap.get(position).get("_id")),
							viewHolder.checkBox.isChecked());
					if (butreturn != null) {
						butreturn.back(valueOf(infomap.get(position).get("_id")),
								position, true, viewHolder.checkBox.isChecked());
					}
				} else {
					// In browse mode the tap opens the detail sheet with all column definitions
					// and this row only; the casts succeed only if the lists are Serializable
					// implementations such as ArrayList.
					Intent intent = new Intent(context,
							WorkFormSheetActivity.class);
					intent.putExtra("listmap", (java.io.Serializable) listmap);
					intent.putExtra("infomap",
							(java.io.Serializable) infomap.get(position));
					intent.putExtra("position", position);
					intent.putExtra("assetTableVal", tabid);
					intent.putExtra("advancedname", advancedname);
					intent.putExtra("isread", isread);
					intent.putExtra("rowId", rowid);
					if (isread) {
						intent.putExtra("laiyuan", true);
					} else {
						intent.putExtra("laiyuan", false);
					}
					// Request code 20 is what the host Activity's onActivityResult will see for
					// this sheet.
					context.startActivityForResult(intent, 20);
				}
			}
		});

		// By the time a CheckBox's click listener runs, the box has already toggled, so
		// isChecked() here returns the new state.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(valueOf(infomap.get(position).get("_id")),
						viewHolder.checkBox.isChecked());
				if (butreturn != null) {
					butreturn.back(valueOf(infomap.get(position).get("_id")),
							position, true, viewHolder.checkBox.isChecked());
				}
			}
		});

		// Edit mode swaps the image button for the checkbox; only one of them is visible at a
		// time.
		if (isbianji) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		// Restores the stored state so that a recycled row does not show the previous row's check;
		// this throws if the row's id has no entry in isSelected.
		viewHolder.checkBox.setChecked(isSelected.get(valueOf(infomap.get(position)
				.get("_id"))));

		// Select-all overrides the stored state when the row is drawn but does not write to
		// isSelected.
		if (isquanxuan) {
			viewHolder.checkBox.setChecked(true);
		}

		return view;
	}

	public Butreturn getButreturn() {
		return butreturn;
	}

	public void setButreturn(Butreturn butreturn) {
		this.butreturn = butreturn;
	}

	/**
	 * isck is true for selection changes from a row or checkbox tap, with isck2 the new checked
	 * state; an image-button tap sends false for both.
	 */
	public interface Butreturn {
		public void back(String id, int position, boolean isck, boolean isck2);
	}

}
