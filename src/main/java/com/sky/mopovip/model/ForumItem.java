/*
 * Holds one forum post, or a post that forwards or shares another item, with every scalar value
 * kept as a string, and keeps one shared instance per id in a static map. compileItem is the main
 * entry point. It reads a JSON object, fetches or creates the cached instance for the object's id
 * through getInstance, and copies each present, non-null key onto that instance. For type "1"
 * posts it also parses the shareBody text into one typed share body, chosen by shareType. Because
 * instances are shared and only keys present in the JSON are written, reparsing an id updates the
 * object earlier callers already hold, while absent fields keep their older values.
 */
package com.sky.mopovip.model;

import com.ff.utils.ShareConstans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumItem implements Comparable {
    
    public String getGrowthLevel() {
        return growthLevel;
    }

    public void setGrowthLevel(String growthLevel) {
        this.growthLevel = growthLevel;
    }

    private String growthLevel;

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    private String medals;
    
    public String getSocietyManager() {
        return societyManager;
    }

    public void setSocietyManager(String societyManager) {
        this.societyManager = societyManager;
    }

    private String societyManager;
    
    

    public SubjectItem getSubjectItem() {
        return subjectItem;
    }

    public void setSubjectItem(SubjectItem subjectItem) {
        this.subjectItem = subjectItem;
    }

    /**
     * Set only by compileItem for type "3" objects, from SubjectItem.compileItem on the same JSON
     * object; when that object also has an id, the value is moved onto the cached instance.
     */
    SubjectItem subjectItem;

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    private String  sharePic;
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public ActivityThemeItem getActivityThemeItemShareBody() {
        return ActivityThemeItemShareBody;
    }

    public UnionGiftItem getUnionGiftItemShareBody() {
        return unionGiftItemShareBody;
    }

    public void setUnionGiftItemShareBody(UnionGiftItem unionGiftItemShareBody) {
        this.unionGiftItemShareBody = unionGiftItemShareBody;
    }

    public void setActivityThemeItemShareBody(
            ActivityThemeItem activityThemeItemShareBody) {
        ActivityThemeItemShareBody = activityThemeItemShareBody;
    }

    public GiftsItem getGiftsItemShareBody() {
        return giftsItemShareBody;
    }

    public void setGiftsItemShareBody(GiftsItem giftsItemShareBody) {
        this.giftsItemShareBody = giftsItemShareBody;
    }

   

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    private String shareTitle;   
    private String shareDesc ;
    


    
    /**
     * compileItem fills at most the one share body that matches shareType, and only for type "1".
     * compileItem never clears the others, so they keep whatever an earlier parse of the same
     * cached id put there.
     */
    ForumItem forumItemShareBody;
    ActivityThemeItem ActivityThemeItemShareBody;
    StrategyItem strategyItemShareBody;
    SoftItem softItemShareBody;
    GiftsItem giftsItemShareBody;
    GameNewsItem gameNewsItemShareBody;
    UnionItem unionItemShareBody;
    UnionGiftItem unionGiftItemShareBody;
    
    public String getId() {
        return id;
    }
    
    public UnionItem getUnionItemShareBody() {
        return unionItemShareBody;
    }


    public String getForwardUserId() {
        return forwardUserId;
    }

    public void setForwardUserId(String forwardUserId) {
        this.forwardUserId = forwardUserId;
    }

    public String getForwardContent() {
        return forwardContent;
    }

    public void setForwardContent(String forwardContent) {
        this.forwardContent = forwardContent;
    }

    private String forwardContent;

    public String getForwardFromId() {
        return forwardFromId;
    }

    public void setForwardFromId(String forwardFromId) {
        this.forwardFromId = forwardFromId;
    }

    public String getForwardNickname() {
        return forwardNickname;
    }

    public void setForwardNickname(String forwardNickname) {
        this.forwardNickname = forwardNickname;
    }

    public String getForwardHeadPic() {
        return forwardHeadPic;
    }

    public void setForwardHeadPic(String forwardHeadPic) {
        this.forwardHeadPic = forwardHeadPic;
    }

    public String getForwardType() {
        return forwardType;
    }

    public void setForwardType(String forwardType) {
        this.forwardType = forwardType;
    }

    private String forwardFromId;
    
    /**
     * Starts as an empty string, like content, so an item whose JSON never supplied this key reads
     * as empty rather than null.
     */
    private String forwardNickname="";

    private String forwardHeadPic;
    
    private String forwardType;
    private String forwardPics;
    

    private String shareType;
    /**
     * Raw JSON text of the shared item; compileItem turns it into a typed share body only when
     * type is "1".
     */
    private String shareBody;
    private String gameName;

    public void setUnionItemShareBody(UnionItem unionItemShareBody) {
        this.unionItemShareBody = unionItemShareBody;
    }



    public ArrayList<FriendItem> getUpMembers() {
        return upMembers;
    }

    /**
     * Cache of items created by getInstance or registered by setItem, keyed by id; nothing in this
     * class removes entries, so an id keeps mapping to the same object while the class stays
     * loaded.
     */
    private static Map<String, ForumItem> map = new HashMap<String, ForumItem>();
    /**
     * Returns the cached item for id, creating and registering an empty one with only id set on
     * first request; synchronized so two concurrent first requests for one id receive the same
     * object.
     */
    public static synchronized ForumItem getInstance(String id)
    {
        ForumItem item=null; 
        if(map.containsKey(id))
        {
            item=map.get(id);           
        }
        else
        {
            item=new ForumItem();
            item.id = id;
            map.put(id, item);     
        }       
        return item;

    }

    /**
     * Reports only whether id is already cached; unlike getInstance it creates nothing.
     */
    public static boolean hasItem(String id)
    {
        boolean result=false;
        if(map.containsKey(id))
        {
            result = true;          
        }               
        return result;

    }
    /**
     * Registers an item built elsewhere under its own id unless that id is already cached, in
     * which case the existing entry stays and the argument is not stored.
     */
    public static void setItem(ForumItem item)
    {
        if(!map.containsKey(item.getId()))
        {
            
            map.put(item.getId(), item);     
        }       

    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    private String type;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    public String getGameName() {
        return gameName;
    }
    
    public SoftItem getSoftItemShareBody() {
        return softItemShareBody;
    }

    public void setSoftItemShareBody(SoftItem softItemShareBody) {
        this.softItemShareBody = softItemShareBody;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setUpMembers(ArrayList<FriendItem> upMembers) {
        this.upMembers = upMembers;
    }
    public String getBlockId() {
        return blockId;
    }
    public ArrayList<ForumReplyItem> getReplies() {
        return replies;
    }
    public void setReplies(ArrayList<ForumReplyItem> replies) {
        this.replies = replies;
    }
    public String getCommetFlag() {
        return commetFlag;
    }
    public ForumItem getForumItemShareBody() {
        return forumItemShareBody;
    }

    public void setForumItemShareBody(ForumItem forumItemShareBody) {
        this.forumItemShareBody = forumItemShareBody;
    }

    public void setCommetFlag(String commetFlag) {
        this.commetFlag = commetFlag;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public StrategyItem getStrategyItemShareBody() {
        return strategyItemShareBody;
    }

    public void setStrategyItemShareBody(StrategyItem strategyItemShareBody) {
        this.strategyItemShareBody = strategyItemShareBody;
    }

    public String getUpCount() {
        return upCount;
    }


    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }
    public String getDownCount() {
        return downCount;
    }
    public GameNewsItem getGameNewsItemShareBody() {
        return gameNewsItemShareBody;
    }

    public void setGameNewsItemShareBody(GameNewsItem gameNewsItemShareBody) {
        this.gameNewsItemShareBody = gameNewsItemShareBody;
    }
    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getHeadPic() {
        return headPic;
    }
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public String getHonor() {
        return honor;
    }
    public void setHonor(String honor) {
        this.honor = honor;
    }
    public String getTopLev() {
        return topLev;
    }
    public void setTopLev(String topLev) {
        this.topLev = topLev;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getPics() {
        return pics;
    }
    public void setPics(String pics) {
        this.pics = pics;
    }
    public String getReplyTime() {
        return replyTime;
    }
    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
    
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getReplyCount() {
        return replyCount;
    }
    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    private String id;
    private String blockId;
    private String userId;
    private String title;
    private String nickname;
    private String level;
    private String status;
    private String clickCount;
    private String replyCount;
    private String upCount;
    private String downCount;
    private String pics;
    private String replyTime;
    private String createTime;
    private String headPic;   
    private String honor;   
    private String topLev;
    private String content="";
    private String commetFlag;
    private String forwardUserId;

    /**
     * Both lists start empty rather than null, so addOneReply works on a fresh item; compileItem
     * replaces a list wholesale only when the JSON carries the matching array.
     */
    private ArrayList<FriendItem> upMembers=new ArrayList<FriendItem>();
    private ArrayList<ForumReplyItem> replies=new ArrayList<ForumReplyItem>();

    /**
     * Private, so instances come only from getInstance or from the uncached type "3" path in
     * compileItem.
     */
    private ForumItem() {
        
    }
    /**
     * Builds or refreshes the item described by obj and returns it, or null when the id is an
     * empty string. Any exception in the outer try is printed and swallowed, so a failure after
     * item has been assigned still returns that partly filled item.
     */
    public static ForumItem compileItem(JSONObject obj) {
        ForumItem item = null;
        try {
            String type = null;
            if(!obj.isNull("type")){
                type=obj.getString("type");
            }   
            // Type "3" builds a fresh, uncached item holding a SubjectItem. When obj also has an
            // id, the cached instance fetched below replaces it and takes over that SubjectItem.
            if("3".equals(type)){                
                item=new ForumItem();
                SubjectItem subjectItem=SubjectItem.compileItem(obj);
                item.setSubjectItem(subjectItem);
                item.setType(type);
            }
            if(!obj.isNull("id")){
                String id=obj.getString("id");
                
                // An empty id is refused before any cache entry is created for it.
                if (id == null || id.equals("")) {
                    return null;
                }

                // Whatever the cached object already held survives; the steps below overwrite only
                // what this JSON supplies.
                ForumItem cached = ForumItem.getInstance(id);
                if (item != null) {
                    cached.setSubjectItem(item.getSubjectItem());
                }
                item = cached;
                
            }
            // Written unconditionally, so a missing type clears the type from an earlier parse.
            // With no id and no type "3", item is still null here; the resulting
            // NullPointerException reaches the outer catch and the method returns null.
            item.setType(type);
            // Each key from here on follows the same rule: skipped when absent or JSON null,
            // otherwise read with getString and stored, replacing any earlier value.
            if(!obj.isNull("blockId")){
                item.setBlockId(obj.getString("blockId"));
            }
            if(!obj.isNull("userId")){
                item.setUserId(obj.getString("userId"));
            }
            
            if(!obj.isNull("title")){
                item.setTitle(obj.getString("title"));
            }
            if(!obj.isNull("status")){
                item.setStatus(obj.getString("status"));
            }
            if(!obj.isNull("level")){
                item.setLevel(obj.getString("level"));
            }
            
            if(!obj.isNull("nickname")){
                item.setNickname(obj.getString("nickname"));
            }
            if(!obj.isNull("clickCount")){
                item.setClickCount(obj.getString("clickCount"));
            }

            
            if(!obj.isNull("replyCount")){
                item.setReplyCount(obj.getString("replyCount"));
            }
            if(!obj.isNull("upCount")){
                item.setUpCount(obj.getString("upCount"));
            }
            if(!obj.isNull("downCount")){
                item.setDownCount(obj.getString("downCount"));
            }           
            if(!obj.isNull("pics")){
                item.setPics(obj.getString("pics"));
            }
            if(!obj.isNull("replyTime")){
                item.setReplyTime(obj.getString("replyTime"));
            }
            if(!obj.isNull("createTime")){
                item.setCreateTime(obj.getString("createTime"));
            }            
            if(!obj.isNull("headPic")){
                item.setHeadPic(obj.getString("headPic"));
            }            
            if(!obj.isNull("honor")){
                item.setHonor(obj.getString("honor"));
            }
            if(!obj.isNull("labelName")){
                item.setLabelName(obj.getString("labelName"));
            }
            
            if(!obj.isNull("topLev")){
                item.setTopLev(obj.getString("topLev"));
            }            
            if(!obj.isNull("content")){
                item.setContent(obj.getString("content"));
            }  

            
            if(!obj.isNull("gameName")){
                item.setGameName(obj.getString("gameName"));
            }  
            
            if(!obj.isNull("forwardUserId")){
                item.setForwardUserId(obj.getString("forwardUserId"));
            }
            if(!obj.isNull("forwardContent")){
                item.setForwardContent(obj.getString("forwardContent"));
            }
            if(!obj.isNull("forwardPics")){
                item.setForwardPics(obj.getString("forwardPics"));
            }
            if(!obj.isNull("forwardFromId")){
                item.setForwardFromId(obj.getString("forwardFromId"));
            }
            if(!obj.isNull("forwardNickname")){
                item.setForwardNickname(obj.getString("forwardNickname"));
            }
            if(!obj.isNull("forwardHeadPic")){
                item.setForwardHeadPic(obj.getString("forwardHeadPic"));
            }
            if(!obj.isNull("forwardType")){
                item.setForwardType(obj.getString("forwardType"));
            }   
            
            if(!obj.isNull("shareType")){
                item.setShareType(obj.getString("shareType"));
            }   
            
            if(!obj.isNull("shareBody")){
                item.setShareBody(obj.getString("shareBody"));
            }   
            // Has its own try, so a malformed shareBody or a failing nested parser loses only the
            // share body, while the fields read after this block are still filled.
            try{
                
                // shareType selects at most one branch by equality with the ShareConstans values;
                // a null or unmatched shareType parses nothing and leaves every share body as it
                // was.
                if("1".equals(item.getType())){
                    if(ShareConstans.game.equals(item.getShareType())){
                        item.setSoftItemShareBody(SoftItem.compileItem(new JSONObject(item.getShareBody())));
                    }else if(ShareConstans.gift.equals(item.getShareType())){
                        item.setGiftsItemShareBody(GiftsItem.compileItem(new JSONObject(item.getShareBody())));
                    }else if(ShareConstans.forum.equals(item.getShareType())){
                        // Recursive call: the shared post goes through the same rules, so when it
                        // has an id it is cached too and may be the very object another screen
                        // already shows.
                        item.setForumItemShareBody(compileItem(new JSONObject(item.getShareBody())));
                    }else if(ShareConstans.strategy.equals(item.getShareType())){
                        item.setStrategyItemShareBody(StrategyItem.compileItem(new JSONObject(item.getShareBody())));
                    }else if(ShareConstans.gameNews.equals(item.getShareType())){
                        item.setGameNewsItemShareBody(GameNewsItem.compileItem(new JSONObject(item.getShareBody())));
                        
                    }else if(ShareConstans.activityTheme.equals(item.getShareType())){
                        item.setActivityThemeItemShareBody(ActivityThemeItem.compileItem(new JSONObject(item.getShareBody())));
                    }
                    else if(ShareConstans.unionGift.equals(item.getShareType())){
                        item.setUnionGiftItemShareBody(UnionGiftItem.compileItem(new JSONObject(item.getShareBody())));              
                    }
                    else if(ShareConstans.unionGame.equals(item.getShareType())){
                        // Uses the same SoftItem parser as the game branch, so both share types
                        // end up in softItemShareBody.
                        item.setSoftItemShareBody(SoftItem.compileItem(new JSONObject(item.getShareBody())));                
                    }
                    else if(ShareConstans.unionGiftOld.equals(item.getShareType())){
                        // Old-style union gift shares are parsed as UnionItem and stored in
                        // unionItemShareBody, not in unionGiftItemShareBody.
                        item.setUnionItemShareBody(UnionItem.compileItem(new JSONObject(item.getShareBody())));
                    }
                }
                
            }catch(Exception e){
                // a share body that cannot be parsed is ignored
            }

            // Unlike the other fields, commetFlag is reset to null when the key is missing, so
            // after a successful parse it reflects only the latest JSON.
            if(!obj.isNull("commetFlag")){
                item.setCommetFlag(obj.getString("commetFlag"));
            }else{
                item.setCommetFlag(null);
            }
            
            if(!obj.isNull("shareTitle")){
                item.setShareTitle(obj.getString("shareTitle"));
            }
            if(!obj.isNull("shareDesc")){
                item.setShareDesc(obj.getString("shareDesc"));
            }
            if(!obj.isNull("sharePic")){
                item.setSharePic(obj.getString("sharePic"));
            }
            if(!obj.isNull("upMembers")){
                JSONArray array = obj.getJSONArray("upMembers");
                if (array != null) {
                    
                    // A new list replaces the old one instead of appending to it; members for
                    // which FriendItem.compileItem returns null are dropped, so the list can be
                    // shorter than the JSON array.
                    ArrayList<FriendItem> members = new ArrayList<FriendItem>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject memberObj = array.getJSONObject(i);
                        FriendItem member = FriendItem.compileItem(memberObj);
                        if (member != null) {
                            members.add(member);
                        }
                        
                    }
                    item.setUpMembers(members);
                }
            }
           
            if(!obj.isNull("replies")){
                JSONArray array = obj.getJSONArray("replies");
                if (array != null) {
                    
                    // Same as upMembers: the old replies are replaced, and entries
                    // ForumReplyItem.compileItem rejects with null are skipped.
                    ArrayList<ForumReplyItem> repliesList = new ArrayList<ForumReplyItem>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject replyObj = array.getJSONObject(i);
                        ForumReplyItem reply = ForumReplyItem.compileItem(replyObj);
                        if (reply != null) {
                            repliesList.add(reply);
                        }
                        
                    }
                    item.setReplies(repliesList);
                }
            }
           
            
            if(!obj.isNull("societyManager")){
                item.setSocietyManager(obj.getString("societyManager"));
            }
            if(!obj.isNull("medals")){
                item.setMedals(obj.getString("medals"));
            }
            if(!obj.isNull("growthLevel")){
                item.setGrowthLevel(obj.getString("growthLevel"));
            }           
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;

    }


    /**
     * Adds one to the numeric string in replyCount, e.g. "7" becomes "8". A null or non-numeric
     * value is left unchanged. "2147483647" becomes "-2147483648" because the sum is computed as
     * an int.
     */
    public void increaseReplyCount()
    {
        try
        {
            int count = Integer.parseInt(replyCount);
            replyCount = "" + (count + 1);
        }
        catch(Exception e)
        {
            
        }
    }

    /**
     * Same rule as increaseReplyCount, applied to clickCount.
     */
    public void increaseClickCount()
    {
        try
        {
            int count = Integer.parseInt(clickCount);
            clickCount = "" + (count + 1);
        }
        catch(Exception e)
        {
            
        }
    }
    public String getForwardPics() {
        return forwardPics;
    }

    public void setForwardPics(String forwardPics) {
        this.forwardPics = forwardPics;
    }
    /**
     * Appends to the end of the current replies list; replyCount is not changed here.
     */
    public void addOneReply(ForumReplyItem item)
    {
        getReplies().add(item);
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    private String labelName;

    @Override
    public int compareTo(Object another) {
        // Orders by id compared as strings, so "10" sorts before "9". Anything that is not a
        // ForumItem, null included, compares as -1.
        if ((another instanceof ForumItem) && another!=null ) {
            return this.getId().compareTo(((ForumItem) another).getId());
        } else {
            return -1;
        }
    }

}
