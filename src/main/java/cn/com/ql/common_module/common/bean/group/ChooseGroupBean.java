/*
 * Group entry that adds a selected flag to GroupBean: copying an existing GroupBean marks the copy
 * selected, while the three-string constructor leaves it unselected.
 */
package cn.com.ql.common_module.common.bean.group;

public class ChooseGroupBean extends GroupBean {
    private boolean isChoose;


    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public ChooseGroupBean(GroupBean groupBean) {
        super(groupBean.getGroupName(), groupBean.getGroupId(), groupBean.getNum());
        setChoose(true);
    }

    public ChooseGroupBean(String groupName, String groupId, String num) {
        super(groupName, groupId, num);
    }
}
