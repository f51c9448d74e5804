/*
 * Container for a list of Group records: the "groups" array is turned into Group objects by
 * getObjectArray on the first call to getGroups, and cached until setGroups replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class GroupList extends Base
{
    private static final long serialVersionUID = 1L;
    private List<Group> groups;

    

    public GroupList()
    {
    }
    
    public GroupList(JsonObject obj) {
		super(obj);
	}

	public List<Group> getGroups()
    {
		if(null==groups){
			groups = getObjectArray("groups", Group.class);
		}
        return groups;
    }

    public void setGroups(List<Group> groups)
    {
        this.groups = groups;
    }

    
}
