/*
 * Holds a labelled list of forum posts, with one cached instance per id in a static map that
 * destryItems empties. compileItem fetches the instance for an id and sets its label.
 * addOneDataOnTop prepends posts without duplicates. pageNo starts at 1 and is advanced by
 * increaseCurrentpageNo.
 */
package com.sky.mopovip.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumTagItem implements Comparable {
    String id;
    private String labelName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Null until the first addOneDataOnTop or setList, so getList can return null.
     */
    List<ForumItem> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<ForumItem> getList() {
        return list;
    }

    public void setList(List<ForumItem> list) {
        this.list = list;
    }

    int pageNo=1;

    private static Map<String, ForumTagItem> map = new HashMap<String, ForumTagItem>();
    /**
     * Same caching rule as ForumItem.getInstance: one object per id, created with only its id set.
     */
    public static synchronized ForumTagItem getInstance(String id)
    {
        ForumTagItem item=null; 
        if(map.containsKey(id))
        {
            item=map.get(id);           
        }
        else
        {
            item=new ForumTagItem();
            item.setId(id);
            map.put(id, item);     
        }       
        return item;

    }
    private ForumTagItem() {
        
    }
    /**
     * Returns null for an empty id. With no id but a labelName, item is still null, so
     * setLabelName throws and the caught exception also yields null.
     */
    public static ForumTagItem compileItem(JSONObject obj) {
        ForumTagItem item=null;
        try {
            if(!obj.isNull("id")){
                String id=obj.getString("id");
                
                if (id == null || id.equals("")) {
                    return null;
                }

                item = ForumTagItem.getInstance(id);
                
            }
            
            if(!obj.isNull("labelName")){
                item.setLabelName(obj.getString("labelName"));
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;

    }
    /**
     * Prepends the post unless the list already holds it and returns true only when it was added.
     * contains relies on ForumItem's inherited identity equality, which matches by id for items
     * taken from the ForumItem cache.
     */
    public synchronized boolean addOneDataOnTop(ForumItem item)
    {
        boolean hasadded=false;
        if (list == null) {
            list = new ArrayList<ForumItem>();
        }

        if (!list.contains(item)) {
            list.add(0, item);
            hasadded=true;
        }    
        
        return hasadded;
    }
    
    public void increaseCurrentpageNo()
    {
        pageNo++;
    }
    /**
     * Objects already handed out stay usable, but later getInstance calls build new ones, so two
     * holders of one id can then hold different objects.
     */
    public static synchronized void destryItems()
    {
        map.clear();
    }

    public String getLabelName() {
        return labelName;
    }

    @Override
    public int compareTo(Object another) {
        // Orders by id as strings; a non-ForumTagItem or null compares as -1.
        if ((another instanceof ForumTagItem) && another!=null ) {
            return this.getId().compareTo(((ForumTagItem) another).getId());
        } else {
            return -1;
        }
    }
}
