/*
 * Lists the Quran paras read from the json_files/para_list.json asset, each with its page range,
 * under two tabs. The online tab shows every para; the offline tab shows only those with at least
 * one page image in the Pictures folder named by HafiziActivity.imageFolderName. onCreate builds
 * the views and listeners through initViews, then onResume loads both lists whenever either is
 * empty, and network state picks the opening tab. Picking a row writes its page range into
 * AppConfig and HafiziActivity static fields, clears QuranPageActivity.openFromStart, sets
 * paraSelected and closes the screen. The static active flag is true only while the screen is
 * resumed.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ActivityBase;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class OnlineParaTalikaActivity extends ActivityBase
{
	private Context context;
	private IndexableListView suraList;
	private ArrayList<NameEntry> nameEntries;
	private ParaListAdapter adapter;
	private ArrayList<String> sectionNames;
	private TextView titleView;
	private Typeface arabicFont;
	int lastParaIndex;
	String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	String imageFolder = picturesDir + "/" + HafiziActivity.imageFolderName;
	/**
	 * Page numbers parsed from image file names; a para counts as offline when any of them falls
	 * inside its range.
	 */
	ArrayList<Integer>pageIds;
	ArrayList<ParaItem>paras;
	/**
	 * Subset of paras, in the same order, that have at least one local page image.
	 */
	ArrayList<ParaItem>offlineParas;
	public  static boolean paraSelected;
	 ImageView linkImage;
	
	TextView onlineTab ,offlineTab ;

	int toastYOffset ;
	
	private void initViews()
	{
		context = this;
		
		QuranPageActivity.sessionFlag =  true;
		
		arabicFont = Typeface.createFromAsset(context.getAssets(), "fonts/arabic/me_quran.ttf");
		
		
		pageIds = new ArrayList<Integer>();
		paras = new ArrayList<ParaItem>();
		nameEntries = new ArrayList<NameEntry>();
		offlineParas = new ArrayList<ParaItem>();
		titleView = (TextView) findViewById(R.id.titleView);
		linkImage =(ImageView)findViewById(R.id.link_other_app);
		
		
		
		
		onlineTab = (TextView)findViewById(R.id.tvOnline);
		offlineTab =(TextView)findViewById(R.id.tvOffline);
		
		onlineTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
				onlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
				offlineTab.setBackgroundResource(R.drawable.quran_right_round);
				offlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
				
				// Switching to the online tab always rebuilds the adapter over the full list, even
				// when that list is already showing.
				adapter = new ParaListAdapter(paras);
				suraList.setAdapter(adapter);
			}
		});
	
		
		offlineTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// With no local images, the tabs keep their look and only a toast appears.
				if(offlineParas.size()>0)
				{
					onlineTab.setBackgroundResource(R.drawable.quran_left_round);
					onlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
					offlineTab.setBackgroundResource(R.drawable.quran_right_round_selected);
					offlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
					
					adapter = new ParaListAdapter(offlineParas);
					suraList.setAdapter(adapter);
				}
				else
					showToast("no image in sd card");
			}
		});
		
		linkImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			}
		});
		
		// The tab listeners above read suraList only when clicked, so assigning it after them is
		// enough.
		suraList = (IndexableListView) findViewById(R.id.suraListView);
		titleView.setText(AppConfig.currentReciter.getChapterList());
		titleView.setTypeface(null, Typeface.BOLD);

		suraList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id)
			{
				// Rows are read through the current adapter, so pos indexes whichever list, online
				// or offline, is showing.
				ParaItem model = (ParaItem) adapter.getItem(pos);
				paraSelected = true;
				AppConfig.currentVerse = model.getStartPage();
				AppConfig.lastVerse = model.getEndPage();
				QuranPageActivity.openFromStart =  false;
				AppConfig.maxVerseCount = 613 - lastParaIndex - 2;
				// Example: a para starting on page 22 sets currentPage to 613 - 22 - 2 = 589.
				HafiziActivity.currentPage = 613 - model.getStartPage() - 2;

				finish();
			}
		});

	
	}
	
	private void loadParas()
	{
		// Exceptions escaping loadParaList are printed and ignored, leaving whatever was loaded so
		// far.
		try
		{
			loadParaList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	private void loadParaList()
	{
		try
		{
			// Each array entry holds a "string" array (display name, then Arabic opening text) and
			// an "integer" start page.
			byte[] data = AppUtils.readAssetBytes(OnlineParaTalikaActivity.this, "json_files/para_list.json");
			String json = new String(data);
			JSONArray arr = new JSONArray(json);
			int const1 = 0;

			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject jb = arr.getJSONObject(i);
				ParaItem param = new ParaItem();
				String name = jb.getJSONArray("string").getString(0);
				String paraStart = jb.getJSONArray("string").getString(1);
				int paraIndex = jb.getInt("integer");
				param.setStartPage(paraIndex);
				param.setName(name);
				param.setArabicName(paraStart);
				// const1 now indexes the next entry, always i + 1.
				const1++;
				// a para ends one page before the next one starts
				if(const1<arr.length())
				{
					// Example: start pages 2 and 22 give the first para the range 2 to 21.
					int nextPageIndex = arr.getJSONObject(const1).getInt("integer");
					param.setEndPage(nextPageIndex-1);
				}
				else
				{
					
					
					// The last entry has no successor, so its range is just its own start page.
					param.setEndPage(paraIndex);
				}
				paras.add(param);
				nameEntries.add(new NameEntry(paraStart, name, paraIndex));
			}
		}
		catch (Exception e)
		{
			// A malformed entry stops parsing there; paras already added stay, and page ids and
			// tabs are still built below.
			e.printStackTrace();
		}
		loadPageIds();
		
		boolean isOnline = isNetworkConnected();
		
		
		// Each para checks every page id, so the cost grows with paras times images.
		for(int i=0;i<paras.size();i++ )
		{
			ParaItem para = paras.get(i);
			boolean valid = false;
			System.out.println("compare Para first start "+para.getStartPage() + " last index "+para.getEndPage());
			
			for(int j=0; j<pageIds.size(); j++)
			{
				int pageId = pageIds.get(j);
				System.out.println("compare page id "+pageId);
				// Both ends are inclusive, and one matching image is enough to mark the para
				// offline.
				if(pageId>=para.getStartPage() && pageId <=para.getEndPage())
				{
					System.out.println("compare Para name "+para.getName());
					valid = true;
				}
				
			}
			
			if(valid)
			{
				offlineParas.add(para);
			}
			
			
		}	
		
		
		// Connectivity only decides which tab opens first; both lists are already built by now.
		if(isOnline)
		{
			onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
			onlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
			offlineTab.setBackgroundResource(R.drawable.quran_right_round);
			offlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
			// Both branches build the same section names, sized from nameEntries, which holds
			// every para.
			sectionNames = AppUtils.buildNumberList(nameEntries.size());
			adapter = new ParaListAdapter(paras);
			
		}
		else
		{
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
			offlineTab.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
			sectionNames = AppUtils.buildNumberList(nameEntries.size());
			adapter = new ParaListAdapter(offlineParas);
		}
		
		
		suraList.setAdapter(adapter);
		
		
	}
	

	private boolean isNetworkConnected()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return (info != null && info.isConnected());
	}
	
	
	public void loadPageIds()
	{
		System.out.println("Found read file called ");
		try
		{        
			
			File f = new File("/sdcard/Pictures/" +HafiziActivity.imageFolderName);
			// If the folder is missing or unreadable, listFiles returns null and the exception
			// that follows is caught, leaving pageIds empty.
			File[] image_files = f.listFiles();
			for(int i = 0; i<f.listFiles().length; i++)
			{
				String name = image_files[i].getName();
				
				// keep only the digits of the file name as the page id
				name = name.replaceAll("\\D+","");
				if(name.length() == 0)
					continue;
				// Example: "page_045.png" gives "045" and page id 45; a digit run too long for an
				// int throws and stops the scan of the rest of the folder.
				int id =Integer.parseInt(name);
				pageIds.add(id);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void showToast(String message)
	{
		Toast toast = new Toast(getBaseContext());
		
		toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
		// Shown near the top, centred horizontally, shifted down by half of toastYOffset.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, toastYOffset/2);

		toast.show();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		finish();

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_sura_talika3);

		initViews();

	}
	
	@Override
	  public void onPause() {
	    super.onPause();
		OnlineParaTalikaActivity.active = false;
	    System.out.println("json activity deactive");

	  }
	public static boolean active ;
	@Override
	  public void onResume() {
		
	    super.onResume();
	    
	    OnlineParaTalikaActivity.active =true;
		// Clearing first keeps entries from doubling, and with no local images both lists are
		// cleared and rebuilt on every resume.
		if(paras.size() ==0 || offlineParas.size()==0)
		{
			pageIds.clear();
			paras.clear();
			nameEntries.clear();
			offlineParas.clear();
			try
			{
				// A failure to open the named database is printed, and the lists still load.
				DatabaseManager.initDatabaseByName(this, "files_database");
			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			loadParas();
		}
	    
	   
	  }
	
	
	public class ParaListAdapter extends BaseAdapter implements SectionIndexer
	{
		ArrayList<ParaItem> items = new ArrayList<ParaItem>();
		private LayoutInflater inflater;

		public ParaListAdapter(ArrayList<ParaItem> paraList)
		{
			// Keeps a reference to the caller's list rather than a copy, so rows show that list's
			// current contents.
			items =paraList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return items.get(pos);
		}

		@Override
		public long getItemId(int arg0)
		{
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public int getPositionForSection(int section)
		{
			// Section names are parsed as integers and treated as 1-based: name "5" gives position
			// 4, while 0 stays 0.
			int pos = Integer.parseInt(sectionNames.get(section));
			if (pos > 0)
				pos = pos - 1;
			return pos;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			Log.i("DREG", "Selection = " + position);
			// Looks up sectionNames by row position and returns that name parsed as a number.
			return Integer.parseInt(sectionNames.get(position));
		}

		@Override
		public Object[] getSections()
		{
			return sectionNames.toArray(new String[sectionNames.size()]);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			try
			{
				ParaItem model = (ParaItem) getItem(pos);
				// Recycled rows reuse the ViewHolder stored in their tag instead of repeating
				// findViewById.
				if (convertView != null)
				{
					holder = (ViewHolder) convertView.getTag();
				}
				else
				{
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.quran_para_list_content2, null);
					holder.arabicName = (TextView) convertView.findViewById(R.id.nameViewAr);
					holder.englishName = (TextView) convertView.findViewById(R.id.nameViewEng);
					holder.range = (TextView) convertView.findViewById(R.id.range);
					convertView.setTag(holder);
				}

				// Example: a para from page 2 to 21 shows " Pages[2-21]".
				String flag = " Pages[" + String.valueOf(model.getStartPage()) + "-" + String.valueOf(model.getEndPage()) + "]";

				holder.arabicName.setText(model.getArabicName());
				holder.arabicName.setTypeface(arabicFont);
				holder.range.setText(flag);
				holder.englishName.setText(model.getName());

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView arabicName, englishName, range;
		}

	}

	/**
	 * One index entry per para, built alongside paras, with the para's start page as number.
	 */
	class NameEntry
	{
		String arabicName, englishName;
		int number;

		public NameEntry(String arabicName, String englishName, int number)
		{
			this.arabicName = arabicName;
			this.englishName = englishName;
			this.number = number;
		}
	}

}
