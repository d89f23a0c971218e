/*
 * Presents a two-level tag tree in an expandable list and reports choices through two listener
 * interfaces; the tree is parsed from the JSON stored as the user's selected system. Top-level
 * entries are the groups. An entry with id "3" shows the children of its own first child, picked
 * one at a time by the shared childSelection index. Every other entry shows its direct children,
 * each toggled through its own selected flag. A group click records the group in selection and
 * hands OpenGroupListener a ";"-separated id string, and a child click hands one to
 * OnClickChildListener; both then call notifyDataSetChanged so the check marks are redrawn from
 * the changed state. initial() runs from the constructor and has to run again for a change in the
 * stored JSON to be seen.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.common.AppPreference;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	
	private List<ChildSystem> tabentitylist;
	
	/**
	 * Index of the chosen group. It is 0 both at start and after the first group is clicked, and
	 * getGroupView treats 0 as marking every group.
	 */
	private int selection = 0;
	/**
	 * Index of the chosen grandchild under the id "3" entry's first child; clicking another group
	 * does not reset it.
	 */
	private int childSelection = 0;
	
	public ExpandableListAdapter(Context context ) {
		mContext = context;
		initial();
	}
	
	/**
	 * Resets both selections and replaces the list with a fresh parse of the stored JSON, so every
	 * child's selected flag comes back as stored and any earlier toggles are lost; the list view
	 * shows this only after notifyDataSetChanged.
	 */
	public List<ChildSystem> initial(){
		selection = 0;
		childSelection = 0;
		
		String selectedSys = AppPreference.getUserPreference().getSelectedSystem();
		Type type = new TypeToken<List<ChildSystem>>(){}.getType();
		tabentitylist = new Gson().fromJson(selectedSys, type);
		
		return tabentitylist;
	}
	
	/**
	 * Builds the id string sent when the id "1" group is clicked: each child id of every id "1"
	 * entry in order, with that child's first grandchild id added after a child whose id is "3".
	 * For children 2, 3 and 4, where 3's first child is 7, the result is ";2;3;7;4;". With no
	 * list, or no id "1" entry, the result is just ";".
	 */
	public String initSelectedSystem(){
		
        String systemLevels = ";";
        if(tabentitylist!=null && tabentitylist.size() != 0){
            for(ChildSystem childSystementity:tabentitylist){
                if(childSystementity.getId().equals("1")){
                    List childSystem = childSystementity.getChildSystem();
                    Iterator iterator = childSystem.iterator();
                    while(iterator.hasNext()){
                        ChildSystem entity = (ChildSystem) iterator.next();
                        systemLevels = systemLevels + entity.getId() + ";";
                        if(!entity.getId().equals("3")){
                            continue;
                        }
                        //子分页id
                        if( entity!=null && entity.getChildSystem() != null && entity.getChildSystem().size() != 0 ){
                            systemLevels = systemLevels + entity.getChildSystem().get(0).getId() + ";";
                        }
                    }
                }
            }
        }
        
        return systemLevels;
	}
	
    /**
     * Uses the id of the first top-level entry as the default publish type, or an empty string
     * when nothing was parsed.
     */
    public String initPublishType() {
        String publishType = "";
        if(tabentitylist != null && tabentitylist.size() > 0) {
            ChildSystem childSystemEntity = tabentitylist.get(0);
            publishType = childSystemEntity.getId();
        }
        return publishType;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return tabentitylist.get(groupPosition);
    }

    /**
     * Uses the same routing as getChildrenCount and getChildView, but returns the whole child list
     * rather than the item at childPosition.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(tabentitylist.get(groupPosition).getId().equals("3")){
            List childsystemlist = tabentitylist.get(groupPosition).getChildSystem();
            if(childsystemlist != null && childsystemlist.size() != 0){
                return (List) ( (ChildSystem)childsystemlist.get(0)).getChildSystem();
            }
        }
        
        return tabentitylist.get(groupPosition).getChildSystem();
    }

    @Override
    public int getGroupCount() {
        // initial() leaves the list null when no systems are stored: no groups then.
        return tabentitylist == null ? 0 : tabentitylist.size();
    }

    /**
     * Has to stay in step with getChildView, which indexes the same list. An id "3" entry whose
     * own child list is empty falls through to that empty list and reports 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        
        if(tabentitylist.get(groupPosition).getId().equals("3")){ //标签3的child取自其第一个子标签
            List childsystemlist = tabentitylist.get(groupPosition).getChildSystem();
            if(childsystemlist != null && childsystemlist.size() != 0){
                return ((ChildSystem) childsystemlist.get(0)).getChildSystem().size();
            }
        }
        return tabentitylist.get(groupPosition).getChildSystem().size();
    }

    @Override
    public long getGroupId(int parentPos) {
        return parentPos;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in the tag only when no recycled view is
        // passed in; otherwise the cached holder is reused.
        GroupHolder groupHolder = null;
        if(convertView == null){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expandlist_group_item, null);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.tv_expandlist_group_name);
            groupHolder.groupImgChoose = (ImageView) convertView.findViewById(R.id.img__expandlist_group_choose);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder) convertView.getTag();
        }
        final ChildSystem parentSystem = tabentitylist.get(groupPosition);  //父空间系统
        groupHolder.groupName.setText(parentSystem.getName());
        
        if(parentSystem.getId().equals("1")){
            onGroupCollapsed(groupPosition); // 关掉展开状态
        }
        
        // While selection is 0 every group shows its check mark; otherwise only the group at
        // selection does.
        if(selection == 0){
            groupHolder.groupImgChoose.setVisibility(View.VISIBLE);
        }else if(groupPosition == selection){
            groupHolder.groupImgChoose.setVisibility(View.VISIBLE);
        }else{
            groupHolder.groupImgChoose.setVisibility(View.GONE);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {  // 将该group 设置为选中
            @Override
            public void onClick(View v) {
                // The group is recorded before the id string is built, and the listener below
                // receives this index.
                selection = groupPosition;
                
                String selectedChildIds = ";";      // 选中的标签id，以;分隔
                
                String publishType = parentSystem.getId();
                if(parentSystem.getId().equals("1")){   //标签1，按父子顺序记录所有子标签id
                    selectedChildIds = initSelectedSystem();
                }else if(parentSystem.getId().equals("3")){
                    if(parentSystem != null && parentSystem.getChildSystem() != null && parentSystem.getChildSystem().size() != 0){
                        ChildSystem childSystemLevel1 = parentSystem.getChildSystem().get(0);  //一级标签
                        selectedChildIds = selectedChildIds + childSystemLevel1.getId() + ";";
                        if(childSystemLevel1 != null && childSystemLevel1.getChildSystem() != null && childSystemLevel1.getChildSystem().size() != 0){
                            ChildSystem childSystemLevel2 = childSystemLevel1.getChildSystem().get(childSelection); //二级标签
                            selectedChildIds = selectedChildIds + childSystemLevel2.getId() + ";";
                        }
                    }
                }else{
                    // Any other group reports only the children whose selected flag is set, such
                    // as ";4;6;", or just ";" when none are.
                    List<ChildSystem> childSystems = tabentitylist.get(groupPosition).getChildSystem();
                    if(childSystems != null && childSystems.size() != 0){//所有其他标签
                        Iterator<ChildSystem> iterator = childSystems.iterator(); 
                        while(iterator.hasNext()){
                            ChildSystem childSystem = iterator.next();
                            if(childSystem.isSelected()){
                                selectedChildIds = selectedChildIds + childSystem.getId() + ";";
                            }
                        }
                    }
                }
                
                if(opengroupListener != null){
                    opengroupListener.OpenGroup(selection, tabentitylist, publishType ,selectedChildIds);
                }
                // Redraws so the check marks follow the new selection.
                notifyDataSetChanged();
            }
        });
       
        groupHolder.groupName.setText(tabentitylist.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if(convertView == null){
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expandlist_child_item, null);
            childHolder.childName = (TextView) convertView.findViewById(R.id.tv_expandlist_child_name);
            childHolder.childImgChoose = (ImageView) convertView.findViewById(R.id.img_expandlist_child_choose);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }
        
        final boolean isSingle;
        final ChildSystem parentSystem2nd;
        final ChildSystem childEntity;
        
        // Grandchildren of an id "3" entry come from its first child and are single choice. This
        // branch relies on that first child existing, since getChildrenCount reports grandchildren
        // only in that case.
        if(tabentitylist.get(groupPosition).getId().equals("3")){ //父子孙
            parentSystem2nd = tabentitylist.get(groupPosition).getChildSystem().get(0); //二级父标签
            childEntity = parentSystem2nd.getChildSystem().get(childPosition); //孙
            isSingle = true; //(标签3) 是单选   
        }else{  //其余标签是多选
            parentSystem2nd = tabentitylist.get(groupPosition); //父   
            childEntity = parentSystem2nd.getChildSystem().get(childPosition); //子
            isSingle = false;   
        }
        
        childHolder.childName.setText(childEntity.getName());
        
        if(isSingle){   //单选 标签3
            // A grandchild is marked only when its group is the selected group and its index
            // matches childSelection. A child click alone therefore shows no mark until its group
            // has also been clicked.
            if(selection == groupPosition && childSelection == childPosition){
                childHolder.childImgChoose.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the icon's space in the layout, so the row width does not change
                // between the checked and unchecked states.
                childHolder.childImgChoose.setVisibility(View.INVISIBLE);
            }
        }else{  //多选 除了标签3之外的所有标签
            if(childEntity.isSelected()){
                childHolder.childImgChoose.setVisibility(View.VISIBLE);
            }else{
                childHolder.childImgChoose.setVisibility(View.INVISIBLE);
            }
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSingle){   //单选 标签3  
                    childSelection = childPosition; //该父标签下的选中单项
                    
                    if(onClickChildListener != null){
                        // Single choice reports the first child's id and the clicked grandchild's
                        // id, for example ";5;9;".
                        String selectedChildIds = ";" + parentSystem2nd.getId() + ";" + childEntity.getId() + ";";
                        onClickChildListener.OnClick(childPosition, selectedChildIds);
                    }
                }else{  // 多选
                    // A child can be unchecked only while at least two children are checked, so
                    // the last checked child stays checked. With A checked and B unchecked,
                    // clicking A leaves A checked.
                    if(childEntity.isSelected()){
                        if(childHasOneSelected(tabentitylist.get(groupPosition).getChildSystem())){ // 至少保留一个选中
                            childEntity.setSelected(false);  
                        }else{
                            childEntity.setSelected(true);
                        }
                    }else{
                        childEntity.setSelected(true);  
                    }
                    if(onClickChildListener != null){
                        // Reports every checked child of the group in list order, not just the
                        // clicked one.
                        String selectedChildIds = ";";
                        List<ChildSystem> childSystemList = tabentitylist.get(groupPosition).getChildSystem();
                        Iterator<ChildSystem> iterator = childSystemList.iterator();
                        while(iterator.hasNext()){
                            ChildSystem childSystem = iterator.next();
                            if(childSystem.isSelected()){
                                selectedChildIds = selectedChildIds + childSystem.getId() + ";";
                            }
                        }
                        onClickChildListener.OnClick(childPosition, selectedChildIds);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOpenGroupListener(OpenGroupListener opengroupListener){
        this.opengroupListener = opengroupListener;
    }
    
    public void setOnClickChildListener(OnClickChildListener onClickChildListener){
        this.onClickChildListener = onClickChildListener;
    }
    
    /**
     * Receives the clicked group index, the whole parsed list, the group's id as the publish type
     * and the ";"-separated id string.
     */
    public interface OpenGroupListener{
        void OpenGroup(int selection, List<ChildSystem> tabentitylist, String publishType ,String selectedChildIds);
    }
    
    public interface OnClickChildListener{
        /**
         * 
         * @param childPosition 点击当前孩子item位置
         * @param selectedChildIds 选中的标签id字符串，以;分隔
         */
        void OnClick(int childPosition ,String selectedChildIds);
    }
    
    private OpenGroupListener opengroupListener;
    private OnClickChildListener onClickChildListener;
    
    /**
     * Holds a group row's views in the row's tag so that recycled rows skip findViewById.
     */
    class GroupHolder{
        public TextView groupName;
        public ImageView groupImgChoose;
    }
    
    class ChildHolder{
        public TextView childName;
        public ImageView childImgChoose;
    }
    
    /**
     * Counts selected children and stops as soon as it reaches two, so it returns true for two or
     * more and false for a null or empty list. Flags true, false, true give true; flags true,
     * false give false.
     */
    public boolean childHasOneSelected(List<ChildSystem> list){
        boolean selected = false;;
        if(list != null){
            int num = 0;
            Iterator<ChildSystem> iterator = list.iterator();
            while(iterator.hasNext()){
                ChildSystem childEntity = iterator.next();
                if(childEntity.isSelected()){
                    num++;
                }
                if(num == 2){
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }
 
}
