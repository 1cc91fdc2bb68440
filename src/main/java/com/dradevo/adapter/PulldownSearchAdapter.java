/*
 * Suggests identifiers for a drop-down search box. SearchFilter runs a database query for the
 * typed keyword on the filter's worker thread, using a string resource followed by sqlSuffix.
 * publishResults then copies the matches into items on the UI thread. getView shows each match and
 * colours the first case-insensitive occurrence of the keyword. The keyword field is shared by
 * both sides: the filter writes it and getView reads it.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PulldownSearchAdapter extends BaseAdapter implements Filterable{
    
    List<String> items;
    String currentText;
    SearchFilter filter;
    
    /**
     * Groups rows by identifier and lists first an exact match whose status is '01', then the rest
     * by identifier. Its two placeholders take the exact keyword and the row limit, the last two
     * of the three query arguments.
     */
    private String sqlSuffix = " group by ci.CATTLE_NO  order by  (case when  ci.CATTLE_NO in (select CATTLE_NO from CATTLE_INFO where CATTLE_NO= ? and ci.CATTLE_ST = '01') then 0 else 1 end), ci.CATTLE_NO limit ? ";
    private String querySql = "";
    String keyword = "";
    Context context ;
    
    public PulldownSearchAdapter(Context context) {
        this.context = context;
        querySql = context.getResources().getString(R.string.qultcha) + sqlSuffix;
    }
    
    /**
     * Returns 0 while items is null, before the first non-empty result has been published.
     */
    public int getCount() {
        return items != null && items.size()>0 ? items.size() : 0;
    }

    /**
     * Created once on first request and reused for every later filtering pass.
     */
    public Filter getFilter() {
        if(filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PulldownViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pulldown_single_list, null);
            viewHolder = new PulldownViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.pulldown_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PulldownViewHolder) convertView.getTag();
        }

        SpannableStringBuilder spannableStr = new SpannableStringBuilder(items.get(position));
        // Read once: the filter thread rewrites the field while rows bind.
        String keyword = this.keyword;
        
        // Both strings are lowercased one character at a time, so the match ignores case. The
        // index found in the lowercased text is used on the original text. Example: keyword "ab"
        // and item "XAB1" give index 1, so characters 1 and 2 are coloured.
        String itemText = "";
        String temp="";
        for(int i=0;i<keyword.length();i++){
            temp = temp+keyword.substring(i, i+1).toLowerCase();
        }
        for(int i=0;i<items.get(position).length();i++){
            itemText = itemText+items.get(position).substring(i, i+1).toLowerCase();
        }
        int index = itemText.indexOf(temp);
        if(index>-1){
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_light_grey1));
            spannableStr.setSpan(
                    foregroundColorSpan
                    , index
                    , (index + keyword.length())
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
        }
        viewHolder.text.setText(spannableStr);
        
        return convertView;
    }
    
    
    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
        	// A null constraint becomes an empty keyword, which skips the query and returns a
        	// count of 0.
        	String keywordTemp = (sequence == null) ? "" : sequence.toString();
        	if(sequence == null){
        		keyword="";
        	}else{
        		keyword = keywordTemp;
        	}
            FilterResults result = new FilterResults();
            result.count = 0;
            if(!StringUtils.isEmpty(keyword)) {
            	OrmDao ormDaoImp = new OrmDaoImpl(context);
            	String formatkeyword = "";
				// Puts a / before LIKE wildcard characters, but only for the first kind found,
				// checked in order: underscore, percent, slash. Example: "a_b" becomes "a/_b".
				if(keyword.contains("_")){
					 formatkeyword = keyword.replaceAll("_", "/_");
				 }else if(keyword.contains("%")){
					 formatkeyword = keyword.replaceAll("%", "/%");
				 }else if(keyword.contains("/")){
					 formatkeyword =keyword.replaceAll("/", "//");
				 }else{
					 formatkeyword = keyword;
				 }

				// The arguments are a contains-pattern, the exact keyword for the sort, and a
				// limit of 3 rows. The first parameter of each result row becomes the suggestion
				// text.
				List<FiveParamModel> fiveParamModels = ormDaoImp.queryList(FiveParamModel.class, querySql, new String[]{"%"+formatkeyword+"%",formatkeyword,"3"});
                List<String> addList = new ArrayList<String>();
				for (int i=0;i<fiveParamModels.size();i++){
                    addList.add(fiveParamModels.get(i).getFirstPara());
				}
				result.values = addList;
                result.count = addList.size();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults result) {
            // Runs on the UI thread. A zero count leaves items unchanged for an empty keyword and
            // clears them for a keyword that matches nothing.
            if(result.count != 0) {
                List<String> addList = (List<String>) result.values;
                if(items == null)
                    items = new ArrayList<String>();
                // The old suggestions are cleared before the new ones are added, but the list is
                // notified only when the new list is non-empty.
                if(items.size()>0)
                    items.clear();
                if(addList != null && addList.size() > 0) {
                    for(String s : addList)
                        items.add(s);
                    notifyDataSetChanged();
                }
            } else if(charSequence != null && charSequence.length() > 0 && items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }
    
    
    static class PulldownViewHolder {
        public TextView text;
    }
}
