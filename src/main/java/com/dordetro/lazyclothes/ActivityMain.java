/*
 * Lets the user pick a clothing group, then a country or category, then a size from list dialogs,
 * and shows the matching sizes from a bundled SQLite database: a result list on the first pager
 * page and a conversion grid on the second. The three current keys are shared fields, and each
 * choice reloads the next list. Choosing a group reloads the countries, choosing a country reloads
 * the sizes, and setSize refills both pages, so the steps must run in that order. KeyValueList
 * holds each dialog's keys and labels, loaded by SQL. The selection survives recreation through
 * the saved bundle and later launches through the default shared preferences written in onDestroy.
 */
package com.dordetro.lazyclothes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMain extends ActionBarActivity implements View.OnClickListener {
	Button group,country,size;  
	private PageSliderExt pager;
	private Toolbar toolbar;
	/**
	 * Keys of the current selection; -1 when nothing is stored yet. curSize is not a database id
	 * but the 1-based position that KeyValueList.load assigns, because the size query returns 0 as
	 * its key column.
	 */
	Long curGroup, curCountry, curSize;
	
	private LinearLayout p1,p2;
	KeyValueList kvGroup,kvCountry,kvSize;
	public DBHelper dbHelper;
	
	ListView list;
	TextView infoResult;
	List<HashMap<String, String>> ArrayListRecords;
	SimpleAdapter adapter;
	String[] tableDataTitle; 
	String[] tableData; 
	GridView gridTable;
	Map<String, Integer> tableCol = new HashMap<String, Integer>();
	Map<String, String> dataList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppBrain.init(this);
		setTheme(R.style.Theme_Green);
		ActivityPreference.ReadSetting(this);
		setContentView(R.layout.main);
		// Initializing Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {toolbar.setTitle("Lazy Clothes"); setSupportActionBar(toolbar);}
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_toolbar);
		dbHelper = new DBHelper(this);
		// A saved bundle takes precedence over preferences; its keys are the ones written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {			curGroup = savedInstanceState.getLong("group");
			curCountry = savedInstanceState.getLong("country");
			curSize = savedInstanceState.getLong("size");
		} else {
			SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
			// The default -1 matches no loaded key, so initData falls back to the first entry of
			// each list.
			curGroup = s.getLong("group", -1);
			curCountry = s.getLong("country", -1);
			curSize = s.getLong("size", -1);
		} initView(); initData();
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
		AppBrain.init(this);
		AppBrainBanner banner = new AppBrainBanner(this);
		adViewLayout.addView(banner);
		banner.requestAd();
		Rater.CheckRate(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar
		// if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean result=false; 
		int id = item.getItemId();
		switch (id) {
			case R.id.action_settings:	startActivityForResult( new Intent(this, ActivityPreference.class), 1);	result=true; break;
			case R.id.action_exit:	finish(); result=true; break;
			default: result =  super.onOptionsItemSelected(item);
		} return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("group", curGroup);
		outState.putLong("country", curCountry);
		outState.putLong("size", curSize);
	}
	
	public void initView() {
		group = (Button)findViewById(R.id.group);
		country = (Button)findViewById(R.id.country);
		size = (Button)findViewById(R.id.size);
		group.setOnClickListener(this);
		country.setOnClickListener(this);
		size.setOnClickListener(this);
		
		pager = (PageSliderExt) findViewById(R.id.pagerClothes);
		p1 = (LinearLayout) View.inflate(this, R.layout.page_clothes_page1, null);
		p2 = (LinearLayout) View.inflate(this, R.layout.page_clothes_page2, null);
		// The pages are tagged "0" (list) and "1" (table); gotoPage(0, false) below opens on the
		// list.
		pager.AddView(p1, getString(R.string.txt_list), "0");
		pager.AddView(p2, getString(R.string.txt_table), "1");
		
		infoResult = (TextView) p1.findViewById(R.id.infoResult);
		list = (ListView) p1.findViewById(R.id.listview_result);
		ArrayListRecords = new ArrayList<HashMap<String, String>>();
		// The adapter binds the "title" and "size" map keys made by newResultItem to the two text
		// views, and it holds ArrayListRecords itself, so ShowList refills that same list instead
		// of replacing it.
		adapter = new SimpleAdapter(this, ArrayListRecords, R.layout.item_2,
				new String[] {"title","size" }, new int[] { R.id.item_left,R.id.item_right });
		list.setAdapter(adapter);
		
		gridTable = (GridView) p2.findViewById(R.id.gridTable);
						
		pager.gotoPage(0, false);
		FontsHelper.setStylesFont(findViewById(R.id.root));
	}
	
	public void initData() {
		kvGroup = new KeyValueList("SELECT _id,"+Utils.getNameLocaleField()+" FROM clothes_groups WHERE is_active=1 ORDER BY 2");
		kvCountry = new KeyValueList(null);
		kvSize = new KeyValueList(null);
		// group
		int pos = kvGroup.getPos(curGroup);
		if (pos<0) pos=0;
		setGroup(kvGroup.getKeyPos(pos),kvGroup.getValuePos(pos));
		// country
		initCountry();
		pos = kvCountry.getPos(curCountry);
		if (pos<0) pos=0;
		setCountry(kvCountry.getKeyPos(pos),kvCountry.getValuePos(pos));
		// size
		initSize();
		pos = kvSize.getPos(curSize);
		if (pos<0) pos=0;
		// setSize is the step that fills both pages, so it runs last.
		setSize(kvSize.getKeyPos(pos),kvSize.getValuePos(pos));
	}
	
	public void setGroup(long key,String value) {
		curGroup = key;
		group.setText(value);		
	}
	
	public void initCountry() {
		// Lists categories that appear as either the source or the target country of any row in
		// the current group; GROUP BY keeps one entry when a category is both.
		kvCountry.load("SELECT cat._id, cat."+Utils.getNameLocaleField()+" FROM categories cat, clothes cl WHERE (cl.country_from=cat._id OR cl.country_to=cat._id) AND cl.id_group="+curGroup+" GROUP BY cat.name_en, cat._id ORDER BY 2");
	}
	
	public void setCountry(long key,String value) {
		curCountry = key;
		country.setText(value);		
	}
	
	public void initSize() {
		// Union of the sizes of the current country on either side of a row. The constant 0 key
		// makes load number the rows 1, 2, 3…, so a stored curSize of 2 selects whatever size is
		// second after reloading.
		kvSize.load("SELECT 0,size_from FROM clothes WHERE country_from="+curCountry+" AND id_group="+curGroup+" UNION SELECT 0,size_to FROM clothes WHERE country_to="+curCountry+" AND id_group="+curGroup+" ORDER BY 1");
	}
	
	public void setSize(long key,String value) {
		curSize = key;
		size.setText(value);
		// ShowList fills the list asynchronously, while ShowTable runs its queries at once on the
		// calling thread.
		ShowList();ShowTable();		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case (R.id.group):
				// Picking a group cascades: country and size are reset to the first entries of
				// their reloaded lists, and setSize then redraws both pages.
				UtilsDialogs.ShowListAdapter(this, R.string.txt_group, kvGroup.getValues(), new  UtilsDialogs.OnSelectListener() 
				{ @Override	public void onSelect(int position) { setGroup(kvGroup.getKeyPos(position),kvGroup.getValuePos(position));
							initCountry(); setCountry(kvCountry.getKeyPos(0),kvCountry.getValuePos(0)); initSize(); setSize(kvSize.getKeyPos(0),kvSize.getValuePos(0));}
					@Override	public void onCancel() { }
				}
				);
				break;
			case (R.id.country):
				// Reloaded before the dialog is built, so the labels match the current group.
				initCountry();
				UtilsDialogs.ShowListAdapter(this, R.string.txt_countrycat, kvCountry.getValues(), new  UtilsDialogs.OnSelectListener() 
				{ @Override	public void onSelect(int position) { setCountry(kvCountry.getKeyPos(position),kvCountry.getValuePos(position));
							initSize(); setSize(kvSize.getKeyPos(0),kvSize.getValuePos(0));}
					@Override	public void onCancel() { }
				}
				);
				break;
			case (R.id.size):
				initSize();
				UtilsDialogs.ShowListAdapter(this, R.string.txt_size, kvSize.getValues(), new  UtilsDialogs.OnSelectListener() 
				{ @Override	public void onSelect(int position) { initSize(); setSize(kvSize.getKeyPos(position),kvSize.getValuePos(position));	}
					@Override	public void onCancel() {	}
				}
				);
				break;
		}
	}

	/**
	 * Parallel lists where index i pairs mKey[i] with mValue[i]. It is an inner class because load
	 * uses the activity's dbHelper.
	 */
	public class KeyValueList {
		ArrayList<Long> mKey;
		ArrayList<String> mValue;
		
		public KeyValueList(){init();}
		/**
		 * A null query gives an empty list that is filled later by load.
		 */
		public KeyValueList(String sql){init();if (sql!=null) load(sql);}
		private void init() {mKey = new ArrayList<Long>();
			mValue = new ArrayList<String>();}
		public void add(long key,String value) {
			mKey.add(key);
			mValue.add(value);}
		public void load(String sql) {
			// Cleared first, so a reload replaces entries instead of appending.
			mKey.clear(); mValue.clear();
			Cursor c = dbHelper.database.rawQuery(sql, null);
			c.moveToFirst(); int i=1;
			while (!(c.isAfterLast())) {
				// A positive first column is kept as the key; any other value is replaced by a
				// counter that starts at 1 and counts only such rows. For example, rows (0,"S")
				// and (0,"M") get keys 1 and 2.
				if (c.getLong(0)>0) add(c.getLong(0),c.getString(1));
				else {add(i,c.getString(1)); i++;}
				c.moveToNext();}
			c.close();
		}
		public String[] getValues() {return mValue.toArray(new String[mValue.size()]);}
		/**
		 * Linear search that returns the first matching index, or -1 if the key is absent.
		 */
		public int getPos(long key) {
			for (int i=0;i<mKey.size();i++)
				if (mKey.get(i)==key) return i;
			return -1;}
		/**
		 * Returns "" when no entry has the key.
		 */
		public String getValue(long key) {
			for (int i=0;i<mValue.size();i++)
				if (mKey.get(i)==key) return mValue.get(i);
			return "";}
		public Long getKeyPos(int pos) {
			// Out-of-range positions, including any position in an empty list, give key -1 and
			// value "", so a selection from an empty list sets -1 and a blank button.
			if (pos>-1 && pos<mKey.size()) return mKey.get(pos);
			return -1L;}
		public String getValuePos(int pos) {
			if (pos>-1 && pos<mValue.size()) return mValue.get(pos);
			return "";}
		
	}
	
	private void ShowList() {
		// Rows are gathered on the worker thread and handed to the adapter's list in onPostExecute,
		// on the UI thread, together with the adapter's notice.
		new AsyncTask<Void, Void, Void>() {
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			// Both fields are set when the task is constructed on the UI thread, before execute,
			// so the query uses the size label chosen at that moment.
			String curSizeValue = kvSize.getValue(curSize);
			@Override	protected Void doInBackground(Void... params) {
		    	String namefield = Utils.getNameLocaleField();
		    	// Three unioned parts: the target sizes of rows whose source is the current
		    	// country and size; the source sizes of rows whose target is the current country
		    	// and size; and, indirectly, other countries' target sizes for rows sharing a
		    	// source country and size with some row that maps to the current size. The "|"
		    	// concatenation joins country and size into one value for the IN match. The result
		    	// is sorted by category name.
		    	String sql = "SELECT cat."+namefield+", cl.size_to FROM categories cat, clothes cl WHERE cl.country_to=cat._id AND cl.id_group="+curGroup+" AND size_from=\""+curSizeValue+"\" AND country_from="+curCountry+" UNION "
		    			+ "SELECT cat."+namefield+", cl.size_from FROM categories cat, clothes cl WHERE cl.country_from=cat._id AND cl.id_group="+curGroup+" AND size_to=\""+curSizeValue+"\" AND country_to="+curCountry+" UNION "
		    			+ "SELECT cat."+namefield+"\t, cl.size_to FROM categories cat, clothes cl WHERE cl.country_to=cat._id AND cl.id_group="+curGroup+" AND cl.country_to<>"+curCountry+" AND cl.size_to<>\""+curSizeValue+"\" AND " +
		    					"cl.country_from||\"|\"||cl.size_from in (SELECT country_from||\"|\"||size_from FROM clothes WHERE size_to=\""+curSizeValue+"\" AND country_to="+curCountry+" AND id_group="+curGroup+")"
		    							+ " ORDER BY 1";
		    	Cursor Cur = dbHelper.database.rawQuery(sql, null);	Cur.moveToFirst();
				// The loop is driven by getCount, advancing the cursor once per row.
				for (int i = 0; i < Cur.getCount(); i++) {rows.add(newResultItem(Cur.getString(0), Cur.getString(1))); Cur.moveToNext();}
				Cur.close(); return null;
			}		    
	      @Override	    protected void onPostExecute(Void aResult) {
	        super.onPostExecute(aResult);	    	  
	    	  // The shared list is changed only here, on the UI thread, right before the adapter
	    	  // is notified.
	    	  ArrayListRecords.clear(); ArrayListRecords.addAll(rows);
	    	  adapter.notifyDataSetChanged();
	    	  // The country and size labels are wrapped in bold tags and rendered through
	    	  // Html.fromHtml.
	    	  String msg = getString(R.string.txt_resultfor)+" <b>"+kvCountry.getValue(curCountry)+", "+kvSize.getValue(curSize)+"</b>:";
		      infoResult.setText(Html.fromHtml(msg));	        
	      }
	    }.execute();
	}
	
	private HashMap<String, String> newResultItem(String left, String right) {
		HashMap<String, String> Result= new HashMap<String, String>();		
		Result.put("title", left); Result.put("size", right); return Result;}
	
	
	private void ShowTable() {
		// tableCol maps a category display name to its column index; it is rebuilt on every call.
		tableCol.clear();
    	String namefield = Utils.getNameLocaleField();
    	// The second column is 1 for source countries and 2 for target countries, and ORDER BY 2,1
    	// puts every source country first, each side sorted by short name. A category that is both
    	// source and target yields two rows, one per role.
    	Cursor countryCursor = dbHelper.database.rawQuery("SELECT cat.name_short,1,"+namefield+",cat._id FROM categories cat, clothes cl WHERE cl.country_from=cat._id AND cl.id_group="+curGroup+
    			" UNION SELECT cat.name_short,2,"+namefield+",cat._id FROM categories cat, clothes cl WHERE cl.country_to=cat._id AND cl.id_group="+curGroup+" ORDER BY 2,1", null);
    	// startManagingCursor ties these cursors to the activity's lifecycle; they are not closed
    	// here.
    	startManagingCursor(countryCursor);
    	// One table row for each distinct size_from in the group, in sorted order.
    	Cursor sizeCursor = dbHelper.database.rawQuery("SELECT size_from FROM clothes cl WHERE id_group="+curGroup+" GROUP BY size_from ORDER BY 1", null);
    	startManagingCursor(sizeCursor);
    	// Each key joins size_from with the target country's short name and maps to size_to; when
    	// two rows make the same key, the later put wins.
    	Cursor data = dbHelper.database.rawQuery("SELECT cl.size_from||cat.name_short,cl.size_to FROM clothes cl, categories cat WHERE cl.country_to=cat._id AND cl.id_group="+curGroup, null);
    	startManagingCursor(data);
    	dataList = new HashMap<String, String>();
    	data.moveToFirst();
    	for (int i=0;i<data.getCount();i++) {
    		dataList.put(data.getString(0), data.getString(1));
    		data.moveToNext();
    	}
    	// One header cell per country row. A display name that occurs twice keeps its later index
    	// in tableCol.
    	int countCountry = countryCursor.getCount(); int countSize = sizeCursor.getCount(); tableDataTitle = new String[countCountry];int curIndex=0;
    	countryCursor.moveToFirst();
    	for (int i=0;i<countCountry;i++) {tableDataTitle[curIndex]= countryCursor.getString(0); tableCol.put(countryCursor.getString(2), i); curIndex++;countryCursor.moveToNext();
    	}
    	// Each row holds the size_from value, then one cell per country row after the first (the
    	// base), so that every row is countCountry long, even when a short name occurs twice.
    	tableData=new String[countCountry*countSize]; curIndex=0; sizeCursor.moveToFirst();
    	for (int i=0;i<countSize;i++) {
    		// Example: with 3 country rows and 2 sizes, tableData holds 6 cells, and each row is
    		// the size followed by 2 looked-up cells.
    		tableData[curIndex]=sizeCursor.getString(0); curIndex++;countryCursor.moveToFirst();
	    	for (int j=0;j<countCountry;j++) {
	    		if (j>0) { // не базовая страна - ищем подходящий размер из базы
	    			String key=sizeCursor.getString(0)+countryCursor.getString(0);
	    			// "-" marks a country with no mapping for this size.
	    			if (dataList.containsKey(key)) tableData[curIndex]=dataList.get(key); else tableData[curIndex]="-";
	    			curIndex++;
	    		}countryCursor.moveToNext();
	    	}
    		sizeCursor.moveToNext();
    	}
    	GridView gridTableTitle = (GridView) p2.findViewById(R.id.gridTableTitle);
    	// Both grids use countCountry columns, so the header cells line up over the data columns.
    	gridTableTitle.setNumColumns(countCountry); gridTable.setNumColumns(countCountry);
		ArrayAdapter<String> at=new ArrayAdapter<String>(this, R.layout.item_grid_title,R.id.gridText,tableDataTitle);
		gridTableTitle.setAdapter(at);
		GridDataAdapter gridAdapter=new GridDataAdapter(this, R.id.gridText, tableData, 12);
		gridTable.setAdapter(gridAdapter);  
	}
	
	/**
	 * fontSize 0 leaves the layout's text size unchanged; ShowTable passes 12.
	 */
	public class GridDataAdapter extends ArrayAdapter<String> { int fontSize;
		public GridDataAdapter(Context context, int resourceId, String[] objects, int fs) {
			super(context, resourceId, objects);fontSize=fs;}			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell; convertView is not reused.
			View row=getLayoutInflater().inflate(R.layout.item_grid, parent, false);
			TextView label=(TextView)row.findViewById(R.id.gridText);
			label.setText(getItem(position));
			if (fontSize!=0) label.setTextSize(fontSize);
			// position % columns gives the cell's column: with 4 columns, position 6 is column 2,
			// and it is shaded when that is the current country's column. A cell whose text equals
			// the current size label gets a darker background.
			if (tableCol.size()>0 && tableCol.get(kvCountry.getValue(curCountry)).equals(position%tableDataTitle.length)) row.setBackgroundColor(0x11000000);
			if (getItem(position).equals(kvSize.getValue(curSize))) label.setBackgroundColor(0x33000000);
			FontsHelper.setStylesFont(row);
			return(row);
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Written with the same keys that onCreate reads; commit writes synchronously, before the
		// database helper is closed.
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = s.edit();
		e.putLong("group", curGroup);
		e.putLong("country", curCountry);
		e.putLong("size", curSize);
		e.commit(); dbHelper.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data);
    	System.exit(0);
    	Intent intent = new Intent(this, this.getClass());
    	startActivity(intent);
}
}
