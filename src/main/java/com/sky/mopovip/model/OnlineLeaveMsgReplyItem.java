/*
 * Parses one reply from JSON into a fresh OnlineLeaveMsgReplyItem, copying iid, problem, ptime,
 * answer and atime when present. Unlike the cached model classes, nothing is shared between calls.
 * compareTo orders replies by iid, with nulls first.
 */
package com.sky.mopovip.model;

import org.json.JSONObject;

public class OnlineLeaveMsgReplyItem implements Comparable
{	
	
	private String iid;
	private String problem;
	private String ptime;
	private String answer;
	private String atime;
	
	/**
	 * Never returns null: even an empty obj yields an item with all fields null.
	 */
	public static OnlineLeaveMsgReplyItem compileItem(JSONObject obj)
	{
		OnlineLeaveMsgReplyItem item = new OnlineLeaveMsgReplyItem();
		try
		{
			if(!obj.isNull("iid"))
			{
				item.setIid(obj.getString("iid"));
			}
			if(!obj.isNull("problem"))
			{
				item.setProblem(obj.getString("problem"));
			}
			if(!obj.isNull("ptime"))
			{
				item.setPtime(obj.getString("ptime"));
			}
			if(!obj.isNull("answer"))
			{
				item.setAnswer(obj.getString("answer"));
			}
			if(!obj.isNull("atime"))
			{
				item.setAtime(obj.getString("atime"));
			}
		}
		catch (Exception e)
		{
			// The error is printed, and the item is returned with the fields read so far.
			e.printStackTrace();
		}
		return item;
	}
	
	public OnlineLeaveMsgReplyItem(){}
	
	public String getIid()
	{
		return iid;
	}

	public void setIid(String iid)
	{
		this.iid = iid;
	}

	public String getProblem()
	{
		return problem;
	}

	public void setProblem(String problem)
	{
		this.problem = problem;
	}

	public String getPtime()
	{
		return ptime;
	}

	public void setPtime(String ptime)
	{
		this.ptime = ptime;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public String getAtime()
	{
		return atime;
	}

	public void setAtime(String atime)
	{
		this.atime = atime;
	}

	@Override
	public int compareTo(Object another)
	{
		int ret = -1;
		
		do
		{
			if(!(another instanceof OnlineLeaveMsgReplyItem))
			{
				break;
			}
			
			OnlineLeaveMsgReplyItem target = (OnlineLeaveMsgReplyItem)another;
			if(target == null)
			{
				break;
			}
			
			String mine = getIid();
			String theirs = target.getIid();
			// A null iid sorts before any non-null one, and two nulls are equal. For example, null
			// vs "3" gives -1, "3" vs null gives 1, and "3" vs "12" is positive because strings
			// compare by character.
			ret = mine == null ? (theirs == null ? 0 : -1) : (theirs == null ? 1 : mine.compareTo(theirs));
			
		} while (false);
		
		return ret;
	}
}
