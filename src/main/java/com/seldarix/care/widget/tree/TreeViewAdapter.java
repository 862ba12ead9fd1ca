/*
 * Feeds an AdapterView with the rows of a tree, where level 2 rows can unfold an inline panel of
 * detail lines read from the local record tables. getView binds each row in elements through a
 * recycled ViewHolder and picks icons, colours and text sizes by level. Tapping a level 2 row's
 * right title runs goQueryDB. On expand, goQueryDB loads a DayRecordEntity or TreatmentEntity by
 * the time and type packed into the node id, stores it on the node, flips the details flag and
 * redraws. The redraw builds the panel with setDayRecordEntity or setTreatRecordEntity, which
 * write into the shared holder field that getView has just set, so they must run inside a getView
 * call.
 */
package com.seldarix.care.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.TreatmentEntity;
import com.seldarix.care.dao.RecordDayDao;
import com.seldarix.care.dao.RecordTreatDao;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Vector;

public class TreeViewAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Rows currently shown, in display order; getCount, getItem and getView all index into it, so
	 * it decides what the list draws.
	 */
	private ArrayList<Element> elements;
	/**
	 * Second element list handed in by the caller; in this class it is only stored and returned by
	 * getElementsData.
	 */
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater=null;  
	private int indentionBase;
	/**
	 * Application-wide context from App, used for the inflater, for colour lookups and for
	 * building the detail panels' LinearLayouts.
	 */
	private Context context=App.getInstance().getBaseContext();
	/**
	 * Receives clicks on a row's left text through onClick; the constructor stores it as given.
	 */
	private TreeViewItemCallback callback;
	
	/**日常记录的显示内容*/
	private Vector<Integer> paperList=new Vector<Integer>();
	/**
	 * Labels for health status codes: code n shows the entry at index n-1, and one record may list
	 * several codes.
	 */
	private Vector<String> healthList=new Vector<String>();
	/**
	 * Drawable ids for mood codes 1 to 6, looked up at index code-1.
	 */
	private Vector<Integer> moodList=new Vector<Integer>();
	/**治疗记录的显示内容*/
	private Vector<String> planList_1=new Vector<String>();
	/**
	 * Result labels for treatment type 1; the stored result code minus one is the index.
	 */
	private Vector<String> resultList_1=new Vector<String>();
	private Vector<String> planList_2=new Vector<String>();
	private Vector<String> resultList_3=new Vector<String>();
	private Vector<String> resultList_4=new Vector<String>();
	
	/***数据库处理对象*/
	private RecordDayDao dayDao;
	/**
	 * Both DAOs are queried only by goQueryDB, and only when a level 2 row is being expanded.
	 */
	private RecordTreatDao treatDao;
	
	/**
	 * Shared between getView and the detail builders: getView sets it to the row being bound, and
	 * setDayRecordEntity and setTreatRecordEntity fill that row's llRightOther through it.
	 */
	ViewHolder holder=null;
	
	/**
	 * Implemented by the owner to react when the left text of any row is clicked; the clicked
	 * TextView is passed through unchanged.
	 */
	public interface TreeViewItemCallback{
		void treeViewItemonClick(View v);
	}
	
	/**
	 * Fills the lookup lists in a fixed order because the stored record codes are 1-based
	 * positions in them; reordering or inserting an entry changes what every existing record
	 * displays.
	 */
	public TreeViewAdapter(ArrayList<Element> elements,ArrayList<Element> elementsData, TreeViewItemCallback callback){
		this.elements 		= elements;
		this.elementsData 	= elementsData;
		this.callback 		= callback;
		this.inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.indentionBase	= 0;
		
		dayDao=new RecordDayDao();
		treatDao=new RecordTreatDao();
		
		// Ovulation paper types 1 to 5 map to these five drawables in this order.
		paperList.add(R.drawable.record_paper_1);
		paperList.add(R.drawable.record_paper_2);
		paperList.add(R.drawable.record_paper_3);
		paperList.add(R.drawable.record_paper_4);
		paperList.add(R.drawable.record_paper_5);
		
		healthList.add("劳累");
		healthList.add("感冒");
		healthList.add("腹痛");
		healthList.add("乳房胀痛");
		healthList.add("咖啡");
		healthList.add("饮酒");
		healthList.add("用药");
		healthList.add("正常");
                  
		moodList.add(R.drawable.record_mood_1);
		moodList.add(R.drawable.record_mood_2);
		moodList.add(R.drawable.record_mood_3);
		moodList.add(R.drawable.record_mood_4);
		moodList.add(R.drawable.record_mood_5);
		moodList.add(R.drawable.record_mood_6);
                  
		// Plan labels for treatment type 1; resultList_3 and resultList_4 below hold the same
		// labels but are separate lists, read for types 3 and 4.
		planList_1.add("克罗米芬");
		planList_1.add("来曲唑");
		planList_1.add("尿促性腺激素HMG");
		planList_1.add("克罗米芬+HMG");
		planList_1.add("来曲唑+HMG");
		planList_1.add("其他药物");
                  
		resultList_1.add("无排卵");
		resultList_1.add("有排卵未怀孕");
		resultList_1.add("生化");
		resultList_1.add("怀孕");
		resultList_1.add("宫怀孕");
		resultList_1.add("流产");
                  
		planList_2.add("超长方案");
		planList_2.add("长方案");
		planList_2.add("短方案");
		planList_2.add("微刺激方案");
		planList_2.add("黄体期促排");
		planList_2.add("拮抗剂方案");
		planList_2.add("自然周期");
		planList_2.add("我不清楚");
                  
		resultList_3.add("未怀孕");
		resultList_3.add("怀孕");
		resultList_3.add("生化");
		resultList_3.add("流产");
		resultList_3.add("宫怀孕");
                  
		resultList_4.add("未怀孕");
		resultList_4.add("怀孕");
		resultList_4.add("生化");
		resultList_4.add("流产");
		resultList_4.add("宫怀孕");
	}
	
	public ArrayList<Element> getElements() {
		return elements;
	}
	
	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	/**
	 * Row count follows elements exactly; a change to that list shows only after
	 * notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	/**
	 * Row ids are positions, so they are not stable when elements is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every visual property is set again on each call because convertView may be a recycled row
	 * that still shows another node's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
        // Inflates and caches child views only for a new row; recycled rows get their holder back
        // from the tag set below.
        if(convertView==null){  
        	holder=new ViewHolder();  
            convertView=inflater.inflate(R.layout.item_tree_item,null);
            holder.iv=(ImageView)convertView.findViewById(R.id.iv_item_tree_icon);
            holder.textLeft=(TextView)convertView.findViewById(R.id.tv_item_tree_text);
            holder.textRight=(TextView)convertView.findViewById(R.id.tv_item_tree_right_text);
            
            holder.llRightAll=(LinearLayout)convertView.findViewById(R.id.ll_item_tree_right_all);
            holder.llRightTitle=(LinearLayout)convertView.findViewById(R.id.ll_item_tree_right_title);
            
            holder.redLine=convertView.findViewById(R.id.v_item_tree_red_line);
            
            holder.ivRow = (ImageView)convertView.findViewById(R.id.iv_item_tree_row);
            holder.llRightOther=(LinearLayout)convertView.findViewById(R.id.v_item_tree_right_other);
            
            convertView.setTag(holder);  
        }else{  
        	holder=(ViewHolder)convertView.getTag();  
        }
        
        // Final so the click listener created below can capture the node for this position.
        final Element node = elements.get(position);  
        int level = node.getLevel(); 
        
        // Level decides styling: 0 and 1 are headers with their own open and closed icons and no
        // right-hand area, 2 is a record row with right text and a collapsible detail panel, and
        // deeper levels only get an icon.
        switch (level) {  
        case 0:   
        	holder.redLine.setVisibility(View.INVISIBLE);
        	holder.llRightAll.setVisibility(View.GONE);
        	setOpenOrClose(holder.iv,node,R.drawable.tree_level_0_open,R.drawable.tree_level_0_close);
        	// The 40f and 30f sizes pass through DisplayUtil.px2sp before reaching setTextSize, so
        	// they are inputs to that conversion, not the final values.
        	setcontentTextColorAndSize(holder.textLeft,context.getResources().getColor(R.color.blue),40f);
        	break;    
        case 1   :
        	holder.redLine.setVisibility(View.VISIBLE);
        	holder.llRightAll.setVisibility(View.GONE);
        	setOpenOrClose(holder.iv,node,R.drawable.tree_level_1_open,R.drawable.tree_level_1_close);
        	setcontentTextColorAndSize(holder.textLeft,context.getResources().getColor(R.color.red),30f);
        	break;  
        case 2   :
        	// The details flag, toggled by goQueryDB, decides whether the panel is shown; the
        	// ivRow drawable is swapped to match.
        	if(node.isDetails()){
        		holder.llRightOther.setVisibility(View.VISIBLE);
        		holder.ivRow.setImageResource(R.drawable.row_circle_close);
        		// Cleared before rebuilding so a recycled row never keeps the panel of the node it
        		// showed before.
        		holder.llRightOther.removeAllViews();
        		setRightOtherViewData(node);
        	}else{
        		holder.llRightOther.setVisibility(View.GONE);
        		holder.ivRow.setImageResource(R.drawable.row_circle_open);
        	}
        	holder.redLine.setVisibility(View.VISIBLE);
        	holder.llRightAll.setVisibility(View.VISIBLE);
        	holder.textRight.setText(node.getRightText());
        	// Level 2 and deeper pass the same drawable for both states, so setOpenOrClose only
        	// changes visibility here.
        	setOpenOrClose(holder.iv,node,R.drawable.unread_count_bg,R.drawable.unread_count_bg);
        	setcontentTextColorAndSize(holder.textLeft,context.getResources().getColor(R.color.text_gray),30f);
        	break;
		default   :
			setOpenOrClose(holder.iv,node,R.drawable.unread_count_bg,R.drawable.unread_count_bg);
			break;
        }
        
        holder.textLeft.setText(node.getLeftText());
        // Left text clicks go to the adapter itself, which forwards them to the callback.
        holder.textLeft.setOnClickListener(this);
        // A fresh listener is set on every bind so a recycled row's title acts on the node now at
        // this position rather than the one it was first created for.
        holder.llRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 goQueryDB(node);
			}
		});
      
        return convertView;  
	}
	
	/***
	 * 设置详细数据
	 * */
	private void setRightOtherViewData(Element node) {
		
		// Node ids are expected as time+type, e.g. "T+0" is a daily record and "T+3" a treatment
		// of type 3; an id without a plus sign makes arrs[1] throw ArrayIndexOutOfBoundsException.
		String timeWithType = node.getId();
		String[] arrs = timeWithType.split("\\+");
		String nodeTime=arrs[0];
		String nodeType=arrs[1];
		
		if ("0".equals(nodeType)) {
			
			// The cast relies on type 0 nodes holding a DayRecordEntity, as goQueryDB stores for
			// them.
			DayRecordEntity taskEntity =(DayRecordEntity)node.getObject();
			if(!CheckUtil.IsEmpty(taskEntity)){
				setDayRecordEntity(taskEntity);
			}
		} else {
			
			TreatmentEntity taskEntity=(TreatmentEntity)node.getObject();
			if(!CheckUtil.IsEmpty(taskEntity)){
				setTreatRecordEntity(taskEntity,nodeType);
			}
		}
		
	}
	
	/**
	 * 
	 * 点击右上时，单击事件 从DB里查询详细数据并展开或收起
	 * */
	private void goQueryDB(Element node) {
		// The current state is read first: when details are already shown the click only
		// collapses, and no query runs.
		Boolean isDetails=node.isDetails();
		if(!isDetails){
			
			// Same time+type split as setRightOtherViewData; the time part is the lookup key for
			// both DAOs.
			String timeWithType = node.getId();
			String[] arrs = timeWithType.split("\\+");
			String nodeTime=arrs[0];
			String nodeType=arrs[1];
			
			if ("0".equals(nodeType)) {
				
				DayRecordEntity taskEntity =dayDao.queryEntityByTime(nodeTime);
				// When CheckUtil reports the result empty, the node keeps whatever object it
				// already held, and the panel builder checks that object again before drawing.
				if(!CheckUtil.IsEmpty(taskEntity)){
					node.setObject(taskEntity);
				}
			} else {
				
				// The treatment lookup is narrowed by both time and type, while the daily lookup
				// uses time alone.
				TreatmentEntity taskEntity =treatDao.queryEntityByTime(nodeTime, nodeType);
				if(!CheckUtil.IsEmpty(taskEntity)){
					node.setObject(taskEntity);
				}
			}
		}
		// Flips the flag whether or not the query found data, so an expand with nothing found
		// still shows the panel area, holding only what the node already carried.
		isDetails=isDetails?false:true;
		node.setDetails(isDetails);
		// Triggers getView for the visible rows, which is where the panel is actually built from
		// the stored object.
		notifyDataSetChanged();	
	}

	/***设置详细数据*/
	private void setDayRecordEntity(DayRecordEntity taskEntity) {
		
		// Each non-empty field adds one inflated name and value row to this vertical container, in
		// the fixed order below; empty fields add nothing.
		LinearLayout formLinearLayout=new LinearLayout(context);  
		formLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		if(!CheckUtil.IsEmpty(taskEntity.getBodyTemp())){
			
			View v = inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name = (TextView) v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			
			name.setText("基础体温：");
			value.setText(taskEntity.getBodyTemp()+"℃");
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getSleptTogether())){
			
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			
			name.setText("是否同房：");
			// Only 0 and 1 map to a value; any other code leaves the value text as the layout
			// inflated it.
			if("0".equals(taskEntity.getSleptTogether())){
				value.setText("否");
			}else if("1".equals(taskEntity.getSleptTogether())){
				value.setText("是");
			}
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getBloodDate())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("验血时间：");
			value.setText(taskEntity.getBloodDate());
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getRecordDate())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("排卵时间：");
			value.setText(taskEntity.getRecordDate());
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getPaperType())){
			View v=inflater.inflate(R.layout.item_item_tree_details_image, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_img_name);
			ImageView image=(ImageView)v.findViewById(R.id.iv_item_item_tree_details_img_value);
			name.setText("排卵试纸：");
			// Codes are 1-based: paper type 3 shows paperList index 2, the third drawable; a code
			// outside 1 to 5 makes Vector.get throw, and a non-numeric one makes parseInt throw
			// NumberFormatException.
			int position=Integer.parseInt(taskEntity.getPaperType())-1;
			image.setImageResource(paperList.get(position));
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getLeftFollicle())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("左侧卵泡：");
			value.setText(taskEntity.getLeftFollicle()+"mm");
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getRightFollicle())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("右侧卵泡：");
			value.setText(taskEntity.getRightFollicle()+"mm");
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getIntimaThk())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("内膜厚度：");
			value.setText(taskEntity.getIntimaThk()+"mm");
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getAreOvulation())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("是否排卵：");
			if("0".equals(taskEntity.getAreOvulation())){
				value.setText("否");
			}else if("1".equals(taskEntity.getAreOvulation())){
				value.setText("是");
			}
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getHealthStatus())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			name.setText("身体状况：");
			String chStr="";//转中文
			// Several codes are stored comma-separated; for "2,8" the loop reads indices 1 and 7
			// and joins those two labels, each followed by two spaces.
			String[] arrs = taskEntity.getHealthStatus().split(",");
			for (int i = 0; i<arrs.length; i++) {
				int position=Integer.parseInt(arrs[i])-1;
				chStr=chStr+healthList.get(position)+"  ";
			}
			value.setText(chStr);
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getMood())){
			View v=inflater.inflate(R.layout.item_item_tree_details_image, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_img_name);
			ImageView image=(ImageView)v.findViewById(R.id.iv_item_item_tree_details_img_value);
			name.setText("心情：");
			int position=Integer.parseInt(taskEntity.getMood())-1;
			image.setImageResource(moodList.get(position));
			formLinearLayout.addView(v);
		}
		
		if(!CheckUtil.IsEmpty(taskEntity.getSupplement())){
			View v=inflater.inflate(R.layout.item_item_tree_details_text, null);
			TextView name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
			TextView value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
			
			name.setText("补充：");
			value.setText(taskEntity.getSupplement());
			formLinearLayout.addView(v);
		}
		
		// Replaces whatever the panel held with the new container; it writes to the shared holder,
		// so it is valid only while getView is binding this node's row.
		holder.llRightOther.removeAllViews();
		holder.llRightOther.addView(formLinearLayout);
		
	}

	/** 设置详细数据*/
	private void setTreatRecordEntity(TreatmentEntity taskEntity, String nodeType) {
		
		LinearLayout formLinearLayout=new LinearLayout(context);  
		formLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		View v;
		TextView name;
		TextView value;
		
		// Type 0 is routed to the daily builder by setRightOtherViewData, so this switch sees the
		// other types: 1 to 4 have their own field sets, and any other number falls to default.
		int type=Integer.parseInt(nodeType);
		switch (type) {
			case 1:
				
				if(!CheckUtil.IsEmpty(taskEntity.getTreDate())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("促排开始时间：");
					value.setText(taskEntity.getTreDate());
					formLinearLayout.addView(v);
				}
				// The plan row appears if either the plan code or the free description is present;
				// with plan 2 and description d, the text is the second planList_1 label, two
				// spaces, then d.
				if(!CheckUtil.IsEmpty(taskEntity.getTrePlan())||!CheckUtil.IsEmpty(taskEntity.getPlanDesc())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("用药方案：");
					String middleStr="";
					if(!CheckUtil.IsEmpty(taskEntity.getTrePlan())){
						int position=Integer.parseInt(taskEntity.getTrePlan())-1;
						middleStr=planList_1.get(position)+"  ";
					}
					
					value.setText(middleStr+taskEntity.getPlanDesc());
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getTreResult())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("促排结果：");
					// Result code n selects resultList_1 index n-1, so a result of 4 shows the
					// fourth label.
					int position=Integer.parseInt(taskEntity.getTreResult())-1;
					value.setText(resultList_1.get(position));
					formLinearLayout.addView(v);
				}
				break;
			case 2:
				
				if(!CheckUtil.IsEmpty(taskEntity.getTrePlan())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("促排卵方案：");
					// Type 2 reads its plan code against planList_2 instead of planList_1, so the
					// same stored number means a different label per type.
					int position=Integer.parseInt(taskEntity.getTrePlan())-1;
					value.setText(planList_2.get(position));
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getTreDate())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("试管婴儿取卵时间：");
					value.setText(taskEntity.getTreDate());
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getEggCount())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("取卵数(个)：");
					value.setText(taskEntity.getEggCount());
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getEmbryoCount())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("胚胎数(个)：");
					value.setText(taskEntity.getEmbryoCount());
					formLinearLayout.addView(v);
				}
				break;
			case 3:
				
				if(!CheckUtil.IsEmpty(taskEntity.getTreDate())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("人工授精时间：");
					value.setText(taskEntity.getTreDate());
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getTreResult())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("人工授精结果：");
					int position=Integer.parseInt(taskEntity.getTreResult())-1;
					value.setText(resultList_3.get(position));
					formLinearLayout.addView(v);
				}
				break;
			case 4:
				
				if(!CheckUtil.IsEmpty(taskEntity.getTreDate())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("移植时间：");
					value.setText(taskEntity.getTreDate());
					formLinearLayout.addView(v);
				}
				// Embryo type uses the same 0/1 scheme as the yes/no fields, with no label set for
				// other codes.
				if(!CheckUtil.IsEmpty(taskEntity.getEmbryoType())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					name.setText("胚胎类型：");
					if("0".equals(taskEntity.getEmbryoType())){
						value.setText("鲜胚");
					}else if("1".equals(taskEntity.getEmbryoType())){
						value.setText("冻胚");
					}
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getEmbryoCount())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					name.setText("移植胚胎数(个)：");
					value.setText(taskEntity.getEmbryoCount());
					formLinearLayout.addView(v);
				}
				// Transfer result codes index resultList_4, which has five entries, so valid codes
				// are 1 to 5.
				if(!CheckUtil.IsEmpty(taskEntity.getTreResult())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					name.setText("移植结果：");
					int position=Integer.parseInt(taskEntity.getTreResult())-1;
					value.setText(resultList_4.get(position));
					formLinearLayout.addView(v);
				}
				
				break;
			// Any other type shows the date and the result text as stored, with no lookup list.
			default:
				if(!CheckUtil.IsEmpty(taskEntity.getTreDate())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("检查时间：");
					value.setText(taskEntity.getTreDate());
					formLinearLayout.addView(v);
				}
				if(!CheckUtil.IsEmpty(taskEntity.getTreResult())){
					v=inflater.inflate(R.layout.item_item_tree_details_text, null);
					name=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_name);
					value=(TextView)v.findViewById(R.id.tv_item_item_tree_details_text_value);
					
					name.setText("检查结果：");
					value.setText(taskEntity.getTreResult());
					formLinearLayout.addView(v);
				}
				break;
		}
		
		// As in the daily builder, the panel holds exactly one container child after this call.
		holder.llRightOther.removeAllViews();
		holder.llRightOther.addView(formLinearLayout);
		
	}

	/**
	 * Uses rid for a node with children that is expanded, and rid2 for one with children that is
	 * collapsed or for a leaf; the three branches cover every combination, so the icon always ends
	 * up visible.
	 */
	private void setOpenOrClose(ImageView iv,Element node, int rid,int rid2) {
		if(node.isHasChildren()&&!node.isExpanded()){
        	iv.setImageResource(rid2);
        	iv.setVisibility(View.VISIBLE);
		}else if(node.isHasChildren()&&node.isExpanded()){
			iv.setImageResource(rid);
			iv.setVisibility(View.VISIBLE);
		}else if(!node.isHasChildren()){
			iv.setImageResource(rid2);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Colour is applied as given; size goes through DisplayUtil.px2sp with the shared context, and
	 * setTextSize treats the resulting float as sp.
	 */
	private void setcontentTextColorAndSize(TextView textView,int color,Float size) {
		textView.setTextColor(color);
		textView.setTextSize(DisplayUtil.px2sp(context, size));
	}
    
	/**
	 * Caches a row's child views so findViewById runs once per inflated row; llRightOther is the
	 * container the detail builders fill, and ivRow is the state icon getView swaps with the
	 * details flag.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView textLeft;
		TextView textRight;
		
		LinearLayout llRightAll;
		LinearLayout llRightTitle;
		
		LinearLayout llRightOther;
		ImageView ivRow;
		View redLine;
    }
	
	/**
	 * Handles only the left text clicks registered in getView and passes the view to the callback,
	 * which is called without a null check.
	 */
	@Override
	public void onClick(View v) {
		callback.treeViewItemonClick(v);
	}
	
}
