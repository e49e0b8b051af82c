/*
 * A class group with a name, an id and a display number. The constructor sets all three. The name
 * and number can be replaced later, while the id stays fixed because it has no setter.
 */
package cn.com.ql.common_module.common.bean.group;

/**
 * A class group: name, id and the number shown for it.
 */
public class GroupBean {
    private String groupName;
    private String groupId;
    /**
     * num is held as a String, so it is kept exactly as given and never parsed here.
     */
    private String num;

    public GroupBean(String groupName, String groupId, String num) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.num = num;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
